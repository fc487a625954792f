package com.lanrevex.fdiary;

import android.view.View;

class ShowDatePickerClickListener implements View.OnClickListener {
	final D diary;

	ShowDatePickerClickListener(D ownerDiary) {
		diary = ownerDiary;
	}

	public void onClick(View v) {
		// Opens managed dialog 0. The activity builds it on first use and reuses it after that.
		diary.showDialog(0);
	}
}
