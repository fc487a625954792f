/*
 * Drives the diary list, DiaryActivity, on diaries written the way the app writes them. save()
 * calls DiaryHelper.saveDiary from a throwaway activity and, when attachments start
 * DiarySaveService, runs its onHandleIntent on the test thread, so the files are moved before the
 * list opens. openList reaches the list through the home tab. titles reads the adapter, stored
 * reads the database and attachments reads the attachment folders, so a test can compare what is
 * shown, stored and kept on disk. The tests cover paging, kind and month filters, reopening after
 * an edit or a new diary, and selecting and deleting.
 */
package com.lanrevex.fdiary;

import static com.lanrevex.fdiary.DiaryEditorTest.text;
import static com.lanrevex.fdiary.PlanTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The diary list (DiaryActivity), opened from the home tab, on diaries saved as the app saves them. */
@RunWith(RobolectricTestRunner.class)
public class DiaryListTest {

	/** Real files under external storage, or null for none. */
	static ArrayList<String> files(String... names) throws Exception {
		// No names gives null rather than an empty list, which is what save() passes for a kind
		// with no attachments.
		if (names.length == 0)
			return null;
		ArrayList<String> list = new ArrayList<>();
		for (String name : names) {
			// Source files go under "src/" on external storage and hold their own name as content;
			// the returned paths are what saveDiary receives.
			File file = new File(Environment.getExternalStorageDirectory(), "src/" + name);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(name.getBytes());
			out.close();
			list.add(file.getPath());
		}
		return list;
	}

	/** Saves through DiaryHelper.saveDiary and, with attachments, runs the DiarySaveService it starts. */
	static void save(long date, String title, ArrayList<String> video, ArrayList<String> picture,
			ArrayList<String> audio, ArrayList<String> file) {
		// A bare activity stands in as the editor, because the save finishes it, as 787 checks.
		Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
		DiaryHelper.saveDiary(editor, 100, date, title, "text", new ArrayList<Object>(), video, picture, audio, file);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// A service is started only when there are attachments; its onHandleIntent runs directly
		// here, so the copies are done when save returns.
		if (service != null)
			Robolectric.buildService(DiarySaveService.class, service).create().get().onHandleIntent(service);
		idle();
		assertTrue(editor.isFinishing());
	}

	static void save(long date, String title) {
		save(date, title, null, null, null, null);
	}

