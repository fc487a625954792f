/*
 * Builds the context menu for a long-pressed attachment: a single item in group 1 with item id 0,
 * shown only while edit mode has registered this listener.
 */
package com.lanrevex.fdiary;

import android.view.ContextMenu;
import android.view.View;

class AttachmentDeleteMenuListener implements View.OnCreateContextMenuListener
{
	final AttachmentItemLongClickListener listener;
	AttachmentDeleteMenuListener(AttachmentItemLongClickListener listener)
	{
		this.listener = listener;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.add(1, 0, 0, "删除");
	}
}
