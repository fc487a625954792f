/*
 * Lets the video list adapter put Bitmap thumbnails into ImageViews.
 */
package com.lanrevex.fdiary;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

class ThumbnailViewBinder implements SimpleAdapter.ViewBinder
{
	final VideoListView listView;
	ThumbnailViewBinder(VideoListView listView)
	{
		this.listView = listView;
	}
	@Override
	public boolean setViewValue(View view, Object data,
			String textRepresentation)
	{
		// Returning false for any other view or data, such as the drawable resource id used when
		// no thumbnail exists, leaves the binding to SimpleAdapter's default handling.
		boolean success = false;
		if((view instanceof ImageView) && (data instanceof Bitmap))
		{
			ImageView imageView = (ImageView)view;
			Bitmap bitmap = (Bitmap)data;
			imageView.setImageBitmap(bitmap);
			success = true;
		}
		return success;
	}
}
