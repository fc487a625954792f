/*
 * Runs when the video dialog is cancelled. It hides the dialog, drops the managed instance, then
 * either hands the static videoPaths list to addVideos or, when the list is empty, hides
 * videoLayout.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;

import java.util.ArrayList;

/**
 * Cancel path with the same steps as VideoDialogKeyListener's Back handling.
 */
class VideoDialogCancelListener implements OnCancelListener
{
    final DiaryEditActivity owner;
    VideoDialogCancelListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public void onCancel(DialogInterface dialog)
    {
        ((Dialog)dialog).hide();
        // After removal, the next showDialog for videoDialogId builds a new dialog.
        owner.removeDialog(DiaryEditActivity.videoDialogId);
        // videoPaths must be non-null. The list is handed on and the static field is cleared
        // before addVideos.
        if(!(DiaryEditActivity.videoPaths.size()==0))
        {
            ArrayList<String>temp=DiaryEditActivity.videoPaths;
            DiaryEditActivity.videoPaths=null;
            owner.addVideos(temp);
        }
        else
        {
            // An empty list is left in videoPaths as it is.
            owner.videoLayout.setVisibility(View.GONE);
        }
    }
}
