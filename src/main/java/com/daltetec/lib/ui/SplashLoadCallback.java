/*
 * Routes every outcome of a pending RoboSpice request (success, failure or no such request) to
 * SplashScreenActivity.startNextActivity, so the splash never waits on that request's result.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

final class SplashLoadCallback implements PendingRequestListener {
	final SplashScreenActivity activity;

	@Override
	public final void onRequestSuccess(Object result) {
		activity.startNextActivity();
	}

	SplashLoadCallback(SplashScreenActivity  activity) {
		this.activity=activity;
	}
	
	
	@Override
	public final void onRequestFailure(SpiceException exception) {
		// A failed request does not block the app; it moves on exactly as on success.
		activity.startNextActivity();
	}

	@Override
	public final void onRequestNotFound() {
		// When no matching request is pending there is nothing to wait for, so the app continues
		// at once.
		activity.startNextActivity();
		
	}

}
