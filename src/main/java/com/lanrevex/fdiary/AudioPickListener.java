/*
 * Handles the audio choice in the attachment pick dialog. It closes the dialog first, then
 * launches the system picker.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener of the audio button in the pick dialog. Closes the pick dialog and lets the user
 * pick an audio file from the media library. The picked Uri comes back to onActivityResult under
 * request code 6, which resolves it to a path with DiaryHelper.getDisplayName.
 */
class AudioPickListener implements OnClickListener
{
	final DiaryEditActivity owner;
	AudioPickListener(DiaryEditActivity own)
	{
		owner = own;
	}
	@Override
	public void onClick(View v)
	{
		// 选择途径已定，关闭选择附件对话框
		owner.dismissDialog(DiaryEditActivity.pickFileDialogId);
		// ACTION_PICK on the external audio collection returns a content Uri for the chosen track,
		// not a file path.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		// This code must match the branch in onActivityResult that handles audio added from files.
		owner.startActivityForResult(pickIntent, 6); // 请求码 6：从文件添加音频
	}
}
