package com.lanrevex.fdiary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//Receive the broadcast, and start alarm service to set all
//previous registered alarms.
public class RestartReceiver extends BroadcastReceiver {

	/**
	 * This only starts AlarmRestartService, which registers the alarms again from the restart
	 * table.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AlarmRestartService.class));
	}

}
