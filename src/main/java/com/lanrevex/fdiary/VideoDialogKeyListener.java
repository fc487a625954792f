/*
 * Key listener for the video dialog. On a first Back press it runs the same close steps as
 * VideoDialogCancelListener, and it never consumes a key.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * On Back, closes the video dialog and acts on any queued video paths.
 */
class VideoDialogKeyListener implements OnKeyListener
{
    final DiaryEditActivity owner;
    VideoDialogKeyListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
        {
            ((Dialog)dialog).hide();
            // removeDialog drops the managed instance, so the next showDialog builds it anew.
            owner.removeDialog(DiaryEditActivity.videoDialogId);
            // videoPaths must be non-null here. If it is empty, the video layout is hidden
            // instead.
            if(!(DiaryEditActivity.videoPaths.size()==0))
            {
                // The static field is nulled before addVideos runs, so addVideos sees the list
                // only through its argument.
                ArrayList<String>temp=DiaryEditActivity.videoPaths;
                DiaryEditActivity.videoPaths=null;
                owner.addVideos(temp);
            }
            else
            {
                owner.videoLayout.setVisibility(View.GONE);
            }
        }
        // Returning false leaves Back unconsumed, so the dialog's default handling still runs
        // after these steps.
        return false;
    }
}
