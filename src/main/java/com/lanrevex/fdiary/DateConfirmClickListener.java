/*
 * Confirms the date picked in a plan's date dialog. A date before today is rejected with a toast.
 * Any other date is shown in dateView with its weekday and copied into the selected fields. The
 * date comes from originalYear, originalMonth and originalDay, which DatePickerChangeListener
 * fills with a month from 1 to 12.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

class DateConfirmClickListener implements OnClickListener
{
    final WritePlanActivity2 owner;
    DateConfirmClickListener(WritePlanActivity2 own)
    {
        owner=own;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Replaces the owner's calendar with the current moment, so later readers of
        // owner.calendar see this value.
        owner.calendar=Calendar.getInstance();
        owner.calendar.setTime(new Date());
        boolean outdated=false;
        // Together the three checks mean strictly before today: an earlier year, the same year
        // with an earlier month, or the same year and month with an earlier day. Today itself
        // passes. Calendar.MONTH counts from 0, hence the +1. Example: month 4, day 20 against a
        // current MONTH of 4 (month 5) in the same year is outdated.
        outdated|=(owner.originalYear<owner.calendar.get(Calendar.YEAR));
        outdated|=(owner.originalYear==owner.calendar.get(Calendar.YEAR)&&owner.originalMonth<owner.calendar.get(Calendar.MONTH)+1);
        outdated|=(owner.originalYear==owner.calendar.get(Calendar.YEAR)&&owner.originalMonth==owner.calendar.get(Calendar.MONTH)+1&&owner.originalDay<owner.calendar.get(Calendar.DATE));
        if(outdated)
        {
            Toast.makeText(owner, "计划日期不得为过去。", android.widget.Toast.LENGTH_SHORT).show();
            owner.hideDialog((Dialog)dialog);
        }
        else
        {
            String monthText=DiaryHelper.padTwoDigits(owner.originalMonth);
            String dayText=DiaryHelper.padTwoDigits(owner.originalDay);
            // Year, month and day are joined with hyphens to form the string handed to
            // getWeekdayName.
            String date=owner.originalYear+"-"+monthText+"-"+dayText;
            String weekday=DiaryHelper.getWeekdayName(date);
            owner.dateView.setText(" "+owner.originalYear+"年"+monthText+"月"+dayText+"日"+"  "+"星期"+weekday+" ");
            owner.selectedYear=owner.originalYear;
            owner.selectedMonth=owner.originalMonth;
            owner.selectedDay=owner.originalDay;
            owner.showDialog((Dialog)dialog);
            ((Dialog)dialog).hide();
        }
    }
}
