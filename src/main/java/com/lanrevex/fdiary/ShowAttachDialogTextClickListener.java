/*
 * Same action as ShowAttachDialogClickListener, for a second view; later clicks reuse the managed
 * dialog instance.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the owner's managed dialog attachDialogId on click.
 */
class ShowAttachDialogTextClickListener implements OnClickListener
{
    final DiaryEditActivity owner;
    ShowAttachDialogTextClickListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        owner.showDialog(DiaryEditActivity.attachDialogId);
    }
}
