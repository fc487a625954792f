/*
 * Mirrors each date change in the picker into currentYear and currentMonth, storing the month
 * 1-based (picker month 0 becomes 1); the day is ignored.
 */
package com.lanrevex.fdiary;

import android.widget.DatePicker;

class DatePickedListener implements DatePicker.OnDateChangedListener {
	final DiaryActivity diary;
	
	DatePickedListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		diary.currentYear = year; // 获取当前选择的年份
		diary.currentMonth = monthOfYear + 1; // 获取当前选择的月份
	}
}
