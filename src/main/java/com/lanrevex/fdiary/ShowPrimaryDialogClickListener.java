package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the owner's managed dialog attachDialogId on click.
 */
class ShowPrimaryDialogClickListener implements OnClickListener
{
    final W2 owner;
    ShowPrimaryDialogClickListener(W2 own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        owner.showDialog(W2.attachDialogId);
    }
}
