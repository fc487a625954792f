/*
 * Routes an alarm broadcast to a service. A level extra of 1 goes to NotifyPlanService. Anything
 * else, including a missing level read as -1, goes to AlarmService along with the time array.
 * Content, index and PC are copied for both.
 */
package com.lanrevex.fdiary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {		
		Intent serviceIntent;
		if (intent.getIntExtra("level", -1) == 1) {
			serviceIntent = new Intent(context, NotifyPlanService.class);
		} else {
			serviceIntent = new Intent(context, AlarmService.class);
			int time[] = intent.getIntArrayExtra("time");
			serviceIntent.putExtra("time", time);
		}
		serviceIntent.putExtra("content", intent.getStringExtra("content"));
		serviceIntent.putExtra("index", intent.getIntExtra("index", -1));
		serviceIntent.putExtra("PC", intent.getCharSequenceExtra("PC"));
		context.startService(serviceIntent);
	}
}
