/*
 * Supplies the delete context menu for the audio list. AudioItemLongClickListener installs it on a
 * long press made while editing.
 */
package com.lanrevex.fdiary;

import android.view.ContextMenu;
import android.view.View;

class AudioDeleteMenuListener implements View.OnCreateContextMenuListener
{
	final AudioItemLongClickListener listener;
	AudioDeleteMenuListener(AudioItemLongClickListener listener)
	{
		this.listener = listener;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		// Group 0 separates this delete item from the attachment menu's group 1.
		menu.add(0, 0, 0, "删除");
	}
}
