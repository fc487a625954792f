/*
 * Commits the picked time when a time dialog button is pressed, whichever button it is.
 */
package com.lanrevex.fdiary;

import android.content.DialogInterface;

class TimeConfirmListener implements DialogInterface.OnClickListener
{
	final WritePlanActivity dialogOwner;
	TimeConfirmListener(WritePlanActivity dialogOwner)
	{
		this.dialogOwner = dialogOwner;
	}
	public void onClick(DialogInterface arg0, int arg1)
	{
		// The padded hour and minute texts are shown between fixed runs of spaces with a
		// full-width colon, and then copied into hour and minute.
		dialogOwner.hourText = DiaryHelper.padTwoDigits(dialogOwner.defaultHour);
		dialogOwner.minuteText = DiaryHelper.padTwoDigits(dialogOwner.defaultMinute);
		dialogOwner.timeView.setText("                " + dialogOwner.hourText + "：" + dialogOwner.minuteText + "                ");
		dialogOwner.hour = dialogOwner.defaultHour;
		dialogOwner.minute = dialogOwner.defaultMinute;
	}
}
