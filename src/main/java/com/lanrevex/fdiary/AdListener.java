/*
 * Listens to the banner ad view and reacts only when the ad rotates, by raising the static flag
 * ThemeFragment.adSwitched; receive and failure events are ignored.
 */
package com.lanrevex.fdiary;

import net.youmi.android.banner.AdView;
import net.youmi.android.banner.AdViewListener;

class AdListener implements AdViewListener {
	final ThemeFragment owner;

	AdListener(ThemeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onFailedToReceivedAd(AdView adView) {}

	@Override
	public void onReceivedAd(AdView adView) {}

	@Override
	public void onSwitchedAd(AdView adView) {
		ThemeFragment.adSwitched = true; // 广告已切换
	}
}
