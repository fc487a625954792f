/*
 * Each click asks the activity to show its managed dialog with id 0.
 */
package com.lanrevex.fdiary;

import android.view.View;

class ShowDatePickerClickListener implements View.OnClickListener {
	final DiaryActivity diary;

	ShowDatePickerClickListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	public void onClick(View v) {
		diary.showDialog(0);
	}
}
