/*
 * Starts the camera app so that it saves a photo into a new timestamped JPEG under a fixed
 * external-storage folder, creating the folder first when it is missing. The target file is stored
 * in the owner's cameraFile before the activity starts with request code 1, so the owner can reach
 * it when that result arrives.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class CaptureImageClickListener implements OnClickListener
{
    final DiaryEditActivity owner;
    CaptureImageClickListener(DiaryEditActivity own)
    {
        owner=own;
    }

    @Override
    public void onClick(View v)
    {
        Intent imageIntent=new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp is to the second, so two taps within one second produce the same file
        // name.
        SimpleDateFormat nameformat=new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss");
        String timestamp=nameformat.format(new Date(System.currentTimeMillis()));
        File f=new File(Environment.getExternalStorageDirectory().toString()+"/丰羲日记/日记缓存/图片/");
        if(!f.exists())
        {
            // mkdirs also creates any missing parent folders.
            f.mkdirs();
        }
        owner.cameraFile=new File(f,"FDiraytmp_pic_"+timestamp+".jpg");
        // EXTRA_OUTPUT asks the camera to write the full-size picture to this file URI.
        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(owner.cameraFile));
        owner.startActivityForResult(imageIntent, 1);
    }
}
