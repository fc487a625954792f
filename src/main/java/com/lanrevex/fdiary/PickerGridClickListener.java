package com.lanrevex.fdiary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

/**
 * Opens the tapped picture of the view-mode picture grid, picturePaths at the same position,
 * with another app.
 */
class PickerGridClickListener implements AdapterView.OnItemClickListener
{
	final DiaryEditActivity activity;
	PickerGridClickListener(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		String path = (String)DiaryEditActivity.picturePaths.get(position);
		if(!new File(path).exists())
		{
			Toast.makeText(activity, "该附件已经丢失。", Toast.LENGTH_LONG).show();
		}
		else
		{
			Intent imageIntent = DiaryHelper.createImageIntent(path); // ACTION_VIEW, image/*
			try
			{
				activity.startActivity(imageIntent);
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
