/*
 * On a long press, records the pressed position and decides from the static editable flag whether
 * the delete context menu may appear.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.AdapterView;

class AttachmentItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final DiaryEditActivity activity;
	AttachmentItemLongClickListener(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		if(DiaryEditActivity.editable)
		{
			activity.selectedPosition = position;
			DiaryEditActivity.fileListView.setOnCreateContextMenuListener(new AttachmentDeleteMenuListener(AttachmentItemLongClickListener.this));
		}
		else
		{
			// -1 marks no selection, and clearing the listener suppresses the menu.
			activity.selectedPosition = -1;
			DiaryEditActivity.fileListView.setOnCreateContextMenuListener(null);
		}
		// Returning false leaves the event unconsumed, so the framework goes on to show the
		// context menu.
		return false;
	}
}
