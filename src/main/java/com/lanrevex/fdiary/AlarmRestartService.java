/*
 * Re-registers stored alarms: each row of the restart table in diary.db becomes a PC_CLOCK
 * broadcast scheduled with AlarmManager at the row's dates value. onStartCommand reads every row
 * and packs its content, level, hour and minute into the broadcast. It marks the broadcast "P" for
 * a negative dateindex or "C" otherwise. The fields only carry the current row between the steps
 * of the loop.
 */
package com.lanrevex.fdiary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmRestartService extends Service {

	Cursor restartCursor;
	String planContent, planDate;
	int planIndex, planLevel;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SQLiteDatabase db = openOrCreateDatabase("diary.db",
				MODE_PRIVATE, null);
		// Without the table there is nothing to restore, and the query on it would throw.
		if (DiaryHelper.tableExists(this, "restart")) {
			restartCursor = db.rawQuery("select *from restart ", null);
			while (restartCursor.moveToNext()) {
				planContent = restartCursor.getString(restartCursor
						.getColumnIndex("content"));
				planIndex = restartCursor.getInt(restartCursor
						.getColumnIndex("dateindex"));
				planDate = restartCursor.getString(restartCursor
						.getColumnIndex("dates"));
				planLevel = restartCursor.getInt(restartCursor
						.getColumnIndex("level"));
				int[] planTime = new int[] { restartCursor.getInt(
						restartCursor.getColumnIndex("hour")),
						restartCursor.getInt(restartCursor
								.getColumnIndex("minute")) };
				Intent intent1 = new Intent("PC_CLOCK");
				// Receivers get the absolute index; the sign survives only in the PC flag.
				if (planIndex < 0)
					intent1.putExtra("index", -planIndex);
				else
					intent1.putExtra("index", planIndex);
				intent1.putExtra("content", planContent);
				intent1.putExtra("time", planTime);
				intent1.putExtra("level", planLevel);
				if (planIndex < 0)
					intent1.putExtra("PC", "P");
				else
					intent1.putExtra("PC", "C");
				// The signed dateindex is the request code, so each row gets its own
				// PendingIntent, and deletePlan in PlanActivity2 can cancel a plan alarm by
				// rebuilding code 0 - index.
				PendingIntent pi = PendingIntent.getBroadcast(this, planIndex,
						intent1, 0);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmm");
				Calendar c = Calendar.getInstance();
				// dates must be yyyyMMddHHmm; if parsing fails, c keeps the current time, so the
				// alarm is set for now and fires at once.
				try {
					c.setTime(dateFormat.parse(planDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
			}
			restartCursor.close();
		}
		db.close();
		return super.onStartCommand(intent, flags, startId);
	}

}
