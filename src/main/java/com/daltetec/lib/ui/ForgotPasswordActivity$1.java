package com.daltetec.lib.ui;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.util.TravelersLog;

final class ForgotPasswordActivity$1 extends WebChromeClient {
	final ForgotPasswordActivity activity;

	ForgotPasswordActivity$1(ForgotPasswordActivity forgotPasswordActivity) {
		this.activity = forgotPasswordActivity;
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		TravelersLog.info(consoleMessage.message());
		// Only error-level console messages are shown to the user; all messages are logged.
		if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
			// The 1 is Toast.LENGTH_LONG.
			Toast.makeText(this.activity.getBaseContext(), new StringBuilder(this.activity.getString(AppResourceIds.generic_error_message)).append(" ").append(consoleMessage.message()).toString(), 1).show();
		}
		return super.onConsoleMessage(consoleMessage);
	}
}
