package com.daltetec.lib.loaders;

import com.e.a.a.f.a_2;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;

/**
 * Loader for route maneuvers, cached under the request's key and configured duration.
 */
public final class RouteManeuversLoader extends a_2<RouteManeuvers> {

    public RouteManeuversLoader(RouteManeuversRequest request) {
        super(request, request.cacheKey(), RouteManeuversRequest.cacheDuration());
    }

    /**
     * Always returns false for every maneuvers load.
     */
    @Override
    public final boolean m() {
        return false;
    }

}
