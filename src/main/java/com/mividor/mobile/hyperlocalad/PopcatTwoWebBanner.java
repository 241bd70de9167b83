package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView delegate that is accessed by the {@link HyperLocalAdViewHelper} to determine if the
 * banner ad has been successfully set on the {@link WebView}.
 */
class PopcatTwoWebBanner extends WebView
{
    /**
     * An interface that clients of the {@link PopcatTwoWebBanner} delegate can implement to
     * receive a callback when an attempt is made to set the banner ad on a {@link WebView}.
     */
    interface PopcatTwoWebBannerDelegate
    {
        /**
         * This method is called after an attempt is made to set a banner ad on a {@link WebView}
         * was successful.
         *
         * @param popcatTwoWebBanner The {@link PopcatTwoWebBanner} on which the ad was set.
         */
        void adSuccess(final PopcatTwoWebBanner popcatTwoWebBanner);

        /**
         * This method is called after an attempt is made to set a banner ad on a {@link WebView}
         * failed.
         *
         * @param popcatTwoWebBanner The {@link PopcatTwoWebBanner} on which the ad was set.
         */
        void adFailure(final PopcatTwoWebBanner popcatTwoWebBanner);

        /**
         * This method is called after an attempt is made to set a banner ad on a {@link WebView}
         * was clicked.
         *
         * @param popcatTwoWebBanner The {@link PopcatTwoWebBanner} on which the ad was set.
         * @param url                The URL to invoke when the ad was clicked.
         */
        void adClicked(final PopcatTwoWebBanner popcatTwoWebBanner, final String url);
    }

    private PopcatTwoWebBannerDelegate mCallback; // The callback object for receiving information about the WebView

    /**
     * Constructs a {@link PopcatTwoWebBanner} object.
     *
     * @param context The application {@link Context}.
     */
    public PopcatTwoWebBanner(final Context context)
    {
        super(context);
        init();
    }

    /**
     * Constructs a {@link PopcatTwoWebBanner} object.
     *
     * @param context The application {@link Context}.
     * @param attrs   The {@link AttributeSet}.
     */
    public PopcatTwoWebBanner(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Constructs a {@link PopcatTwoWebBanner} object.
     *
     * @param context  The application {@link Context}.
     * @param attrs    The {@link AttributeSet}.
     * @param defStyle The default style to apply to this view. If 0, no style will be applied.
     */
    public PopcatTwoWebBanner(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initializes the {@link PopcatTwoWebBanner} object by setting up the {@link PopcatTwoWebViewClient} and configuring
     * the WebView's settings.
     */
    private void init()
    {
        // Installing the client before any content loads ensures every page-finish, error and link
        // event reaches the delegate callbacks.
        setWebViewClient(new PopcatTwoWebViewClient());
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);

        WebSettings webViewSettings = getSettings();
        // Scripts in the ad may open windows without a user gesture; this only has effect because
        // JavaScript is enabled on the next line.
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setJavaScriptEnabled(true);
    }


    /**
     * A custom implementation of the {@link WebViewClient} that feeds back status of a WebView by
     * executing the appropriate callbacks from the defined delegate.
     */
    private class PopcatTwoWebViewClient extends WebViewClient
    {
        /**
         * @see android.webkit.WebViewClient#onPageFinished(WebView, String)
         */
        @Override
        public void onPageFinished(final WebView view, final String url)
        {
            // adSuccess is reported on every page finish, including a finish that follows
            // onReceivedError, so a delegate can see both a failure and a success for one load.
            super.onPageFinished(view, url);

            // The callback may be unset; events that arrive before setCallback are dropped, not
            // queued.
            if (null != mCallback)
                mCallback.adSuccess(PopcatTwoWebBanner.this);
        }

        /**
         * @see android.webkit.WebViewClient#onReceivedError(WebView, int, String, String)
         */
        @Override
        public void onReceivedError(final WebView view,
                                    final int errorCode,
                                    final String description,
                                    final String failingUrl)
        {
            // Only the older error callback with an integer code is overridden, so errors reported
            // solely through newer overloads do not reach adFailure.
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (null != mCallback)
                mCallback.adFailure(PopcatTwoWebBanner.this);
        }

        /**
         * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(WebView, String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url)
        {
            // Every navigation inside the banner is treated as a click and handed to the delegate,
            // including ones started by scripts rather than by a tap.
            if (null != mCallback)
                mCallback.adClicked(PopcatTwoWebBanner.this, url);

            // Returning true stops the WebView from loading the URL itself, so the banner keeps
            // its ad page and the delegate decides where the link goes.
            return true;
        }
    }

    /**
     * Setter that allows other classes to set a callback handler that will be called when status
     * from the {@link WebViewClient} has been received.
     *
     * @param callback The interface to be used for returning the WebView status.
     */
    public void setCallback(final PopcatTwoWebBannerDelegate callback)
    {
        // Replacing or clearing the delegate takes effect for the next WebViewClient event; no
        // event is replayed.
        mCallback = callback;
    }
}
