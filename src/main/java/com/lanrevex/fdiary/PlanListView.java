/*
 * A ListView for the plan screen that, when inflated from a layout, records its Activity context
 * and panelWidth, two fifths of the screen width (1080 pixels give 432); drawing is left to
 * ListView.
 */
package com.lanrevex.fdiary;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

//Custom ListView.
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class PlanListView extends ListView {

	Context context;
	int panelWidth;

	public PlanListView(Context context) {
		super(context);
	}

	/**
	 * The cast needs an Activity context; the one-argument constructor leaves context null and
	 * panelWidth 0.
	 */
	public PlanListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		panelWidth = dm.widthPixels * 2 / 5;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
