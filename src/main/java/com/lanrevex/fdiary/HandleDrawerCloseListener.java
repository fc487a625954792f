/*
 * When the sliding drawer closes, sets the edit activity's drawer handle back to the
 * left_handle_32 image.
 */
package com.lanrevex.fdiary;

import android.widget.SlidingDrawer.OnDrawerCloseListener;

class HandleDrawerCloseListener implements OnDrawerCloseListener
{
    final DiaryEditActivity owner;
    HandleDrawerCloseListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public void onDrawerClosed()
    {
        owner.drawerHandle.setImageResource(R.drawable.left_handle_32);
    }
}
