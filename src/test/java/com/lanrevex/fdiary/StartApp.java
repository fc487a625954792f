/*
 * Robolectric only records a started activity, so the test builds MainActivity itself from the
 * intent the welcome screen started after its delay. Native graphics mode lets the decor views
 * really draw into bitmaps.
 */
package com.lanrevex.fdiary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: launches the manifest's launcher activity, lets the welcome fade
 * end, follows the started intent into MainActivity and saves a PNG of each of its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		save(welcome, "welcome");
		// Three seconds of fake time let the welcome's delayed start run. Otherwise next is null
		// and the test throws on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		String[] names = { "home", "skin", "settings" };
		assertEquals(3, main.getActionBar().getTabCount());
		for (int i = 0; i < 3; i++) {
			main.getActionBar().setSelectedNavigationItem(i);
			// One second per tab lets the page switch and any posted drawing finish before the
			// capture.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			save(main, names[i]);
		}
	}

	/**
	 * Idles first so pending layout is done, then draws the decor at its laid-out size. A zero
	 * width or height makes createBitmap throw.
	 */
	static void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, and a rerun overwrites earlier
		// screenshots.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
