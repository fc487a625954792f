/*
 * Handles the dialog's Back key by passing the dialog to DiaryEditActivity.markDialogShowing and
 * then hiding it.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissOnBackKeyListener implements android.content.DialogInterface.OnKeyListener
{
    final DiaryEditActivity owner;
    DismissOnBackKeyListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // A repeat count of 0 ignores the auto-repeat events sent while the key is held.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
        {
            DiaryEditActivity.markDialogShowing((Dialog)dialog);
            ((Dialog)dialog).hide();
        }
        // Returning false leaves the key unconsumed, so the dialog's own Back handling still runs
        // afterwards.
        return false;
    }
}
