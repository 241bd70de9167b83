/*
 * Builds the upgrade prompt as a support DialogFragment. newInstance packs the content URL, store
 * URL and forced flag into the arguments bundle, and onCreate reads them back and picks a
 * title-less dialog theme. onCreateView loads the content URL into a JavaScript-enabled WebView
 * and wires the buttons, and onResume sizes the window from dimension resources. The hosting
 * activity must implement DialogLifecycleListener, because both clicks cast getActivity() to it.
 */
package com.daltetec.lib.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.daltetec.lib.DimenIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;

/**
 * Asks the user to upgrade: shows the upgrade page in a fixed-size dialog, with a button to the
 * store page and, unless the upgrade is forced, one to dismiss. The hosting activity, a
 * DialogLifecycleListener, hears of either choice: onDialogShown when the store was opened,
 * onDialogDismissed when the user goes on without upgrading.
 */
public final class UpgradeDialog extends DialogFragment {
    /**
     * progress bar indicates loading status.
     */
    ProgressBar progressBar;

    /**
     * Copies of the arguments, filled in onCreate before onCreateView reads them.
     */
    private String contentUrl;
    private String storeUrl;
    private boolean forced;

    /**
     * The values go into the arguments rather than fields, because the framework rebuilds a
     * fragment with its no-argument constructor and restores only its arguments.
     */
    public static UpgradeDialog newInstance(final String contentUrl, final String storeUrl, final boolean forced) {
        final UpgradeDialog d = new UpgradeDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("content_url", contentUrl);
        bundle.putString("store_url", storeUrl);
        bundle.putBoolean("forced", forced);
        d.setArguments(bundle);
        return d;
    }

    @Override
    @SuppressLint("InlinedApi")
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only set when the dialog was made by newInstance; a bare constructor
        // leaves it null.
        this.contentUrl = this.getArguments().getString("content_url");
        this.storeUrl = this.getArguments().getString("store_url");
        this.forced = this.getArguments().getBoolean("forced");

        int style;
        // Holo light dialog from API 11 (Honeycomb) on, with the plain dialog theme below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            style = android.R.style.Theme_Holo_Light_Dialog;
        } else {
            style = android.R.style.Theme_Dialog;
        }
        // STYLE_NO_TITLE drops the window title, so the layout fills the whole dialog.
        this.setStyle(STYLE_NO_TITLE, style);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.upgrade_dialog, container, false);
        this.progressBar = (ProgressBar) view.findViewById(ViewIds.progressBarWebView);
        final WebView webView = (WebView) view.findViewById(ViewIds.webViewMain);
        webView.getSettings().setJavaScriptEnabled(true);
        // The progress client is set before loadUrl, so it sees the first page's progress.
        webView.setWebChromeClient(new ProgressChromeClient(this, (byte) 0));
        webView.loadUrl(this.contentUrl);

        view.findViewById(ViewIds.buttonUpgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // ACTION_VIEW opens whatever app handles the store URL. The dialog is not
                // dismissed here; the listener decides what happens next.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                ((DialogLifecycleListener) getActivity()).onDialogShown(UpgradeDialog.this);
            }
        });
        final View dismissButton = view.findViewById(ViewIds.buttonDismiss);
        // A forced upgrade gets no way out: GONE hides the dismiss button and frees its space.
        if (this.forced) {
            dismissButton.setVisibility(View.GONE);
        } else {
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((DialogLifecycleListener) getActivity()).onDialogDismissed(UpgradeDialog.this);
                }
            });
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // getDimensionPixelSize turns the dp resources into whole pixels for this screen's
        // density.
        final int width = this.getResources().getDimensionPixelSize(DimenIds.upgrade_dialog_width);
        final int height = this.getResources().getDimensionPixelSize(DimenIds.upgrade_dialog_height);
        // The dialog window exists by onResume, and setting its layout here replaces the theme's
        // wrap-content size with a fixed one.
        this.getDialog().getWindow().setLayout(width, height);
    }
}
