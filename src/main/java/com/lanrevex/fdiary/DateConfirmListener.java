/*
 * Handles the confirm button of the month dialog. A month later than the current one is refused
 * with a toast; otherwise the chosen year and month become the date label and the month filter.
 * The list is rebuilt here only when the month filter radio button is already on and the chosen
 * month differs from the stored one. When that button is off, it is switched on at the end, and
 * then the dialog is hidden.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

class DateConfirmListener implements DialogInterface.OnClickListener {
	final DiaryActivity diary;

	DateConfirmListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	public void onClick(DialogInterface dialog, int which) {
		diary.calendar = Calendar.getInstance();
		diary.calendar.setTime(new Date());
		// currentMonth is 1-based and Calendar.MONTH is 0-based, hence the +1; e.g. a picked month
		// of 5 in the current year is refused when Calendar.MONTH returns 3, since 5 > 3 + 1.
		if (diary.currentYear > diary.calendar.get(Calendar.YEAR)
				|| (diary.currentYear == diary.calendar.get(Calendar.YEAR) && diary.currentMonth > diary.calendar
						.get(Calendar.MONTH) + 1)) { // 日记月份判定未来时间
			Toast.makeText(diary, "日记月份不得为未来。", Toast.LENGTH_SHORT).show();
			diary.forceDialogHidden((Dialog) dialog);
			return;
		}
		diary.monthText = DiaryHelper.padTwoDigits(diary.currentMonth);
		diary.dateTextView.setText(diary.currentYear + "年"
				+ diary.monthText + "月");
		if (diary.secondRadioButton.isChecked()
				&& (diary.filterYear != diary.currentYear || diary.filterMonth != diary.currentMonth)) {
			diary.filterYear = diary.currentYear;
			diary.filterMonth = diary.currentMonth;
			diary.lastLoadPosition = -1;
			diary.selectMode = false;
			diary.entryList = new ArrayList<Map<String, Object>>();
			diary.loadEntries(); // 重新加载日记
			diary.refreshList(); // 刷新列表
			// Both listeners are set again because select mode clears them.
			diary.diaryListView.setOnItemClickListener(new OpenEntryListener(
					diary));
			diary.diaryListView
					.setOnItemLongClickListener(new SelectModeListener(diary));
			diary.deleteButton.setVisibility(View.INVISIBLE);
		} else {
			diary.filterYear = diary.currentYear;
			diary.filterMonth = diary.currentMonth;
		}
		if (!diary.secondRadioButton.isChecked()) // 默认选中第二项
			diary.secondRadioButton.setChecked(true);
		diary.forceDialogShown((Dialog) dialog);
		((Dialog) dialog).hide();
	}
}
