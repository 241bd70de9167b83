/*
 * Activity that shows a web page inside the app, taking the URL from the "snippet" extra and the
 * window title from "title". Links clicked in the page load in the same view. A progress dialog
 * shown before loading is dismissed when the page reports full progress.
 */
package com.alvodor.android.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alvodor.android.R;

public class WebView extends Activity {

    private android.webkit.WebView myWebView;
    private Button myBtBack;
    private Context context;
    private ProgressDialog Pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        final Activity activity = this;

        // Window features must be requested before content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        String snippet = "";
        String title = "";

        final Bundle myValues = getIntent().getExtras();
        if (myValues != null) {

            snippet = myValues.getString("snippet");
            title = myValues.getString("title");

        }

        this.context = this;

        myBtBack = (Button) findViewById(R.id.myBtnBack);
        myBtBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        myWebView = (android.webkit.WebView) findViewById(R.id.webview);
        myWebView.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps navigation inside this view instead of handing
            // the link to another app.
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        myWebView.getSettings().setJavaScriptEnabled(true);

        setTitle(title);

        /*
         * Set an Activity's WebChromeClient.onProgressChanged() to propagate
         * the current loading progress to the associated title bar.
         */
        myWebView.setWebChromeClient(new WebChromeClient() {
            // The callback reports 0 to 100 while the window progress bar takes 0 to 10000, hence
            // the factor; 45 becomes 4500.
            public void onProgressChanged(android.webkit.WebView view, int progress) {

                // The bar disappears once the URL is loaded
                activity.setProgress(progress * 100);

                // Hide the loading dialog after finish loading
                if (progress == 100) {
                    Pdialog.dismiss();
                }
            }
        });

        // Created after the chrome client is set but before loadUrl, so the field is assigned
        // before any progress callback can dismiss it.
        Pdialog = new ProgressDialog(context, ProgressDialog.THEME_TRADITIONAL);
        Pdialog.setMessage("Loading..");
        Pdialog.show();

        myWebView.loadUrl(snippet);

    }

}
