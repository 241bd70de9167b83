/*
 * Wraps a MyTripsRequest with that class's per-user cache key and configured lifetime, both
 * computed once at construction. It also declines aggregation with other pending requests.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.daltetec.lib.mytraffic.entity.RouteReports;

public final class MyTripsLoader extends CachedSpiceRequest<RouteReports> {

    public MyTripsLoader(MyTripsRequest request) {
        super(request, MyTripsRequest.cacheKey(), MyTripsRequest.cacheDuration());
    }

    @Override
    public final boolean isAggregatable() {
        return false;
    }
}
