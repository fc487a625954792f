/*
 * Key listener for the color dialog in DiaryEditActivity: on Back it passes the dialog to
 * markDialogShowing and hides it rather than dismissing it.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Hides the color dialog on the first Back press and keeps the instance.
 */
class PickerDialogBackKeyListener implements android.content.DialogInterface.OnKeyListener
{
    final DiaryEditActivity owner;
    PickerDialogBackKeyListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Repeat count 0 ignores auto-repeat from a held Back key.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
        {
            // Runs before hide; keys other than a first Back press pass through untouched.
            DiaryEditActivity.markDialogShowing((Dialog)dialog);
            ((Dialog)dialog).hide();
        }
        // Returns false so the dialog still handles Back itself.
        return false;
    }
}
