/*
 * Records each time picker change as the plan screen's default hour and minute, which
 * TimeConfirmListener commits on confirm.
 */
package com.lanrevex.fdiary;

import android.widget.TimePicker;

class TimeChangeListener implements TimePicker.OnTimeChangedListener
{
	final WritePlanActivity dialogOwner;
	TimeChangeListener(WritePlanActivity dialogOwner)
	{
		this.dialogOwner = dialogOwner;
	}
	public void onTimeChanged(TimePicker arg0, int hour, int minute)
	{
		dialogOwner.defaultHour = hour;
		dialogOwner.defaultMinute = minute;
	}
}
