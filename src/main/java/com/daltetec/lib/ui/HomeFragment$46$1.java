package com.daltetec.lib.ui;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.util.PlaceLookup;

/**
 * Background lookup started by a long press. It resolves the pressed coordinates to the nearest
 * place. If the address matches a saved location, the place is marked saved and given the stored
 * name. Otherwise it reuses the id of a recent entry with the same address and is added to the
 * recents. The place is then handed to the UI thread.
 */
final class HomeFragment$46$1 implements Runnable {
    final HomeFragment$46 owner;

    HomeFragment$46$1(HomeFragment$46 listener, LatLng position) {
        owner = listener;
        this.position = position;
    }

    private final LatLng position;

    public void run() {
        PlaceDetail place = null;
        try {
            place = PlaceLookup.findNearestPlace(owner.owner.getActivity(),
                            new com.daltetec.lib.mytraffic.entity.LatLng(this.position.latitude, this.position.longitude));
            
            MyLocation location = UserDefaultsHelper.getInstance().findLocationByAddress(place.getAddress());
            // Saved locations take precedence: a place that matches one is not added to the
            // recents.
            if (location != null) {
                place.setSaved(true);
                place.setName(location.getName());
            } else {
                PlaceDetail recentByAddress = TNCacheDataBaseHelper.getInstance().getRecentByAddress(place.getAddress());
                if (recentByAddress != null) {
                    place.setId(recentByAddress.getId());
                    place.resetAccessed();
                }

                TNCacheDataBaseHelper.getInstance().addRecent(place);
            }
        } catch (Exception ex) {
            Activity activity = owner.owner.getActivity();
            // getActivity() is null once the fragment is detached; the toast is skipped then.
            if (activity != null) {
                activity.runOnUiThread(new HomeFragment$46$1$1(this, ex));
            }
        }

        // The place found is posted to the UI thread, which makes it the selection; on a failed
        // lookup the error toast is posted as well.
        Activity activity = owner.owner.getActivity();
        if (place != null && activity != null) {
            activity.runOnUiThread(new HomeFragment$46$1$2(this, position, place));
        }
    }
}
