/*
 * Builds tab navigation for releases before API 11 from a TabHost and a ViewPager of inflated
 * layouts. The constructor inflates three pages, records matching tag names, and binds the pager
 * to a ViewPagerAdapter and to a LegacyPageListener, so swipes move the tab host. setupTabs
 * registers a LegacyTabChangeListener, so tab clicks move the pager back. addTab builds each tab
 * spec with the logo as its indicator. Both listeners rely on the index order diary, statistics,
 * setting.
 */
package com.lanrevex.fdiary;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

// 实现Fragment标签页（碎片标签页）。
public class LegacyTabHelper extends TabHelper {
	TabHost tabHost; // 标签主机组件
	ViewPager pager; // 滑动组件
	private Activity hostActivity; // Activity
	Bundle args; // Bundle
	int tabId; // 所选标签编号
	/**
	 * ViewPagerAdapter reads this list by position, so index i here is pager page i.
	 */
	List views; // 视图列表（用于启动滑动）
	final ArrayList tabNames; // 标签Name列表
	TabHost.TabSpec currentTabSpec; // 当前标签
	ImageView tabIcon; // 标签图标

	// 构造函数
	protected LegacyTabHelper(FragmentActivity host, Bundle bundle) {
		this.hostActivity = host;
		this.args = bundle;
		LayoutInflater inflater = LayoutInflater.from(hostActivity); // 获取充气器
		// 各个标签：
		View diary = inflater.inflate(R.layout.diary1, null);
		View statistics = inflater.inflate(R.layout.statistics, null);
		View setting = inflater.inflate(R.layout.setting1, null);
		pager = (ViewPager) hostActivity.findViewById(R.id.viewpager);
		views = new ArrayList();
		// 顺序十分重要
		views.add(diary); // 0
		views.add(statistics); // 1
		views.add(setting); // 2
		tabNames = new ArrayList();
		tabNames.add("diary");
		tabNames.add("statistics");
		tabNames.add("setting");
		pager.setAdapter(new ViewPagerAdapter(this, views)); // 设置此ViewPager的适配器
		pager.setOnPageChangeListener(new LegacyPageListener(this)); // 滑动时同步标签
	}

	// 初始化Tabs
	@Override
	protected void setupTabs() {
		tabHost.setOnTabChangedListener(new LegacyTabChangeListener(this));
	}

	// 添加标签
	@Override
	public void addTab(TabItem tab) {
		tabIcon = new ImageView(hostActivity);
		Drawable logo = hostActivity.getResources().getDrawable(R.drawable.logo);
		tabIcon.setBackgroundDrawable(logo);
		// The item's index is compared with view ids; anything other than the diary and statistics
		// ids becomes the setting tab.
		tabId = tab.getIndex();
		if (tabId == R.id.diary) {
			// The tag set here is what LegacyTabChangeListener matches; every tab shares the
			// tabcontent view as content.
			currentTabSpec = tabHost.newTabSpec("diray").setIndicator(tabIcon).setContent(android.R.id.tabcontent);
		}
		else if (tabId == R.id.statistics) {
			currentTabSpec = tabHost.newTabSpec("statistics").setIndicator(tabIcon).setContent(android.R.id.tabcontent);
		}
		else {
			currentTabSpec = tabHost.newTabSpec("setting").setIndicator(tabIcon).setContent(android.R.id.tabcontent);
		}
		tabHost.addTab(currentTabSpec); // 将指定的标签页添加到此选项卡主机。
	}
}
