/*
 * Opens a tapped attachment in an external app, looking up its path by list position in the shared
 * static filePaths list.
 */
package com.lanrevex.fdiary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class AttachmentItemClickListener implements AdapterView.OnItemClickListener
{
	final DiaryEditActivity activity;
	AttachmentItemClickListener(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		Intent dataIntent = DiaryHelper.createOpenFileIntent(DiaryEditActivity.filePaths.get(position));
		// A null intent from createOpenFileIntent is treated as a lost file, and only a toast is
		// shown.
		if(null == dataIntent)
		{
			Toast.makeText(activity, "该附件已经丢失。", Toast.LENGTH_LONG).show();
		}
		else
		{
			try
			{
				DiaryEditActivity.appContext.startActivity(DiaryHelper.createOpenFileIntent(DiaryEditActivity.filePaths.get(position)));
			}
			catch(ActivityNotFoundException e)
			{
				// No installed app can handle the intent, so the toast names the lowercased file
				// extension.
				Toast.makeText(activity, new StringBuilder()
				.append("系统未安装明显支持").append(FileDialogHelper.getFileExtension(DiaryEditActivity.filePaths.get(position)).toLowerCase())
				.append("格式文件的应用程序").toString(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
