/*
 * A click hands video capture to the camera app for a result and stores nothing itself.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Starts the camera in video mode. The video's Uri comes back to onActivityResult under request
 * code 3, which adds it with addVideos.
 */
class VideoButtonListener implements OnClickListener
{
	final DiaryEditActivity owner;
	VideoButtonListener(DiaryEditActivity own)
	{
		owner = own;
	}
	@Override
	public void onClick(View v)
	{
		Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Code 3 must match onActivityResult; with no camera app this throws
		// ActivityNotFoundException.
		owner.startActivityForResult(videoIntent, 3); // 请求码 3：录像
	}
}
