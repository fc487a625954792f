/*
 * Confirms the time picked in the time dialog. The last picker values, defaultHour and
 * defaultMinute, are formatted into hourText and minuteText. They are shown in timeView between
 * runs of spaces with a full-width colon and copied to selectedHour and selectedMinute.
 */
package com.lanrevex.fdiary;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class TimeConfirmClickListener implements OnClickListener
{
    final WritePlanActivity2 owner;
    TimeConfirmClickListener(WritePlanActivity2 own)
    {
        owner=own;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.hourText=DiaryHelper.padTwoDigits(owner.defaultHour);
        owner.minuteText=DiaryHelper.padTwoDigits(owner.defaultMinute);
        owner.timeView.setText("                "+owner.hourText+"："+owner.minuteText+"                ");
        owner.selectedHour=owner.defaultHour;
        owner.selectedMinute=owner.defaultMinute;
    }
}
