/*
 * Each click leaves firstRadioButton checked; when it is already checked, nothing is set, so no
 * change event fires.
 */
package com.lanrevex.fdiary;

import android.view.View;

class EnsureCheckedListener implements View.OnClickListener {
	final DiaryActivity diary;

	EnsureCheckedListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	public void onClick(View v) {
		if (!diary.firstRadioButton.isChecked())
			diary.firstRadioButton.setChecked(true);
	}
}
