/*
 * Shows the alarm at the head of the service's pending list as a system-level dialog with sound
 * and vibration, each time a message arrives. A bundle flagged "PC" is set again for the same time
 * one year later, both in AlarmManager and as a row in the restart table. The handler stores the
 * player, vibrator, audio manager and saved volumes on the service, and AlarmDismissListener reads
 * them back to undo everything. AlarmOkListener removes the head bundle and posts another message,
 * which shows the next alarm.
 */
package com.lanrevex.fdiary;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class AlarmHandler extends Handler
{
	AlarmHandler(AlarmService parent)
	{
		this.parent=parent;
	}
	final AlarmService parent;
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// An empty list means there is nothing to show, so the message does nothing.
		if(parent.pendingBundles.size()!=0)
		{
			AlertDialog.Builder builder=new AlertDialog.Builder(parent);
			View view=View.inflate(parent,R.layout.alarmdialog,null);
			// Themes other than 0, 2 and 3 keep the default layout inflated above; for 2 and 3 the
			// sex setting chooses between two layouts.
			switch(parent.theme)
			{
				case 0:view=View.inflate(parent,R.layout.alarmdialog_orange,null);break;
				case 2:
					if(parent.sexSetting)view=View.inflate(parent,R.layout.alarmdialog_black,null);
					else view=View.inflate(parent,R.layout.alarmdialog_pink,null);
					break;
				case 3:
					if(parent.sexSetting)view=View.inflate(parent,R.layout.alarmdialog_gray,null);
					else view=View.inflate(parent,R.layout.alarmdialog_green,null);
					break;
			}
			String content=((Bundle) parent.pendingBundles.get(0)).getString("content");
			String date=((Bundle) parent.pendingBundles.get(0)).getString("date");
			SQLiteDatabase database=parent.openOrCreateDatabase("diary.db",Context.MODE_PRIVATE,null);
			if(((Bundle) parent.pendingBundles.get(0)).getBoolean("PC"))
			{
				((TextView) view.findViewById(R.id.title)).setText("纪念时间到");
				database.delete("restart","dateindex=?",new String[] {date});
				Calendar calendar=Calendar.getInstance();
				int currentYear=calendar.get(Calendar.YEAR);
				// Same month/day in the next year
				int nextYearIndex=(currentYear+1)*100000+Integer.parseInt(date.substring(4));
				Intent intent1=new Intent("PC_CLOCK");
				intent1.putExtra("index",Integer.parseInt(date));
				intent1.putExtra("content",((Bundle) parent.pendingBundles.get(0)).getString("text"));
				intent1.putExtra("level",2);
				intent1.putExtra("PC","C");
				int[] time=new int[] {((Bundle) parent.pendingBundles.get(0)).getInt("hour"),((Bundle) parent.pendingBundles.get(0)).getInt("minute")};
				intent1.putExtra("time",time);
				// The parsed date is the request code, so the same date always maps to the same
				// pending intent, and setting it again replaces the earlier alarm.
				PendingIntent pi=PendingIntent.getBroadcast(parent,Integer.parseInt(date),intent1,0);
				AlarmManager alarmManager=(AlarmManager) parent.getSystemService(Context.ALARM_SERVICE);
				// Continuing the example, the first eight digits 20250315 get a two-digit hour and
				// minute appended below, so hour 7 and minute 5 give 202503150705 for the
				// yyyyMMddHHmm parser.
				String nextAlarmTime=String.valueOf(nextYearIndex).substring(0,8);
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
				if(((Bundle) parent.pendingBundles.get(0)).getInt("hour")<10)nextAlarmTime=nextAlarmTime+"0"+((Bundle) parent.pendingBundles.get(0)).getInt("hour");
				else nextAlarmTime=nextAlarmTime+((Bundle) parent.pendingBundles.get(0)).getInt("hour");
				if(((Bundle) parent.pendingBundles.get(0)).getInt("minute")<10)nextAlarmTime=nextAlarmTime+"0"+((Bundle) parent.pendingBundles.get(0)).getInt("minute");
				else nextAlarmTime=nextAlarmTime+((Bundle) parent.pendingBundles.get(0)).getInt("minute");
				// If parsing fails, the calendar still holds the current time, and the alarm below
				// is set for that time.
				try {calendar.setTime(sdf.parse(nextAlarmTime));} catch (ParseException e) {e.printStackTrace();}
				alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pi);
				if(!DiaryHelper.tableExists(parent,"restart"))database.execSQL("CREATE TABLE restart (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,"+
												"dateindex SMALLINT,"+"dates TEXT,level SMALLINT,hour SMALLINT,minute SMALLINT)");
				database.execSQL("INSERT INTO restart VALUES (NULL,  ?,?,?,?,?,?)",new Object[] {((Bundle) parent.pendingBundles.get(0)).getString("text"),Integer.parseInt(date),nextAlarmTime,2,((Bundle) parent.pendingBundles.get(0)).getInt("hour"),((Bundle) parent.pendingBundles.get(0)).getInt("minute")});
			}
			else database.delete("restart","dateindex=?",new String[] {"-"+date});
			database.close();
			parent.dialog=builder.setView(view).setCancelable(false).create();
			((TextView) view.findViewById(R.id.content)).setText(content);
			// The bundle stays in the list while its dialog shows, so an alarm arriving meanwhile
			// waits; the OK button removes it and its message picks up the next alarm.
			((Button) view.findViewById(R.id.ok)).setOnClickListener(new AlarmOkListener(this));
			// The system alert window type lets a service show the dialog, since a service has no
			// activity window to attach it to.
			parent.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			parent.dialog.setOnDismissListener(new AlarmDismissListener(this));
			DiaryHelper.acquireWakeLock(parent);
			// With back and outside touches disabled, the OK button is the dialog's own way to
			// close, and that button is what removes the bundle.
			parent.dialog.setCanceledOnTouchOutside(false);
			parent.dialog.show();
			parent.audioManager=(AudioManager) parent.getSystemService(Context.AUDIO_SERVICE);
			// Both volumes are saved before any change, so AlarmDismissListener can restore the
			// music stream afterwards.
			parent.systemVolume=parent.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
			parent.musicVolume=parent.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(parent.systemVolume!=0)
			{
				parent.maxAlarmVolume=parent.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
				// Example: an alarm maximum of 7 sets the music stream to 7*3/5 = 4, because of
				// integer division.
				parent.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,parent.maxAlarmVolume*3/5,0);
				parent.mediaPlayer=new MediaPlayer();
				parent.mediaPlayer.release();
				parent.mediaPlayer=MediaPlayer.create(parent,R.raw.hall);
				parent.mediaPlayer.setLooping(true);
				parent.mediaPlayer.start();
			}
			parent.vibrator=(Vibrator) parent.getSystemService(Context.VIBRATOR_SERVICE);
			// Repeat index 0 loops the pattern from its start until AlarmDismissListener cancels
			// the vibrator.
			parent.vibrator.vibrate(new long[]{300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,300,186,186,300,30000},0);
		}
	}
}
