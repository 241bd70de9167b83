/*
 * Fetches the user with routes and alerts from TrafficApi. It also supplies the cache key and
 * lifetime that UserWithDeviceLoader uses to cache that result.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

/**
 * Loads my trips from network
 */

public final class MyTripsRequest2 extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return com.daltetec.lib.mytraffic.TrafficApi.getUserWithRouteAndAlerts();
    }

    public MyTripsRequest2() {
        super(UserWithDevice.class);
    }

    /**
     * The key depends only on login state, so any logged-in session shares one cache entry and
     * logged-out use shares another.
     */
    public static String getCacheKey() {
        String userKey;
        try {
            if(com.daltetec.lib.helpers.UserDefaultsHelper.getInstance().isLoggedIn()) {
                userKey = "user.routealertinfo.currentuser";
            } else {
                userKey =  "user.routealertinfo.nologin";
            }
        } catch (Exception e) {
            TravelersLog.info("MyTripsRequest.createCacheKey::" + e.getMessage());
            userKey = "user.routealertinfo.nologin";
        }
        return userKey;
    }

    /**
     * The lifetime is read from AppConfig on each call rather than stored.
     */
    public static long getCacheTtl() {
        return com.daltetec.lib.helpers.AppConfig.getInstance().getLong(com.daltetec.lib.helpers.AppConfig.mytripsCacheDuration);
    }
}
