/*
 * Keeps the two values a pre-Honeycomb tab needs: a tag string chosen from the type, and the index
 * set through setPosition. Icons are ignored, and getTab hands back the tag.
 */
package com.lanrevex.fdiary;

import android.support.v4.app.FragmentActivity;

/**
 * Tab item for devices before Honeycomb. LegacyTabHelper builds the TabHost tab itself and only
 * reads getIndex, which is the id given to setPosition (R.id.diary, R.id.statistics or
 * R.id.setting).
 */
public class LegacyTabItem extends TabItem {

	String tag; // "diary"、"statistics"，其它类型均为"setting"
	int index; // 标签位置（视图 id）

	/**
	 * The activity is not kept. Any type other than "diary" or "statistics" maps to "setting", and
	 * a null type throws NullPointerException from equals.
	 */
	protected LegacyTabItem(FragmentActivity activity, String type) {
		if (type.equals("diary") || type.equals("statistics")) {
			tag = type;
		} else {
			tag = "setting";
		}
	}

	@Override
	public TabItem setIconResource(int iconId) {
		// LegacyTabHelper builds its own tab icons.
		return this;
	}

	@Override
	public TabItem setPosition(int position) {
		this.index = position;
		return this;
	}

	@Override
	public Object getTab() {
		return tag;
	}

	@Override
	public int getIndex() {
		// Stays 0 until setPosition is called.
		return index;
	}
}
