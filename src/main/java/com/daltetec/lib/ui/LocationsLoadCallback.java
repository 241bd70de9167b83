/*
 * Receives the reply to the saved-locations request that MyLocationsFragment starts, and writes
 * the results back into that fragment's fields. On success it replaces the fragment's list and
 * stores a copy through UserDefaultsHelper. It then prepends the current position, redraws the
 * list and hides the spinner. On failure it hides the spinner, stops the refresh animation and
 * shows the error in an alert.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.TravelersLog;

import java.util.ArrayList;

final class LocationsLoadCallback implements RequestListener {
	
	private final MyLocationsFragment owner;

	LocationsLoadCallback(MyLocationsFragment myLocationsFragment) {
		owner = myLocationsFragment;
	}

	@Override
	public void onRequestSuccess(Object o) {
		
		MyLocations response = (MyLocations) o;
		TravelersLog.info("My Location Request Success");
		// A null response or null list keeps the previous locations, but the steps below still
		// run.
		if (response != null && response.getFavoriteLocations() != null) {
			
			owner.locations  = response.getFavoriteLocations();
			UserDefaultsHelper.getInstance().setLocations(new ArrayList<MyLocation>(response.getFavoriteLocations()));
		}
		
		owner.addCurrentLocation();
		owner.showLocations();
		owner.hideLoading();
		
		if (owner.getActivity() instanceof MainActivity) {
			// Stops the toolbar animation 5000 ms after success. The try catches the case where,
			// by then, getActivity() is no longer a MainActivity.
			owner.handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						((MainActivity)owner.getActivity()).stopRefreshAnimation();	
					} catch (Exception e) {
						TravelersLog.info("Unable to stop refresh");
					}
				}
			}, 5000);
		}
		
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		
		TravelersLog.info("My location request failure");
		owner.hideLoading();
		
		if (owner.getActivity() instanceof MainActivity) {
			((MainActivity)owner.getActivity()).stopRefreshAnimation();	
		}
		
		
		// Prefers the cause's message; with no cause, the NullPointerException falls through to
		// the exception's own message.
		try {
			DialogHelper.showAlert(owner.getActivity(), "", spiceException.getCause().getMessage(), null);
		} catch (Exception e) {
			DialogHelper.showAlert(owner.getActivity(), "", spiceException.getMessage(), null);
		}
		
	}
}
