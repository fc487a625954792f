// Stand-in for the Youmi ad SDK (not the real SDK): the banner's callbacks.
package net.youmi.android.banner;

public interface AdViewListener {
	void onFailedToReceivedAd(AdView adView);

	void onReceivedAd(AdView adView);

	void onSwitchedAd(AdView adView);
}
