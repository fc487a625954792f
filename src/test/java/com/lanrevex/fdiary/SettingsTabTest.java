/*
 * Robolectric tests of the settings tab (tab 2): the lock password, the profile editor, the update
 * check and download, export and import of the diary database, and the help screen. Features
 * behind a level are first unlocked through the ad area on tab 1. The tests then click the
 * fragment's views and check preferences, toasts, dialogs and files. The update tests point the
 * stub AdManager at a LocalServer through the "youmi.update.url" property. Robolectric only
 * records a started service, so they then run UpdateService themselves from the recorded intent.
 */
package com.lanrevex.fdiary;

import static com.lanrevex.fdiary.Screens.idle;
import static com.lanrevex.fdiary.Screens.sp;
import static com.lanrevex.fdiary.Screens.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

	/**
	 * Throws NullPointerException if no AlertDialog has been shown yet.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Each level-up is one ad switch plus one touch on the skin tab. In SkinTabTest one pair takes
	 * LV 1 to LV 3, and three pairs here clear the lock's level-6 gate. The settings page is
	 * fetched only after the last touch.
	 */
	private static SettingsFragment settingsAtLevel(MainActivity main, int level) {
		Screens.levelUp(main, level);
		return tab(main, 2);
	}

	@Test
	public void lockSwitchedOnSavesThePasswordAndOffClearsTheLock() {
		SettingsFragment s = settingsAtLevel(Screens.main().get(), 3);
		// The first click only opens the password rows. The confirm click below saves the
		// password, toasts and hides the rows again.
		s.lockButton.performClick();
		assertEquals(View.VISIBLE, s.lockRow1.getVisibility());
		s.passwordField.setText("2468");
		s.confirmField.setText("2468");
		s.confirmButton.performClick();
		assertTrue(sp().getBoolean("lock", false));
		assertEquals("2468", sp().getString("password", null));
		assertEquals("设置已保存。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, s.lockRow1.getVisibility());

		// A second click with the lock on turns it off. The check's default of true shows that
		// "lock" is written as false, not removed.
		s.lockButton.performClick();
		assertFalse(sp().getBoolean("lock", true));
	}

	@Test
	public void lockRefusesBelowItsLevelAndEmptyOrMismatchedPasswords() {
		MainActivity main = Screens.main().get();
		SettingsFragment s = tab(main, 2);
		// At level 1 the click is refused with a toast naming level 6, and the password rows never
		// open.
		s.lockButton.performClick();
		assertEquals("需要6级权限。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, s.lockRow1.getVisibility());

		s = settingsAtLevel(main, 3);
		s.lockButton.performClick();
		// Both fields empty give the empty-password dialog. "12" against "13" then gives the
		// mismatch dialog.
		s.confirmButton.performClick();
		assertEquals("密码不能为空。", dialogMessage());
		s.passwordField.setText("12");
		s.confirmField.setText("13");
		s.confirmButton.performClick();
		assertEquals("密码不一致。", dialogMessage());
		// Neither refused confirm writes anything: both keys must be absent, not merely false or
		// empty.
		assertFalse(sp().contains("lock") || sp().contains("password"));
	}

	@Test
	public void profileSavesNameSexAndBirthdayAndRecreatesInTheOtherLook() {
		ActivityController<MainActivity> c = Screens.main();
		MainActivity main = c.get();
		SettingsFragment s = tab(main, 2);
		// The edit button toggles. This click opens the fields, and the next click on it saves
		// them.
		s.editButton.performClick();
		s.nameField.setText("小明");
		s.maleButton.performClick();
		s.setBirthdayText.performClick();
		idle();
		AlertDialog dateDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May. It is stored as 5 and shown as
		// "05月20日".
		SettingsFragment.datePicker.updateDate(2000, 4, 20);
		dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dateDialog.isShowing());
		assertEquals("05月20日", s.setBirthdayText.getText().toString());
		s.editButton.performClick();
		assertEquals("小明", sp().getString("name", null));
		assertTrue(sp().getBoolean("sex", false));
		assertEquals(5, sp().getInt("birthdayM", -1));
		assertEquals(20, sp().getInt("birthdayD", -1));
		assertEquals("小明", s.nameText.getText().toString());
		assertEquals("05月20日", SettingsFragment.birthdayText.getText().toString());

		// Saving the male profile recreates MainActivity on a posted step, so only after idling
		// does the controller hold a new instance. That instance uses the other look, with the
		// skin root's background color 0xFFF5F5F5.
		idle();
		assertNotSame(main, c.get());
		ThemeFragment skin = tab(c.get(), 1);
		assertEquals(0xFFF5F5F5, ((ColorDrawable) skin.rootView.getBackground()).getColor());
		s = tab(c.get(), 2);
		// The rebuilt page reads sex and birthday back from storage.
		assertTrue(s.maleButton.isChecked());
		assertEquals("05月20日", s.setBirthdayText.getText().toString());
	}

	@Test
	public void updateCheckFindsNoNetworkThenNoUpdateThenDownloadsAndInstalls() throws Exception {
		// 5000 bytes with a nonzero last byte, so a file that was cut short cannot equal it.
		byte[] apk = new byte[5000];
		apk[4999] = 7;
		// A hold of 0 sends the whole body at once.
		try (LocalServer server = new LocalServer(apk, 0)) {
			Application app = RuntimeEnvironment.getApplication();
			MainActivity main = Screens.main().get();
			SettingsFragment s = tab(main, 2);
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = cm.getActiveNetworkInfo();
			// With no active network the check ends with a toast. The saved NetworkInfo is put
			// back afterwards.
			shadowOf(cm).setActiveNetworkInfo(null);
			s.checkUpdateButton.performClick();
			assertEquals("当前网络不可用。", ShadowToast.getTextOfLatestToast());

			shadowOf(cm).setActiveNetworkInfo(network);
			// "youmi.update.url" is not set yet, so the stub reports no update.
			s.checkUpdateButton.performClick();
			idle();
			assertEquals("当前已经是最新版本。", ShadowToast.getTextOfLatestToast());

			server.confirmUpdate(s);
			Intent install = null;
			// The download runs off the main thread. The loop polls for up to 200 × 50 ms = 10 s,
			// idling each time so main-thread callbacks can start the installer.
			for (int i = 0; i < 200 && install == null; i++) {
				Thread.sleep(50);
				idle();
				install = shadowOf(app).getNextStartedActivity();
			}
			File file = new File(Environment.getExternalStorageDirectory(), "示例日记/UpdateRelease.apk");
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			// The progress dialog is static on MainActivity and must reach 100 once the whole file
			// is written.
			assertEquals(100, MainActivity.progressDialog.getProgress());
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("file://" + file, install.getDataString());
			assertEquals("application/vnd.android.package-archive", install.getType());
		}
	}

	@Test
	public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
		try (LocalServer server = new LocalServer(new byte[10], 0)) {
			// With the context gone, the JDK server answers 404 for the file, so the download
			// fails.
			server.server.removeContext("/fdiary.apk");
			server.confirmUpdate(tab(Screens.main().get(), 2));
			// Polls until the failure closes the dialog, or for at most 10 s.
			for (int i = 0; i < 200 && MainActivity.progressDialog.isShowing(); i++) {
				Thread.sleep(50);
				idle();
			}
			assertFalse(MainActivity.progressDialog.isShowing());
			assertEquals("下载失败。", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void cancelStopsTheRunningDownload() throws Exception {
		// 64 KiB with a hold of 4096: the server sends 4 KiB, then blocks until release(). The
		// cancel below therefore lands while the download is midway.
		byte[] apk = new byte[64 * 1024];
		try (LocalServer server = new LocalServer(apk, 4096)) {
			UpdateService service = server.confirmUpdate(tab(Screens.main().get(), 2));
			// Waits until some bytes have arrived, so the cancel stops a download that is really
			// running.
			for (int i = 0; i < 200 && MainActivity.progressDialog.getProgress() == 0; i++) {
				Thread.sleep(50);
				idle();
			}
			assertTrue(MainActivity.progressDialog.getProgress() > 0);
			MainActivity.progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertFalse(MainActivity.progressDialog.isShowing());
			// Releasing lets the server send the rest. The service must still stop itself without
			// completing the file or starting the installer.
			server.release();
			for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++)
				Thread.sleep(50);
			idle();
			File file = new File(Environment.getExternalStorageDirectory(), "示例日记/UpdateRelease.apk");
			assertTrue(file.length() < apk.length);
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void exportAndImportCopyTheDiaryDatabase() {
		Application app = RuntimeEnvironment.getApplication();
		// Builds a one-row diary.db directly, so the export has real content to copy.
		SQLiteDatabase db = app.openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE t (title TEXT)");
		db.execSQL("INSERT INTO t VALUES (?)", new Object[] { "第一篇" });
		db.close();
		SettingsFragment s = tab(Screens.main().get(), 2);

		s.exportButton.performClick();
		assertEquals("导出日记成功。", ShadowToast.getTextOfLatestToast());
		// Export goes to the 丰兮日记 folder, while the update download goes to 示例日记.
		File exported = new File(Environment.getExternalStorageDirectory(), "丰兮日记/fdiary.db");
		assertEquals(app.getDatabasePath("diary.db").length(), exported.length());

		// The database is deleted, so only the import can bring the row back.
		app.deleteDatabase("diary.db");
		s.importButton.performClick();
		assertEquals("导入日记成功。", ShadowToast.getTextOfLatestToast());
		db = app.openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);
		Cursor row = db.rawQuery("SELECT title FROM t", null);
		assertTrue(row.moveToFirst());
		assertEquals("第一篇", row.getString(0));
		row.close();
		db.close();

		// With the exported file gone, import toasts that nothing was imported.
		exported.delete();
		s.importButton.performClick();
		assertEquals("未导入日记。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensTheGuideAndUpClosesIt() {
		MainActivity main = Screens.main().get();
		SettingsFragment s = tab(main, 2);
		s.helpButton.performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// The started activity is only recorded, so the test builds HelpActivity from that intent
		// itself.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
		assertEquals("使用指南", help.getActionBar().getTitle());
		// The home (up) item must finish the activity.
		shadowOf(help).clickMenuItem(android.R.id.home);
		assertTrue(help.isFinishing());
	}

	/** Serves one update file on 127.0.0.1; with a hold, sends that many bytes, then waits for release(). */
	static class LocalServer implements AutoCloseable {
		final HttpServer server;
		final CountDownLatch hold = new CountDownLatch(1);

		/**
		 * Port 0 lets the system pick a free port. confirmUpdate reads it back into the URL.
		 */
		LocalServer(byte[] body, int held) throws Exception {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/fdiary.apk", exchange -> {
				// The full length is declared up front, so a client reading a held response sees
				// it as unfinished rather than complete.
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				// With a hold of 0 this writes nothing and the wait is skipped, so the rest is the
				// whole body.
				out.write(body, 0, held);
				out.flush();
				try {
					// Waits at most 10 s. A missing release() or an interrupt still sends the
					// remaining bytes.
					if (held > 0)
						hold.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				out.write(body, held, body.length - held);
				exchange.close();
			});
			server.start();
		}

		/** Checks for the update, confirms "升级" and runs the service the app starts. */
		UpdateService confirmUpdate(SettingsFragment s) {
			// The stub AdManager reads this property when the check runs, so it must be set before
			// the click.
			System.setProperty("youmi.update.url",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/fdiary.apk");
			s.checkUpdateButton.performClick();
			idle();
			// The check answers on the main looper, so the update dialog exists only after the
			// idle above.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(MainActivity.progressDialog.isShowing());
			Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// startCommand(0, 1) delivers the recorded intent with flags 0 and start id 1, which
			// starts the download.
			return Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		}

		void release() {
			hold.countDown();
		}

		@Override
		public void close() {
			// Clears the property so later tests see no update. It also frees any held response so
			// the handler thread ends, then stops the server without delay.
			System.clearProperty("youmi.update.url");
			release();
			server.stop(0);
		}
	}
}
