/*
 * Click handler that asks the owning activity to show a managed dialog; onCreateDialog builds it
 * on first use, and later calls reuse that instance.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the owner's managed dialog attachDialogId on click.
 */
class ShowAttachDialogClickListener implements OnClickListener
{
    final DiaryEditActivity owner;
    ShowAttachDialogClickListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        owner.showDialog(DiaryEditActivity.attachDialogId);
    }
}
