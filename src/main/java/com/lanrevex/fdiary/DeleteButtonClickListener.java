/*
 * Removes a video from the shared videoPaths list when its row's delete button is clicked, then
 * rebuilds the list.
 */
package com.lanrevex.fdiary;

import android.view.View;

class DeleteButtonClickListener implements View.OnClickListener
{
	final VideoListAdapter adapter;
	DeleteButtonClickListener(VideoListAdapter adapter)
	{
		this.adapter = adapter;
	}
	@Override
	public void onClick(View view)
	{
		// The tag is the row position that VideoListAdapter.getView set.
		int index = (Integer)view.getTag();
		DiaryEditActivity.videoPaths.remove(index);
		adapter.listView.refreshList();
	}
}
