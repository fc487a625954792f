/*
 * Records each change in the birthday picker into SettingsFragment's static picked month and day,
 * dropping the year and shifting the zero-based month to 1–12.
 */
package com.lanrevex.fdiary;

import android.widget.DatePicker;

class DateChangedListener implements DatePicker.OnDateChangedListener {
	final SettingsFragment holder;
	
	DateChangedListener(SettingsFragment settingsFragment){
		holder = settingsFragment;
		
	}
	
	public void onDateChanged(DatePicker view, int y, int m, int d) {
		// store the new date for later use
		holder.pickedMonth = m + 1;
		holder.pickedDay = d;
	}

}
