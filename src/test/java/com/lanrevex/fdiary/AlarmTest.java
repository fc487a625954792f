/*
 * Robolectric tests that write plans through the PlanTest helpers, fire the alarms they schedule,
 * and check what follows: notifications, the alarm dialog, sound, vibration, the wake lock, the
 * restart table and rescheduling after boot. The @Before method gives the media player a playable
 * alarm sound before every test. The fire helper sends scheduled PendingIntents and runs the
 * started IntentService on its worker looper, so each test steps through alarms in time order.
 */
package com.lanrevex.fdiary;

import static com.lanrevex.fdiary.PlanTest.alarms;
import static com.lanrevex.fdiary.PlanTest.at;
import static com.lanrevex.fdiary.PlanTest.idle;
import static com.lanrevex.fdiary.PlanTest.open;
import static com.lanrevex.fdiary.PlanTest.rows;
import static com.lanrevex.fdiary.PlanTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Test
	public void notifyAlarm() throws Exception {
		// A plan for tomorrow, written through WritePlanActivity2 with arguments 1, 0, 0, is
		// expected to fire through NotifyPlanService.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		write(WritePlanActivity2.class, day, 1, 0, 0, "pay rent");
		fire(1, NotifyPlanService.class);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("计划时间到。", shadowOf(n).getContentTitle());
		// Calendar.MONTH is zero-based, hence +1; March 5 gives "03-05:  " ahead of the content.
		String mmdd = String.format("%02d-%02d:  ", day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
		assertEquals(mmdd + "pay rent", shadowOf(n).getContentText());
		// A one-time plan leaves no restart row once it has fired.
		assertEquals("[]", rows("select * from restart"));
		// Opens the dialog with the intent saved in the notification's PendingIntent, as a tap on
		// the notification would.
		AlarmDialogActivity dialog = open(AlarmDialogActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		assertEquals("pay rent", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		// Pressing OK must clear the notification as well as finish the dialog.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertTrue(dialog.isFinishing());
	}

	/** The device has the alarm sound and its system volume up. */
	@Before
	public void sound() {
		// Registers the raw hall resource with a duration of 1000 ms and no preparation delay, so
		// ShadowMediaPlayer can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lanrevex.fdiary/" + R.raw.hall),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// A nonzero system volume, set so the alarm's sound has a volume to play at.
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
	}

	@Test
	public void ringAlarm() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		write(WritePlanActivity2.class, day, 2, 6, 30, "get up");
		write(WritePlanActivity2.class, day, 2, 6, 45, "run");
		// Both alarms go to the same AlarmService instance, so they queue behind one dialog.
		AlarmService s = fire(2, AlarmService.class);
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		String mmdd = String.format("%02d-%02d:  ", day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
		for (String content : new String[] { "get up", "run" }) {
			assertTrue(s.dialog.isShowing());
			assertEquals(mmdd + content, ((TextView) s.dialog.findViewById(R.id.content)).getText().toString());
			assertTrue(s.mediaPlayer.isPlaying());
			assertTrue(shadowOf(vibrator).isVibrating());
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
			// Each OK press, followed by idle, advances the dialog to the next queued content.
			s.dialog.findViewById(R.id.ok).performClick();
			idle();
		}
		// After the last OK everything is released: dialog hidden, player cleared, vibration
		// stopped, wake lock released.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, s.mediaPlayer);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("[]", rows("select * from restart"));
	}

	@Test
	public void commemorationsRepeat() throws Exception {
		Calendar day = Calendar.getInstance();
		// Five days ahead, four years back, written through WritePlanActivity, so these plans
		// repeat yearly.
		day.add(Calendar.DATE, 5);
		day.add(Calendar.YEAR, -4);
		write(WritePlanActivity.class, day, 1, 0, 0, "graduation");
		write(WritePlanActivity.class, day, 2, 20, 15, "wedding");
		fire(1, NotifyPlanService.class);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("纪念时间到。", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
		fire(1, AlarmService.class).dialog.findViewById(R.id.ok).performClick();
		Calendar next = (Calendar) day.clone();
		// After firing, both are expected one year past the current year on the same month and
		// day.
		next.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) + 1);
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
		assertEquals(2, set.size());
		assertEquals(at(next, 0, 0), set.get(0).triggerAtTime);
		assertEquals(at(next, 20, 15), set.get(1).triggerAtTime);
		String date = String.format("%d%02d%02d", next.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
		// Restart rows hold yyyyMMddHHmm; 20:15 gives the suffix "2015" and midnight "0000".
		assertEquals("[graduation|" + date + "0000, wedding|" + date + "2015]", rows("select content,dates from restart order by content"));
		PlanActivity list = open(PlanActivity.class, new Intent());
		// Deleting through the list's long-press menu must remove the restart rows and cancel the
		// alarms.
		PlanTest.longPress(list.planList, "graduation", "删除");
		PlanTest.longPress(list.planList, "wedding", "删除");
		assertEquals("[]", rows("select * from restart"));
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void afterReboot() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		write(WritePlanActivity2.class, day, 2, 7, 0, "exam");
		day.add(Calendar.YEAR, -4);
		write(WritePlanActivity.class, day, 1, 0, 0, "anniversary");
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Cancels every alarm in both AlarmManager and its PendingIntent, so only the reboot path
		// can set them again.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			am.cancel(alarm.operation);
			alarm.operation.cancel();
		}
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// The boot broadcast must start AlarmRestartService, which is then run by hand.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmRestartService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(AlarmRestartService.class, started).create().startCommand(0, 1);
		// Restores tomorrow's date, since the yearly plan is moved up to this year's occurrence.
		day.add(Calendar.YEAR, 4);
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
		assertEquals(2, set.size());
		assertEquals(at(day, 0, 0), set.get(0).triggerAtTime);
		assertEquals("anniversary", shadowOf(set.get(0).operation).getSavedIntent().getStringExtra("content"));
		assertEquals(at(day, 7, 0), set.get(1).triggerAtTime);
		Intent exam = shadowOf(set.get(1).operation).getSavedIntent();
		// The one-time plan keeps its extras: content, PC "P" and the index PlanTest.index gives
		// for tomorrow.
		assertEquals("exam|P|" + PlanTest.index(day, 0), exam.getStringExtra("content") + "|" + exam.getStringExtra("PC") + "|" + exam.getIntExtra("index", 0));
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Fires the next n scheduled alarms one after another (their PendingIntents are sent); each
	 * must start this service, and the one running service handles each intent in turn.
	 */
	static <T extends IntentService> T fire(int n, Class<T> service) throws Exception {
		// IntentService handles intents on a private worker looper, reached by reflection so it
		// can be idled and onHandleIntent made to run.
		Field worker = IntentService.class.getDeclaredField("mServiceLooper");
		worker.setAccessible(true);
		ServiceController<T> c = null;
		for (int i = 0; i < n; i++) {
			alarms().getNextScheduledAlarm().operation.send();
			idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(service.getName(), started.getComponent().getClassName());
			// The first intent builds and creates the service, and later ones reuse it with
			// withIntent, so one instance sees them all; n must be at least 1 or c stays null.
			c = c == null ? Robolectric.buildService(service, started).create() : c.withIntent(started);
			// startId counts from 1, one per intent.
			c.startCommand(0, i + 1);
			shadowOf((Looper) worker.get(c.get())).idle();
			idle();
		}
		return c.get();
	}
}
