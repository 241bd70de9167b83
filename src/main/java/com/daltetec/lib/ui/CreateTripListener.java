/*
 * Receives the outcome of the create-trip request that PreviewCardFragment.requestRoute starts. On
 * failure it shows a toast and hides the route part of the card; the toast uses the cause's
 * message, or the exception's own message when there is no cause message. On success it names the
 * route with the fragment's routeTitle. It then either starts a follow-up smart route request,
 * handled by SmartRouteListener, or shows the report at once. A null result only hides the route
 * part.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.SmartRouteLoader;
import com.daltetec.lib.loaders.SmartRouteRequest;
import com.daltetec.lib.loaders.requests.retry.BackoffRetryPolicy;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.util.TravelersLog;

import java.util.Date;

final class CreateTripListener implements RequestListener {
	final PreviewCardFragment fragment;

	CreateTripListener(
			final PreviewCardFragment previewCardFragment) {
		fragment = previewCardFragment;
	}

	@Override
	public final void onRequestFailure(final com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
		if (spiceException.getCause() != null && spiceException.getCause().getMessage() != null) {
			Toast.makeText(fragment.getActivity(), spiceException.getCause().getMessage(),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(fragment.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
		}
		fragment.hideRouteContainer();
	}

	@Override
	public final void onRequestSuccess(final Object result) {
		final RouteReport routeReport = (RouteReport) result;
		TravelersLog.logElapsed("Create Trip Success ", new Date().getTime(), false);
		if (routeReport != null) {
			routeReport.setName(fragment.routeTitle);
			// This branch runs only when the report allows a smart route. The card keeps its
			// progress overlay until SmartRouteListener shows a route, on success or failure.
			if (routeReport.isSmrtCallAvailable()) {
				fragment.spiceManager.removeDataFromCache(RouteReport.class, "smartroute.temp");
				final SmartRouteRequest smartRouteRequest = new SmartRouteRequest(routeReport);
				smartRouteRequest.setPriority(0);
				final SmartRouteLoader smartRouteLoader = new SmartRouteLoader(smartRouteRequest);
				smartRouteLoader.setRetryPolicy(new BackoffRetryPolicy((byte) 0));
				smartRouteLoader.setPriority(0);
				fragment.spiceManager.execute(smartRouteLoader, new SmartRouteListener(fragment));
			} else {
				fragment.showRouteReport(routeReport);
			}
			// TripState is filled in both branches, before any smart route result arrives: the
			// destination waypoint, this route, index 0 and confirmed. SmartRouteListener later
			// stores its own route as the alternative.
			final WayPoint destination = new WayPoint();
			destination.setLatitude(fragment.placeDetail.getLocation().getLatitude());
			destination.setLongitude(fragment.placeDetail.getLocation().getLongitude());
			TripState.getInstance().setWaypoint(destination);
			TripState.getInstance().setRoute(routeReport);
			TripState.getInstance().setIndex(0);
			TripState.getInstance().setConfirmed(true);
		} else {
			fragment.hideRouteContainer();
		}
	}
}
