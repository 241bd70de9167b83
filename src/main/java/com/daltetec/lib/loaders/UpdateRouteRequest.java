/*
 * Updates an existing route's geometry on the server through TrafficApi.updateRouteGeometry, then
 * writes the returned route into the local route cache.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.util.NetworkException;

public final class UpdateRouteRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    /**
     * A fresh RouteReport is built for each request, so only the fields copied in the constructor
     * are sent.
     */
    private com.daltetec.lib.mytraffic.entity.RouteReport route = new com.daltetec.lib.mytraffic.entity.RouteReport();

    @Override
    public final Object loadDataFromNetwork() throws NetworkException, java.sql.SQLException {
        com.daltetec.lib.mytraffic.entity.RouteReport result = com.daltetec.lib.mytraffic.TrafficApi.updateRouteGeometry(route);
        // createOrUpdate inserts or replaces the cached row; if it throws, the server update has
        // already happened.
        com.daltetec.lib.helpers.TNCacheDataBaseHelper.getInstance().getRouteReportDao().createOrUpdate(result);
        return result;
    }

    /**
     * Unlike SaveRouteRequest, this also copies the id and the last modification date.
     */
    public UpdateRouteRequest(com.daltetec.lib.mytraffic.entity.RouteReport routeReport) {
        super(com.daltetec.lib.mytraffic.entity.RouteReport.class);
        this.route.setLinks(routeReport.getLinks());
        this.route.setLength(routeReport.getLength());
        this.route.setName(routeReport.getName());
        this.route.setIdealTravelTime(routeReport.getIdealTravelTime());
        this.route.setStartPerCent(routeReport.getStartPerCent());
        this.route.setEndPerCent(routeReport.getEndPerCent());
        this.route.setWaypoints(routeReport.getWaypoints());
        this.route.setLastModificationDate(routeReport.getLastModificationDate());
        this.route.setId(routeReport.getId());
        this.route.setAvoidTolls(routeReport.getAvoidTolls());
    }
}
