/*
 * Supplies checkable thumbnail cells for a grid. Each position below count gets a
 * CheckableImageItem that shows the owner's gridBitmaps entry, with its tick overlay taken from
 * checkedPictures at the same position. Both owner collections are read by position, so
 * gridBitmaps must cover every position below count.
 */
package com.lanrevex.fdiary;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Grid of checkable thumbnails whose check state comes from checkedPictures.
 */
public class CheckableGridAdapter extends BaseAdapter
{
    final DiaryEditActivity owner;
    /**
     * Number of cells the grid asks for. Nothing in this class changes it.
     */
    int count=0;
    public CheckableGridAdapter(DiaryEditActivity own)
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
        CheckableImageItem item;
        // A recycled cell is reused, so both the bitmap and the checked state are set again every
        // time to clear what the cell showed for its earlier position.
        if(convertView==null)
        {
            item=new CheckableImageItem(DiaryEditActivity.appContext);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT));
        }
        else
        {
            item=(CheckableImageItem)convertView;
        }
        Bitmap bitmap=owner.gridBitmaps.get(position);
        item.setBitmap(bitmap);
        // A missing or null entry counts as unchecked. The explicit null test keeps a null Boolean
        // from being unboxed.
        item.setChecked(owner.checkedPictures.get(position)==null?false:owner.checkedPictures.get(position));
        return item;
    }

}
