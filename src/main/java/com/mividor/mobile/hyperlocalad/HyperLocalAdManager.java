package com.mividor.mobile.hyperlocalad;

/**
 * Allows interaction with the HyperLocalAd layer.
 */
public final class HyperLocalAdManager {

    private HyperLocalAdViewHelper mHelper;
    
    /**
     * The no-argument constructor always throws, so every manager has to wrap a helper.
     */
    HyperLocalAdManager() {
        throw new RuntimeException("Cannot instantiate HyperLocalAdManager without HyperLocalAdViewHelper");
    }
    
    HyperLocalAdManager(HyperLocalAdViewHelper helper) {
        mHelper = helper;
    }
    
    /**
     * Set the delegate for the HyperLocalAdViewHelper
     * @param delegate The delegate for the HyperLocalAdViewHelper that you wish to set
     */
    public void setDelegate(HyperLocalAdDelegate delegate) {
        mHelper.setDelegate(delegate);
    }
    
    /**
     * Get an ad
     */
    public void getAd() {
        mHelper.getAd();
    }
    
    /**
     * Start getting periodic ads into the banner
     */
    public void startAdAutoRefresh() {
        mHelper.startAdAutoRefresh();
    }
    
    /**
     * Stop getting periodic ads into the banner
     */
    public void stopAdAutoRefresh() {
        mHelper.stopAdAutoRefresh();
    }
    
    /**
     * Check if ad is currently auto-refreshing 
     * @return boolean true (refreshing) or false (not refreshing)
     */
    public boolean isInAutoRefreshMode() {
        return mHelper.isInAutoRefreshMode();
    }

    public boolean isInFullScreenMode() {
        return mHelper.isInFullScreenMode(); 
    }
    
    /**
     * Get the SDK version Number
     */
    public String getSDKVersion() {
        return HyperLocalAdViewHelper.getSdkVersion();
    }
    
    /**
     * Call onPause when the application is asked to pause.
     */
    public void pause() {
        // Forwards the host's lifecycle to the helper; call it from the host activity's onPause.
        mHelper.onPause();
    }

    /**
     * Call onResume when the application is brought back to the foreground.
     */
    public void resume() {
        // Call from the host activity's onResume so the helper can resume its work.
        mHelper.onResume();
    }
}
