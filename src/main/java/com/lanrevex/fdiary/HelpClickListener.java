/*
 * Starts HelpActivity from the fragment's activity, keeping the Intent in the fragment's
 * helpIntent field.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener{
	final SettingsFragment holder;
	
	HelpClickListener(SettingsFragment settingsFragment){
		holder = settingsFragment;
		
	}

	public void onClick(View v) {
		holder.helpIntent = new Intent (holder.activity, HelpActivity.class);
		holder.activity.startActivity(holder.helpIntent);
	}
}
