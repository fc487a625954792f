/*
 * Links action bar tabs to a ViewPager. Selecting a tab starts the animation behind its icon and
 * moves the pager to page 0, 1 or 2 according to the tab's tag. Unselecting a tab stops that
 * animation and resets it to its first frame.
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class AnimatedTabListener implements ActionBar.TabListener
{
	private final String tabTag;
	FragmentActivity activity;
	ImageView icon;
	AnimationDrawable animation;
	ViewPager pager;
	
	/**
	 * The activity must be a FragmentActivity that holds R.id.viewpager, or the cast or the later
	 * pager calls fail.
	 */
	public AnimatedTabListener(Activity activity, String tag)
	{
        this.tabTag = tag;
        this.activity =(FragmentActivity)activity;
        pager=(ViewPager)this.activity.findViewById(R.id.viewpager);
    }

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// The tab's custom view must be an ImageView whose background is an AnimationDrawable.
		icon=(ImageView) tab.getCustomView();
		animation=(AnimationDrawable)icon.getBackground();
		animation.start();
		if(tab.getTag().equals("diary"))pager.setCurrentItem(0);
		else if(tab.getTag().equals("statistics"))pager.setCurrentItem(1);
		else if(tab.getTag().equals("setting"))pager.setCurrentItem(2);
	}

	/**
	 * Stops the animation saved by the most recent selection, which belongs to the outgoing tab
	 * when the action bar unselects it before selecting the next one.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		if(animation!=null)
		{
			animation.stop();         
			animation.selectDrawable(0);
		}
	}
}
