package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Chooses the dialog by W2.editable: the grid when false, the picture dialog when true.
 */
class ToggleDialogClickListener implements OnClickListener
{
    final W2 owner;
    ToggleDialogClickListener(W2 own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        if(!W2.editable)
            owner.showDialog(W2.pictureGridDialogId);
        else
            owner.showDialog(W2.pictureDialogId);
    }
}
