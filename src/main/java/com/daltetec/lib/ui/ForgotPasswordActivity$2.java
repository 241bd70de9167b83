package com.daltetec.lib.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.daltetec.lib.AppResourceIds;

final class ForgotPasswordActivity$2 extends WebViewClient {
	final ForgotPasswordActivity activity;

	ForgotPasswordActivity$2(ForgotPasswordActivity forgotPasswordActivity) {
		this.activity = forgotPasswordActivity;
	}

	@Override
	public final void onPageFinished(WebView webView, String str) {
		this.activity.loading = false;
		this.activity.hideLoading();
	}

	@Override
	public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
		this.activity.showLoading();
		// Every page start spawns its own timeout thread, so redirects can leave several running
		// at once.
		new Thread(new ForgotPasswordActivity$2$1(this)).start();
	}

	@Override
	public final void onReceivedError(WebView webView, int i, String str, String str2) {
		// The string is the error description reported by the WebView for the failed load.
		Toast.makeText(this.activity.getBaseContext(), new StringBuilder(this.activity.getString(AppResourceIds.generic_error_message)).append(" ").append(str).toString(), 1).show();
	}
}
