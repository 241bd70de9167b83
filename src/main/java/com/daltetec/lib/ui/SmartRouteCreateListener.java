package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.util.RouteUtils;
import com.daltetec.lib.util.TravelersLog;

/**
 * The Class SmartRouteCreateListener.
 * 
 * Request listener for SmartRoute creation. It updates the activity content with the new data received.
 */
final class SmartRouteCreateListener implements RequestListener {

	/** The activity. */
	final TripReportActivity activity;

	/**
	 * Instantiates a new smart route create listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	SmartRouteCreateListener(TripReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRequestFailure(SpiceException ex) {
		//  set alt route to null
		TripState.getInstance().setAltRoute(null);
		// update ui
		this.activity.hideSmartRouteView();
		this.activity.showRouteState(RouteCheckType.Recommended);
		// make sure the basic route is shown on map
		this.activity.showBasicRoute();
		// print error
		try {
			// The fallback in the catch covers a failure that has no cause.
			TravelersLog.info("CreateSmartRouteRequestListener.onRequestFailure::" + ex.getCause().getMessage());
		} catch (Exception e) {
			TravelersLog.info("CreateSmartRouteRequestListener.onRequestFailure::" + ex.getMessage());
		}
	}

	@Override
	public final void onRequestSuccess(Object m) {
		RouteReport response = (RouteReport) m;
		TravelersLog.info("DEBUG: SEND SMART TRIP REQUEST SUCCESS ..");

		// The response is used only while a basic route is still loaded; otherwise it is dropped.
		if (!TripState.isInstanceCleared()) {
			// check to make sure current trip is valid basic route
			if (TripState.getInstance().getRoute() != null) {
				// The smart route takes the name of the basic route it replaces.
				response.setName(TripState.getInstance().getRoute().getName());
				// update pojo with route returned from server
				TripState.getInstance().setAltRoute(response);
				// update basic and smart route markers
				this.activity.basicRouteIndices = RouteUtils.getRouteColors(TripState.getInstance().getRoute());
				this.activity.smartRouteIndices = RouteUtils.getRouteColors(TripState.getInstance().getAltRoute());
				// update basic and smart incidents (severe incidents from route)
				this.activity.basicIncidents = RouteUtils.getMostSevereIncident(TripState.getInstance().getRoute().getIncidents());
				this.activity.smartIncidents = RouteUtils.getMostSevereIncident(TripState.getInstance().getAltRoute().getIncidents());
				// update maps
				this.activity.redrawRoutes();
				// update route state between smart/recommended
				if (TripState.getInstance().getAltRoute() != null) {
					this.activity.showRouteState(RouteCheckType.SmartRoute);
				} else {
					this.activity.showRouteState(RouteCheckType.Recommended);
				}
				Analytics.trackPageLink(AnalyticsEvents.eventPageSmartRouteCreated, AnalyticsEvents.tripReport, AnalyticsEvents.trips);

			}
		}
	}
}
