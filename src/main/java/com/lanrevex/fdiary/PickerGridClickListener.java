/*
 * A tap in the picture grid looks up the path by position in the static picturePaths list and
 * hands it, with an image view intent, to DiaryHelper.openAttachment.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.AdapterView;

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
		// The position is used as a list index, so it must be below picturePaths.size().
		String path = DiaryEditActivity.picturePaths.get(position);
		DiaryHelper.openAttachment(activity, path, DiaryHelper.createImageIntent(path)); // ACTION_VIEW, image/*
	}
}
