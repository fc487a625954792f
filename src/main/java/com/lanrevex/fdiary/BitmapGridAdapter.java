/*
 * Supplies picture cells for a grid. Each position below count shows the owner's gridBitmaps
 * entry, or a placeholder picture when that entry is null. count starts at 0, and nothing in this
 * class changes it, so the grid stays empty until other code sets count.
 */
package com.lanrevex.fdiary;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class BitmapGridAdapter extends BaseAdapter
{
    final DiaryEditActivity owner;
    /**
     * Number of cells the grid asks for. getView reads gridBitmaps at every position below this,
     * so that list must hold at least count entries.
     */
    int count=0;
    public BitmapGridAdapter(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        // No item objects or ids are exposed, and callers go to gridBitmaps by position instead.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView;
        // A recycled view is reused as it is. A new one is built on the static appContext and
        // stretched to fill its grid cell.
        if(convertView==null)
        {
            imageView=new ImageView(DiaryEditActivity.appContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT));
        }
        else
        {
            imageView=(ImageView)convertView;
        }
        Bitmap bitmap=owner.gridBitmaps.get(position);
        // Either branch replaces whatever picture a recycled view showed for an earlier position.
        if(bitmap==null)
        {
            imageView.setImageResource(R.drawable.filedialog_picture);
        }
        else
        {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }

}
