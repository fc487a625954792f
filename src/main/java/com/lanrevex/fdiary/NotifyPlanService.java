/*
 * Handles level-1 alarms from AlarmReceiver by posting a notification keyed by the entry index
 * that opens AlarmDialogActivity when tapped. For a plan (PC "P") it deletes the matching restart
 * row, stored under the negated index. For any other entry it deletes the row stored under the
 * index and schedules the same PC_CLOCK broadcast again a year on. It then records that schedule
 * as a new restart row, so the reminder repeats yearly.
 */
package com.lanrevex.fdiary;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotifyPlanService extends IntentService {

	int handledCount = 0;
	android.support.v4.app.NotificationCompat.Builder notificationBuilder;
	

	public NotifyPlanService() {
		super("NotifyPlanService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		int index = intent.getIntExtra("index", -1);
		String date = index + "";
		// index needs at least eight digits; 123456789 gives the prefix "56-78:  ".
		date = date.substring(4, 6) + "-" + date.substring(6, 8) + ":  ";

		Bitmap bigIcon = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		// Scales uniformly so the icon is 54 px wide: a 108 px wide logo gets factor 0.5, and its
		// height is halved too.
		float scaleWidth = 54f / (float) bigIcon.getWidth();
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.postScale(scaleWidth, scaleWidth);
		bigIcon = Bitmap.createBitmap(bigIcon, 0, 0, bigIcon.getWidth(), bigIcon.getHeight(), scaleMatrix, true);

		SQLiteDatabase db = openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);

		if (intent.getCharSequenceExtra("PC").equals("P")) {
			notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo_small)
					.setContentTitle("计划时间到。").setContentText(date + intent.getCharSequenceExtra("content"));
			notificationBuilder.setTicker("计划时间到。");

			// Plan rows are keyed by the negated index, so index 5 deletes the row whose dateindex
			// is "-5".
			db.delete("restart", "dateindex=?", new String[] { "-" + index + "" });
		} else {
			db.delete("restart", "dateindex=?", new String[] { index + "" });

			Calendar calendar = Calendar.getInstance();

			// 下一年的同一日期
			int nextYearBase = ( calendar.get(Calendar.YEAR) + 1) * 100000;
			// Keeps everything after the first four digits and puts next year in front: with index
			// 123456789 and next year 1000, 100000000 + 56789 = 100056789.
			int newDate = nextYearBase + Integer.parseInt((index + "").substring(4));
			String content = (String) intent.getCharSequenceExtra("content");

			Intent alarmIntent = new Intent("PC_CLOCK");
			alarmIntent.putExtra("index", index);
			alarmIntent.putExtra("content", content);
			// Level 1 and PC "C" send the next firing back through AlarmReceiver to this service's
			// non-plan branch, which schedules the year after, so the cycle continues.
			alarmIntent.putExtra("level", 1);
			alarmIntent.putExtra("PC", "C");
			// The request code is the index, so each entry gets its own PendingIntent.
			PendingIntent alarmSender = PendingIntent.getBroadcast(this, index, alarmIntent,
					0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The first eight digits plus "0000" form a yyyyMMddHHmm string at 00:00; 100056789
			// becomes "100056780000". On a parse failure the trace is only printed, and the alarm
			// uses the calendar's current time.
			String newDateString = (newDate + "").substring(0, 8);
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMddHHmm");
			newDateString = newDateString + "0000";
			try {
				calendar.setTime(formatter1.parse(newDateString));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmSender);

			if (!DiaryHelper.tableExists(this, "restart")) {
				db.execSQL("CREATE TABLE restart (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,dateindex SMALLINT,dates TEXT,level SMALLINT,hour SMALLINT,minute SMALLINT)");
			}

			// The new row stores content, index, the computed string and level 1, with hour and
			// minute left NULL.
			db.execSQL("INSERT INTO restart VALUES (NULL,  ?,?,?,?,NULL,NULL)", new Object[] { content,
					index, newDateString, 1});

			notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo_small)
					.setContentTitle("纪念时间到。").setContentText(date + alarmIntent.getCharSequenceExtra("content"));
			notificationBuilder.setTicker("纪念时间到。");
		}
		db.close();
		notificationBuilder.setLargeIcon(bigIcon);

		Intent alertIntent = new Intent(this, AlarmDialogActivity.class);
		alertIntent.putExtra("index", index);
		// AlarmDialogActivity shows its alternate title only when PC is false, so only non-plan
		// entries get it.
		if (intent.getCharSequenceExtra("PC").equals("P")) {
			alertIntent.putExtra("PC", true);
		} else {
			alertIntent.putExtra("PC", false);
		}
		alertIntent.putExtra("content", intent.getCharSequenceExtra("content"));

		// FLAG_UPDATE_CURRENT with the index as request code replaces the extras of an earlier
		// pending intent for the same entry.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, index, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);

		notificationBuilder.setOngoing(false);

		Notification notification = notificationBuilder.getNotification();

		// Auto-cancel removes the notification when tapped, and no-clear keeps it through a
		// clear-all.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Using the index as the id replaces any notification already shown for the same entry.
		manager.notify(index, notification);

		handledCount++;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
