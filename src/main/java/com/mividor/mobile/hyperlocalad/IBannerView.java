/*
 * Contract for a banner that holds search results, steps through its ads and sends clicks to a
 * callback.
 */
package com.mividor.mobile.hyperlocalad;

interface IBannerView {
    void setCallback(IBannerViewCallback callback);
    void showNextAd(boolean waitForNoCouponResults);
    void setResults(SearchResults results);
    SearchResults getResults();
    int getCurrentAdIndex();
}
