package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Chooses the dialog by DiaryEditActivity.editable: the grid when false, the picture dialog when true.
 */
class ToggleDialogClickListener implements OnClickListener
{
    final DiaryEditActivity owner;
    ToggleDialogClickListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        if(!DiaryEditActivity.editable)
            owner.showDialog(DiaryEditActivity.pictureGridDialogId);
        else
            owner.showDialog(DiaryEditActivity.pictureDialogId);
    }
}
