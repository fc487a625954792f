/*
 * Loads grid thumbnails in pages of up to 18 when the picture grid is scrolled to its bottom. Each
 * load decodes the next paths from the static picturePaths list into square thumbnails of
 * gridCellSize and appends them to gridBitmaps. It then raises the adapter's count by the same
 * number and redraws, so count and gridBitmaps grow in step.
 */
package com.lanrevex.fdiary;

import android.graphics.Bitmap;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Toast;

class PhotoGridScrollListener implements OnScrollListener
{
    final DiaryEditActivity owner;
    PhotoGridScrollListener(DiaryEditActivity own)
    {
        owner=own;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Fires only at the bottom, only while paths remain, and only once per firstVisibleItem;
        // onScroll repeats, and lastLoadPosition blocks reloading.
        if(firstVisibleItem+visibleItemCount==totalItemCount&&owner.pictureGridAdapter.count<DiaryEditActivity.picturePaths.size()&&owner.lastLoadPosition!=firstVisibleItem)
        {
            owner.lastLoadPosition=firstVisibleItem;
            Toast.makeText(owner, "正在加载剩余图片。", Toast.LENGTH_SHORT).show();
            // Fewer than 18 paths left: load all of them. Example: count 36 with 45 paths gives 45
            // < 54, so positions 36 to 44 load and count rises by 9 to 45.
            if(DiaryEditActivity.picturePaths.size()<owner.pictureGridAdapter.count+18)
            {
                for(int i=owner.pictureGridAdapter.count;i<DiaryEditActivity.picturePaths.size();i++)
                {
                    Bitmap bitmap=FileDialogHelper.getImageThumbnail(DiaryEditActivity.picturePaths.get(i), owner.gridCellSize, owner.gridCellSize);
                    owner.gridBitmaps.add(bitmap);
                }
                owner.pictureGridAdapter.count+=DiaryEditActivity.picturePaths.size()-owner.pictureGridAdapter.count;
            }
            else
            {
                // Exactly 18 paths left also lands here. The bound stays fixed because count is
                // raised only after the loop.
                for(int i=owner.pictureGridAdapter.count;i<owner.pictureGridAdapter.count+18;i++)
                {
                    Bitmap bitmap=FileDialogHelper.getImageThumbnail(DiaryEditActivity.picturePaths.get(i), owner.gridCellSize, owner.gridCellSize);
                    owner.gridBitmaps.add(bitmap);
                }
                owner.pictureGridAdapter.count+=18;
            }
            // Makes the grid read count again and request the newly added cells.
            owner.pictureGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {}
}
