/*
 * Adds no behaviour of its own. The dialog, context and callback go straight to
 * PortraitColorPickerView together with the grid size.
 */
package com.lanrevex.fdiary;

import android.content.Context;

/**
 * Color picker shown by ColorPickerDialog in landscape: the same swatches as the portrait view,
 * in a grid 8 wide and 3 tall.
 */
public class LandscapeColorPickerView extends PortraitColorPickerView {

	public LandscapeColorPickerView(ColorPickerDialog dialog, Context context, ColorSelectListener callback) {
		super(dialog, context, callback, 8, 3);
	}
}
