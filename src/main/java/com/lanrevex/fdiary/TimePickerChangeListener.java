/*
 * Records each time the picker moves to in the plan activity's defaultHour and defaultMinute, with
 * the hour from 0 to 23, for TimeConfirmClickListener to apply.
 */
package com.lanrevex.fdiary;

import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

class TimePickerChangeListener implements OnTimeChangedListener
{
    final WritePlanActivity2 owner;
    TimePickerChangeListener(WritePlanActivity2 own)
    {
        owner=own;
    }
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        owner.defaultHour=hourOfDay;
        owner.defaultMinute=minute;
    }
}
