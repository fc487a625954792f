package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;

import java.util.ArrayList;

/**
 * Cancel path with the same steps as PendingQueueKeyListener's Back handling.
 */
class PendingQueueCancelListener implements OnCancelListener
{
    final W2 owner;
    PendingQueueCancelListener(W2 own)
    {
        owner=own;
    }
    @Override
    public void onCancel(DialogInterface dialog)
    {
        ((Dialog)dialog).hide();
        owner.removeDialog(W2.videoDialogId);
        // videoPaths must be non-null. The list is handed on and the static field is cleared
        // before addVideos.
        if(!(W2.videoPaths.size()==0))
        {
            ArrayList<String>temp=W2.videoPaths;
            W2.videoPaths=null;
            owner.addVideos(temp);
        }
        else
        {
            owner.videoLayout.setVisibility(View.GONE);
        }
    }
}
