package com.daltetec.lib.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.util.TravelersLog;

public class ForgotPasswordActivity extends ToolbarActivity {
	boolean loading;
	WebView webView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		AppStartupHelper.getInstance().initialize(this, true);
        setContentView(LayoutIds.forgot_password_activity);

        showDefaultBackButton();
		setTitleResource(AppResourceIds.forgotpass);
        TravelersLog.info("Initializing UI");

        // The flag starts true so the timeout thread can tell whether the page ever finished.
        loading = true;
        showLoading();
        webView = (WebView) findViewById(ViewIds.webViewPassword);
        // JavaScript is turned on for the page at the configured forgot-password URL.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ForgotPasswordActivity$1(this));
        webView.setWebViewClient(new ForgotPasswordActivity$2(this));
        webView.loadUrl(AppConfig.getInstance().getString(AppConfig.KEY_URL_FORGOT_PASSWORD));
	}
}
