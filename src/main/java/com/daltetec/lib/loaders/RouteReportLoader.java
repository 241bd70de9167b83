/*
 * Wraps a RouteReportRequest with that request's cache key and the configured trip-report
 * lifetime. It also declines aggregation with other pending requests.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.daltetec.lib.mytraffic.entity.RouteReport;

public final class RouteReportLoader extends CachedSpiceRequest<RouteReport> {

    public RouteReportLoader(RouteReportRequest request) {
        super(request, request.cacheKey(), RouteReportRequest.cacheDuration());
    }

    @Override
    public final boolean isAggregatable() {
        return false;
    }

}
