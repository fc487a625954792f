/*
 * Drives tab navigation through the framework action bar on API 11 and up. The constructor binds
 * the pager to a fragment adapter and to a page listener that follows swipes, setupTabs switches
 * the bar into tab mode, and addTab appends tabs. setupTabs must run before addTab, since
 * actionBar stays null until then.
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

// 实现ActionBarTab（活动条标签页）。
public class ActionBarTabHelper extends TabHelper {
	ActionBar actionBar; // 活动条
	public ViewPager pager; // 滑动组件
	MainPagerAdapter adapter; // 适配器
	FragmentActivity hostActivity; // 活动

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected ActionBarTabHelper(FragmentActivity host) {
		this.hostActivity = host;
		pager = (ViewPager) hostActivity.findViewById(R.id.viewpager);
		adapter = new MainPagerAdapter(hostActivity.getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ActionBarPageListener(this));

	}

	// 初始化Tabs
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setupTabs() {
		// Guarded so repeated calls reuse the first action bar and set tab mode only once.
		if (null == actionBar) {
			actionBar = hostActivity.getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		}
	}

	// 添加标签
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void addTab(TabItem tab) {
		// The item must hold an ActionBar.Tab, or this cast throws.
		actionBar.addTab((ActionBar.Tab) tab.getTab());
	}

}
