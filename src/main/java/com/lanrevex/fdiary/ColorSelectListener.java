/*
 * Callback through which the color picker views report the chosen int color.
 */
package com.lanrevex.fdiary;

/**
 * Receives the color picked in a ColorPickerDialog. The picker view closes the dialog after
 * calling it.
 */
public interface ColorSelectListener {
	void onColorSelected(int color);
}
