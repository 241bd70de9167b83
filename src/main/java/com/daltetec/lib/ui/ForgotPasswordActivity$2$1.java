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
		// Reads the flag on the UI thread, where onPageFinished clears it.
		this.parent.activity.webView.post(new Runnable() {
			@Override
			public void run() {
				if (ForgotPasswordActivity$2$1.this.parent.activity.loading) {
					ForgotPasswordActivity$2$1.this.parent.activity.webView.stopLoading();
					ForgotPasswordActivity$2$1.this.parent.activity.hideLoading();
				}
			}
		});
	}
}
