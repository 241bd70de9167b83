package com.daltetec.lib.ui.dialogs;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the progress bar of an UpgradeDialog once its page has nearly loaded
 */
final class ProgressChromeClient extends WebChromeClient {

    /**
     * Hides owner.progressBar; the owner must have created it before the page loads.
     */
    final UpgradeDialog owner;

    private ProgressChromeClient(UpgradeDialog upgradedialog) {
        super();
        owner = upgradedialog;
    }

    ProgressChromeClient(UpgradeDialog upgradedialog, byte byte0) {
        this(upgradedialog);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
    	// Show the progress bar until the page is 95% complete
    	if (newProgress >= 95){
    		owner.progressBar.setVisibility(View.GONE);
    	}
        super.onProgressChanged(view, newProgress);
    }
    
}
