/*
 * Loads the user's route reports from TrafficApi. It also supplies the static cache key and cache
 * lifetime that MyTripsLoader reads when it wraps this request.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

public final class MyTripsRequest extends SpringAndroidSpiceRequest {

    public MyTripsRequest() {
        super(RouteReports.class);
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        TravelersLog.info("MY TRIPS LOADING FROM NETWORK");
        return TrafficApi.getRouteReports();
    }

    /**
     * Keys are separated by user, so one user's cached trips are not served to another. For
     * example, user id 7 gives "mytrips.7". Signed-out use, or any exception while reading the
     * user, gives "mytrips.nologin".
     */
    public static String cacheKey(){
        String cacheKey = null;
        try {
            if (UserDefaultsHelper.getInstance().isLoggedIn())
                cacheKey = "mytrips."+ UserDefaultsHelper.getInstance().getUser().getId();
            else
                cacheKey = "mytrips.nologin";
        } catch (Exception ex) {
            TravelersLog.info("MyTripsRequest.createCacheKey::"+ex.getMessage());
            cacheKey = "mytrips.nologin";

        }
        return cacheKey;
    }

    /**
     * The lifetime comes from AppConfig at the moment MyTripsLoader is built, so a later config
     * change only affects loaders created after it.
     */
    public static long cacheDuration() {
        return AppConfig.getInstance().getLong(AppConfig.mytripsCacheDuration);
    }
}
