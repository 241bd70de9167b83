/*
 * Fetches the current user's camera list from TrafficApi. It also provides a cache key that
 * separates users and signed-out use.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

public final class MyCamerasRequest extends SpringAndroidSpiceRequest {

    public MyCamerasRequest() {
        super(MyCameras.class);
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return TrafficApi.getMyCameras();
    }

    /**
     * Static, so the key can be computed before the request is built. For example, user id 7 gives
     * "mycameras.7", and signed-out use gives "mycameras.nologin". Any exception while reading the
     * login state or user also falls back to the signed-out key, so the result is never null.
     */
    public static String cacheKey() {
        String cacheKey = null;
        try {
            if (UserDefaultsHelper.getInstance().isLoggedIn())
                cacheKey = "mycameras." + UserDefaultsHelper.getInstance().getUser().getId();
            else
                cacheKey = "mycameras.nologin";
        } catch (Exception ex) {
            TravelersLog.info("MyCamerasRequest.createCacheKey::" + ex.getMessage());
            cacheKey = "mycameras.nologin";

        }
        return cacheKey;
    }
}
