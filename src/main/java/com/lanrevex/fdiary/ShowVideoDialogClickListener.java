/*
 * Click handler for the video dialog; because the video dialog's close listeners remove it, each
 * show after a close builds it again.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the owner's managed dialog videoDialogId.
 */
class ShowVideoDialogClickListener implements OnClickListener
{
    final DiaryEditActivity owner;
    ShowVideoDialogClickListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        owner.showDialog(DiaryEditActivity.videoDialogId);
    }
}
