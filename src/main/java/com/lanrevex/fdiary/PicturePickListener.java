/*
 * A click on the picture choice opens the system picker over the external image store for a
 * result.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener of the picture button in the pick dialog. Closes the pick dialog and lets the user
 * pick a picture from the media library. The picked Uri comes back to onActivityResult under
 * request code 4, which resolves it to a path with DiaryHelper.getDisplayName.
 */
class PicturePickListener implements OnClickListener
{
	final DiaryEditActivity owner;
	PicturePickListener(DiaryEditActivity own)
	{
		owner = own;
	}
	@Override
	public void onClick(View v)
	{
		// 选择途径已定，关闭选择附件对话框
		owner.dismissDialog(DiaryEditActivity.pickFileDialogId);
		// ACTION_PICK on the external images content Uri lists only images, and the result comes
		// back as a content Uri.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Code 4 must match onActivityResult; with no picker app this throws
		// ActivityNotFoundException.
		owner.startActivityForResult(pickIntent, 4); // 请求码 4：从相册添加图片
	}
}
