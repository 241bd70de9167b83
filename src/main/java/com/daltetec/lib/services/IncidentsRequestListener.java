package com.daltetec.lib.services;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.util.TravelersLog;

import java.util.Date;

/**
 * On success, hands the incidents to a background thread so database work stays off the callback.
 */
final class IncidentsRequestListener implements RequestListener {
	private Thread thread;
	final MapContentsUpdateService service;

	IncidentsRequestListener(MapContentsUpdateService mapContentsUpdateService) {
		this.service = mapContentsUpdateService;
	}

	IncidentsRequestListener(MapContentsUpdateService mapContentsUpdateService, byte unused) {
		this(mapContentsUpdateService);
	}

    @Override
    public final void onRequestFailure(SpiceException spiceException) {
        try {
            // getCause() may be null; the catch falls back to the exception's own message.
            TravelersLog.info("Issue with get incidents request::" + spiceException.getCause().getMessage());
        } catch (Exception e) {
            TravelersLog.info("Issue with get incidents request::" + spiceException.getMessage());
        }
    }

    @Override
	public final void onRequestSuccess(Object obj) {
		ExtentedIncidents extentedIncidents = (ExtentedIncidents) obj;
        this.thread = new Thread(new IncidentsRequestListener$1(this, extentedIncidents));
		// Priority 10 is Thread.MAX_PRIORITY.
		this.thread.setPriority(10);
		this.thread.start();
        // Set after start(), so the worker can read the previous timestamp if it broadcasts first.
        this.service.lastIncidentsUpdate = new Date().getTime();
	}
}
