/*
 * Asks TrafficApi.createSmartRoute for a smart route based on a RouteReport, and provides the
 * cache key and lifetime used by SmartRouteLoader. Debug lines stamped "TT" record the wall-clock
 * time at construction and again at execution, so the gap between them shows how long the request
 * waited.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Loads a smart route from the network.
 */
public final class SmartRouteRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private RouteReport route;

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        TravelersLog.info("Loading Smart Route From Network");
        TravelersLog.debug("TT - "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ").format(new Date()) + " (" + new Date().getTime() + ") at smart route execution");
        return com.daltetec.lib.mytraffic.TrafficApi.createSmartRoute(route);
    }

    public SmartRouteRequest(RouteReport routeReport) {
        super(com.daltetec.lib.mytraffic.entity.RouteReport.class);
        this.route = routeReport;
        TravelersLog.debug("TT - "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ").format(new Date()) + " (" + new Date().getTime() + ") at Smart Route initiate");
    }


    /**
     * A missing route, a missing id or an id of zero or less all map to the shared key
     * "smartroute.temp"; a route with id 42 gets "smartroute.for.42".
     */
    public final String getCacheKey() {
        if ( route == null || route.getId() == null || route.getId() <= 0) {
            return "smartroute.temp";
        } else {
            return "smartroute.for." + route.getId();
        }
    }

    /**
     * The lifetime is read from AppConfig each time, so a changed setting affects loaders built
     * afterwards.
     */
    public static long getCacheTtl() {
        return com.daltetec.lib.helpers.AppConfig.getInstance().getLong(com.daltetec.lib.helpers.AppConfig.tripreportSmartrouteCacheDuration);
    }
}
