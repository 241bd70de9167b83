/*
 * Handles the result of a trip-deletion request for the owning MyTripsFragment. On success it
 * removes the cached trip lists so the next load cannot return the deleted trip. On either outcome
 * it hides the fragment's loading screen, and on failure it also shows an alert.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class DeleteTripCallback implements RequestListener {

	@Override
	public final void onRequestSuccess(Object result) {
		new MyTripsRequest();
		// Both cache entries are evicted, so the next request for either list has to fetch it
		// again.
		owner.spiceManager.removeDataFromCache(RouteReports.class,MyTripsRequest.cacheKey());
		new MyTripsRequest2();
		owner.spiceManager.removeDataFromCache(UserWithDevice.class, MyTripsRequest2.getCacheKey());
		owner.hideLoading();
	}

	private final MyTripsFragment owner;

	DeleteTripCallback(MyTripsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onRequestFailure(SpiceException exception) {
		owner.hideLoading();
		try {
			// Uses the cause's message first. If there is no cause, getCause() returns null and
			// the resulting exception is caught, so the alert shows the exception's own message
			// instead.
			DialogHelper.showAlert(owner.getActivity(), "", exception.getCause().getMessage(), null);
		} catch (Exception ignored) {
			DialogHelper.showAlert(owner.getActivity(), "", exception.getMessage(), null);
		}
	}
}
