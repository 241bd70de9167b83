/*
 * Handles the sign-in request result for SignInActivity: a failure hides the loading indicator and
 * shows the error in an alert, while a true result closes the activity with RESULT_OK and false
 * shows the sign-in-failed alert.
 */
package com.daltetec.lib.ui;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class SignInResultListener implements RequestListener {
	private final SignInActivity activity;

	SignInResultListener(final SignInActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onRequestFailure(final SpiceException exception) {
		activity.hideLoading();
		// If the exception has no cause, getCause().getMessage() throws and the catch falls back
		// to the exception's own message.
		try {
			DialogHelper.showAlert(activity, "", exception.getCause()
					.getMessage(),
					null);
		} catch (final Exception e) {
			DialogHelper.showAlert(activity, "", exception.getMessage(),
					null);
		}
	}

	@Override
	public final void onRequestSuccess(final Object isNew) {
		if ((Boolean) isNew) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.hideLoading();
			DialogHelper.showAlert(activity, "", activity.getString(AppResourceIds.signinfailed), null);
		}
	}
}
