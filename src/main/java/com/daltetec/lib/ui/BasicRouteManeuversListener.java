package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.util.TravelersLog;

/**
 * The Class BasicRouteManeuversListener.
 * 
 * Request listener for basic route maneuvers. When the request completes, the received maneuvers are stored on the current basic route.
 */
final class BasicRouteManeuversListener implements RequestListener {

	/** The activity. */
	final TripReportActivity activity;

	/**
	 * Instantiates a new basic route maneuvers request listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	BasicRouteManeuversListener(TripReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRequestFailure(SpiceException e) {
		try {
			// getCause() may be null; the catch then falls back to the message of the outer
			// exception.
			Toast.makeText(this.activity, e.getCause().getMessage(), Toast.LENGTH_SHORT).show();
			TravelersLog.info("BasicRouteManeuversRequestListener.onRequestFailure::" + e.getCause().getMessage());
		} catch (Exception ex) {
			Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
			TravelersLog.info("BasicRouteManeuversRequestListener.onRequestFailure::" + e.getMessage());
		}
	}

	@Override
	public final void onRequestSuccess(Object m) {
		RouteManeuvers response = (RouteManeuvers) m;
		// Maneuvers are stored only while a trip state and basic route exist; a response that
		// arrives after they are cleared is dropped.
		if (!TripState.isInstanceCleared()) {
			if (TripState.getInstance().getRoute() != null) {
				TripState.getInstance().getRoute().setManeuvers(response.getManeuvers());
			}
		}
	}
}
