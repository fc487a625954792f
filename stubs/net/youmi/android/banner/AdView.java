// Stand-in for the Youmi ad SDK (not the real SDK): an empty banner that shows no ad, takes no
// height and never calls its listener by itself.
package net.youmi.android.banner;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AdSize size) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	public void setAdListener(AdViewListener listener) {
	}
}
