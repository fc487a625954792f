/*
 * Pages thumbnails into the picture grid 18 at a time. When the last row comes into view and
 * pickerAdapter.count trails picturePaths, the next block is decoded into gridBitmaps, count is
 * raised and the adapter refreshed. The owner's lastLoadPosition keeps a load from repeating while
 * the same first item stays in place.
 */
package com.lanrevex.fdiary;

import android.graphics.Bitmap;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Toast;

/**
 * Same paging as PhotoGridScrollListener, but counted by pickerAdapter.
 */
class PickerGridScrollListener implements OnScrollListener
{
    final DiaryEditActivity owner;
    PickerGridScrollListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Runs only at the list end, while paths remain, and once per firstVisibleItem.
        if(firstVisibleItem+visibleItemCount==totalItemCount&&owner.pickerAdapter.count<DiaryEditActivity.picturePaths.size()&&owner.lastLoadPosition!=firstVisibleItem)
        {
            // Recorded before loading, so further onScroll calls at this position do nothing while
            // thumbnails decode.
            owner.lastLoadPosition=firstVisibleItem;
            Toast.makeText(owner, "正在加载剩余图片。", Toast.LENGTH_SHORT).show();
            // Loads the remainder when under 18 are left. For example, count 36 and size 40 loads
            // 4.
            if(DiaryEditActivity.picturePaths.size()<owner.pickerAdapter.count+18)
            {
                for(int i=owner.pickerAdapter.count;i<DiaryEditActivity.picturePaths.size();i++)
                {
                    Bitmap bitmap=FileDialogHelper.getImageThumbnail(DiaryEditActivity.picturePaths.get(i), owner.gridCellSize, owner.gridCellSize);
                    // Appends to the same gridBitmaps list that PhotoGridScrollListener fills.
                    owner.gridBitmaps.add(bitmap);
                }
                // This sets count to picturePaths.size(); with count 36 and size 40 it is 36 + (40
                // − 36) = 40.
                owner.pickerAdapter.count+=DiaryEditActivity.picturePaths.size()-owner.pickerAdapter.count;
            }
            else
            {
                // Here at least 18 paths remain, so indexes count to count+17 are in range; with
                // count 18 and size 40 this loads 18 to 35.
                for(int i=owner.pickerAdapter.count;i<owner.pickerAdapter.count+18;i++)
                {
                    Bitmap bitmap=FileDialogHelper.getImageThumbnail(DiaryEditActivity.picturePaths.get(i), owner.gridCellSize, owner.gridCellSize);
                    owner.gridBitmaps.add(bitmap);
                }
                // The count must stay in step with the bitmaps just added.
                owner.pickerAdapter.count+=18;
            }
            // Runs after count is raised, so the grid sees the new items.
            owner.pickerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {}
}
