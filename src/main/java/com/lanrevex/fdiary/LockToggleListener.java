/*
 * Handles the password-lock switch, which flips only when LevelLayout.clickCount is above 2;
 * otherwise a toast names the level needed. Turning the lock on reveals the three password rows
 * and paints the switch in the theme's colour, but saves nothing; PasswordSaveListener stores
 * lock=true with the password. Turning it off hides the rows and commits lock=false at once.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.Toast;

class LockToggleListener implements View.OnClickListener {
	final SettingsFragment holder;
	
	LockToggleListener(SettingsFragment settingsFragment){
		holder = settingsFragment;		
	}

	public void onClick(View v) {
    	// clickCount is a static on LevelLayout; any value of 3 or more allows the toggle.
    	if(LevelLayout.clickCount > 2){
    		holder.lockEnabled = !holder.lockEnabled;
    		if(holder.lockEnabled){
        		holder.lockRow1.setVisibility(View.VISIBLE);
        		holder.lockRow2.setVisibility(View.VISIBLE);
        		holder.lockRow3.setVisibility(View.VISIBLE);
        		// A theme outside 0–3 matches no case, so the switch keeps its previous
        		// background.
        		switch (holder.theme){
        		case 0:
        			holder.lockButton.setBackgroundResource(R.drawable.switch_on_orange);
        			break;
        		case 1:
        			holder.lockButton.setBackgroundResource(R.drawable.switch_on_green);
        			break;
        		case 2:
        			if(holder.isMale){
        				holder.lockButton.setBackgroundResource(R.drawable.switch_on_green);
        			} else {
        				holder.lockButton.setBackgroundResource(R.drawable.switch_on_yellow);
        			}
        			break;
        		case 3:
        			if(holder.isMale){
        				holder.lockButton.setBackgroundResource(R.drawable.switch_on_yellow);
        			} else {
        				holder.lockButton.setBackgroundResource(R.drawable.switch_on_pink);
        			}
        			
        			break;
        		}
    		} else {
    			// Disabling is saved immediately, unlike enabling, which waits for a password to
    			// be confirmed.
    			holder.lockRow1.setVisibility(View.GONE);
    			holder.lockRow2.setVisibility(View.GONE);
    			holder.lockRow3.setVisibility(View.GONE);
    			holder.lockButton.setBackgroundResource(R.drawable.switch_off);
    			
    			//writing settings
    			holder.prefsEditor.putBoolean("lock", false);
    			holder.prefsEditor.commit();
    			Toast.makeText(holder.activity, "设置已保存。", Toast.LENGTH_SHORT).show();
    		}
    	} else {
    		Toast.makeText(holder.activity, "需要6级权限。", Toast.LENGTH_SHORT).show();
    	}
	}
}
