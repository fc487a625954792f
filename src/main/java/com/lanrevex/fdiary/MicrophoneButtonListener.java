/*
 * A click starts the recording screen for a result; nothing is stored here, and the result arrives
 * later in the owner.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Starts the system sound recorder. The recording's Uri comes back to onActivityResult under
 * request code 2, which adds it to audioPaths.
 */
class MicrophoneButtonListener implements OnClickListener
{
	final DiaryEditActivity owner;
	MicrophoneButtonListener(DiaryEditActivity own)
	{
		owner = own;
	}
	@Override
	public void onClick(View v)
	{
		Intent recordIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		// The code must match the branch in onActivityResult; if no app handles the action,
		// startActivityForResult throws ActivityNotFoundException.
		owner.startActivityForResult(recordIntent, 2); // 请求码 2：录音
	}
}
