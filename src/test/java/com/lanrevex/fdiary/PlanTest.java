/*
 * Robolectric tests for the plan and commemoration screens: writing entries through the date and
 * time dialogs, listing, editing, deleting and clearing them, the ten-per-day limit, and the
 * alarms they schedule. Each test drives real activities through the static helpers at the bottom,
 * which click views, confirm dialogs and run the main looper. Results are then read back from
 * diary.db through rows() and from the alarm manager's shadow. Expected dateindex values come from
 * index(), and the restart table is checked alongside fhplan or fhcommemoration.
 */
package com.lanrevex.fdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class PlanTest {

	@Test
	public void writePlan() {
		WritePlanActivity2 a = open(WritePlanActivity2.class, new Intent().putExtra("from", 0));
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DATE, -1);
		// A past date is refused: the toast appears and the date dialog stays open, so the next
		// step sets the date on that same dialog rather than tapping the date view again.
		pick(a.dateView, past);
		assertEquals("计划日期不得为过去。", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 10);
		choose((AlertDialog) ShadowDialog.getLatestDialog(), day);
		// The day is null because the date is already chosen; level 2 opens the time dialog, which
		// is set to 07:05.
		fill(a, null, 2, 7, 5, "dentist");
		tap(a, "保存");
		assertTrue(a.isFinishing());
		// This is the first entry that day, so it takes slot 0. For a day of 2024-03-17 the index
		// is 202403170, so restart is expected to hold -202403170 and a dates value of 20240317
		// followed by 0705.
		int index = index(day, 0);
		assertEquals("[dentist|" + index + "|2|7|5]", rows("select content,dateindex,level,hour,minute from fhplan"));
		assertEquals("[dentist|-" + index + "|" + (index / 10) + "0705|2|7|5]", rows("select content,dateindex,dates,level,hour,minute from restart"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(at(day, 7, 5), alarm.triggerAtTime);
		assertEquals("PC_CLOCK", shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void planList() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, 1);
		// Both plans fall on the same day a year ahead, so swim takes slot 0 and dentist takes
		// slot 1.
		write(WritePlanActivity2.class, day, 1, 0, 0, "swim");
		write(WritePlanActivity2.class, day, 2, 7, 5, "dentist");
		Screens.sp().edit().putInt("theme", 1).commit();
		PlanActivity2 list = open(PlanActivity2.class, new Intent());
		assertEquals("计划", list.getActionBar().getTitle());
		TextView count = (TextView) list.findViewById(R.id.plantv);
		assertEquals("共2项", count.getText().toString());
		// Row 0 is expected to be the level 2 entry, dentist, showing a yyyy-MM-dd date, the red
		// ball icon and its time.
		View row = list.planList.getChildAt(0);
		assertEquals(String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE)), text(row, R.id.date));
		assertEquals("dentist", text(row, R.id.content));
		assertEquals(R.drawable.redball, shadowOf(((ImageView) row.findViewById(R.id.red)).getDrawable()).getCreatedFromResId());
		assertEquals("07:05", text(row, R.id.date2).trim());
		assertEquals("明年。", text(row, R.id.cal));
		list.planList.performItemClick(row, 0, 0);
		WritePlanActivity2 a = open(WritePlanActivity2.class, shadowOf(list).getNextStartedActivity());
		assertEquals("dentist", a.contentEdit.getText().toString());
		// The editor opens read-only. The edit action makes it editable, and cancel restores the
		// stored content.
		assertFalse(a.contentEdit.isFocusable());
		tap(a, "编辑");
		a.contentEdit.setText("dentist?");
		tap(a, "取消");
		assertEquals("dentist", a.contentEdit.getText().toString());
		tap(a, "编辑");
		// The time dialog is confirmed with the picker left at the stored time.
		fill(a, day, 2, 7, 5, "dentist, later");
		tap(a, "保存");
		assertTrue(a.isFinishing());
		// Dentist stays in slot 1. Only the level 2 rows are queried, so swim's rows don't affect
		// the result. The alarm at position 1 must carry the new content.
		int index = index(day, 1);
		assertEquals("[dentist, later|" + index + "|2|7|5]", rows("select content,dateindex,level,hour,minute from fhplan where level=2"));
		assertEquals("[-" + index + "|" + (index / 10) + "0705]", rows("select dateindex,dates from restart where level=2"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(1);
		assertEquals(at(day, 7, 5), alarm.triggerAtTime);
		assertEquals("dentist, later", shadowOf(alarm.operation).getSavedIntent().getStringExtra("content"));
	}

	@Test
	public void deleteAndClearPlans() {
		PlanActivity2 list = open(PlanActivity2.class, new Intent());
		// Clearing before writing leaves only the rows this test adds.
		list.findViewById(R.id.clear).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 3);
		write(WritePlanActivity2.class, day, 1, 0, 0, "swim");
		// This row goes straight into fhplan, so it has no restart row and no alarm; it has a past
		// date and an hour and minute of 99.
		sql("INSERT INTO fhplan (content,dateindex,level,hour,minute) VALUES ('old',201401010,0,99,99)");
		list = open(PlanActivity2.class, new Intent());
		TextView count = (TextView) list.findViewById(R.id.plantv);
		assertEquals("共2项", count.getText().toString());
		// Deleting swim through the context menu removes it from fhplan and restart and cancels
		// its alarm.
		longPress(list.planList, "swim", "删除");
		assertEquals("共1项", count.getText().toString());
		assertEquals("[old]", rows("select content from fhplan"));
		assertEquals("[]", rows("select * from restart"));
		assertEquals(0, alarms().getScheduledAlarms().size());
		// Clear also removes the row that was inserted by SQL.
		list.findViewById(R.id.clear).performClick();
		assertEquals("共0项", count.getText().toString());
		assertEquals("[]", rows("select * from fhplan"));
	}

	@Test
	public void tenADay() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 2);
		Calendar other = (Calendar) day.clone();
		other.add(Calendar.DATE, -1);
		String[] tables = { "fhplan", "fhcommemoration" };
		Class<?>[] screens = { WritePlanActivity2.class, WritePlanActivity.class };
		Class<?>[] lists = { PlanActivity2.class, PlanActivity.class };
		// The same steps run once for plans and once for commemorations, with the tables, screens
		// and lists arrays indexed by t.
		for (int t = 0; t < 2; t++) {
			write((Class<? extends Activity>) screens[t], day, 0, 0, 0, "n0");
			// n0 takes slot 0 through the editor, and n1 to n9 fill slots 1 to 9 directly, so the
			// day holds ten entries.
			for (int i = 1; i < 10; i++)
				sql("INSERT INTO " + tables[t] + " (content,dateindex,level) VALUES ('n" + i + "'," + index(day, i) + ",0)");
			// The eleventh write is refused: the editor stays open and a dialog shows that table's
			// limit message.
			assertFalse(write((Class<? extends Activity>) screens[t], day, 0, 0, 0, "n10").isFinishing());
			assertEquals(new String[] { "单日计划不得超过10个。", "单日纪念不得超过10个。" }[t],
					shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
			// An entry moved onto the full day stays where it was.
			write((Class<? extends Activity>) screens[t], other, 0, 0, 0, "moved");
			Activity list = open((Class<? extends Activity>) lists[t], new Intent());
			ListView rows = (ListView) list.findViewById(R.id.plan);
			View moved = row(rows, "moved");
			// Editing moved onto the full day must fail the same way and leave it at the other
			// day's slot 0.
			rows.performItemClick(moved, rows.getPositionForView(moved), 0);
			Activity a = open((Class<? extends Activity>) screens[t], shadowOf(list).getNextStartedActivity());
			tap(a, "编辑");
			fill(a, day, 0, 0, 0, "moved");
			tap(a, "保存");
			assertFalse(a.isFinishing());
			assertEquals("[moved|" + index(other, 0) + "]", rows("select content,dateindex from " + tables[t] + " where content='moved'"));
		}
		// Each table ends with n0 to n9 plus moved, which is 11 rows; n10 was never saved.
		assertEquals("[11, 11]", rows("select count(*) from fhplan union all select count(*) from fhcommemoration"));
	}

	@Test
	public void writeCommemoration() {
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DATE, 5);
		// The commemoration date is four years before a day five days ahead, so that day is its
		// next anniversary.
		Calendar day = (Calendar) next.clone();
		day.add(Calendar.YEAR, -4);
		Activity a = write(WritePlanActivity.class, day, 2, 20, 15, "wedding");
		assertTrue(a.isFinishing());
		int index = index(day, 0);
		// dateindex keeps the original date. Restart's dates holds the next anniversary's yyyymmdd
		// followed by 2015 for 20:15, and the alarm rings at that moment.
		String dates = index(next, 0) / 10 + "2015";
		assertEquals("[wedding|" + index + "|2|20|15]", rows("select content,dateindex,level,hour,minute from fhcommemoration"));
		assertEquals("[wedding|" + index + "|" + dates + "|2|20|15]", rows("select content,dateindex,dates,level,hour,minute from restart"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(at(next, 20, 15), alarm.triggerAtTime);
		assertEquals("C", shadowOf(alarm.operation).getSavedIntent().getStringExtra("PC"));
		// Today's date with a time still ahead rings today.
		Calendar today = Calendar.getInstance();
		today.add(Calendar.YEAR, -1);
		write(WritePlanActivity.class, today, 2, 23, 59, "anniversary");
		assertEquals(at(Calendar.getInstance(), 23, 59), alarms().getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void commemorationList() {
		Calendar day = Calendar.getInstance();
		// These are fixed past dates: birthday is level 2 at 06:00, and graduation is level 1 with
		// no time.
		day.set(2021, Calendar.NOVEMBER, 20);
		write(WritePlanActivity.class, day, 2, 6, 0, "birthday");
		Calendar first = (Calendar) day.clone();
		first.set(2020, Calendar.MARCH, 7);
		write(WritePlanActivity.class, first, 1, 0, 0, "graduation");
		PlanActivity list = open(PlanActivity.class, new Intent());
		assertEquals("共2个", ((TextView) list.findViewById(R.id.plantv)).getText().toString());
		assertEquals("graduation", text(list.planList.getChildAt(0), R.id.content));
		// Graduation is listed first and shows the whole years since 2020.
		assertEquals("已有" + (Calendar.getInstance().get(Calendar.YEAR) - 2020) + "年。", text(list.planList.getChildAt(0), R.id.cal));
		// Row 1 is the birthday. Picking level 1 and then cancelling must keep the stored time,
		// which is shown with a full-width colon.
		list.planList.performItemClick(list.planList.getChildAt(1), 1, 1);
		WritePlanActivity a = open(WritePlanActivity.class, shadowOf(list).getNextStartedActivity());
		tap(a, "编辑");
		a.findViewById(R.id.rb1).performClick();
		tap(a, "取消");
		assertEquals("06：00", text(a.getWindow().getDecorView(), R.id.time).trim());
		tap(a, "编辑");
		// Moving the birthday one day later changes its restart dateindex. Graduation's hour and
		// minute stay null because level 1 stores no time.
		day.add(Calendar.DATE, 1);
		fill(a, day, 2, 6, 0, "birthday party");
		tap(a, "保存");
		assertEquals("[birthday party|" + index(day, 0) + "|2|6|0, graduation|" + index(first, 0) + "|1|null|null]",
				rows("select content,dateindex,level,hour,minute from restart order by content"));
		list = open(PlanActivity.class, new Intent());
		// After the birthday is deleted, only graduation remains in both tables and one alarm is
		// still scheduled.
		longPress(list.planList, "birthday party", "删除");
		assertEquals("共1个", ((TextView) list.findViewById(R.id.plantv)).getText().toString());
		assertEquals("[graduation]", rows("select content from fhcommemoration"));
		assertEquals("[graduation]", rows("select content from restart"));
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	/** Long-presses the list row showing this content and picks the context menu item. */
	static void longPress(ListView list, String content, String item) {
		row(list, content).showContextMenu();
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The expected item must be the menu's first entry, and that entry is the one clicked.
		assertEquals(item, menu.getListView().getAdapter().getItem(0).toString());
		menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
		idle();
	}

	/** The list row showing this content. */
	static View row(ListView list, String content) {
		// Only the ListView's current children are searched, so a row that isn't laid out fails
		// the test with the content in the message.
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.content).equals(content))
				return list.getChildAt(i);
		throw new AssertionError(content + " not listed");
	}

	/**
	 * Runs one statement directly on the app's diary.db, bypassing the screens, and closes the
	 * handle.
	 */
	static void sql(String sql) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);
		db.execSQL(sql);
		db.close();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens a plan or commemoration screen as the home tab does, fills it and saves. */
	static Activity write(Class<? extends Activity> c, Calendar day, int level, int hour, int minute, String content) {
		Activity a = open(c, new Intent().putExtra("from", 0));
		fill(a, day, level, hour, minute, content);
		tap(a, "保存");
		return a;
	}

	/** Fills a plan or commemoration screen: date, level, time (for level 2) and content. */
	static void fill(Activity a, Calendar day, int level, int hour, int minute, String content) {
		// A null day skips the date dialog.
		if (day != null)
			pick(a.findViewById(R.id.date), day);
		// level selects rb1, rb2 or rb3 in that order; any value outside 0 to 2 throws.
		a.findViewById(new int[] { R.id.rb1, R.id.rb2, R.id.rb3 }[level]).performClick();
		// Only level 2 sets a time. The time view opens a dialog, and its TimePicker is found by
		// type, set and confirmed.
		if (level == 2) {
			a.findViewById(R.id.time).performClick();
			idle();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			TimePicker p = find(d.getWindow().getDecorView(), TimePicker.class);
			p.setHour(hour);
			p.setMinute(minute);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		((EditText) a.findViewById(R.id.content)).setText(content);
	}

	/** Taps the view showing this text, e.g. an action bar item. */
	static void tap(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view containing the text must exist, and the text serves as the failure
		// message.
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
		idle();
	}

	/**
	 * Keeps the calendar's date and time zone, sets the time to hour:minute:00.000 and returns
	 * epoch milliseconds, which is compared with triggerAtTime.
	 */
	static long at(Calendar day, int hour, int minute) {
		Calendar c = (Calendar) day.clone();
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Packs a date as yyyymmdd plus one slot digit. For 2024-03-07, slot 1:
	 * ((2024*100+3)*100+7)*10+1 = 202403071. The +1 is needed because MONTH is zero-based.
	 */
	static int index(Calendar day, int slot) {
		return ((day.get(Calendar.YEAR) * 100 + day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DATE)) * 10 + slot;
	}

	/** Rows of diary.db as "a|b|c" strings. */
	static String rows(String sql) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery(sql, null);
		List<String> out = new ArrayList<String>();
		// Each row becomes its columns joined by |, with a null column printed as null; the list
		// then prints as [a|b, c|d], or as [] when no row matches.
		while (c.moveToNext()) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++)
				b.append(i == 0 ? "" : "|").append(c.getString(i));
			out.add(b.toString());
		}
		c.close();
		db.close();
		return out.toString();
	}

	static ShadowAlarmManager alarms() {
		// This shadow records every alarm scheduled during the test.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// Setting the component to c lets any intent, including one taken from a list screen, open
		// that class. setup runs create, start and resume, and idle then runs the work they
		// posted.
		T a = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		idle();
		return a;
	}

	static void idle() {
		// Runs the tasks already queued on the paused main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the date view, sets the dialog's DatePicker to the day and presses OK. */
	static void pick(View dateView, Calendar day) {
		dateView.performClick();
		idle();
		choose((AlertDialog) ShadowDialog.getLatestDialog(), day);
	}

	static void choose(AlertDialog d, Calendar day) {
		// This is also called directly when a date dialog is already open, as after a refused
		// date.
		DatePicker p = find(d.getWindow().getDecorView(), DatePicker.class);
		p.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static <V> V find(View v, Class<V> c) {
		// Depth-first search that returns v itself or its first descendant of type c, or null if
		// none matches.
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V r = find(((ViewGroup) v).getChildAt(i), c);
				if (r != null)
					return r;
			}
		return null;
	}
}
