/*
 * Pre-Honeycomb counterpart of the action bar page listener: a swipe to page n makes tab n current
 * in the tab host.
 */
package com.lanrevex.fdiary;

import android.support.v4.view.ViewPager;

// 页面监听器
class LegacyPageListener implements ViewPager.OnPageChangeListener {
	final LegacyTabHelper owner;

	LegacyPageListener(final LegacyTabHelper owner) {
		this.owner = owner;
	}

	// 选择页
	@Override
	public void onPageSelected(int position) {
		owner.tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int state) {}
}
