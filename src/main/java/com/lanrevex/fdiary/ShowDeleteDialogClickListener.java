package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the owner's managed dialog videoDialogId.
 */
class ShowDeleteDialogClickListener implements OnClickListener
{
    final W2 owner;
    ShowDeleteDialogClickListener(W2 own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        owner.showDialog(W2.videoDialogId);
    }
}
