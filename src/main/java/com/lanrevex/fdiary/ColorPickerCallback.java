/*
 * Stores a picked colour in the edit activity's currentColor and paints the font button with it,
 * reaching the activity through the click listener's owner.
 */
package com.lanrevex.fdiary;

class ColorPickerCallback implements ColorSelectListener
{
    final ColorPickerClickListener owner;
    ColorPickerCallback(ColorPickerClickListener own)
    {
        owner=own;
    }
    @Override
    public void onColorSelected(int selectColor)
    {
        owner.owner.currentColor=selectColor;
        owner.owner.fontButton.setBackgroundColor(selectColor);
    }
}
