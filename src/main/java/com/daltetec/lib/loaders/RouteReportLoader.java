package com.daltetec.lib.loaders;

import com.e.a.a.f.a_2;
import com.daltetec.lib.mytraffic.entity.RouteReport;

/**
 * Loader for a route report, cached under the request's key and configured duration.
 */
public final class RouteReportLoader extends a_2<RouteReport> {

    public RouteReportLoader(RouteReportRequest request) {
        super(request, request.cacheKey(), RouteReportRequest.cacheDuration());
    }

    @Override
    public final boolean m() {
        return false;
    }

}
