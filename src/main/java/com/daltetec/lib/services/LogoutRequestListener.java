package com.daltetec.lib.services;

import com.e.a.a.d.a.e;
import com.e.a.a.f.a.c_2;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.util.TravelersLog;

/**
 * Both callbacks log the user out locally, so logout completes whether or not the server request
 * succeeds.
 */
final class LogoutRequestListener implements c_2 {
	final LogoutWakefulIntentService service;

	private LogoutRequestListener(LogoutWakefulIntentService logoutWakefulIntentService) {
		this.service = logoutWakefulIntentService;
	}

	LogoutRequestListener(LogoutWakefulIntentService logoutWakefulIntentService, byte unused) {
		this(logoutWakefulIntentService);
	}

    @Override
	public final void a(e spiceException) {
		TravelersLog.info("LogoutRequestListener.onRequestFailure");
		UserDefaultsHelper.getInstance().logout();

        // Stops the spice manager only when a() reports true, so the stop call is skipped when the
        // check fails.
        if (this.service.spiceManager.a()) {
			this.service.spiceManager.b();
		}
	}

    @Override
	public final void a(Object obj) {
		TravelersLog.info("LogoutRequestListener.onRequestSuccess");
		UserDefaultsHelper.getInstance().logout();
		if (this.service.spiceManager.a()) {
			this.service.spiceManager.b();
		}
	}
}
