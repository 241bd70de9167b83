package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.SaveRouteRequest;

/**
 * The Class AnonymousCheckListener.
 * 
 * This takes the trip report model from memory and sends it to the server for save
 */
final class AnonymousCheckListener implements RequestListener {

	/** The activity. */
	final TripReportActivity activity;

	/**
	 * Instantiates a new anonymous check listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	AnonymousCheckListener(TripReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRequestFailure(SpiceException e) {
		// hide loading
		this.activity.hideLoading();
		// A failed check is treated like an anonymous user, with the same login message.
		Toast.makeText(this.activity, this.activity.getString(AppResourceIds.anonymous_std_msg), Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onRequestSuccess(Object m) {
		// A true value means the user may save; false means they have to log in first.
		boolean canSave = ((Boolean) m).booleanValue();
		if (canSave) {
			// track the save
			Analytics.trackPage(AnalyticsEvents.eventSlot1);
			// disable right image component
			this.activity.disableRightImageButton();
			// show loading
			this.activity.showLoading();
			// create save request, set its priority and execute it
			SaveRouteRequest savedTripsReq = new SaveRouteRequest(TripState.getInstance().getRoute());
			// Priority 0 is set on the save request before it is executed.
			savedTripsReq.setPriority(0);
			// Success and failure of the save go to SaveTripReportListener, which hides the
			// loading modal again.
			this.activity.spiceManager.execute(savedTripsReq, new SaveTripReportListener(this.activity));
		} else {
			// hide loading
			this.activity.hideLoading();
			// user should be logged in to save
			Toast.makeText(this.activity, this.activity.getString(AppResourceIds.anonymous_std_msg), Toast.LENGTH_LONG).show();
		}
	}
}
