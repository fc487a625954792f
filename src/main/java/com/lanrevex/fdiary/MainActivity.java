/*
 * Hosts the diary, statistics and setting tabs through TabHelper, styling the action bar from the
 * saved theme and sex preferences before the content view exists. It restores the last selected
 * tab from saved state. It answers the ad SDK's update check with an upgrade dialog or a toast,
 * and builds the diary date picker dialog on request. It locks the screen to portrait and exits
 * only on a second back press within 1236 ms.
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import net.youmi.android.AdManager;
import net.youmi.android.update.AppUpdateInfo;
import net.youmi.android.update.CheckAppUpdateCallBack;

public class MainActivity extends FragmentActivity implements CheckAppUpdateCallBack {

	private long timestamp;// 双击返回计数器
	long time = 0L;
	Drawable drawable;
	Dialog dialog;
	SharedPreferences preferences;// 全局设置存储对象
	public ActionBar actionBar;
	static ProgressDialog progressDialog = null;
	Bundle savedState = null;
	Boolean showingFlag;

	// 通过反射修改对话框的 mShowing 标志
	void forceShowDialog(Dialog dialog) {
		showingFlag = false;
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before setContentView so setTheme affects the inflated views. Themes 0-3 set the
	 * style, title text, bar background, title colour and font, with 2 and 3 splitting on the sex
	 * flag. Any other value leaves the defaults.
	 */
	void applyTheme(int theme) {
		Boolean sexSetting = preferences.getBoolean("sex", false);
		// Looks up the platform's own action bar title view by its system id name, so colour and
		// font can be set on it directly.
		TextView title = (TextView) findViewById(Resources.getSystem()
				.getIdentifier("action_bar_title", "id", "android"));
		switch (theme) {
		case 0:
			this.setTheme(R.style.OrangeTheme);
			actionBar.setTitle("丰兮日记");

			drawable = getResources().getDrawable(R.drawable.label_orange);
			actionBar.setBackgroundDrawable(drawable);
			title.setTextColor(Color.rgb(253, 162, 56));
			title.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			break;

		case 1:
			actionBar.setTitle("丰兮日记");

			this.setTheme(R.style.GreenTheme);

			drawable = getResources().getDrawable(R.drawable.label_1);
			actionBar.setBackgroundDrawable(drawable);
			title.setTypeface(Typeface.createFromAsset(getAssets(),
					"font/young.ttf"));
			title.setTextColor(Color.BLACK);
			break;

		case 2:
			Typeface font;
			if (sexSetting) {
				this.setTheme(R.style.GrayTheme);
				title.setTextColor(Color.WHITE);
				actionBar.setTitle("LanrevexDiary");

				drawable = getResources().getDrawable(R.drawable.label_black);
				font = Typeface.createFromAsset(getAssets(), "font/grand.ttf");
			} else {
				this.setTheme(R.style.PinkTheme);
				title.setTextColor(Color.rgb(253, 95, 124));
				actionBar.setTitle("丰兮日记");

				drawable = getResources().getDrawable(R.drawable.label_pink);
				font = Typeface.createFromAsset(getAssets(),
						"font/young_girl.ttf");
			}
			actionBar.setBackgroundDrawable(drawable);
			title.setTypeface(font);
			break;

		case 3:
			if (sexSetting) {
				this.setTheme(R.style.GrayTheme);
				title.setTextColor(Color.BLACK);
				actionBar.setTitle("丰兮日记");

				drawable = getResources().getDrawable(R.drawable.label_cat);
				font = Typeface.createFromAsset(getAssets(), "font/young.ttf");
			} else {
				this.setTheme(R.style.GreenTheme);
				actionBar.setTitle("LanrevexDiary");

				drawable = getResources().getDrawable(R.drawable.label_girl);
				font = Typeface.createFromAsset(getAssets(),
						"font/young_girl.ttf");
			}
			actionBar.setBackgroundDrawable(drawable);
			title.setTypeface(font);
			break;
		}
	}

	@Override
	public void onCheckAppUpdateFinish(AppUpdateInfo appUpdateInfo) {
		// An update is offered only when the info and its URL are present; a null result also ends
		// in the up-to-date toast.
		if (appUpdateInfo != null && appUpdateInfo.getUrl() != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			// One UpdateConfirmListener, given the update info, serves both the upgrade and the
			// decline button.
			android.content.DialogInterface.OnClickListener confirmListener = new UpdateConfirmListener(
					this, appUpdateInfo);
			dialog.setMessage(
					"  新版本：" + appUpdateInfo.getVersionCode() + "  "
							+ appUpdateInfo.getUpdateTips())
					.setTitle("软件升级")
					.setPositiveButton("升级", confirmListener)
					.setNeutralButton("不升级", confirmListener).show();
		} else
			Toast.makeText(this, "当前已经是最新版本。", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The action bar and preferences are fetched and the theme applied before super.onCreate
		// and setContentView, the order setTheme needs.
		actionBar = this.getActionBar();
		preferences = getSharedPreferences("SP", MODE_PRIVATE);
		applyTheme(preferences.getInt("theme", 0));

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// savedState stays null on a fresh start, so no tab selection is restored then.
		if (savedInstanceState != null)
			savedState = savedInstanceState;

		TabHelper mTabHelper = TabHelper.create(this, savedState);
		mTabHelper.setupTabs();

		mTabHelper.addTab(mTabHelper.newTab("diary").setIconResource(R.anim.anim_1)
				.setPosition(R.id.diary));
		mTabHelper.addTab(mTabHelper.newTab("statistics")
				.setIconResource(R.anim.anim_2).setPosition(R.id.statistics));
		mTabHelper.addTab(mTabHelper.newTab("setting")
				.setIconResource(R.anim.anim_3).setPosition(R.id.setting));

		// 每次重启应用程序时选择上一次退出前的模块或主模块
		if ((savedState != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
			getActionBar().setSelectedNavigationItem(
					savedState.getInt("barIndex"));

		AdManager.getInstance(this).setUserDataCollect(true);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog: the date picker from SettingsFragment, with a
		// BirthdayConfirmListener on OK. Any other id returns whatever dialog was last stored, or
		// null.
		if (id == 0) {
			dialog = new AlertDialog.Builder(this)
					.setView(SettingsFragment.datePicker)
					.setPositiveButton("确定", new BirthdayConfirmListener(this))
					.create();
			dialog.setTitle("日记日期");
		}
		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the selected tab index that onCreate restores with setSelectedNavigationItem.
		outState.putInt("barIndex", actionBar.getSelectedNavigationIndex());
	}

	@Override
	protected void onDestroy() {
		drawable = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long t = System.currentTimeMillis();
			// Two presses within 1236 ms exit: a press at 10000 ms after one at 9000 ms finishes.
			// A gap of 1500 ms only shows the toast again and restarts the window. timestamp
			// starts at 0, so the first press always warns.
			if (t - timestamp > 1236L) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				timestamp = System.currentTimeMillis();
			} else
				finish();
		} else
			flag = super.onKeyDown(keyCode, keyEvent);
		return flag;
	}

	@Override
	protected void onResume() {
		// Requests portrait only when another orientation is set, on every resume.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}
}
