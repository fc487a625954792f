/*
 * Copies each date picker change into the plan screen's fields.
 */
package com.lanrevex.fdiary;

import android.widget.DatePicker;

class DateChangeListener implements DatePicker.OnDateChangedListener
{
	final WritePlanActivity dialogOwner;
	DateChangeListener(WritePlanActivity dialogOwner)
	{
		this.dialogOwner = dialogOwner;
	}
	public void onDateChanged(DatePicker arg0, int year, int month, int day)
	{
		dialogOwner.originalYear = year;
		// DatePicker months are zero-based, so January (0) is stored as 1.
		dialogOwner.originalMonth = month+1;
		dialogOwner.originalDay = day;
	}
}
