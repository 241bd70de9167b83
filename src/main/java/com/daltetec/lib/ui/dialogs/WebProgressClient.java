/*
 * Chrome client that hides its fragment's progress bar once loading reports 95 percent or more,
 * then passes the progress on to the default handling.
 */
package com.daltetec.lib.ui.dialogs;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {

    final WebViewDialogFragment fragment;

    WebProgressClient(final WebViewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(final WebView view,
                                        final int progress) {

        if (progress >= 95) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, progress);
    }
}
