/*
 * Relays Google Mobile Ads callbacks to the AdBannerView that created it, one per setupAd call. A
 * successful load notifies the owner's BannerAdCallback and plays the load animation if enabled; a
 * failure notifies it and hides the banner. Open, close and leave-application events do nothing.
 */
package com.daltetec.lib.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.daltetec.lib.util.TravelersLog;

final class BannerAdListener extends AdListener {
    final AdBannerView owner;

    BannerAdListener(AdBannerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdOpened() {}

    @Override
    public final void onAdClosed() {}

    @Override
    public final void onAdLeftApplication() {}

    @Override
    public final void onAdLoaded() {
        TravelersLog.info("ad loaded - success");

        if (owner.listener != null)
            owner.listener.onBannerLoaded();

        if (owner.animationEnabled) {
            owner.startAnimation(owner.loadAnimation);
        }
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        TravelersLog.info("ad loaded - failed:" + i);

        if (owner.listener != null)
            owner.listener.onBannerFailed();

        // GONE also releases the banner's layout space.
        owner.setVisibility(View.GONE);
    }
}
