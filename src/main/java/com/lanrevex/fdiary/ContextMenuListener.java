/*
 * Builds the long-press context menu for a plan row: one item with group, id and order all 0.
 */
package com.lanrevex.fdiary;

import android.view.ContextMenu;
import android.view.View;

class ContextMenuListener implements View.OnCreateContextMenuListener {
	final EntryLongClickListener listener;

	ContextMenuListener(EntryLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 0, 0, "删除");
		 return;
	}
}
