package com.daltetec.lib.loaders;

import com.e.a.a.f.a_2;
import com.daltetec.lib.mytraffic.entity.RouteReports;

/**
 * Loader for the user's trips, keyed per user at construction time.
 */
public final class MyTripsLoader extends a_2<RouteReports> {

    public MyTripsLoader(MyTripsRequest request) {
        super(request, MyTripsRequest.cacheKey(), MyTripsRequest.cacheDuration());
    }

    @Override
    public final boolean m() {
        return false;
    }
}
