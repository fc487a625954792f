/*
 * A tap in the video list builds a view intent for the file at that position and passes it, with
 * the path, to DiaryHelper.openAttachment.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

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
		// The position must be below videoPaths.size().
		String path = DiaryEditActivity.videoPaths.get(position);
		Intent videoIntent = new Intent(Intent.ACTION_VIEW);
		videoIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the viewer start in its own task.
		videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file Uri with a wildcard video type, so any installed video player can match.
		videoIntent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		DiaryHelper.openAttachment(activity, path, videoIntent);
	}
}
