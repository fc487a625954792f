/*
 * Wraps an action-bar tab whose custom view is an icon ImageView. The constructor picks the tab
 * tag from the type ("diary", "statistics", any other value gives "setting"), attaches an
 * AnimatedTabListener for that type and sizes the icon from the screen metrics. setIconResource
 * installs the icon as the tab's custom view, so the tab shows no icon until it is called.
 * getIndex always returns 0 and setPosition changes nothing.
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabIconItem extends TabItem {

	ActionBar.Tab tab;
	ImageView icon;
	int iconResId, screenWidth, screenHeight;

	protected TabIconItem(FragmentActivity activity, String type) {
		if (type.equals("diary")) {
			tab = activity.getActionBar().newTab().setTag("diary")
					.setTabListener(new AnimatedTabListener(activity, type));
		} else {
			if (type.equals("statistics")) {
				tab = activity.getActionBar().newTab().setTag("statistics")
						.setTabListener(new AnimatedTabListener(activity, type));
			} else {
				tab = activity.getActionBar().newTab().setTag("setting")
						.setTabListener(new AnimatedTabListener(activity, type));
			}
		}
		icon = new ImageView(activity);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		icon.setLayoutParams(lp);
		icon.setAdjustViewBounds(true);
		// Icon bounds scale with the display: a 1080 x 1920 screen allows at most 270 px of width
		// and 274 px of height, with adjustViewBounds keeping the aspect ratio.
		icon.setMaxHeight(screenHeight / 7);
		icon.setMaxWidth(screenWidth / 4);
	}

	@Override
	public TabItem setIconResource(int iconId) {
		icon.setBackgroundResource(iconId);
		this.iconResId = iconId;
		tab.setCustomView(icon);
		return this;
	}

	@Override
	public Object getTab() {
		return tab;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public TabItem setPosition(int position) {
		return this;
	}
}
