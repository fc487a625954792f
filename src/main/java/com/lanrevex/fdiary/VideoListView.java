/*
 * List view that shows the static videoPaths list, one row per path with its file name, its size
 * in megabytes and a thumbnail. refreshList rebuilds the row maps in place. It creates the adapter
 * on its first call and afterwards only notifies it, so the adapter keeps working on the same
 * fileItems list.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListView extends ListView
{
	/**
	 * Row data shared with the adapter; once created, it is cleared and refilled but not replaced.
	 */
	private List fileItems = null;
	SimpleAdapter adapter;
	Context context;
	public VideoListView(Context sContext)
	{
		super(sContext);
		context = sContext;
	}
	public void refreshList()
	{
		if(fileItems != null)
		{
			fileItems.clear();
		}
		else
		{
			fileItems = new ArrayList();
		} 
		File tempFile;
		Bitmap thumbnailBitmap;
		Map tempMap;
		for(int i=0;i<DiaryEditActivity.videoPaths.size();++i)
		{
			tempMap = new HashMap();
			tempFile = new File(DiaryEditActivity.videoPaths.get(i));
			tempMap.put("name", tempFile.getName());
			tempMap.put("path", DiaryEditActivity.videoPaths.get(i));
			// The size is bytes/10000 rounded, then divided by 100, giving megabytes of one
			// million bytes with two decimals. Example: 1234567 bytes gives round(123.4567) = 123,
			// shown as 1.23M.
			double doubleFileSize = Math.round((double)tempFile.length()/10000)/100.0;
			tempMap.put("pPath", doubleFileSize + "M");
			// A null thumbnail falls back to the movie icon resource id, which the default binding
			// sets instead of ThumbnailViewBinder.
			thumbnailBitmap = FileDialogHelper.getVideoThumbnail(DiaryEditActivity.videoPaths.get(i), 34, 34, MediaStore.Images.Thumbnails.MICRO_KIND);
			if(thumbnailBitmap == null)
			{
				tempMap.put("img", R.drawable.filedialog_movie);
			}
			else
			{
				tempMap.put("img", thumbnailBitmap);
			}
			fileItems.add(tempMap);
		}
		if(null == adapter)
		{
			adapter = new VideoListAdapter(VideoListView.this,
																		 DiaryEditActivity.appContext,
																		 fileItems,
																		 R.layout.videolistviewitem,
																		 new String[]{"img","name","pPath"},
																		 new int[]{R.id.videolistviewitem_img,R.id.videolistviewitem_name,R.id.videolistviewitem_size});
			adapter.setViewBinder(new ThumbnailViewBinder(VideoListView.this));
			VideoListView.this.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
