/*
 * Keeps the action bar's selected tab in step with the pager: each page the user swipes to selects
 * the navigation item at the same index, so tab order must match page order.
 */
package com.lanrevex.fdiary;

import android.support.v4.view.ViewPager;

// 页面监听器
class ActionBarPageListener implements ViewPager.OnPageChangeListener {
	final ActionBarTabHelper owner;

	ActionBarPageListener(final ActionBarTabHelper owner) {
		this.owner = owner;
	}

	// 选择页
	@Override
	public void onPageSelected(int position) {
		owner.actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
