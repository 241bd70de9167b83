package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.RouteReport;

public final class RouteCacheLoader extends com.e.a.a.f.a_2<RouteReport> {
    public RouteCacheLoader(CreateTripLoader request) {
        // Key and duration come from CreateTripLoader so this loader reads the trip it cached.
        super(request, request.getCacheKey(), CreateTripLoader.getCacheDuration());
    }

    @Override
    public final boolean m() {
        return false;
    }
}
