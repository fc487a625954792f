/*
 * Robolectric tests that drive the welcome screen into MainActivity, check its tabs, pager and
 * back-key exit, check the welcome screen's password lock, and check the home tab's entry buttons.
 * Each test builds activities through Robolectric and then runs the main looper, so posted work
 * such as a delayed start takes effect before intents, toasts or view state are read.
 */
package com.lanrevex.fdiary;

import static com.lanrevex.fdiary.Screens.idle;
import static com.lanrevex.fdiary.Screens.sp;
import static com.lanrevex.fdiary.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Builds and resumes the welcome screen, then advances the paused main looper by three seconds
	 * so that a start it posts with a delay actually runs.
	 */
	private static Activity welcomeAfterFade() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return welcome;
	}

	@Test
	public void welcomeOpensMainWhoseTabsSelectSwipeSurviveRecreateAndBackTwiceExits() {
		Activity welcome = welcomeAfterFade();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = c.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The click goes to the custom view's parent, the tab view itself, which is what selects
		// tab 2 and moves the pager to item 2.
		View settingsIcon = main.getActionBar().getTabAt(2).getCustomView();
		((View) settingsIcon.getParent()).performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(((AnimationDrawable) settingsIcon.getBackground()).isRunning());

		// A rightward drag of 70% of the width passes half a page, so the pager settles one page
		// back on item 1, and the action bar tab must follow it.
		pager.beginFakeDrag();
		pager.fakeDragBy(pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, main.getActionBar().getSelectedNavigationIndex());

		// Recreation replaces the activity, so main is fetched again, and both the tab and the
		// page must come back as 1.
		c.recreate();
		main = c.get();
		idle();
		assertEquals(1, main.getActionBar().getSelectedNavigationIndex());
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

		// The first back press only shows the toast and keeps the activity; a second press right
		// after it finishes the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void lockAtStartOpensMainOnlyForTheRightPassword() {
		// The lock is stored before the welcome screen is built, so no intent is started and the
		// code field is shown instead.
		sp().edit().putBoolean("lock", true).putString("password", "2468").commit();
		WelcomeActivity welcome = (WelcomeActivity) welcomeAfterFade();
		EditText field = (EditText) welcome.findViewById(R.id.code);
		assertEquals(View.VISIBLE, field.getVisibility());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// Setting the text alone runs the check. A wrong code shows the toast, clears the field
		// and starts nothing.
		field.setText("1357");
		assertEquals("密码不正确。", ShadowToast.getTextOfLatestToast());
		assertEquals("", field.getText().toString());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		field.setText("2468");
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void homeTabEntriesOpenTheirScreens() {
		MainActivity main = Screens.main().get();
		HomeFragment home = tab(main, 0);
		// ids and screens are parallel arrays: clicking ids[i] must start screens[i]. Only the
		// first button is also checked for a from extra of 0.
		int[] ids = { R.id.wdbutton, R.id.wpbutton, R.id.wcbutton, R.id.diaryl, R.id.planl, R.id.comml };
		Class<?>[] screens = { DiaryEditActivity.class, WritePlanActivity2.class, WritePlanActivity.class,
				DiaryActivity.class, PlanActivity2.class, PlanActivity.class };
		for (int i = 0; i < ids.length; i++) {
			home.getView().findViewById(ids[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i == 0)
				assertEquals(0, started.getIntExtra("from", -1));
		}
	}
}
