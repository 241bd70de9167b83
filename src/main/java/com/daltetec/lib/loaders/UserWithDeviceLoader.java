/*
 * Wraps a MyTripsRequest2 in a RoboSpice cached request, using that class's login-dependent cache
 * key and configured lifetime.
 */
package com.daltetec.lib.loaders;

/**
 * Loads and caches My Trips from server
 */
public final class UserWithDeviceLoader extends com.octo.android.robospice.request.CachedSpiceRequest<com.daltetec.lib.mytraffic.entity.UserWithDevice> {

    public UserWithDeviceLoader(com.daltetec.lib.loaders.MyTripsRequest2 request) {
        // The key is chosen when the loader is built, so a later login or logout does not change
        // the key of an existing loader.
        super(request, com.daltetec.lib.loaders.MyTripsRequest2.getCacheKey(), com.daltetec.lib.loaders.MyTripsRequest2.getCacheTtl());
    }

    @Override
    public final boolean isAggregatable() {
        return false;
    }
}
