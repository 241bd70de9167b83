/*
 * Wraps a CreateTripLoader in a RoboSpice cached request, using the loader's own cache key and its
 * class-wide cache duration.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.RouteReport;

public final class RouteCacheLoader extends com.octo.android.robospice.request.CachedSpiceRequest<RouteReport> {
    public RouteCacheLoader(CreateTripLoader request) {
        super(request, request.getCacheKey(), CreateTripLoader.getCacheDuration());
    }

    @Override
    public final boolean isAggregatable() {
        return false;
    }
}
