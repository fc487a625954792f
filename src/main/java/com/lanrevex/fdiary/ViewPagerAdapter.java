/*
 * Pager adapter for the legacy tabs that shows pre-built views instead of fragments.
 * instantiateItem adds the view at that position in the owner's views list and returns it as the
 * page key, which isViewFromObject matches by identity; destroyItem removes it again. The count
 * comes from pages, which LegacyTabHelper passes as that same list.
 */
package com.lanrevex.fdiary;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

// ViewPager视图适配器
public class ViewPagerAdapter extends PagerAdapter {
	private List pages;
	final LegacyTabHelper owner;

	public ViewPagerAdapter(final LegacyTabHelper owner, List pages) {
		super();
		this.owner = owner;
		this.pages = pages;
	}

	// 移除给定位置的页
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) owner.views.get(position));
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) owner.views.get(position));
		return owner.views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
