/*
 * The swatches are laid out in onSizeChanged, drawn in onDraw, and a finger-up point is mapped
 * back to one in onTouchEvent. All three share cellSize, left and top, so touches count only after
 * a size is set. The dialog is read for its current color and dismissed after a pick.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Color picker shown by ColorPickerDialog in portrait: the 24 swatches of COLORS in a grid 4
 * wide and 6 tall. Lifting a finger on a swatch reports its color through the callback and
 * closes the dialog. The dialog's starting color, if it is one of the swatches, is outlined.
 */
public class PortraitColorPickerView extends View {

	// 可选颜色（字体颜色）
	static final int[] COLORS = {
		Color.BLACK, 0xFF555555, 0xFF888888, 0xFFBBBBBB,
		0xFFFF0000, 0xFFC00000, 0xFFFF6699, 0xFFFD5F7C,
		0xFFFF9900, 0xFFFDA238, 0xFFFFCC00, 0xFF996633,
		0xFF00CC00, 0xFF008000, 0xFF66CC99, 0xFF99CC00,
		0xFF0000FF, 0xFF000080, 0xFF3399FF, 0xFF00CCFF,
		0xFF800080, 0xFF9933FF, 0xFFCC66CC, 0xFF663399
	};

	ColorPickerDialog dialog;
	ColorSelectListener callback;
	int columns, rows; // 列数、行数
	int cellSize, left, top; // 色块边长和网格起点
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF rect = new RectF();

	public PortraitColorPickerView(ColorPickerDialog dialog, Context context, ColorSelectListener callback) {
		// The default 4 by 6 grid holds exactly the 24 COLORS.
		this(dialog, context, callback, 4, 6);
	}

	/**
	 * Other sizes are allowed: drawing stops at the smaller of COLORS.length and columns × rows,
	 * and taps on empty cells do nothing.
	 */
	protected PortraitColorPickerView(ColorPickerDialog dialog, Context context, ColorSelectListener callback,
			int columns, int rows) {
		super(context);
		this.dialog = dialog;
		this.callback = callback;
		this.columns = columns;
		this.rows = rows;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度取可用宽度，高度按正方形色块算出
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit each column gets 48dp; at density 2 that is 4 × 48 × 2 = 384
			// pixels.
			width = (int) (columns * 48 * getResources().getDisplayMetrics().density);
		}
		// Integer division keeps the cells square: a width of 480 gives 120 per column and a
		// height of 720.
		int height = width / columns * rows;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An exact height always wins, while an upper limit only cuts a height that is too large,
		// e.g. AT_MOST 600 turns 720 into 600.
		if (heightMode == MeasureSpec.EXACTLY || (heightMode == MeasureSpec.AT_MOST && height > heightSize)) {
			height = heightSize;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 色块取能放下的最大正方形，网格居中
		cellSize = Math.min(w / columns, h / rows);
		// E.g. w 480 and h 600: cellSize is min(120, 100) = 100, left is (480 − 400) / 2 = 40 and
		// top is 0.
		left = (w - cellSize * columns) / 2;
		top = (h - cellSize * rows) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A tenth of the cell insets each swatch; cellSize 100 gives 80-pixel squares with a
		// 10-pixel corner radius.
		float gap = cellSize / 10f;
		for (int i = 0; i < COLORS.length && i < columns * rows; i++) {
			// Column is i % columns and row is i / columns, so index 6 with 4 columns sits in
			// column 2, row 1.
			rect.set(left + (i % columns) * cellSize + gap, top + (i / columns) * cellSize + gap,
					left + (i % columns + 1) * cellSize - gap, top + (i / columns + 1) * cellSize - gap);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(COLORS[i]);
			canvas.drawRoundRect(rect, gap, gap, paint);
			// 标出当前颜色
			if (COLORS[i] == dialog.color) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(gap / 2);
				paint.setColor(Color.GRAY);
				// The rect grows by half a gap on each side so the gray ring sits just outside the
				// swatch; style and color are set again for the next swatch.
				rect.inset(-gap / 2, -gap / 2);
				canvas.drawRoundRect(rect, gap, gap, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cellSize check avoids dividing by zero before the first layout.
		if (event.getAction() == MotionEvent.ACTION_UP && cellSize > 0) {
			int x = (int) event.getX() - left;
			int y = (int) event.getY() - top;
			// 网格之外的点击不处理
			if (x >= 0 && y >= 0 && x < cellSize * columns && y < cellSize * rows) {
				// With cellSize 100 and left 40, a tap at x 250, y 130 becomes x 210, y 130, so
				// index is 1 × 4 + 2 = 6.
				int index = (y / cellSize) * columns + x / cellSize;
				if (index < COLORS.length) {
					// The callback runs before the dialog is dismissed.
					callback.onColorSelected(COLORS[index]);
					dialog.dismiss();
				}
			}
		}
		// 消费所有触摸事件，才能收到 ACTION_UP
		return true;
	}
}
