package com.daltetec.lib.ui;

final class ForgotPasswordActivity$2$1 implements Runnable {
	final ForgotPasswordActivity$2 parent;

	ForgotPasswordActivity$2$1(ForgotPasswordActivity$2 forgotPasswordActivity$2) {
		this.parent = forgotPasswordActivity$2;
	}

	@Override
	public final void run() {

		// Give up on the page if it has not finished loading after 20 seconds
		try {
			Thread.sleep(20000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reads the flag from a background thread; onPageFinished clears it on the UI thread.
		if (this.parent.activity.loading) {
            // Called from a non-UI thread.
            this.parent.activity.webView.stopLoading();
            this.parent.activity.hideLoading();
		}
	}
}
