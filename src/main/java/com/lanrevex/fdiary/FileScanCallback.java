/*
 * Receives a list of chosen file paths and sorts each one by the icon that activity.fileIconMap
 * gives its lowercased extension. Movie icons go to addVideos and picture icons go to addPictures.
 * Music icons go to the static audioPaths list, and everything else, including unknown extensions,
 * goes to filePaths. Audio and other files are appended only when not already present; a toast
 * reports how many were skipped, and the matching list view reloads. An empty list does nothing.
 */
package com.lanrevex.fdiary;

import android.annotation.SuppressLint;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

class FileScanCallback implements ListResultCallback
{
	final DiaryEditActivity activity;
	FileScanCallback(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@SuppressLint("NewApi")
	@Override
	public void deliver(List arg0)
	{
		if(arg0.size() > 0)
		{
			List videoFiles = new ArrayList();
			List pictureFiles = new ArrayList();
			List audioFiles = new ArrayList();
			List otherFiles = new ArrayList();
			for(int i=0;i<arg0.size();++i)
			{
				// A missing map entry sends the file to otherFiles.
				if(activity.fileIconMap.get(FileDialogHelper.getFileExtension((String)(arg0.get(i))).toLowerCase()) != null)
				{
					switch((Integer)(activity.fileIconMap.get(FileDialogHelper.getFileExtension((String)(arg0.get(i))).toLowerCase())))
					{
						case R.drawable.filedialog_movie:
							videoFiles.add(arg0.get(i));
							break;
						case R.drawable.filedialog_music:
							audioFiles.add(arg0.get(i));
							break;
						case R.drawable.filedialog_picture:
							pictureFiles.add(arg0.get(i));
							break;
						default:
							otherFiles.add(arg0.get(i));
							break;
					}
				}
				else
				{
					otherFiles.add(arg0.get(i));
				}
			}
			if(videoFiles.size() > 0)
			{
				activity.addVideos(videoFiles);
			}
			if(pictureFiles.size() > 0)
			{
				activity.addPictures(pictureFiles);
			}
			if(audioFiles.size() > 0)
			{
				// audioPaths is created lazily on first use, and filePaths below is handled the
				// same way.
				if(DiaryEditActivity.audioPaths == null)
				{
					DiaryEditActivity.audioPaths = new ArrayList();
				}
				int duplicateCount = 0;
				// Example: existing [x.mp3] and incoming [x.mp3, y.mp3] add only y.mp3 and report
				// 1 duplicate.
				for(int i=0;i<audioFiles.size();++i)
				{
					if(DiaryEditActivity.audioPaths.contains(audioFiles.get(i)))
					{
						++duplicateCount;
					}
					else
					{
						DiaryEditActivity.audioPaths.add((String)(audioFiles.get(i)));
					}
				}
				if(duplicateCount != 0)
				{
					Toast.makeText(activity, duplicateCount + "个文件重复添加。", Toast.LENGTH_SHORT).show();
				}
				DiaryEditActivity.musicListView.loadMusicList();
			}
			if(otherFiles.size() > 0)
			{
				if(DiaryEditActivity.filePaths == null)
				{
					DiaryEditActivity.filePaths = new ArrayList();
				}
				int duplicateCount = 0;
				for(int i=0;i<otherFiles.size();++i)
				{
					if(DiaryEditActivity.filePaths.contains(otherFiles.get(i)))
					{
						++duplicateCount;
					}
					else
					{
						DiaryEditActivity.filePaths.add((String)(otherFiles.get(i)));
					}
				}
				if(duplicateCount != 0)
				{
					Toast.makeText(activity, duplicateCount + "个文件重复添加。", Toast.LENGTH_SHORT).show();
				}
				// The file list reloads even when every file was a duplicate.
				DiaryEditActivity.fileListView.reloadFiles();
			}
		}
	}
}
