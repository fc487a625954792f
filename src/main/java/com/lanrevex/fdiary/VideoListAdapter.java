/*
 * SimpleAdapter for the video attachment list that adds a delete button to each row. Each button
 * is tagged with its position, is visible only while DiaryEditActivity.editable is true, and gets
 * a DeleteButtonClickListener.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

class VideoListAdapter extends SimpleAdapter
{
	final VideoListView listView;
	VideoListAdapter(VideoListView listView, Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to)
	{
		super(context, data, resource, from, to);
		this.listView = listView;
	}
	@Override
	public View getView(int position, View oldView, ViewGroup parent)
	{
		View view = super.getView(position, oldView, parent);
		ImageButton deleteButton = (ImageButton)view.findViewById(R.id.deleteitem); /*删除按钮*/
		// DeleteButtonClickListener casts this Integer tag back to find which path to remove.
		deleteButton.setTag(Integer.valueOf(position));
		if(!DiaryEditActivity.editable)
		{
			// INVISIBLE keeps the button's space, so the row layout does not shift.
			deleteButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			deleteButton.setVisibility(View.VISIBLE);
		}
		deleteButton.setOnClickListener(new DeleteButtonClickListener(VideoListAdapter.this));
		return view;
	}
}
