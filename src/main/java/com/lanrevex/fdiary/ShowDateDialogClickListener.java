package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the owner's managed dialog 0. The time button uses 1.
 */
class ShowDateDialogClickListener implements OnClickListener
{
    final W3 owner;
    ShowDateDialogClickListener(W3 own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        owner.showDialog(0);
    }
}
