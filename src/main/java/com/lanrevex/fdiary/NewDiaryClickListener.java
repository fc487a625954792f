/*
 * Starts DiaryEditActivity for a new entry with extra "from" = 1 and request code 1, keeping the
 * Intent in the activity's intent field.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class NewDiaryClickListener implements View.OnClickListener {
	final DiaryActivity activity;

	NewDiaryClickListener(DiaryActivity diaryActivity) {
		this.activity = diaryActivity;
	}

	@Override
	public void onClick(View v) {
		activity.intent = new Intent(activity,
				DiaryEditActivity.class);
		activity.intent.putExtra("from", 1);
		activity.startActivityForResult(activity.intent, 1);
	}
}
