/*
 * Sends a route, a location, a boolean and a limit to TrafficApi.recalculateRouteReport and
 * returns its RouteReport, leaving the route's waypoints untouched.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.util.NetworkException;

public final class RouteUpdateRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private com.daltetec.lib.mytraffic.entity.RouteReport route;
    private com.daltetec.lib.mytraffic.entity.LatLng location;
    private Integer limit;
    private boolean enabled;


    @Override
    public final Object loadDataFromNetwork() throws com.daltetec.lib.loaders.requests.retry.errors.ApiException, NetworkException {
        // The boolean goes in the position where RecalculateRouteRequest passes its avoidTolls
        // value, and the limit goes in the position of its waypoint limit.
        return com.daltetec.lib.mytraffic.TrafficApi.recalculateRouteReport(route, location, enabled, limit);
    }

    public RouteUpdateRequest(com.daltetec.lib.mytraffic.entity.RouteReport routeReport, LatLng location, boolean enabled, Integer limit) {
        super(com.daltetec.lib.mytraffic.entity.RouteReport.class);
        this.route = routeReport;
        this.location = location;
        this.enabled = enabled;
        this.limit = limit;
    }
}
