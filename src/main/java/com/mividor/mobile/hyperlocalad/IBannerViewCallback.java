/*
 * Receives banner and button clicks, along with the banner that raised each click and its listing.
 */
package com.mividor.mobile.hyperlocalad;

interface IBannerViewCallback {
    void onBannerClick(IBannerView bannerView, SearchListing listing);
    void onButtonClick(IBannerView bannerView, SearchListing listing);
}
