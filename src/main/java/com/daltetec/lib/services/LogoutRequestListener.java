/*
 * Handles the result of the logout request. Success and failure take the same steps: they clear
 * the local session through UserDefaultsHelper.logout and stop the service's spice manager if it
 * is running. So a logout the server fails to confirm still signs the user out on the device.
 */
package com.daltetec.lib.services;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.util.TravelersLog;

final class LogoutRequestListener implements RequestListener {
	final LogoutWakefulIntentService service;

	LogoutRequestListener(LogoutWakefulIntentService logoutWakefulIntentService) {
		this.service = logoutWakefulIntentService;
	}

	LogoutRequestListener(LogoutWakefulIntentService logoutWakefulIntentService, byte unused) {
		this(logoutWakefulIntentService);
	}

    @Override
	public final void onRequestFailure(SpiceException spiceException) {
		TravelersLog.info("LogoutRequestListener.onRequestFailure");
		UserDefaultsHelper.getInstance().logout();

        // Stops the spice manager only when isStarted() reports true, so the stop call is skipped
        // when the check fails.
        if (this.service.spiceManager.isStarted()) {
			this.service.spiceManager.shouldStop();
		}
	}

    @Override
	public final void onRequestSuccess(Object obj) {
		TravelersLog.info("LogoutRequestListener.onRequestSuccess");
		// Same steps as the failure path, so local state ends the same either way.
		UserDefaultsHelper.getInstance().logout();
		if (this.service.spiceManager.isStarted()) {
			this.service.spiceManager.shouldStop();
		}
	}
}
