package com.lanrevex.fdiary;

import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;

/**
 * Stages picker changes without committing them.
 */
class DatePickerChangeListener implements OnDateChangedListener
{
    final W3 owner;
    DatePickerChangeListener(W3 own)
    {
        owner=own;
    }
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        owner.originalYear=year;
        // DatePicker months are zero-based, so monthOfYear 0 is stored as 1.
        owner.originalMonth=monthOfYear+1;
        owner.originalDay=dayOfMonth;
    }
}
