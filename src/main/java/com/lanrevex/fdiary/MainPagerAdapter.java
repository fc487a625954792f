/*
 * Supplies the fragments for the action bar pager: position 0 a HomeFragment, 1 a ThemeFragment, 2
 * a SettingsFragment. getCount fixes the page count at 3, so the pager never asks for the null
 * default.
 */
package com.lanrevex.fdiary;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

// ViewPager视图适配器
public class MainPagerAdapter extends FragmentPagerAdapter {
	public MainPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
			case 0:
				// diray
				f = new HomeFragment();
				break;
			case 1:
				// statistics
				f = new ThemeFragment();
				break;
			case 2:
				// setting
				f = new SettingsFragment();
				break;
			default:
				break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
