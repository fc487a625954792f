// Stand-in for the Youmi ad SDK (not the real SDK): an empty banner that shows no ad and never
// calls its listener by itself.
package net.youmi.android.banner;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdViewListener listener;

	public AdView(Context context, AdSize size) {
		super(context);
	}

	public void setAdListener(AdViewListener listener) {
		this.listener = listener;
	}
}
