/*
 * Saves a new route on the server from selected fields of a given RouteReport, then writes the
 * server's result into the local route cache.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.util.NetworkException;

public final class SaveRouteRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    /**
     * A fresh RouteReport is built for each request, so only the fields set in the constructor are
     * sent.
     */
    private com.daltetec.lib.mytraffic.entity.RouteReport route = new com.daltetec.lib.mytraffic.entity.RouteReport();

    @Override
    public final Object loadDataFromNetwork() throws NetworkException, java.sql.SQLException {
        // A failing save throws before anything is cached; a SQLException from the cache write
        // comes after a save that already succeeded.
        com.daltetec.lib.mytraffic.entity.RouteReport result = com.daltetec.lib.mytraffic.TrafficApi.saveRoute(route);
        com.daltetec.lib.helpers.TNCacheDataBaseHelper.getInstance().getRouteReportDao().createOrUpdate(result);
        return result;
    }

    public SaveRouteRequest(com.daltetec.lib.mytraffic.entity.RouteReport routeReport) {
        super(com.daltetec.lib.mytraffic.entity.RouteReport.class);
        // Unlike UpdateRouteRequest, this does not copy the id or the last modification date.
        this.route.setLinks(routeReport.getLinks());
        this.route.setLength(routeReport.getLength());
        this.route.setName(routeReport.getName());
        this.route.setIdealTravelTime(routeReport.getIdealTravelTime());
        this.route.setStartPerCent(routeReport.getStartPerCent());
        this.route.setEndPerCent(routeReport.getEndPerCent());
        this.route.setWaypoints(routeReport.getWaypoints());
        this.route.setAvoidTolls(routeReport.getAvoidTolls());
    }
}
