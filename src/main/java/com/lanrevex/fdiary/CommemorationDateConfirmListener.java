/*
 * Confirms the date picker of WritePlanActivity. It shows the chosen year, month, day and weekday
 * in dateView, commits them as the plan's date, and hides the dialog so the instance is kept.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

class CommemorationDateConfirmListener implements DialogInterface.OnClickListener
{
	final WritePlanActivity dialogOwner;
	CommemorationDateConfirmListener(WritePlanActivity dialogOwner)
	{
		this.dialogOwner = dialogOwner;
	}
	public void onClick(DialogInterface arg0, int arg1)
	{
		// The calendar is reset to now on every confirm.
		dialogOwner.calendar= Calendar.getInstance();
		dialogOwner.calendar.setTime(new Date());
		//当前选择的年月日
		String cMonth = DiaryHelper.padTwoDigits(dialogOwner.originalMonth);
		String cDay = DiaryHelper.padTwoDigits(dialogOwner.originalDay);
		// getWeekdayName gets the date as year-MM-DD text built from the padded parts. Its result
		// follows "星期" in the label.
		String weekday = DiaryHelper.getWeekdayName(new StringBuilder()
																.append(dialogOwner.originalYear).append("-")
																.append(cMonth).append("-")
																.append(cDay).toString());
		dialogOwner.dateView.setText(" " + dialogOwner.originalYear + "年" + cMonth + "月" + cDay + "日" + "  星期" + weekday + " ");
		// The picker's live values reach year, month and day only here, on confirm.
		dialogOwner.year = dialogOwner.originalYear;
		dialogOwner.month = dialogOwner.originalMonth;
		dialogOwner.day = dialogOwner.originalDay;
		// forceShowDialog is called before hide, as BirthdayConfirmListener also does.
		dialogOwner.forceShowDialog((Dialog)arg0);
		((Dialog)arg0).hide();
	}
}
