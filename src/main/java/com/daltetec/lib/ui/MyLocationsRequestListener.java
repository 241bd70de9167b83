/*
 * Copies the user's favorite locations into UserDefaultsHelper when the request succeeds.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyLocations;

final class MyLocationsRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
        final HomeFragment owner;

        MyLocationsRequestListener(HomeFragment instance) {
            owner = instance;
        }

	        @Override
        public final void onRequestFailure(SpiceException spiceException) {
			// Unlike the other listeners, a failure only shows getLocalizedMessage(), with no
			// cause lookup and no log entry.
			Toast.makeText(owner.getActivity(), spiceException.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onRequestSuccess(Object o) {
        	MyLocations locations = (MyLocations) o;
        	UserDefaultsHelper.getInstance().setLocations(locations.getFavoriteLocations());

        }
    }
