/*
 * Copies each date the picker moves to into the plan activity's original date fields, for the
 * confirm step to check.
 */
package com.lanrevex.fdiary;

import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;

class DatePickerChangeListener implements OnDateChangedListener
{
    final WritePlanActivity2 owner;
    DatePickerChangeListener(WritePlanActivity2 own)
    {
        owner=own;
    }
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        owner.originalYear=year;
        // The picker's month counts from 0, so adding 1 stores 1 to 12.
        owner.originalMonth=monthOfYear+1;
        owner.originalDay=dayOfMonth;
    }
}