	/** The home tab's diary entry opens the list. */
	static DiaryActivity openList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.diaryl).performClick();
		// The home tab starts the list with a plain startActivity, so its intent is read from
		// getNextStartedActivity.
		Intent intent = shadowOf(main).getNextStartedActivity();
		DiaryActivity list = Robolectric.buildActivity(DiaryActivity.class, intent).setup().get();
		idle();
		return list;
	}

	/** Titles of the rows the list holds, top down. */
	static String titles(DiaryActivity list) {
		StringBuilder s = new StringBuilder();
		// Only the rows the adapter holds so far are read, so unloaded pages don't appear, which
		// is how paging is observed.
		for (int i = 0; i < list.diaryListView.getAdapter().getCount(); i++)
			s.append(i == 0 ? "" : ",").append(((Map<?, ?>) list.diaryListView.getAdapter().getItem(i)).get("title"));
		return s.toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Titles of the diaries in the database, newest first. */
	static String stored() {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("diary.db", 0, null);
		// Ordered by date descending, the same newest-first order the list uses, so both can be
		// compared as strings.
		Cursor c = db.rawQuery("select title from fhdiary order by date desc", null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			s.append(c.isFirst() ? "" : ",").append(c.getString(0));
		c.close();
		db.close();
		return s.toString();
	}

	@Test
	public void listShowsNewestFirstSevenAPageWithIconsAndLoadsMoreOnScroll() throws Exception {
		// Diary day has date 20230100080000 + day × 1000000, e.g. day 16 gives 20230116080000; day
		// 1 carries a video, day 2 a picture and day 16 an audio and a file.
		for (int day = 1; day <= 16; day++)
			save(20230100080000L + day * 1000000L, "d" + day, day == 1 ? files("one.mp4") : null,
					day == 2 ? files("two.png") : null, day == 16 ? files("a.mp3") : null, day == 16 ? files("f.txt") : null);
		// The host has no video decoder: its retriever is told the saved video's size and first frame.
		String video = new File(Environment.getExternalStorageDirectory(), "丰兮日记/日记附件/视频/20230101080000 one.mp4").getPath();
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "90");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2");
		ShadowMediaMetadataRetriever.addFrame(video, 1000, Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
		DiaryActivity list = openList();
		// The count covers every diary, not just the loaded rows.
		assertEquals("共16篇", text(list, R.id.plantv));
		// The first page fills the list exactly, so the second one loads at once: two pages of 7.
		assertEquals("d16,d15,d14,d13,d12,d11,d10,d9,d8,d7,d6,d5,d4,d3", titles(list));
		View top = list.diaryListView.getChildAt(0);
		assertEquals("2023-01-16", ((TextView) top.findViewById(R.id.date)).getText().toString());
		assertEquals("d16", ((TextView) top.findViewById(R.id.title)).getText().toString());
		// d16 carries audio and a file, so only those two icons show.
		assertEquals(View.INVISIBLE, top.findViewById(R.id.picture).getVisibility());
		assertEquals(View.VISIBLE, top.findViewById(R.id.sound).getVisibility());
		assertEquals(View.INVISIBLE, top.findViewById(R.id.video).getVisibility());
		assertEquals(View.VISIBLE, top.findViewById(R.id.file).getVisibility());

		// Selecting row 13 scrolls near the end and the last page (d2, d1) is loaded during idle.
		list.diaryListView.setSelection(13);
		idle();
		assertEquals("d16,d15,d14,d13,d12,d11,d10,d9,d8,d7,d6,d5,d4,d3,d2,d1", titles(list));
		// Row 15 is selected so that rows 13 to 15 are laid out for row() to reach.
		list.diaryListView.setSelection(15);
		idle();
		View two = row(list, 14), one = row(list, 15);
		assertEquals("d2", ((TextView) two.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, two.findViewById(R.id.picture).getVisibility());
		// Rows with a picture or a video show a thumbnail; d3 has neither and its image view stays
		// empty.
		assertNotNull(((ImageView) two.findViewById(R.id.imagev)).getDrawable());
		assertEquals(View.VISIBLE, one.findViewById(R.id.video).getVisibility());
		assertNotNull(((ImageView) one.findViewById(R.id.imagev)).getDrawable());
		assertNull(((ImageView) row(list, 13).findViewById(R.id.imagev)).getDrawable());
	}

	@Test
	public void kindBoxesShowDiariesWithAnyTickedKindAndAllComesBack() throws Exception {
		// Five diaries, one per kind and one with none, on consecutive days.
		save(20230101080000L, "file", null, null, null, files("f.pdf"));
		save(20230102080000L, "picture", null, files("p.jpg"), null, null);
		save(20230103080000L, "music", null, null, files("m.mp3"), null);
		save(20230104080000L, "movie", files("v.mp4"), null, null, null);
		save(20230105080000L, "plain");
		DiaryActivity list = openList();
		CheckBox all = (CheckBox) list.findViewById(R.id.all);
		int[] boxes = { R.id.file, R.id.picture, R.id.music, R.id.movie };
		String[] names = { "file", "picture", "music", "movie" };
		// Each kind box alone shows just its diary; unticking it brings back the full list with
		// "all" ticked again.
		for (int i = 0; i < 4; i++) {
			click(list, boxes[i]);
			assertFalse(all.isChecked());
			assertEquals(names[i], titles(list));
			assertEquals("共1篇", text(list, R.id.plantv));
			click(list, boxes[i]);
			assertTrue(all.isChecked());
			assertEquals("plain,movie,music,picture,file", titles(list));
		}
		click(list, R.id.file);
		// Two ticked boxes show diaries of either kind; unticking one leaves the other's.
		click(list, R.id.movie);
		assertEquals("movie,file", titles(list));
		click(list, R.id.file);
		assertEquals("movie", titles(list));
		// Ticking "all" unticks the kind boxes and shows every diary.
		click(list, R.id.all);
		assertTrue(all.isChecked());
		assertFalse(((CheckBox) list.findViewById(R.id.movie)).isChecked());
		assertEquals("plain,movie,music,picture,file", titles(list));
	}

	static int spinner(DiaryActivity list, String name) {
		// Looks up the platform DatePicker's inner spinner by its name in the android package and
		// returns its visibility.
		return list.datePicker.findViewById(Resources.getSystem().getIdentifier(name, "id", "android")).getVisibility();
	}

	@Test
	public void monthDialogRefusesFutureMonthsAndFiltersByPastMonthWithKinds() throws Exception {
		save(20230310080000L, "mar");
		save(20230501080000L, "may1", null, files("p1.jpg"), null, null);
		save(20230502080000L, "may2", null, null, files("a2.mp3"), null);
		save(20230503080000L, "may3");
		save(20230601080000L, "jun", null, files("p3.jpg"), files("a3.mp3"), null);
		DiaryActivity list = openList();
		click(list, R.id.rdate);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The month dialog shows the year and month spinners and hides the day spinner.
		assertEquals(View.VISIBLE, spinner(list, "year"));
		assertEquals(View.VISIBLE, spinner(list, "month"));
		assertEquals(View.GONE, spinner(list, "day"));

		// A date one month after now is refused with a toast; the dialog stays open and the list
		// is unchanged.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		list.datePicker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("日记月份不得为未来。", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("jun,may3,may2,may1,mar", titles(list));

		// Calendar months start at 0, so 4 is May; the day (20) does not affect the filter.
		list.datePicker.updateDate(2023, 4, 20);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("2023年05月", text(list, R.id.rdate));
		assertTrue(((CompoundButton) list.findViewById(R.id.rb2)).isChecked());
		assertEquals("may3,may2,may1", titles(list));
		assertEquals("共3篇", text(list, R.id.plantv));

		// Kind boxes combine with the chosen month: pictures in May give may1, adding music gives
		// may2 and may1.
		click(list, R.id.picture);
		assertEquals("may1", titles(list));
		click(list, R.id.music);
		assertEquals("may2,may1", titles(list));
		assertEquals("共2篇", text(list, R.id.plantv));

		// rall drops the month but keeps the ticked kinds, so jun (picture and audio) joins may2
		// and may1.
		click(list, R.id.rall);
		assertTrue(((CompoundButton) list.findViewById(R.id.rb1)).isChecked());
		assertEquals("jun,may2,may1", titles(list));
		click(list, R.id.all);
		assertEquals("jun,may3,may2,may1,mar", titles(list));
	}

	/** Taps a row and returns the DiaryEditActivity it asked for with request code 0. */
	static ShadowActivity.IntentForResult tap(DiaryActivity list, int position) {
		// Opening a diary uses request code 0, while the write button uses 1, as 1018 checks.
		list.diaryListView.performItemClick(row(list, position), position, position);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(DiaryEditActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(0, open.requestCode);
		return open;
	}

	/** Edits the title of the diary the intent opens, as a user does, and hands the result back. */
	static void editTitle(DiaryActivity list, ShadowActivity.IntentForResult open, String title) {
		DiaryEditActivity edit = Robolectric.buildActivity(DiaryEditActivity.class, open.intent).setup().get();
		// The first edit click makes the diary editable and the second saves, as in the editor's
		// own tests.
		shadowOf(edit).clickMenuItem(R.id.edit);
		((EditText) edit.findViewById(R.id.wdiraytitleet)).setText(title);
		shadowOf(edit).clickMenuItem(R.id.edit);
		// A saved edit reports code 2 back to the list.
		handBack(list, edit, open.intent, 2);
	}

	/** Lets the editor finish and hands its result, which must be code, back to the list. */
	static void handBack(DiaryActivity list, DiaryEditActivity edit, Intent intent, int code) {
		// Idling lets the editor's posted finish and result land before they are checked and
		// handed to the list.
		idle();
		assertTrue(edit.isFinishing());
		assertEquals(code, shadowOf(edit).getResultCode());
		shadowOf(list).receiveResult(intent, code, null);
		idle();
	}

	/** Drags the list up by dy pixels with a finger and lets go. */
	static void swipe(ListView view, int dy) {
		// The finger lands 10 px above the bottom, moves up in ten steps of dy / 10, 100 ms apart,
		// and lifts at y - dy; with dy 150 each step is 15 px.
		long t = android.os.SystemClock.uptimeMillis();
		int x = view.getWidth() / 2, y = view.getHeight() - 10;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
		idle();
	}

	@Test
	public void tappedDiaryOpensInEditorAndAnEditReloadsTheListInPlace() throws Exception {
		// Sixteen January diaries and three February ones, so the list reads f3, f2, f1, d16 …
		// newest first.
		for (int day = 1; day <= 16; day++)
			save(20230100080000L + day * 1000000L, "d" + day);
		for (int day = 1; day <= 3; day++)
			save(20230200080000L + day * 1000000L, "f" + day);
		DiaryActivity list = openList();
		swipe(list.diaryListView, 150);
		// The swipe leaves row 4 at the top, which stays there after the reload.
		assertEquals(4, list.diaryListView.getFirstVisiblePosition());
		// Position 7 counted from f3 is d12, and the editor is asked for it by its date string
		// under "index".
		ShadowActivity.IntentForResult open = tap(list, 7);
		assertEquals("20230112080000", open.intent.getStringExtra("index"));
		editTitle(list, open, "d12 new");
		// The rows above the tapped one stay; a page is reloaded from it, and the list stays where it was.
		assertEquals("f3,f2,f1,d16,d15,d14,d13,d12 new,d11,d10,d9,d8,d7,d6", titles(list));
		assertEquals(4, list.diaryListView.getFirstVisiblePosition());

		click(list, R.id.rdate);
		// Month 1 is February, so only f1 to f3 remain and position 1 is f2.
		list.datePicker.updateDate(2023, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		open = tap(list, 1);
		assertEquals("20230202080000", open.intent.getStringExtra("index"));
		editTitle(list, open, "f2 new");
		// Under a month filter the reload keeps to that month's diaries.
		assertEquals("f3,f2 new,f1", titles(list));
	}

	@Test
	public void writeButtonOpensEditorAndTheSavedDiaryIsListedOnReturn() throws Exception {
		save(20230101080000L, "old");
		DiaryActivity list = openList();
		// The write button starts the editor for result with request code 1.
		click(list, R.id.writediary);
		ShadowActivity.IntentForResult write = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(DiaryEditActivity.class.getName(), write.intent.getComponent().getClassName());
		assertEquals(1, write.requestCode);
		DiaryEditActivity edit = Robolectric.buildActivity(DiaryEditActivity.class, write.intent).setup().get();
		((EditText) edit.findViewById(R.id.wdiraytitleet)).setText("new one");
		((EditText) edit.findViewById(R.id.wdiraycontent)).setText("written today");
		shadowOf(edit).clickMenuItem(R.id.save);
		// A new diary saved from the list reports code 1; on return the list reloads with it on
		// top and the count grows.
		handBack(list, edit, write.intent, 1);
		assertEquals("new one,old", titles(list));
		assertEquals("共2篇", text(list, R.id.plantv));
	}

	static View row(DiaryActivity list, int position) {
		// Converts an adapter position to a child index; the row has to be laid out, or getChildAt
		// returns null.
		return list.diaryListView.getChildAt(position - list.diaryListView.getFirstVisiblePosition());
	}

	static void back(DiaryActivity list) {
		// Only ACTION_DOWN is sent, which is enough for the list to act on back.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Names of the attachment files the saves left under external storage. */
	static String attachments() {
		ArrayList<String> names = new ArrayList<>();
		for (String kind : new String[] { "图片", "音频", "视频", "文件" }) {
			// A kind whose folder was never made lists null and is skipped.
			String[] in = new File(Environment.getExternalStorageDirectory(), "丰兮日记/日记附件/" + kind).list();
			for (int i = 0; in != null && i < in.length; i++)
				names.add(in[i].substring(in[i].indexOf(' ') + 1));
		}
		java.util.Collections.sort(names);
		return names.toString();
	}

	@Test
	public void longPressSelectsAndDeleteRemovesTickedDiariesWithTheirFiles() throws Exception {
		save(20230101080000L, "a", null, files("a.jpg"), files("a.mp3"), null);
		save(20230102080000L, "b", files("b.mp4"), null, null, files("b.doc"));
		save(20230103080000L, "c", null, null, null, files("c.txt"));
		save(20230104080000L, "d");
		assertEquals("[a.jpg, a.mp3, b.doc, b.mp4, c.txt]", attachments());
		DiaryActivity list = openList();
		Button delete = (Button) list.findViewById(R.id.delete);
		assertEquals(View.INVISIBLE, delete.getVisibility());
		// A long press enters selection mode: the delete button and every row's checkbox appear.
		row(list, 1).performLongClick();
		idle();
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cb).getVisibility());
		// Delete with no row ticked deletes nothing.
		delete.performClick();
		idle();
		assertEquals("d,c,b,a", titles(list));
		assertEquals("d,c,b,a", stored());

		// Ticks: row 2 (b), row 3 (a), and row 1 (c) ticked then unticked, so only b and a are
		// deleted, along with their files.
		row(list, 1).performLongClick();
		idle();
		row(list, 2).findViewById(R.id.cb).performClick();
		row(list, 3).findViewById(R.id.cb).performClick();
		row(list, 1).findViewById(R.id.cb).performClick();
		row(list, 1).findViewById(R.id.cb).performClick();
		delete.performClick();
		idle();
		assertEquals("d,c", titles(list));
		assertEquals("d,c", stored());
		assertEquals("[c.txt]", attachments());
		// After a delete the list leaves selection mode.
		assertEquals(View.INVISIBLE, delete.getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.cb).getVisibility());

		row(list, 0).performLongClick();
		idle();
		// The first back press only leaves selection mode; the second finishes the list.
		back(list);
		assertEquals(View.INVISIBLE, delete.getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.cb).getVisibility());
		assertFalse(list.isFinishing());
		back(list);
		assertTrue(list.isFinishing());
	}
}
