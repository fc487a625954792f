/*
 * Reacts to the month filter radio button. Turning it on filters the list by filterYear and
 * filterMonth, and turning it off sets both to -1. Either way the list is rebuilt from an empty
 * entryList and the activity leaves select mode.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

class DateFilterListener implements CompoundButton.OnCheckedChangeListener {
	final DiaryActivity diary;

	DateFilterListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) { // 由当前选择的月份决定过滤内容
			// -1 marks that no month has been chosen yet, so the first switch-on falls back to the
			// current month and shows it in the date label.
			if (diary.filterMonth == -1) {
				diary.calendar = Calendar.getInstance();
				diary.calendar.setTime(new Date());
				diary.filterYear = diary.calendar.get(Calendar.YEAR);
				diary.filterMonth = diary.calendar.get(Calendar.MONTH) + 1;
				diary.monthText = DiaryHelper.padTwoDigits(diary.filterMonth);
				diary.dateTextView.setText(diary.filterYear + "年"
						+ diary.monthText + "月");
			}
			// lastLoadPosition is reset so the scroll listener's duplicate-load guard cannot block
			// loading for the new list.
			diary.lastLoadPosition = -1;
			diary.selectMode = false;
			diary.entryList = new ArrayList<Map<String, Object>>();
			diary.loadEntries(); // 重新加载日记
			diary.refreshList(); // 刷新列表
			diary.diaryListView.setOnItemClickListener(new OpenEntryListener(
					diary));
			diary.diaryListView
					.setOnItemLongClickListener(new SelectModeListener(diary));
			diary.deleteButton.setVisibility(View.INVISIBLE);
		} else {
			diary.filterYear = -1;
			diary.filterMonth = -1;
			diary.lastLoadPosition = -1;
			diary.selectMode = false;
			diary.entryList = new ArrayList<Map<String, Object>>();
			diary.loadEntries(); // 重新加载日记
			diary.refreshList(); // 刷新列表
			diary.diaryListView.setOnItemClickListener(new OpenEntryListener(
					diary));
			diary.diaryListView
					.setOnItemLongClickListener(new SelectModeListener(diary));
			diary.deleteButton.setVisibility(View.INVISIBLE);
		}
	}
}
