/*
 * Fetches the current user's saved locations through TrafficApi.getFavorites. It also provides a
 * cache key that separates users and signed-out use.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

public final class MyLocationsRequest extends SpringAndroidSpiceRequest {
    public MyLocationsRequest() {
        super(MyLocations.class);
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return TrafficApi.getFavorites();
    }

    /**
     * The key is built per logged-in user. For example, user id 7 gives "mylocations.7".
     * Signed-out use gives "mylocations.nologin", and so does any exception from
     * UserDefaultsHelper, such as a missing user, so callers always get a non-null key.
     */
    public static String cacheKey() {
        String cacheKey = null;
        try {
            if (UserDefaultsHelper.getInstance().isLoggedIn())
                cacheKey = "mylocations." + UserDefaultsHelper.getInstance().getUser().getId();
            else
                cacheKey = "mylocations.nologin";
        } catch (Exception ex) {
            TravelersLog.info("MyLocationsRequest.createCacheKey::" + ex.getMessage());
            cacheKey = "mylocations.nologin";

        }
        return cacheKey;

    }
}
