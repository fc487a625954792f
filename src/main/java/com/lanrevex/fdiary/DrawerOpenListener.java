/*
 * When the sliding drawer opens, sets the drawer handle's image to the right_handle_32 drawable.
 */
package com.lanrevex.fdiary;

import android.widget.SlidingDrawer;

class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener
{
	final DiaryEditActivity activity;
	DrawerOpenListener(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	public void onDrawerOpened()
	{
		activity.drawerHandle.setImageResource(R.drawable.right_handle_32);
	}
}
