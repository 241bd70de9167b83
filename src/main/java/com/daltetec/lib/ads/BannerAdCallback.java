/*
 * Callback that AdBannerView's load listener notifies when a banner load succeeds or fails.
 */
package com.daltetec.lib.ads;

public interface BannerAdCallback {
	void onBannerLoaded();

	void onBannerFailed();
}
