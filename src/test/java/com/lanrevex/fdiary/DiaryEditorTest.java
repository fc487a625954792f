/*
 * Drives DiaryEditActivity as a user would, through Robolectric. Helpers open the editor directly,
 * from the home tab or from the diary list's first row. They answer the camera, recorder and
 * gallery with activity results, walk the folder-browser dialog, pick colours by touching
 * swatches, and run the DiarySaveService worker looper to the end. After a save, row() reads the
 * single fhdiary row back so the tests can check titles, colour spans, dates and where attachments
 * were moved. setUp must register the Media provider before any editor opens, and since the
 * editor's attachment lists and list views are static, only one editor may live at a time.
 */
package com.lanrevex.fdiary;

import static com.lanrevex.fdiary.PlanTest.find;
import static com.lanrevex.fdiary.PlanTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The diary editor (DiaryEditActivity) driven as a user drives it. The camera, recorder and
 * gallery answer through activity results; the media provider registered here answers
 * DiaryHelper.getDisplayName with the file path in column 1, the platform's scan of the
 * camera's output file with that file, and each audio lookup with artist "Band", 65 s long.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryEditorTest {
	/**
	 * Opaque red in ARGB; the tests show that swatch 4 of the picker yields it, both in spans and
	 * in currentColor.
	 */
	static final int RED = 0xFFFF0000;
	/**
	 * The editor currently open; open() and tearDown() destroy it so that only one instance
	 * touches the static lists at a time.
	 */
	ActivityController<DiaryEditActivity> editor;
	/**
	 * External storage root, read in setUp; every test file and every expected stored attachment
	 * path is built under it.
	 */
	File ext;

	/**
	 * Answers every content lookup the editor makes: a query with a projection gets those columns,
	 * a query without one gets a single _id/_data row, and call() returns a file uri; inserts,
	 * updates and deletes change nothing.
	 */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A projected query always returns a cursor with the asked-for columns, even when it
			// holds no row.
			if (projection != null) {
				MatrixCursor c = new MatrixCursor(projection);
				// Only the audio collection gets a row, so other projected lookups see an empty
				// cursor; 65000 ms is what the music list shows as "1:05".
				if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI))
					c.newRow().add("artist", "Band").add("duration", 65000);
				return c;
			}
			// Without a projection the _data column echoes the uri's path parameter, so media(f)
			// resolves to f: ...file/1?path=/x/in/p.jpg yields "/x/in/p.jpg".
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			c.addRow(new Object[] { 1, uri.getQueryParameter("path") });
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The arg is taken as a file path and handed back as a file uri under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// The authority "media" is the one MediaStore content uris use, so the editor's MediaStore
		// lookups reach this provider.
		Robolectric.setupContentProvider(Media.class, "media");
		// Mounted storage lets the editor's storage check pass;
		// unfinishedCapturesAndRefusedSavesTest unmounts it to see the refusal.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ext = Environment.getExternalStorageDirectory();
	}

	@After
	public void tearDown() {
		if (editor != null)
			editor.destroy();
	}

	/** Opens the editor as the previous one closes (its onDestroy clears the shared lists). */
	DiaryEditActivity open(Intent intent) {
		// The old editor is destroyed before the new one is built, because destroying it
		// afterwards would run its onDestroy over lists the new editor has just filled.
		if (editor != null)
			editor.destroy();
		editor = Robolectric.buildActivity(DiaryEditActivity.class, intent).setup();
		idle();
		return editor.get();
	}

	/** The diary list opens its first row. */
	DiaryEditActivity fromList() {
		// The list shows diaries newest first, so row 0 is the latest saved diary; the tests that
		// use this have saved just one.
		DiaryActivity list = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		idle();
		ListView rows = list.findViewById(R.id.diarylv);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		return open(shadowOf(list).getNextStartedActivity());
	}

	File file(String path) throws Exception {
		// The file holds its own relative path as bytes, so it is never empty and no two test
		// files share content.
		File f = new File(ext, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(path.getBytes());
		out.close();
		return f;
	}

	static Intent media(File f) {
		// The path travels as a query parameter that Media.query returns as _data, which is how
		// the editor learns the picked file.
		return new Intent().setData(Uri.parse("content://media/external/file/1?path=" + f.getPath()));
	}

	/** Clicks the view that starts another app; returns what it started. */
	static IntentForResult start(DiaryEditActivity a, View button) {
		button.performClick();
		idle();
		// The click must start an activity for result; when none was started this returns null and
		// the caller fails on it.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** That app answers RESULT_OK with data. */
	static void answer(DiaryEditActivity a, View button, Intent data) {
		// The result is delivered for the very intent the click started, so its request code
		// matches the editor's own.
		shadowOf(a).receiveResult(start(a, button).intent, Activity.RESULT_OK, data);
		idle();
	}

	/** The camera writes its photo where the intent says, and answers RESULT_OK. */
	static File snap(DiaryEditActivity a) throws Exception {
		IntentForResult camera = start(a, a.findViewById(R.id.camerabutton));
		// The output location comes from the intent's EXTRA_OUTPUT uri, as a real camera reads it.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// An empty file is created where the camera would write its photo, and the result carries
		// no data, so the editor has only the path it chose.
		new FileOutputStream(photo).close();
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		return photo;
	}

	/** One of the ways of the "选择附件" dialog (folder, picture, audio, video). */
	static View attachWay(DiaryEditActivity a, int id) {
		a.findViewById(R.id.filebutton).performClick();
		idle();
		// The four ways live in the dialog the file button opens, which is therefore the latest
		// dialog.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	static <T> T inLatestDialog(Class<T> type) {
		// Searches the whole decor view of the latest dialog with PlanTest.find, so a view of that
		// type has to exist there already.
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
	}

	static void tap(FileDialogListView list, String name) {
		// A row is matched by the "name" key of its item map; the child index is the adapter
		// position minus the first visible position, so the row must be laid out.
		for (int i = 0; i < list.items.size(); i++)
			if (name.equals(((Map) list.items.get(i)).get("name"))) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				idle();
				return;
			}
		fail(name + " not listed");
	}

	/** The folder browser, walked from "/" into dir under external storage. */
	AlertDialog browse(DiaryEditActivity a, String dir) {
		// The browser opens at "/" and every path segment is tapped in turn: with ext "/sdcard",
		// dir "in/dir" taps "sdcard", "in", "dir".
		attachWay(a, R.id.folder).performClick();
		idle();
		FileDialogListView list = inLatestDialog(FileDialogListView.class);
		// substring(1) drops the leading "/", so split yields no empty first segment.
		for (String name : new File(ext, dir).getPath().substring(1).split("/"))
			tap(list, name);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void button(AlertDialog dialog, int which) {
		// A button is looked up afresh on each click, so one dialog can be pressed several times,
		// as saved() does with neutral then positive.
		dialog.getButton(which).performClick();
		idle();
	}

	static void touch(View v, float x, float y) {
		// DOWN then UP at the same point and time make a tap with no movement.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The colour button, then a tap on swatch i of the picker. */
	static PortraitColorPickerView pickColour(DiaryEditActivity a, int i) {
		a.findViewById(R.id.fontbutton).performClick();
		idle();
		PortraitColorPickerView p = inLatestDialog(PortraitColorPickerView.class);
		// The centre of swatch i lies at column i % columns and row i / columns; with 4 columns, i
		// 4 is column 0, row 1, giving x = left + 0.5 cellSize and y = top + 1.5 cellSize.
		touch(p, p.left + (i % p.columns + 0.5f) * p.cellSize, p.top + (i / p.columns + 0.5f) * p.cellSize);
		return p;
	}

	/**
	 * The title is replaced but content is appended, so earlier text and its colour spans stay and
	 * newly typed text gets the current colour.
	 */
	static void type(DiaryEditActivity a, String title, String content) {
		((EditText) a.findViewById(R.id.wdiraytitleet)).setText(title);
		((EditText) a.findViewById(R.id.wdiraycontent)).append(content);
		idle();
	}

	/** A menu item; a started DiarySaveService runs on its worker thread to the end. */
	static void menu(DiaryEditActivity a, int item) {
		// The editor starts the service only for some items, such as save, so runSaveService does
		// nothing when no service was started.
		shadowOf(a).clickMenuItem(item);
		runSaveService();
	}

	static void runSaveService() {
		// Each call consumes one started-service intent, so a service left over from an earlier
		// step would be run here.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) {
			// startCommand hands the intent to the IntentService, which queues the work on its own
			// worker thread.
			Robolectric.buildService(DiarySaveService.class, service).create().startCommand(0, 1);
			// The worker looper is found by its thread name and idled until its queue is empty, so
			// the copy and database write finish before this returns.
			for (Looper l : ShadowLooper.getAllLoopers())
				if (l.getThread().getName().equals("IntentService[SaveService]") && l.getThread().isAlive())
					shadowOf(l).idle();
		}
		// The main looper is idled last to deliver whatever the worker posted back, such as the
		// result and finish().
		idle();
	}

	/** The one fhdiary row, blobs deserialized. */
	static Map<String, Object> row() throws Exception {
		// Fails unless the table holds exactly one row; a blob column is turned into a list by
		// DiaryHelper.deserialize and any other column is read as a string, null staying null.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("diary.db", 0, null);
		Cursor c = db.rawQuery("select * from fhdiary", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		Map<String, Object> row = new HashMap<>();
		for (int i = 0; i < c.getColumnCount(); i++)
			row.put(c.getColumnName(i), c.getType(i) == Cursor.FIELD_TYPE_BLOB ? DiaryHelper.deserialize(c.getBlob(i)) : c.getString(i));
		c.close();
		db.close();
		return row;
	}

	/** A stored diary: title "Day", "Hi" in red, the given files of folder "in/dir" attached. */
	void saved(String... names) throws Exception {
		for (String name : names)
			file("in/dir/" + name);
		// A new-diary editor ("from" 0) with swatch 4 picked first, so the content typed after it
		// is red.
		DiaryEditActivity a = open(new Intent().putExtra("from", 0));
		pickColour(a, 4);
		type(a, "Day", "Hi");
		AlertDialog browser = browse(a, "in/dir");
		// As attachAndSaveTest shows, neutral ticks every listed file and positive attaches the
		// ticked ones and closes the browser.
		button(browser, DialogInterface.BUTTON_NEUTRAL);
		button(browser, DialogInterface.BUTTON_POSITIVE);
		menu(a, R.id.save);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	String stored(String kind, String time, String name) {
		// The place a save moves or copies an attachment to: stored("图片", "20230101080000",
		// "a.png") gives ext + "/丰兮日记/日记附件/图片/20230101080000 a.png".
		return ext + "/丰兮日记/日记附件/" + kind + "/" + time + " " + name;
	}

	/** The home tab's "write diary" button. */
	DiaryEditActivity fromHome() {
		// The button starts the editor with a plain startActivity, so the intent is read from
		// getNextStartedActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.wdbutton).performClick();
		return open(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * The content reads "Hello " plus three single letters typed after red was picked, so
	 * characters 6 to 9 ("red") carry the only span; the blank title is stored as the placeholder
	 * at 328.
	 */
	@Test
	public void writeDiaryTest() throws Exception {
		DiaryEditActivity a = fromHome();
		type(a, " ", "Hello ");
		pickColour(a, 4);
		for (String c : new String[] { "r", "e", "d" })
			type(a, " ", c);
		menu(a, R.id.save);

		Map<String, Object> row = row();
		assertEquals("  无 -标-题", row.get("title"));
		assertEquals("Hello red", row.get("content"));
		assertEquals("[{color=" + RED + ", start=6, end=9}]", String.valueOf(row.get("colorListB")));
		// A fourteen-digit timestamp is stored for a new diary, while the edit column stays null
		// until a later edit.
		assertTrue(((String) row.get("date")).matches("20\\d{12}"));
		assertNull(row.get("edit"));
		// Result code 1 is what a save of a new diary reports before the editor finishes.
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/**
	 * Fills every attachment kind by each route the editor offers, then saves and checks where
	 * each file landed.
	 */
	@Test
	public void attachAndSaveTest() throws Exception {
		DiaryEditActivity a = open(new Intent().putExtra("from", 0));
		File photo = snap(a);
		assertEquals("拍照完成。", ShadowToast.getTextOfLatestToast());
		answer(a, a.findViewById(R.id.microphonebutton), media(file("in/voice.amr")));
		answer(a, a.findViewById(R.id.videobutton), media(file("in/clip.mp4")));
		answer(a, attachWay(a, R.id.picture), media(file("in/p.jpg")));
		answer(a, attachWay(a, R.id.video), media(file("in/v.3gp")));
		answer(a, attachWay(a, R.id.audio), media(file("in/s.mp3")));
		// The same picture picked twice is counted once, and a toast reports the duplicate.
		answer(a, attachWay(a, R.id.picture), media(new File(ext, "in/p.jpg")));
		assertEquals("1个图片重复添加。", ShadowToast.getTextOfLatestToast());
		for (String name : new String[] { "a.png", "b.avi", "c.ogg", "d.txt", "sub/e.doc" })
			file("in/dir/" + name);
		AlertDialog browser = browse(a, "in/dir");
		// The browser lists folders as well as files: sub can be entered, and "上一层" goes back up.
		FileDialogListView list = inLatestDialog(FileDialogListView.class);
		tap(list, "sub");
		assertEquals("e.doc", ((Map) list.items.get(2)).get("name"));
		tap(list, "上一层");
		// No media info is registered for c.ogg, so its preview cannot play and a toast says so.
		tap(list, "c.ogg");
		assertEquals("无法播放该文件。", ShadowToast.getTextOfLatestToast());
		// Ticking row 3 records position 3 in the static FileDialogHelper.selected map; the
		// negative button clears the ticks without closing the dialog.
		CheckBox tick = list.getChildAt(3).findViewById(R.id.cb);
		tick.performClick();
		assertEquals("{3=true}", FileDialogHelper.selected.toString());
		button(browser, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(tick.isChecked());
		// Neutral ticks all four files, never the sub folder, and positive adds them: 3 pictures
		// (photo, p.jpg, a.png), 3 videos, 3 audios and 1 file.
		button(browser, DialogInterface.BUTTON_NEUTRAL);
		button(browser, DialogInterface.BUTTON_POSITIVE);
		assertFalse(browser.isShowing());
		assertEquals("3", text(a, R.id.pictureTV));
		assertEquals("3", text(a, R.id.videoTV));
		assertEquals(3, DiaryEditActivity.musicListView.getCount());
		assertEquals(1, DiaryEditActivity.fileListView.getCount());
		menu(a, R.id.save);

		Map<String, Object> row = row();
		String time = (String) row.get("date");
		List pictures = (List) row.get("pictureB");
		// The camera photo is the first picture; after the save only its new place in the picture
		// folder exists.
		File moved = new File((String) pictures.get(0));
		assertTrue(moved.exists());
		assertFalse(photo.exists());
		assertEquals(new File(ext, "丰兮日记/日记附件/图片"), moved.getParentFile());
		// Picked pictures are stored under the diary's date followed by their original names, in
		// the order they were added.
		assertEquals(List.of(stored("图片", time, "p.jpg"), stored("图片", time, "a.png")), pictures.subList(1, 3));
		assertEquals(List.of(stored("视频", time, "clip.mp4"), stored("视频", time, "v.3gp"), stored("视频", time, "b.avi")), row.get("videoB"));
		assertEquals(List.of(stored("音频", time, "voice.amr"), stored("音频", time, "s.mp3"), stored("音频", time, "c.ogg")), row.get("audioB"));
		assertEquals(List.of(stored("文件", time, "d.txt")), row.get("fileB"));
		assertTrue(new File(stored("文件", time, "d.txt")).exists());
		// A picked file is copied, so the source remains, whereas the camera photo at 377 was
		// moved.
		assertTrue(new File(ext, "in/dir/d.txt").exists());
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/**
	 * Native graphics lets the stored PNG decode into a real bitmap, so the tile size can be
	 * checked.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void viewDiaryTest() throws Exception {
		saved("a.png", "b.avi", "c.ogg", "d.txt", "e.mp3");
		// png() must run after saved() and before the diary opens, so the viewer meets a decodable
		// picture.
		String time = png();
		DiaryEditActivity a = fromList();
		Bitmap tile = ((BitmapDrawable) a.findViewById(R.id.pictureI).getBackground()).getBitmap();
		// The picture tile's bitmap is scaled to the editor's thumbWidth by thumbHeight, whatever
		// the 40x30 source.
		assertEquals(a.thumbWidth + "x" + a.thumbHeight, tile.getWidth() + "x" + tile.getHeight());
		assertEquals("Day", text(a, R.id.wdiraytitleet));
		EditText content = a.findViewById(R.id.wdiraycontent);
		ForegroundColorSpan[] spans = content.getText().getSpans(0, 2, ForegroundColorSpan.class);
		assertEquals("Hi", content.getText().toString());
		assertEquals(RED, spans[0].getForegroundColor());
		// An opened diary is read-only: content not focusable and the drawer hidden until edit is
		// chosen.
		assertFalse(content.isFocusable());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.drawer).getVisibility());
		// The header date is built from the stored timestamp's first eight digits, followed by the
		// weekday.
		assertTrue(text(a, R.id.wdiraydate).startsWith(time.substring(0, 4) + "年" + time.substring(4, 6) + "月" + time.substring(6, 8) + "日  星期"));
		assertEquals("该日记从未被修改。", text(a, R.id.editdate));

		a.findViewById(R.id.picturerl).performClick();
		idle();
		GridView grid = inLatestDialog(GridView.class);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Tapping a grid cell opens an external viewer with the attachment's stored path and a
		// type matching its kind.
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals("image/*", opened.getType());
		assertEquals(stored("图片", time, "a.png"), opened.getData().getPath());
		ShadowDialog.getLatestDialog().dismiss();

		a.findViewById(R.id.videorl).performClick();
		idle();
		VideoListView videos = inLatestDialog(VideoListView.class);
		// In read-only mode the video rows hide their delete item.
		assertEquals(View.INVISIBLE, videos.getChildAt(0).findViewById(R.id.deleteitem).getVisibility());
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		opened = shadowOf(a).getNextStartedActivity();
		assertEquals("video/*", opened.getType());
		assertEquals(stored("视频", time, "b.avi"), opened.getData().getPath());
		ShadowDialog.getLatestDialog().cancel();
		idle();

		for (String name : new String[] { "c.ogg", "e.mp3" }) {
			// ShadowMediaPlayer plays only sources it has info for, so each stored song is
			// registered as 1000 ms long.
			Uri song = Uri.parse("file://" + stored("音频", time, name));
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, song), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		MusicListView audio = DiaryEditActivity.musicListView;
		// The second line of an audio row joins duration and artist, both from the Media provider:
		// 65000 ms shows as "1:05".
		assertEquals("1:05  Band", PlanTest.text(audio.getChildAt(0), R.id.filelistviewitem_size));
		audio.performItemClick(audio.getChildAt(0), 0, 0);
		// A click toggles playback: playing adds a child to the row (3 children) and a second
		// click stops and removes it (2).
		assertTrue(DiaryEditActivity.mediaPlayer.isPlaying());
		assertEquals(3, ((ViewGroup) audio.getChildAt(0)).getChildCount());
		audio.performItemClick(audio.getChildAt(0), 0, 0);
		assertFalse(DiaryEditActivity.mediaPlayer.isPlaying());
		assertEquals(2, ((ViewGroup) audio.getChildAt(0)).getChildCount());
		MediaPlayer stopped = DiaryEditActivity.mediaPlayer;
		audio.performItemClick(audio.getChildAt(1), 1, 1);
		// Clicking another song releases the previous player, which reaches END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());

		FileListView files = DiaryEditActivity.fileListView;
		files.performItemClick(files.getChildAt(0), 0, 0);
		opened = shadowOf(a).getNextStartedActivity();
		assertEquals("text/plain", opened.getType());
		assertEquals(stored("文件", time, "d.txt"), opened.getData().getPath());
		idle();
	}

	static void back(Dialog dialog) {
		// Both DOWN and UP are sent, since the dialog acts on the full key press.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** A long press on the first row, then 删除 in the context menu. */
	static void longPressDelete(ListView list) {
		// The long press opens a context menu dialog whose first entry must be 删除.
		list.getChildAt(0).performLongClick();
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
		idle();
	}

	/** Makes the stored a.png a real 40x30 picture; returns the diary's date. */
	String png() throws Exception {
		// row() insists on a single diary, so this serves only tests that saved one; the file is
		// overwritten in place with a 40x30 PNG.
		String time = (String) row().get("date");
		FileOutputStream png = new FileOutputStream(stored("图片", time, "a.png"));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		return time;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editDiaryTest() throws Exception {
		saved("a.png", "b.jpg", "c.avi", "d.ogg", "e.txt");
		String time = png();
		DiaryEditActivity a = fromList();
		// The edit item toggles: the first click enables editing, the second at 514 saves.
		menu(a, R.id.edit);
		assertTrue(a.findViewById(R.id.wdiraytitleet).isFocusable());
		type(a, "Day 2", "");

		a.findViewById(R.id.picturerl).performClick();
		idle();
		AlertDialog pictures = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView grid = inLatestDialog(GridView.class);
		// b.jpg holds no picture: bound to a.png's recycled cell, it shows a.png no more.
		int shown = a.gridBitmaps.get(0) != null ? 0 : 1;
		// The adapter is asked to rebind the other position into the child that shows position
		// 'shown'; index 1 - shown is the remaining one of the two.
		View reused = grid.getAdapter().getView(1 - shown, grid.getChildAt(shown), grid);
		assertNull(((BitmapDrawable) ((ImageView) reused.findViewById(R.id.img_view)).getDrawable()).getBitmap());
		// Cell 0 is ticked; neutral ticks all and negative clears all, without closing the grid,
		// as the checkedPictures maps show.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		button(pictures, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("{0=true, 1=true}", a.checkedPictures.toString());
		button(pictures, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("{0=false, 1=false}", a.checkedPictures.toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Paths are read before positive deletes the ticked first picture and shifts the list.
		String removed = DiaryEditActivity.picturePaths.get(0), kept = DiaryEditActivity.picturePaths.get(1);
		button(pictures, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", text(a, R.id.pictureTV));

		a.findViewById(R.id.videorl).performClick();
		idle();
		inLatestDialog(VideoListView.class).getChildAt(0).findViewById(R.id.deleteitem).performClick();
		// Deleting the only video and backing out of its dialog hides the whole video section.
		back(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, a.findViewById(R.id.videorl).getVisibility());
		longPressDelete(DiaryEditActivity.musicListView);
		longPressDelete(DiaryEditActivity.fileListView);
		answer(a, attachWay(a, R.id.picture), media(file("in/new.jpg")));
		File photo = snap(a);
		// One kept, one picked and one camera picture make 3.
		assertEquals("3", text(a, R.id.pictureTV));
		menu(a, R.id.edit);

		Map<String, Object> row = row();
		assertEquals("Day 2", row.get("title"));
		assertEquals("Hi", row.get("content"));
		// A camera photo added during edit keeps its file name past the 14th character, prefixed
		// with the diary's date and "FHDiary_pic".
		String moved = ext + "/丰兮日记/日记附件/图片/" + time + "FHDiary_pic" + photo.getName().substring(14);
		assertEquals(List.of(kept, stored("图片", time, "new.jpg"), moved), row.get("pictureB"));
		assertTrue(new File(moved).exists());
		assertFalse(photo.exists());
		assertNull(row.get("videoB"));
		assertNull(row.get("audioB"));
		assertNull(row.get("fileB"));
		assertTrue(((String) row.get("edit")).matches("20\\d{12}"));
		// New attachments still take the diary's original date, not the edit date.
		assertTrue(new File(stored("图片", time, "new.jpg")).exists());
		for (String gone : new String[] { removed, stored("视频", time, "c.avi"), stored("音频", time, "d.ogg"), stored("文件", time, "e.txt") })
			assertFalse(gone, new File(gone).exists());
		assertTrue(new File(kept).exists());
		// Idling lets the posted finish and result land; code 2 is what a saved edit reports.
		idle();
		assertEquals(2, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/**
	 * Shows that cancel throws away every edit, including attachments added since, while a later
	 * edit can still be saved.
	 */
	@Test
	public void cancelRestoresAndLaterEditSavesTest() throws Exception {
		saved("c.ogg", "e.txt");
		DiaryEditActivity a = fromList();
		menu(a, R.id.edit);
		type(a, "X", "!");
		longPressDelete(DiaryEditActivity.musicListView);
		longPressDelete(DiaryEditActivity.fileListView);
		answer(a, attachWay(a, R.id.picture), media(file("in/p.jpg")));
		answer(a, attachWay(a, R.id.video), media(file("in/v.3gp")));
		// Cancel reloads the stored diary: title, content and its one red span come back, the
		// picture and video added during editing are dropped, and the deleted audio and file
		// return.
		menu(a, R.id.cancel);
		assertEquals(View.GONE, a.findViewById(R.id.picturerl).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.videorl).getVisibility());
		assertEquals("Day", text(a, R.id.wdiraytitleet));
		assertEquals("Hi", text(a, R.id.wdiraycontent));
		ForegroundColorSpan[] spans = ((EditText) a.findViewById(R.id.wdiraycontent)).getText().getSpans(0, 2, ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(RED, spans[0].getForegroundColor());
		assertEquals(1, DiaryEditActivity.musicListView.getCount());
		assertEquals(1, DiaryEditActivity.fileListView.getCount());
		// After cancel the editor is back in read-only mode.
		assertFalse(DiaryEditActivity.editable);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.drawer).getVisibility());

		menu(a, R.id.edit);
		longPressDelete(DiaryEditActivity.musicListView);
		longPressDelete(DiaryEditActivity.fileListView);
		// The second edit click saves; an emptied kind is stored as null, while the untouched
		// colour list keeps its span 0..2.
		menu(a, R.id.edit);
		Map<String, Object> row = row();
		assertNull(row.get("audioB"));
		assertNull(row.get("fileB"));
		assertEquals("[{color=" + RED + ", start=0, end=2}]", String.valueOf(row.get("colorListB")));
		assertEquals(2, shadowOf(a).getResultCode());
		// fromList destroys the previous editor and opens the diary again from the list.
		DiaryEditActivity again = fromList();
		assertEquals("Hi", text(again, R.id.wdiraycontent));
		String edit = (String) row.get("edit");
		// Once an edit date exists, the header shows it as yyyy-MM-dd, built from the edit
		// column's first eight digits.
		assertEquals(edit.substring(0, 4) + "-" + edit.substring(4, 6) + "-" + edit.substring(6, 8), text(again, R.id.editdate));
	}

	@Test
	public void upTest() {
		DiaryEditActivity a = fromHome();
		// Opened from the home tab, Up starts the diary list and finishes.
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertEquals(DiaryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		DiaryActivity list = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		list.findViewById(R.id.writediary).performClick();
		a = open(shadowOf(list).getNextStartedActivity());
		// Opened from the list's write button, Up only finishes and starts nothing.
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unfinishedCapturesAndRefusedSavesTest() throws Exception {
		DiaryEditActivity a = open(new Intent().putExtra("from", 0));
		String[] toasts = { "拍照未完成。", "录音未完成。", "录像未完成。" };
		int[] buttons = { R.id.camerabutton, R.id.microphonebutton, R.id.videobutton };
		// Each of the three capture buttons answered with RESULT_CANCELED produces its own "not
		// finished" toast and adds nothing.
		for (int i = 0; i < 3; i++) {
			shadowOf(a).receiveResult(start(a, a.findViewById(buttons[i])).intent, Activity.RESULT_CANCELED, null);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(View.GONE, a.findViewById(R.id.picturerl).getVisibility());

		answer(a, attachWay(a, R.id.audio), media(file("in/s.mp3")));
		// With storage unmounted a save is refused with a toast and no service starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu(a, R.id.save);
		assertEquals("请插入SD卡。", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RandomAccessFile big = new RandomAccessFile(file("in/big.mp4"), "rw");
		// 101 << 20 is 105,906,176 bytes, enough for the editor to refuse the save with a size
		// dialog before starting the service.
		big.setLength(101 << 20);
		big.close();
		answer(a, attachWay(a, R.id.video), media(new File(ext, "in/big.mp4")));
		menu(a, R.id.save);
		assertEquals("附件尺寸过大", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertFalse(a.isFinishing());

		// Room that runs out before the save service copies is reported on the editor.
		a = open(new Intent().putExtra("from", 0));
		// 2 << 20 is 2,097,152 bytes.
		big = new RandomAccessFile(file("in/two.mp3"), "rw");
		big.setLength(2 << 20);
		big.close();
		answer(a, attachWay(a, R.id.audio), media(new File(ext, "in/two.mp3")));
		// Free blocks are registered before the save item is clicked so the editor's space check
		// passes and the service is started.
		ShadowStatFs.registerStats(ext, 1000, 1000, 1000);
		shadowOf(a).clickMenuItem(R.id.save);
		// The stats are zeroed between the click and the service run, so only the service's own
		// check finds the room gone.
		ShadowStatFs.registerStats(ext, 1000, 0, 0);
		runSaveService();
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("剩余空间不足", shadowOf(full).getTitle());
		Context window = full.getContext();
		// The dialog's context is unwrapped through ContextWrapper layers until an Activity is
		// reached, and that has to be the editor itself.
		while (window instanceof ContextWrapper && !(window instanceof Activity))
			window = ((ContextWrapper) window).getBaseContext();
		assertSame(a, window);
		assertFalse(a.isFinishing());
	}

	@Test
	public void missingAttachmentsTest() throws Exception {
		saved("a.png", "b.avi", "c.ogg", "d.txt");
		DiaryEditActivity a = fromList();
		// The first file of each static path list is deleted behind the editor's back.
		for (Object paths : new Object[] { DiaryEditActivity.picturePaths, DiaryEditActivity.videoPaths, DiaryEditActivity.audioPaths, DiaryEditActivity.filePaths })
			assertTrue(new File(((List<String>) paths).get(0)).delete());
		a.findViewById(R.id.picturerl).performClick();
		idle();
		GridView grid = inLatestDialog(GridView.class);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("该附件已经丢失。", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		a.findViewById(R.id.videorl).performClick();
		idle();
		VideoListView videos = inLatestDialog(VideoListView.class);
		// The toast record is reset before each click so an earlier toast with the same text
		// cannot satisfy the check.
		ShadowToast.reset();
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		assertEquals("该附件已经丢失。", ShadowToast.getTextOfLatestToast());
		back(ShadowDialog.getLatestDialog());
		for (ListView list : new ListView[] { DiaryEditActivity.musicListView, DiaryEditActivity.fileListView }) {
			ShadowToast.reset();
			list.performItemClick(list.getChildAt(0), 0, 0);
			assertEquals("该附件已经丢失。", ShadowToast.getTextOfLatestToast());
		}
		// No viewer was started for any lost attachment.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void unchangedEditWritesNothingTest() throws Exception {
		saved("d.txt");
		DiaryEditActivity a = fromList();
		menu(a, R.id.edit);
		// Entering and leaving edit mode without a change writes no edit date and reports
		// RESULT_CANCELED.
		menu(a, R.id.edit);
		assertNull(row().get("edit"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapePickerTest() {
		DiaryEditActivity a = open(new Intent().putExtra("from", 0));
		PortraitColorPickerView picker = pickColour(a, 4);
		assertTrue(picker instanceof LandscapeColorPickerView);
		assertEquals(RED, a.currentColor);
		// Picking a swatch sets currentColor and closes the picker's dialog in the same tap.
		assertFalse(picker.dialog.isShowing());
		type(a, "", "red");
		assertEquals(RED, ((EditText) a.findViewById(R.id.wdiraycontent)).getText().getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
	}

	static void scrollToEnd(android.widget.AbsListView list) {
		// Selecting the last row lets the list's load-more run during idle.
		list.setSelection(list.getCount() - 1);
		idle();
	}

	@Test
	public void pagingTest() throws Exception {
		// Twenty picture files make the browser and the picture grid page their entries.
		for (int i = 0; i < 20; i++)
			file("in/many/p" + i + ".png");
		DiaryEditActivity a = open(new Intent().putExtra("from", 0));
		AlertDialog browser = browse(a, "in/many");
		FileDialogListView list = inLatestDialog(FileDialogListView.class);
		// The browser first shows 12 entries; after scrolling, 22: the 20 files and two other
		// entries.
		assertEquals(12, list.getCount());
		scrollToEnd(list);
		assertEquals(22, list.getCount());
		button(browser, DialogInterface.BUTTON_NEUTRAL);
		button(browser, DialogInterface.BUTTON_POSITIVE);
		assertEquals("20", text(a, R.id.pictureTV));

		a.findViewById(R.id.picturerl).performClick();
		idle();
		GridView grid = inLatestDialog(GridView.class);
		// The grid first holds 18 pictures, the last 2 load on scrolling to the end, and a toast
		// says the rest is loading.
		assertEquals(18, grid.getCount());
		scrollToEnd(grid);
		assertEquals(20, grid.getCount());
		assertEquals("正在加载剩余图片。", ShadowToast.getTextOfLatestToast());
	}
}
