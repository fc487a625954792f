/*
 * Builds the theme tab from saved preferences: a level label, an ad banner with a toggle, a
 * wallpaper picker and four theme radios. Each control goes to a small listener class that reads
 * and writes this fragment's package-level fields. onAttach must run first, because onCreateView
 * uses activity for preferences, display size and ads. The listeners share editor for writes and
 * compare against theme to decide whether to recreate the activity. onActivityResult finishes the
 * wallpaper pick started by WallpaperPickListener.
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

// 皮肤标签页
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ThemeFragment extends Fragment {
	Activity activity; // Activity
	ImageButton adButton; // 广告开关按钮
	Drawable wallpaper; // 壁纸Drawable
	LayoutInflater inflater; // 充气器
	ViewGroup container; // 当前标签页的容器Layout
	LevelLayout adLayout; // 广告Layout
	RadioButton commonRadio, blackRadio, sceneryRadio, bgRadio; // 皮肤RadioButton
	ImageView commonIcon, blackIcon, sceneryIcon, bgIcon; // 皮肤Icon
	/**
	 * Static, so it holds the label of the most recently created view.
	 */
	static TextView levelText; // 等级TextView
	ImageButton wallpaperButton; // 挑选壁纸按钮
	SharedPreferences prefs; // 配置文件对象
	SharedPreferences.Editor editor; // 配置文件编辑对象
	public static boolean adSwitched = false; // 广告是否已切换
	int screenWidth, screenHeight; // 屏幕宽高
	boolean adVisible = true; // 广告是否可见
	/**
	 * Shared with WallpaperPickListener; onActivityResult ignores other request codes.
	 */
	static int pickRequestCode = 1; // 壁纸选择标志
	String levelSuffix; // 等级后缀
	int level; // 等级
	View rootView; // 当前标签页View
	/**
	 * Theme saved when the view was built: 0 common, 1 black, 2 scenery, 3 background.
	 */
	int theme; // 皮肤（0、1、2、3）
	boolean sameTheme = true; // 是否与原皮肤相同

	/*
	 * 生成皮肤View。
	 */
	private View inflateThemeView(int theme) {
		// The layout depends on the sex preference (true picks statistics layouts, default false
		// picks girl layouts) and on screen height: below 840 pixels the variant ending in 1 is
		// used. prefs, inflater and screen size must be set before this call.
		return prefs.getBoolean("sex", false) ? screenHeight < 840 ? inflater
				.inflate(R.layout.statistics1, container, false) : inflater.inflate(
				R.layout.statistics, container, false) : screenHeight < 840 ? inflater.inflate(
				R.layout.statistics_girl1, container, false) : inflater.inflate(
				R.layout.statistics_girl, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		prefs = activity.getSharedPreferences("SP", Activity.MODE_PRIVATE);
		// 获取屏幕宽高。
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 获取皮肤View
		rootView = inflateThemeView(prefs.getInt("theme", 0));
		theme = prefs.getInt("theme", 0);
		this.editor = prefs.edit();
		// 设置壁纸
		String back = prefs.getString("wallpaper", null);
		if (back != null) {
			// The preference holds Base64 text of image bytes; decoding it yields the bitmap shown
			// in wallpaper1.
			byte[] array = Base64.decode(back.getBytes(), Base64.DEFAULT);
			this.wallpaper = new BitmapDrawable(BitmapFactory.decodeByteArray(array, 0, array.length));
			ImageView w = (ImageView) rootView.findViewById(R.id.wallpaper1);
			w.setBackgroundDrawable(this.wallpaper);
		}
		adLayout = (LevelLayout) rootView.findViewById(R.id.adLayout);
		levelText = (TextView) rootView.findViewById(R.id.lv);
		// 初始化皮肤RadioButton等
		commonRadio = (RadioButton) rootView.findViewById(R.id.common);
		blackRadio = (RadioButton) rootView.findViewById(R.id.black);
		sceneryRadio = (RadioButton) rootView.findViewById(R.id.scenery);
		bgRadio = (RadioButton) rootView.findViewById(R.id.bg);
		commonIcon = (ImageView) rootView.findViewById(R.id.commonI);
		blackIcon = (ImageView) rootView.findViewById(R.id.blackI);
		sceneryIcon = (ImageView) rootView.findViewById(R.id.sceneryI);
		bgIcon = (ImageView) rootView.findViewById(R.id.bgI);

		// 设置等级TextView宽高
		RelativeLayout.LayoutParams levelTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 设置左外边距
		levelTextParams.setMargins((int) (screenWidth * 0.6180760000000001), 0, 0, 0);
		levelText.setLayoutParams(levelTextParams); // 应用参数设置
		level = LevelLayout.clickCount; // 等级取自特权计数器
		// Counter to label: 0 gives LV 1, 1 gives LV 3, 2 gives LV 5, 3 gives LV 7, and anything
		// else gives LV 9. The listeners' toasts use the same scale.
		switch (level) {
			case 0:
				levelSuffix = " 1";
				break;
			case 1:
				levelSuffix = " 3";
				break;
			case 2:
				levelSuffix = " 5";
				break;
			case 3:
				levelSuffix = " 7";
				break;
			default:
				levelSuffix = " 9";
		}
		levelText.setText("LV" + levelSuffix); // 设置等级TextView的内容
		adButton = (ImageButton) rootView.findViewById(R.id.adButton); // 初始化广告开关按钮
		// Restores the ad toggle's last committed state; with no saved value the ad stays visible.
		if (prefs.getBoolean("adhiden", false)) { // 配置文件存储广告可见与否
			adLayout.setVisibility(View.GONE);
			adVisible = false;
			adButton.setBackgroundResource(R.drawable.down_green_48); // 广告关闭时
		}
		else {
			adButton.setBackgroundResource(R.drawable.close_green_48); // 广告开启时
		}
		adButton.setOnClickListener(new AdToggleListener(this)); // 点击改变广告可见性
		wallpaperButton = (ImageButton) rootView.findViewById(R.id.wallpaper);
		wallpaperButton.setOnClickListener(new WallpaperPickListener(this));
		AdManager.getInstance(activity).init("YOUR_APP_ID", "YOUR_APP_SECRET", false); // 初始化广告条
		AdView adView = new AdView(activity, AdSize.FIT_SCREEN); // 使用适应屏幕规格AdSize.FIT_SCREEN
		// A failure to add the banner is swallowed, so the rest of the view still builds.
		try {
			adLayout.addView(adView); // 添加失败时忽略
		}
		catch (Exception e) {}
		adView.setAdListener(new AdListener(this)); // 广告条监听器
		// 点击普通皮肤
		commonRadio.setOnCheckedChangeListener(new CommonThemeListener(this));
		// 点击夜间皮肤
		blackRadio.setOnCheckedChangeListener(new BlackThemeListener(this));
		// 点击风景皮肤
		sceneryRadio.setOnCheckedChangeListener(new SceneryThemeListener(this));
		// 点击背景皮肤
		bgRadio.setOnCheckedChangeListener(new BgThemeListener(this));
		// The listeners are already registered, so setChecked fires them. For a saved theme that
		// is still unlocked, sameTheme is true and nothing is recreated.
		switch (prefs.getInt("theme", 0)) { // 配置文件保存皮肤，根据皮肤设置RadioButton状态
			case 0:
				commonRadio.setChecked(true);
				break;
			case 1:
				blackRadio.setChecked(true);
				break;
			case 2:
				// A saved theme whose level is locked falls back to common. That check then stores
				// theme 0 and, since the loaded theme differs, recreates the activity.
				if (LevelLayout.clickCount > 0) {
					sceneryRadio.setChecked(true);
				}
				else {
					commonRadio.setChecked(true);
				}
				break;
			case 3:
				if (LevelLayout.clickCount > 2) {
					bgRadio.setChecked(true);
				}
				else {
					commonRadio.setChecked(true);
				}
				break;
		}
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful pick carrying data replaces the wallpaper; an unreadable stream leaves
		// bitmap null and changes nothing.
		if (requestCode == pickRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					Uri selectedImageUri = intent.getData(); // 获得图片URI
					ContentResolver resolver = this.activity.getContentResolver();
					Bitmap bitmap = null;
					try {
						InputStream in = resolver.openInputStream(selectedImageUri);
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					catch (Exception e) {}
					if (bitmap != null) { // 图片无法读取时不更换壁纸
						BitmapDrawable d = new BitmapDrawable(bitmap);
						ImageView w = (ImageView) rootView.findViewById(R.id.wallpaper1);
						w.setBackgroundDrawable(d);
						// Re-encoded as full-quality PNG, then Base64, so onCreateView can restore
						// it on the next inflation.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						String string = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
						this.editor.putString("wallpaper", string);
						this.editor.commit();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onAttach(Activity activity) {
		// Captured before onCreateView, which depends on it.
		this.activity = activity;
		super.onAttach(activity);
	}

	// 释放壁纸Drawable
	@Override
	public void onDestroy() {
		wallpaper = null;
		super.onDestroy();
	}
}
