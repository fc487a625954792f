/*
 * Shared helpers for the Robolectric tests that drive MainActivity. They build and start the
 * activity, run the main looper on, read the app's "SP" preferences, switch action-bar tabs and
 * return the fragment behind each tab, and send the ad area pairs of an ad switch followed by a
 * touch. Every helper that changes the UI idles the looper afterwards, so work it posted has run
 * before the test asserts.
 */
package com.lanrevex.fdiary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives MainActivity the way a user does: its tabs, their pages, and the ad area's level-ups. */
class Screens {

	static void idle() {
		// Half a second of fake time runs everything posted to the main thread that is due by
		// then; later delayed work still waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE);
	}

	static ActivityController<MainActivity> main() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return c;
	}

	/** Selects tab i and returns the fragment its page shows. */
	@SuppressWarnings("unchecked")
	static <T> T tab(MainActivity main, int i) {
		main.getActionBar().setSelectedNavigationItem(i);
		idle();
		// The tag has the form FragmentPagerAdapter gives a page's fragment, so the caller's T
		// must be the type that page i holds, or the cast fails at the assignment.
		return (T) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
	}

	static void touch(View v) {
		// A down and an up at the same point make a tap for the view's touch listeners.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** n times: the banner reports an ad switch, then the user touches the ad area. */
	static void levelUp(MainActivity main, int n) {
		ThemeFragment skin = tab(main, 1);
		for (int i = 0; i < n; i++) {
			new AdListener(skin).onSwitchedAd(null);
			touch(skin.adLayout);
		}
	}
}
