/*
 * Picks the tab implementation by platform level. From API 11, create returns an
 * ActionBarTabHelper and newTab a TabIconItem; below that, a LegacyTabHelper and a LegacyTabItem.
 * create stores the host in the static activity field that newTab reads, so create must be called
 * first.
 */
package com.lanrevex.fdiary;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

// Fragment标签页（碎片标签页）助理（抽象）类
public abstract class TabHelper {
	public static FragmentActivity activity;

	public static TabHelper create(FragmentActivity host, Bundle bundle) {
		activity = host;
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? new ActionBarTabHelper(host)
				: new LegacyTabHelper(host, bundle);
	}

	public TabItem newTab(String tab) {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? new TabIconItem(activity, tab)
				: new LegacyTabItem(activity, tab);
	}

	protected abstract void setupTabs();

	/**
	 * Default does nothing; both subclasses override it.
	 */
	public void addTab(TabItem tab) {
		return;
	}
}
