package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.SmartRouteRequest;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * The Class SaveTripReportListener.
 * 
 * Request listener for the save trip operation. It shows a message on success, goes back when requested and shows an error message otherwise
 */
final class SaveTripReportListener implements RequestListener {

	/** The activity. */
	final TripReportActivity activity;

	/**
	 * Instantiates a new save trip report listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	SaveTripReportListener(TripReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRequestFailure(SpiceException e) {
		// hide loading
		this.activity.hideLoading();
		// enable right image component
		this.activity.enableRightImageButton();
		try {
			// Title is empty; getCause() may be null, and the catch then falls back to the outer
			// message.
			DialogHelper.showAlert(this.activity, "", e.getCause().getMessage(), null);
		} catch (Exception ex) {
			DialogHelper.showAlert(this.activity, "", e.getMessage(), null);
		}

	}

	@Override
	public final void onRequestSuccess(Object m) {
		RouteReport response = (RouteReport) m;
		this.activity.onTripSaved();
		// update ui
		if (response != null) {
			this.activity.saveSmartRoute(response);
		}

		// Setting this text does not depend on the response; response.getId() is read right
		// after it only when the response is present.
		this.activity.regularRouteText.setText(AppResourceIds.basic_route_saved);

		// set trip id
		if (response != null) {
			TripState.getInstance().getRoute().setId(response.getId());
			TripState.getInstance().setIndex(response.getId());
		}
		TripState.getInstance().setActive(false);
		// Built only to get the cache key of this route's smart route entry.
		SmartRouteRequest rr = new SmartRouteRequest(TripState.getInstance().getRoute());

		// clear route cache
		this.activity.spiceManager.removeDataFromCache(RouteReport.class, rr.getCacheKey());

		// refresh my trip list
		MyTripsRequest tripsReq = new MyTripsRequest();
		this.activity.spiceManager.removeDataFromCache(RouteReports.class, tripsReq.cacheKey());

		// refresh current user
		MyTripsRequest2 userReq = new MyTripsRequest2();
		this.activity.spiceManager.removeDataFromCache(UserWithDevice.class, userReq.getCacheKey());

		// hide loading
		this.activity.hideLoading();
		// enable right image component
		this.activity.enableRightImageButton();

		// update the option menu depending on route save state
		this.activity.setupActionBar();

		com.daltetec.lib.helpers.Analytics.trackEvent(this.activity, ScreenName.TRIPREPORT, EventAction.SAVED, ActionLabel.TRIP_REPORT);

		// show toast
		DialogHelper.showToast(this.activity, activity.getString(AppResourceIds.tripsaved));

		// leave the screen when requested
		if (this.activity.saveConfirmed) {
			activity.onBackPressed();
		}
	}
}
