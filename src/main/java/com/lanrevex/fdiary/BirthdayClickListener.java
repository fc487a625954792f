/*
 * Opens dialog 0 on the fragment's activity when the birthday text is tapped; onCreateView wires
 * it up.
 */
package com.lanrevex.fdiary;

import android.view.View;

class BirthdayClickListener implements View.OnClickListener{
	final SettingsFragment holder;
	
	BirthdayClickListener(SettingsFragment settingsFragment){
		holder = settingsFragment;		
	}

	public void onClick(View v) {
		holder.activity.showDialog(0);
	}
}
