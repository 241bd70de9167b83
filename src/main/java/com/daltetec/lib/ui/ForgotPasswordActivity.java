/*
 * Loads the forgot-password page from the configured URL in a WebView with JavaScript enabled,
 * behind a loading indicator. The loading flag links the activity, its WebViewClient and the
 * timeout. onCreate sets it and onPageFinished clears it. Each page start spawns a LoadTimeout
 * thread that waits 20 seconds, then on the UI thread stops loading and hides the indicator if the
 * flag is still set. Console errors and load errors are shown as toasts.
 */
package com.daltetec.lib.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.util.TravelersLog;

public class ForgotPasswordActivity extends ToolbarActivity {
	/**
	 * Only onCreate sets this to true, so once a page has finished it stays false for later page
	 * loads.
	 */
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

        loading = true;
        showLoading();
        webView = (WebView) findViewById(ViewIds.webViewPassword);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ErrorToastChromeClient(this));
        webView.setWebViewClient(new LoadingWebViewClient(this));
        webView.loadUrl(AppConfig.getInstance().getString(AppConfig.KEY_URL_FORGOT_PASSWORD));
	}

	static final class ErrorToastChromeClient extends WebChromeClient {
		final ForgotPasswordActivity activity;

		ErrorToastChromeClient(ForgotPasswordActivity forgotPasswordActivity) {
			this.activity = forgotPasswordActivity;
		}

		@Override
		public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			TravelersLog.info(consoleMessage.message());
			// Only ERROR-level console messages reach the user; all others are only logged.
			if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
				Toast.makeText(this.activity.getBaseContext(), new StringBuilder(this.activity.getString(AppResourceIds.generic_error_message)).append(" ").append(consoleMessage.message()).toString(), Toast.LENGTH_LONG).show();
			}
			// Returns the default result so the WebView's own console handling is unchanged.
			return super.onConsoleMessage(consoleMessage);
		}
	}

	static final class LoadingWebViewClient extends WebViewClient {
		final ForgotPasswordActivity activity;

		LoadingWebViewClient(ForgotPasswordActivity forgotPasswordActivity) {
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
			// Starts one timeout thread per page start, so several may be waiting at once.
			new Thread(new LoadTimeout(this)).start();
		}

		@Override
		public final void onReceivedError(WebView webView, int i, String str, String str2) {
			// The toast joins the generic error text and the WebView's error description with a
			// space.
			Toast.makeText(this.activity.getBaseContext(), new StringBuilder(this.activity.getString(AppResourceIds.generic_error_message)).append(" ").append(str).toString(), Toast.LENGTH_LONG).show();
		}
	}

	static final class LoadTimeout implements Runnable {
		final LoadingWebViewClient parent;

		LoadTimeout(LoadingWebViewClient loadingWebViewClient) {
			this.parent = loadingWebViewClient;
		}

		@Override
		public final void run() {

			// Give up on the page if it has not finished loading after 20 seconds
			try {
				// If interrupted, the stack trace is printed and the check below still runs at
				// once.
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Reads the flag on the UI thread, where onPageFinished clears it.
			this.parent.activity.webView.post(new Runnable() {
				@Override
				public void run() {
					if (LoadTimeout.this.parent.activity.loading) {
						LoadTimeout.this.parent.activity.webView.stopLoading();
						LoadTimeout.this.parent.activity.hideLoading();
					}
				}
			});
		}
	}
}
