/*
 * On each click, opens a colour picker dialog over the edit activity, starting from black, with a
 * ColorPickerCallback that carries the choice back.
 */
package com.lanrevex.fdiary;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

class ColorPickerClickListener implements OnClickListener
{
    final DiaryEditActivity owner;
    ColorPickerClickListener(DiaryEditActivity own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        ColorPickerDialog picker=new ColorPickerDialog(owner, "颜色选择器", Color.BLACK,new ColorPickerCallback(this));
        picker.show();
    }

}
