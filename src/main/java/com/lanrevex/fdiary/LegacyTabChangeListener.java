/*
 * Maps a selected tab's tag back to a pager page: "diray" to 0, "statistics" to 1, any other tag
 * to 2.
 */
package com.lanrevex.fdiary;

import android.widget.TabHost;

// 标签改变监听器
class LegacyTabChangeListener implements TabHost.OnTabChangeListener {
	final LegacyTabHelper owner;

	LegacyTabChangeListener(final LegacyTabHelper owner) {
		this.owner = owner;
	}

	// 选择标签页
	@Override
	public void onTabChanged(String tabId) {
		// The tag must be spelled as LegacyTabHelper.addTab writes it.
		if ("diray".equals(tabId)) {
			owner.pager.setCurrentItem(0);
		}
		else if ("statistics".equals(tabId)) {
			owner.pager.setCurrentItem(1);
		}
		else {
			owner.pager.setCurrentItem(2);
		}
	}
}
