/*
 * Robolectric tests of the skin tab (tab 1): the theme radios, the level gates on its items, the
 * picked wallpaper, the level raised through the ad area, and the button that hides the banner.
 * Native graphics mode makes bitmaps really encode, decode and report pixels. Changes that rebuild
 * MainActivity are checked on the new instance the controller holds after idling or c.recreate().
 * Each such test therefore also shows that the value is read back from storage.
 */
package com.lanrevex.fdiary;

import static com.lanrevex.fdiary.Screens.idle;
import static com.lanrevex.fdiary.Screens.sp;
import static com.lanrevex.fdiary.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTabTest {

	/**
	 * The view's background must be a plain ColorDrawable; any other drawable throws
	 * ClassCastException.
	 */
	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void skinRadiosStoreTheThemeAndRecreateMainInIt() {
		ActivityController<MainActivity> c = Screens.main();
		// Three level-ups pass the level-3 and level-7 gates that scenery and bg refuse at level
		// 1.
		Screens.levelUp(c.get(), 3);
		// The arrays line up by index. The last pass, common with theme 0, also checks the return
		// to the default look.
		int[] radios = { R.id.black, R.id.scenery, R.id.bg, R.id.common };
		int[] themes = { 1, 2, 3, 0 };
		// diary sections of the home layouts diary1, diary2_girl, diary3_girl and diary
		int[] homes = { 0xFFDCEDC8, 0xFFF8BBD0, 0xFFD5E9A2, 0xFFFFE0B2 };
		String[] titles = { "丰兮日记", "丰兮日记", "LanrevexDiary", "丰兮日记" };
		for (int i = 0; i < radios.length; i++) {
			MainActivity before = c.get();
			ThemeFragment skin = tab(before, 1);
			skin.rootView.findViewById(radios[i]).performClick();
			idle();
			assertEquals(themes[i], sp().getInt("theme", -1));
			assertNotSame(before, c.get());
			assertEquals(titles[i], c.get().getActionBar().getTitle());
			// The radio on the rebuilt tab is checked from the stored theme, not carried over from
			// the old view.
			assertTrue(((RadioButton) ((ThemeFragment) tab(c.get(), 1)).rootView.findViewById(radios[i])).isChecked());
			HomeFragment home = tab(c.get(), 0);
			assertEquals(homes[i], background(home.diaryLayout));
		}
	}

	@Test
	public void gatedSkinItemsRefuseBelowTheirLevels() {
		ActivityController<MainActivity> c = Screens.main();
		MainActivity main = c.get();
		ThemeFragment skin = tab(main, 1);
		// At level 1 every gated item is refused with a toast naming its level, and the clicked
		// radios stay unchecked.
		skin.sceneryRadio.performClick();
		assertEquals("需要3级权限。", ShadowToast.getTextOfLatestToast());
		assertFalse(skin.sceneryRadio.isChecked());
		skin.bgRadio.performClick();
		assertEquals("需要7级权限。", ShadowToast.getTextOfLatestToast());
		assertFalse(skin.bgRadio.isChecked());
		skin.wallpaperButton.performClick();
		assertEquals("需要5级权限。", ShadowToast.getTextOfLatestToast());
		skin.adButton.performClick();
		assertEquals("需要9级权限。", ShadowToast.getTextOfLatestToast());
		idle();
		// Nothing was recreated, the theme is still the default 0 and the banner is still visible.
		assertSame(main, c.get());
		assertEquals(0, sp().getInt("theme", 0));
		assertEquals(View.VISIBLE, skin.adLayout.getVisibility());
	}

	@Test
	public void pickedWallpaperIsShownAndStoredAsBase64() throws Exception {
		ActivityController<MainActivity> c = Screens.main();
		Screens.levelUp(c.get(), 2);
		ThemeFragment skin = tab(c.get(), 1);
		skin.wallpaperButton.performClick();
		IntentForResult pick = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The URI is arbitrary. Registering a stream for it makes the content resolver hand the
		// app the PNG when it opens the picked image.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		shadowOf(c.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		idle();

		// The wallpaper is kept as Base64 text of an image. Decoding it must give back the 4×3 red
		// picture.
		byte[] stored = Base64.decode(sp().getString("wallpaper", ""), Base64.DEFAULT);
		Bitmap saved = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(4, saved.getWidth());
		assertEquals(Color.RED, saved.getPixel(1, 1));
		Bitmap shown = ((BitmapDrawable) skin.rootView.findViewById(R.id.wallpaper1).getBackground()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(1, 1));

		c.recreate();
		skin = tab(c.get(), 1);
		shown = ((BitmapDrawable) skin.rootView.findViewById(R.id.wallpaper1).getBackground()).getBitmap();
		// After a rebuild the wallpaper is shown again, and the height of 3 shows it is the same
		// picture.
		assertEquals(3, shown.getHeight());
	}

	@Test
	public void touchAfterAnAdSwitchRaisesTheLevelWhichTheRebuiltTabReadsBack() throws Exception {
		ActivityController<MainActivity> c = Screens.main();
		ThemeFragment skin = tab(c.get(), 1);
		assertEquals("LV 1", ThemeFragment.levelText.getText().toString());
		// A touch with no ad switch before it leaves the level at 1.
		Screens.touch(skin.adLayout);
		assertEquals("LV 1", ThemeFragment.levelText.getText().toString());

		// After an ad switch, one touch takes the level from 1 to 3.
		new AdListener(skin).onSwitchedAd(null);
		Screens.touch(skin.adLayout);
		assertEquals("LV 3", ThemeFragment.levelText.getText().toString());
		File hinge = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hinge.xml");
		// The raise is also written to hinge.xml in the app's files directory, which must contain
		// <fl>1</fl>.
		assertTrue(new String(Files.readAllBytes(hinge.toPath()), "UTF-8").contains("<fl>1</fl>"));

		// clickCount is static and survives the rebuild, so it is reset first. After the rebuild
		// it is 1 and the tab still shows LV 3.
		LevelLayout.clickCount = 0;
		c.recreate();
		tab(c.get(), 1);
		assertEquals("LV 3", ThemeFragment.levelText.getText().toString());
		assertEquals(1, LevelLayout.clickCount);
	}

	@Test
	public void adButtonHidesAndShowsTheBannerAcrossARebuild() {
		ActivityController<MainActivity> c = Screens.main();
		// Four level-ups pass the level-9 gate on the ad button.
		Screens.levelUp(c.get(), 4);
		ThemeFragment skin = tab(c.get(), 1);
		skin.adButton.performClick();
		assertEquals(View.GONE, skin.adLayout.getVisibility());
		// The preference key is spelled "adhiden".
		assertTrue(sp().getBoolean("adhiden", false));

		// The rebuilt tab keeps the banner hidden. A second click shows it again and stores false.
		c.recreate();
		skin = tab(c.get(), 1);
		assertEquals(View.GONE, skin.adLayout.getVisibility());
		skin.adButton.performClick();
		assertEquals(View.VISIBLE, skin.adLayout.getVisibility());
		assertFalse(sp().getBoolean("adhiden", true));
	}
}
