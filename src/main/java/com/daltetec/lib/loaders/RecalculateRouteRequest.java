/*
 * Recalculates a route after dropping one of its waypoints. The waypoint at the selected index is
 * removed from the route's own list, and the shortened route is sent to
 * TrafficApi.recalculateRouteReport together with the location, the toll preference and the
 * waypoint limit.
 */
package com.daltetec.lib.loaders;

public final class RecalculateRouteRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private com.daltetec.lib.mytraffic.entity.RouteReport route;
    private com.daltetec.lib.mytraffic.entity.LatLng location;
    private int waypointIndex;
    private boolean avoidTolls;
    private Integer option;

    @Override
    public final Object loadDataFromNetwork() throws com.daltetec.lib.loaders.requests.retry.errors.ApiException, com.daltetec.lib.util.NetworkException {
        return loadRoute();
    }

    /**
     * The route is held by reference, so running the request changes the caller's waypoint list.
     */
    public RecalculateRouteRequest(com.daltetec.lib.mytraffic.entity.RouteReport routeReport,
                                   com.daltetec.lib.mytraffic.entity.LatLng location,
                                   boolean avoidTolls, int selectedWP, Integer waypointsLimit) {
        super(com.daltetec.lib.mytraffic.entity.RouteReport.class);
        this.route = routeReport;
        this.location = location;
        this.waypointIndex = selectedWP;
        this.avoidTolls = avoidTolls;
        this.option = waypointsLimit;
    }

    private com.daltetec.lib.mytraffic.entity.RouteReport loadRoute() throws com.daltetec.lib.loaders.requests.retry.errors.ApiException, com.daltetec.lib.util.NetworkException {
        // Removal shifts later waypoints down by one; with waypoints [A, B, C] and index 1, the
        // API sees [A, C].
        com.daltetec.lib.mytraffic.entity.WayPoint selectedWayPoint = route.getWaypoints().remove(waypointIndex);

        try {
            return com.daltetec.lib.mytraffic.TrafficApi.recalculateRouteReport(route, location, avoidTolls, option);
        } catch (Exception e) {
            // put the removed waypoint back when the recalculation fails
            route.getWaypoints().add(waypointIndex, selectedWayPoint);
            // The rethrow keeps the original exception type, so the declared checked exceptions
            // still cover it.
            throw e;
        }
    }

}
