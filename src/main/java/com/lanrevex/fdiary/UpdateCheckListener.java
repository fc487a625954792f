/*
 * Checks connectivity before asking the youmi AdManager to check for an app update asynchronously.
 * The result is delivered to the hosting activity, which must implement CheckAppUpdateCallBack, or
 * the cast throws ClassCastException. No active network, or one reported unavailable, shows the
 * same toast instead.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import net.youmi.android.AdManager;
import net.youmi.android.update.CheckAppUpdateCallBack;

class UpdateCheckListener implements View.OnClickListener{
	final SettingsFragment holder;
	
	UpdateCheckListener(SettingsFragment settingsFragment){
		holder = settingsFragment;
		
	}

	public void onClick(View v) {
        ConnectivityManager cm = (ConnectivityManager) holder.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
 
        // getActiveNetworkInfo returns null when no network is active, so that case is handled
        // separately before isAvailable is called.
        if (networkInfo != null) {
            if(networkInfo.isAvailable()){
                AdManager.getInstance(holder.activity).asyncCheckAppUpdate((CheckAppUpdateCallBack) holder.activity);
            } else {
                Toast.makeText(holder.activity, "当前网络不可用。", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(holder.activity, "当前网络不可用。", Toast.LENGTH_SHORT).show();
        }
	}
}
