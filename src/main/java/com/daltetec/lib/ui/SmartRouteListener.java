/*
 * Receives the result of the smart route request that CreateTripListener starts. On success it
 * appends the destination to the report's waypoints, names the route with routeTitle and shows it.
 * It then stores it in TripState as the alternative route with index 0, so showCachedRoute prefers
 * it later. On failure it clears the alternative route and block videos and shows the base route
 * from TripState instead.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.util.TravelersLog;

import java.util.Date;

final class SmartRouteListener implements RequestListener {
	final PreviewCardFragment fragment;

	SmartRouteListener(
			final PreviewCardFragment previewCardFragment) {
		fragment = previewCardFragment;
	}

	@Override
	public final void onRequestFailure(final com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
		TravelersLog.logElapsed("Smart route failed ", new Date().getTime(), false);
		TripState.getInstance().setAltRoute(null);
		TripState.getInstance().clearBlockVideos();
		TripState.getInstance().clearBlockVideo();
		fragment.showRouteReport(TripState.getInstance().getRoute());
		try {
			// When the exception has no cause, the null dereference is caught and the exception's
			// own message is logged instead.
			TravelersLog.info("CreateSmartRouteRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
		} catch (Exception e) {
			TravelersLog.info("CreateSmartRouteRequestListener.onRequestFailure::" + spiceException.getMessage());
		}
	}

	@Override
	public final void onRequestSuccess(final Object result) {
		final RouteReport routeReport = (RouteReport) result;
		routeReport.setWaypoints(
				TripState.appendWaypoint(routeReport.getWaypoints(), fragment.placeDetail.getLocation()));
		routeReport.setName(fragment.routeTitle);
		fragment.showRouteReport(routeReport);
		TripState.getInstance().setAltRoute(routeReport);
		TripState.getInstance().setIndex(0);
	}
}
