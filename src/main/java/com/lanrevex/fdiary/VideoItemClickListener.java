package com.lanrevex.fdiary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

/**
 * Opens the tapped row of the video dialog, videoPaths at the same position, with another app.
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener
{
	final DiaryEditActivity activity;
	VideoItemClickListener(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		String path = (String)DiaryEditActivity.videoPaths.get(position);
		File videoFile = new File(path);
		if(!videoFile.exists())
		{
			Toast.makeText(activity, "该附件已经丢失。", Toast.LENGTH_LONG).show();
		}
		else
		{
			Intent videoIntent = new Intent(Intent.ACTION_VIEW);
			videoIntent.addCategory(Intent.CATEGORY_DEFAULT);
			videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			videoIntent.setDataAndType(Uri.fromFile(videoFile), "video/*");
			// As for attachments, the toast names the lowercase extension when no app plays it.
			try
			{
				activity.startActivity(videoIntent);
			}
			catch(ActivityNotFoundException e)
			{
				Toast.makeText(activity, new StringBuilder()
				.append("系统未安装明显支持").append(FileDialogHelper.getFileExtension(path).toLowerCase())
				.append("格式文件的应用程序").toString(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
