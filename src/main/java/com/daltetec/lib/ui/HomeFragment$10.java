/*
 * Banner ad callback for the home fragment: a loaded banner hides the ad progress view, and a
 * failed one makes the fragment show its failback ad instead.
 */
package com.daltetec.lib.ui;

import android.view.View;

import com.daltetec.lib.ads.BannerAdCallback;

final class HomeFragment$10 implements BannerAdCallback {
	HomeFragment$10(HomeFragment homeFragment){
		this.owner = homeFragment;
	}

	final HomeFragment owner;

	@Override public final void onBannerLoaded() {
		owner.adProgress.setVisibility(View.GONE);
	}

	@Override public final void onBannerFailed() {
		owner.showFailbackAd();
	}
	
}
