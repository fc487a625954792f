/*
 * Stops and releases the shared static media player, then opens the dialog with pickFileDialogId.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

class StopPlaybackClickListener implements OnClickListener
{
    final DiaryEditActivity owner;
    StopPlaybackClickListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        try
        {
            DiaryEditActivity.mediaPlayer.stop();
            DiaryEditActivity.mediaPlayer.release();
        }
        catch(Exception e)
        {}
        owner.showDialog(DiaryEditActivity.pickFileDialogId);
    }
}
