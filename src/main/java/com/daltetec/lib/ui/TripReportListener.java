package com.daltetec.lib.ui;

import android.os.Handler;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.util.RouteUtils;
import com.daltetec.lib.util.TravelersLog;

/**
 * Request listener for loading the trip report of the basic route.
 */
final class TripReportListener implements RequestListener {

	/** The activity. */
	final TripReportActivity activity;

	/**
	 * Instantiates a new trip report request listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	TripReportListener(TripReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRequestFailure(SpiceException ex) {
		try {
			Toast.makeText(this.activity, ex.getCause().getMessage(), Toast.LENGTH_LONG).show();
			TravelersLog.info("GetTripReportRequestListener.onRequestFailure::" + ex.getCause().getMessage());
		} catch (Exception e) {
			Toast.makeText(this.activity, ex.getMessage(), Toast.LENGTH_LONG).show();
			TravelersLog.info("GetTripReportRequestListener.onRequestFailure::" + ex.getMessage());
		}
		// set refreshing to false
		this.activity.swipeRefresh.setRefreshing(false);
		// enable refresh after 5 secs
		new Handler().postDelayed(this.activity.enableRefreshTask, 5000L);
		// With no route loaded there is nothing to show, so the screen closes; otherwise only the
		// loading modal is hidden.
		if (TripState.getInstance().getRoute() == null) {
			this.activity.finish();
		} else {
			this.activity.hideLoading();
		}
	}

	@Override
	public final void onRequestSuccess(Object m) {
		RouteReport response = (RouteReport) m;
		try {
			// The server response has no local index, so the current trip index is copied onto it
			// before it replaces the route.
			response.setId(TripState.getInstance().getIndex());
			// update pojo with route returned from server
			TripState.getInstance().setRoute(response);
			// reset smart route to be null
			TripState.getInstance().setAltRoute(null);
			TripState.getInstance().setActive(false);
			// check smart route
			this.activity.checkSmartRoute();
			// update basic route colors
			this.activity.basicRouteIndices = RouteUtils.getRouteColors(TripState.getInstance().getRoute());
			// see if there are any incidents
			this.activity.basicIncidents = RouteUtils.getMostSevereIncident(TripState.getInstance().getRoute().getIncidents());
			// update views
			this.activity.refreshRouteViews();
			// check smart route
			this.activity.checkSmartRoute();
			// update basic route colors
			this.activity.basicRouteIndices = RouteUtils.getRouteColors(TripState.getInstance().getRoute());
			// see if there are any incidents
			this.activity.basicIncidents = RouteUtils.getMostSevereIncident(TripState.getInstance().getRoute().getIncidents());
			// update views
			this.activity.refreshRouteViews();
			// set refreshing to false
			this.activity.swipeRefresh.setRefreshing(false);
			// enable refresh after 5 secs
			new Handler().postDelayed(this.activity.enableRefreshTask, 5000L);
			// save smart route when the route is saved
			if (this.activity.routeSaved) {
				if (response != null) {
					this.activity.saveSmartRoute(response);
				}
			}
			this.activity.setupActionBar();
		} catch (Exception ex) {
			Toast.makeText(this.activity, ex.getMessage(), Toast.LENGTH_LONG).show();
			TravelersLog.info("GetTripReportRequestListener.onRequestSuccess::" + ex.getMessage());
			// set refreshing to false
			this.activity.swipeRefresh.setRefreshing(false);
			// enable refresh after 5 secs
			new Handler().postDelayed(this.activity.enableRefreshTask, 5000L);
		} finally {
			// trip loaded successfully or not, hide activity loading modal
			this.activity.hideLoading();
		}
	}
}
