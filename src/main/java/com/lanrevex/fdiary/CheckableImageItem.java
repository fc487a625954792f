/*
 * A grid cell built from the checkable_grid_item layout: a centre-cropped picture plus an overlay
 * view that is visible only while the cell is checked. setChecked and setBitmap can each be called
 * again at any time, which lets an adapter reuse one cell for different positions.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

public class CheckableImageItem extends RelativeLayout
{
    /**
     * Kept only so the constructor can inflate the layout.
     */
    private Context context;
    /**
     * 是否选中
     */
    private boolean checked;
    private ImageView imageView= null;
    private ImageView selectView= null;

    public CheckableImageItem(Context context)
    {
        // Passes no attributes and style 0, so all setup happens in the three-argument
        // constructor.
        this(context, null,0);
    }

    public CheckableImageItem(Context context,AttributeSet set,int style)
    {
        super(context,set, style);
        this.context=context;
        // Inflating with this view as root attaches the layout's views under this RelativeLayout,
        // which is what lets findViewById below find img_view and select.
        LayoutInflater.from(this.context).inflate(R.layout.checkable_grid_item, this);
        imageView=(ImageView) findViewById(R.id.img_view);
        selectView=(ImageView) findViewById(R.id.select);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        selectView.setScaleType(ScaleType.CENTER_CROP);
    }

    public void setChecked(boolean value)
    {
        checked = value;
        // GONE rather than INVISIBLE, so the overlay takes no layout space while the cell is
        // unchecked.
        selectView.setVisibility(checked ? VISIBLE : GONE);
    }

    /**
     * A null bitmap sets a placeholder as the background and clears the image, so a recycled cell
     * shows no earlier thumbnail.
     */
    public void setBitmap(Bitmap bitmap)
    {
        if (imageView != null)
        {
            if(bitmap==null)
                imageView.setBackgroundResource(R.drawable.filedialog_picture);
            imageView.setImageBitmap(bitmap);
        }
    }
}
