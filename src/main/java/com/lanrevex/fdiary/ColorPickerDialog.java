/*
 * A colour dialog that chooses its content view in onCreate: a portrait picker view in portrait
 * orientation and a landscape one otherwise. Each view is given the dialog, the context and the
 * selection callback, and the title is set after the content view.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

public class ColorPickerDialog extends Dialog {

	/** 主体颜色 */
	int color;
	private Context context;
	private String title;
	private ColorSelectListener callback;

	public ColorPickerDialog(Context context, String title, int color, ColorSelectListener callback) {
		super(context);
		this.context = context;
		this.title = title;
		this.callback = callback;
		this.color = color;
	}

	/**
	 * 是否竖屏
	 */
	private static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any orientation other than portrait, including an undefined one, gets the landscape
		// view.
		if (isPortrait(context)) {
			setContentView(new PortraitColorPickerView(this, context, callback));
		} else {
			setContentView(new LandscapeColorPickerView(this, context, callback));
		}
		setTitle(title);
	}

}
