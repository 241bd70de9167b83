/*
 * Dialog fragment that loads a web page into a WebView with JavaScript enabled. newInstance stores
 * the base URL in the arguments, and onCreate reads it back and picks a title-less dialog theme.
 * onCreateView builds the full URL with app and device query parameters and starts loading it. A
 * WebProgressClient hides the progress bar near the end of loading, and onResume sizes the dialog
 * window from dimension resources.
 */
package com.daltetec.lib.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.util.TravelersLog;

import java.util.Locale;

public final class WebViewDialogFragment extends DialogFragment {
    /**
     * progress bar indicates loading status.
     */
    ProgressBar progressBar;
    /**
     * web view displays html of webserver.
     */
    private WebView webView;
    /**
     * base URL of the content to show.
     */
    private String contentUrl;

    /**
     * Passing the URL through the arguments lets onCreate read it again when the system recreates
     * the fragment.
     */
    public static WebViewDialogFragment newInstance(final String android_asset_url) {

        final WebViewDialogFragment w = new WebViewDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("content_url", android_asset_url);
        w.setArguments(bundle);
        return w;
    }

    @Override
    @SuppressLint("InlinedApi")
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the URL that newInstance put in the arguments.
        this.contentUrl = this.getArguments().getString("content_url");

        int style;
        // Uses the Holo light dialog theme on Honeycomb and newer, and the older dialog theme
        // before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            style = android.R.style.Theme_Holo_Light_Dialog;
        } else {
            style = android.R.style.Theme_Dialog;
        }

        this.setStyle(STYLE_NO_TITLE, style);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // Inflated with attach set to false; the fragment returns the view and the dialog hosts
        // it.
        final View view = inflater.inflate(LayoutIds.shutdown_dialog,
                container, false);
        this.progressBar = (ProgressBar) view
                .findViewById(ViewIds.progressBarWebView);
        this.webView = (WebView) view.findViewById(ViewIds.webViewMain);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new WebProgressClient(this));
        // Loading starts as soon as the view is built, and progress is reported to the
        // WebProgressClient set just above.
        this.webView.loadUrl(this.buildUrl());
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        final int width = this.getResources().getDimensionPixelSize(
                DimenIds.shutdown_dialog_width);
        final int height = this.getResources().getDimensionPixelSize(
                DimenIds.shutdown_dialog_height);
        // Runs in onResume, after the dialog has been shown, so these fixed pixel sizes replace
        // the default dialog window layout.
        this.getDialog().getWindow().setLayout(width, height);
    }

    /**
     * Builds the content URL with app and device details as GET params.
     *
     * @return String
     */
    private String buildUrl() {

        // Parameters follow contentUrl in a fixed order: language, then device as manufacturer and
        // model joined by a hyphen, then the package versionName, apptype, appname, appidentifier
        // from getAwsPath, and platform.
        final StringBuilder sb = new StringBuilder();
        PackageInfo pi = null;
        // Flag 0 asks only for basic package info, which includes versionName.
        try {
            pi = this
                    .getActivity()
                    .getPackageManager()
                    .getPackageInfo(
                            this.getActivity().getPackageName(),
                            0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append(this.contentUrl);
        sb.append("?" + "language=" + Locale.getDefault().getLanguage());
        sb.append("&" + "device=" + android.os.Build.MANUFACTURER + "-"
                + android.os.Build.MODEL);
        sb.append("&" + "version=" + pi.versionName);
        sb.append("&" + "apptype=android");
        sb.append("&" + "appname=" + this.getString(AppResourceIds.app_name));
        sb.append("&" + "appidentifier="
                + AppConfig2.getInstance().getAwsPath());
        sb.append("&" + "platform=android");

        // Log URL for debugging purposes.
        TravelersLog.info("Shutdown URL: " + sb.toString());
        return sb.toString();
    }
}
