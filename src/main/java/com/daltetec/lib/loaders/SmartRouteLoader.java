/*
 * Wraps a SmartRouteRequest in a RoboSpice cached request, keyed by the route's id and kept for
 * the configured smart-route cache lifetime.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.RouteReport;

/**
 * Loads and caches smart route from server
 */
public final class SmartRouteLoader extends com.octo.android.robospice.request.CachedSpiceRequest<RouteReport> {

    public SmartRouteLoader(SmartRouteRequest request) {
        super(request, request.getCacheKey(), SmartRouteRequest.getCacheTtl());
    }

    @Override
    public final boolean isAggregatable() {
        return false;
    }
}
