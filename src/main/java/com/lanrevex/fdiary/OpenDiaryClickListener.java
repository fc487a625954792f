/*
 * Opens a tapped diary entry in DiaryEditActivity. It records the tapped position on the activity
 * and passes the entry's "index", the list position and "from" = 1, with request code 0 instead of
 * the 1 used for new entries.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class OpenDiaryClickListener implements AdapterView.OnItemClickListener {
	final DiaryActivity activity;

	OpenDiaryClickListener(DiaryActivity diaryActivity) {
		this.activity = diaryActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.openedPosition = position;
		Intent intent = new Intent(activity,
				DiaryEditActivity.class);
		intent.putExtra("index",
				(String) activity.entryList.get(position).get("index"));
		intent.putExtra("position", position);
		intent.putExtra("from", 1);
		activity.startActivityForResult(intent, 0);
	}

}
