/*
 * Turns a long press on a diary list item into selection mode. It sets the activity's selectMode
 * flag, redraws the list, puts back the saved scroll position, removes both item listeners and
 * shows the delete button.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.AdapterView;

class EnterSelectModeListener implements AdapterView.OnItemLongClickListener {
	final DiaryActivity activity;

	EnterSelectModeListener(DiaryActivity diaryActivity) {
		this.activity = diaryActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.selectMode = true;
		activity.refreshList();
		// Uses the stored scrollPosition and scrollOffset so the redrawn list opens where the user
		// was.
		activity.diaryListView.setSelectionFromTop(activity.scrollPosition, activity.scrollOffset);
		activity.diaryListView.setOnItemClickListener(null);
		activity.diaryListView.setOnItemLongClickListener(null);
		activity.deleteButton.setVisibility(View.VISIBLE);
		return false;
	}
}
