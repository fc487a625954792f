/*
 * Decides, on each long press in DiaryEditActivity's audio list, whether the delete context menu
 * may appear, based on the static editable flag.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.AdapterView;

class AudioItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final DiaryEditActivity activity;
	AudioItemLongClickListener(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		// A long press arms the delete menu only when editable. The position is saved for the
		// menu's handler, and -1 marks none.
		if(DiaryEditActivity.editable)
		{
			activity.selectedPosition = position;
			// The menu creator is replaced on every long press, so it always matches the current
			// editable state.
			DiaryEditActivity.musicListView.setOnCreateContextMenuListener(new AudioDeleteMenuListener(AudioItemLongClickListener.this));
		}
		else
		{
			activity.selectedPosition = -1;
			// With no creator set, a long press while not editable opens no menu.
			DiaryEditActivity.musicListView.setOnCreateContextMenuListener(null);
		}
		// Returning false lets the long press go on to open the context menu.
		return false;
	}
}
