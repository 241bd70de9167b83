/*
 * Wraps a RouteManeuversRequest with that request's own cache key and the shared trip-report cache
 * lifetime. It also declines aggregation with other pending requests.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;

public final class RouteManeuversLoader extends CachedSpiceRequest<RouteManeuvers> {

    public RouteManeuversLoader(RouteManeuversRequest request) {
        super(request, request.cacheKey(), RouteManeuversRequest.cacheDuration());
    }

    @Override
    public final boolean isAggregatable() {
        return false;
    }

}
