package com.daltetec.lib.ui;

import android.widget.Toast;

import com.e.a.a.d.a.e;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyLocations;

/**
 * Stores the user's favourite locations from the response.
 */
final class MyLocationsRequestListener implements com.e.a.a.f.a.c_2 {
        final HomeFragment owner;

        MyLocationsRequestListener(HomeFragment instance) {
            owner = instance;
        }

	        @Override
        public final void a(e spiceException) {
			// Failures only show a toast. The stored locations are left unchanged.
			Toast.makeText(owner.getActivity(), spiceException.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void a(Object o) {
        	MyLocations locations = (MyLocations) o;
        	UserDefaultsHelper.getInstance().setLocations(locations.getFavoriteLocations());

        }
    }
