/*
 * Turns each alarm intent, on the IntentService worker thread, into a Bundle holding a display
 * line, the raw text, the index, the hour, the minute and a PC flag, then queues it in
 * pendingBundles. An AlarmHandler, rebuilt in onStartCommand before the intent is passed on, is
 * sent message 1 when a bundle lands in an empty queue.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

public class AlarmService extends IntentService {

	SharedPreferences preferences;
	Handler handler;
	MediaPlayer mediaPlayer;
	AudioManager audioManager;
	int theme;
	boolean sexSetting;
	Vibrator vibrator;
	Dialog dialog;
	int maxAlarmVolume = 6;
	int systemVolume = 6;
	int musicVolume = 6;

	List pendingBundles = new ArrayList();

	public AlarmService() {
		super("MyAlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		preferences = getSharedPreferences("SP", MODE_PRIVATE);
		theme = preferences.getInt("theme", 0);
		sexSetting = preferences.getBoolean("sex", false);

		String date = intent.getIntExtra("index", -1) + "";
		// The index must have at least eight digits; digits 5-6 and 7-8 form the prefix, so index
		// 123456789 gives "56-78:  " before the content.
		date = date.substring(4, 6) + "-" + date.substring(6, 8) + ":  ";
		date += intent.getStringExtra("content");

		Bundle bundle = new Bundle();
		bundle.putString("content", date);
		bundle.putString("text", intent.getStringExtra("content"));
		bundle.putString("date", intent.getIntExtra("index", -1) + "");

		int time[] = intent.getIntArrayExtra("time");

		bundle.putInt("hour", time[0]);
		bundle.putInt("minute", time[1]);

		if (intent.getCharSequenceExtra("PC").equals("P"))
			bundle.putBoolean("PC", false);
		else
			bundle.putBoolean("PC", true);

		pendingBundles.add(bundle);

		// Only the bundle that brings the list size to 1 sends a message; later bundles wait in
		// the list.
		if (pendingBundles.size() == 1) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before super queues the intent, so handler is already set when
		// onHandleIntent uses it.
		handler = new AlarmHandler(this);
		return super.onStartCommand(intent, flags, startId);
	}

}
