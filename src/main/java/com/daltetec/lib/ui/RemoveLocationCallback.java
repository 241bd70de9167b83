/*
 * Handles the reply to the delete request sent from MyLocationsFragment's context menu. A true
 * result drops the cached list and reloads it through the refresh-animation path. A false result
 * or a failed request hides the spinner and shows an alert.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.loaders.MyLocationsRequest;

final class RemoveLocationCallback implements RequestListener {
	
	private final MyLocationsFragment owner;

	RemoveLocationCallback(MyLocationsFragment myLocationsFragment) {
		owner = myLocationsFragment;
	}

	@Override
	public void onRequestSuccess(Object result) {
		
		Boolean bResult = (Boolean) result;
	    if (bResult == true) {
	    	// The row was already removed locally, so notifying redraws without it. The reload
	    	// then replaces the list with the server's copy, since the cache entry is gone.
	    	owner.adapter.notifyDataSetChanged();
	    	owner.spiceManager.removeDataFromCache(MyLocations.class, MyLocationsRequest.cacheKey());
	    	owner.loadLocations(true);
	    	owner.hideLoading();
	    } else {
	    	owner.hideLoading();
			DialogHelper.showAlert(owner.getActivity(), "", owner.getString(AppResourceIds.generic_error_message), null);
	    }
	    
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		owner.hideLoading();
		
		// Prefers the cause's message; with no cause, the NullPointerException falls back to the
		// exception's own message.
		try {
			DialogHelper.showAlert(owner.getActivity(), "", spiceException.getCause().getMessage(), null);
		} catch (Exception e) {
			DialogHelper.showAlert(owner.getActivity(), "", spiceException.getMessage(), null);
		}

	}
}
