/*
 * Builds a maneuver-calculation payload from a route report and sends it to
 * TrafficApi.calculateManeuvers. It also provides cache keys that separate smart routes from basic
 * routes, and saved routes from temporary ones.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.ManeuverCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.util.NetworkException;

import java.util.ArrayList;
import java.util.List;

public final class RouteManeuversRequest extends SpringAndroidSpiceRequest {
    private RouteReport routeReport;
    private boolean smartRoute = false;
    private Integer smartRouteId = 0;

    /**
     * Passing an id marks the request as a smart route. The cache key then uses this id instead of
     * the report's own id.
     */
    public RouteManeuversRequest(RouteReport routeReport, Integer id) {
        super(RouteManeuvers.class);
        this.routeReport = routeReport;
        smartRoute = true;
        smartRouteId = id;
    }

    /**
     * Without an id the request is a basic route, and the cache key follows routeReport.getId().
     */
    public RouteManeuversRequest(RouteReport routeReport) {
        super(RouteManeuvers.class);
        this.routeReport = routeReport;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        ManeuverCreationJson json = new ManeuverCreationJson();
        List<Boolean> direction = new ArrayList<Boolean>();
        List<Integer> ids = new ArrayList<Integer>();
        WayPoint start;
        WayPoint end;
        // Link ids and directions are collected in step, so index i in both lists describes the
        // same link in route order.
        for (LinkGeomDTO link : routeReport.getLinks()) {
            ids.add(link.getId());
            direction.add(link.getDir());
        }
        json.setLinks(ids);
        json.setLinksDirection(direction);
        json.setStartPercent(routeReport.getStartPerCent().floatValue());
        json.setEndPercent(routeReport.getEndPerCent().floatValue());
        // Only the first and last waypoints are sent, so the report needs at least one waypoint.
        // With exactly one, start and end are the same point.
        start = routeReport.getWaypoints().get(0);
        end = routeReport.getWaypoints().get(routeReport.getWaypoints().size() - 1);
        LatLng firstLatLng = new LatLng(start.getLatitude(), start.getLongitude());
        LatLng secondLatLng = new LatLng(end.getLatitude(), end.getLongitude());
        json.setFirst(firstLatLng);
        json.setSecond(secondLatLng);
        // The destination is the text after the first " → " in the route name. For example, "Home
        // → Work" gives "Work", and "A → B → C" gives "B". A name with no arrow gives
        // "Destination".
        json.setDestinationName(routeReport.getName().toString().contains(" → ".toString()) ? routeReport.getName().toString().split(" → ")[1] : "Destination");
        return TrafficApi.calculateManeuvers(json);
    }

    public final String cacheKey() {
        // Smart routes with id 5 give "tripreport.smartroute.5.maneuvers". Basic reports with id
        // 12 give "tripreport.basicroute.12.maneuvers". A null or non-positive id falls back to
        // the matching ".temp" key, so all unsaved routes of one kind share a single cache entry.
        return smartRoute ? smartRouteId != null && smartRouteId > 0 ? "tripreport.smartroute." + smartRouteId + ".maneuvers" : "tripreport.smartroute.maneuvers.temp" : routeReport != null && routeReport.getId() != null && routeReport.getId() > 0 ? "tripreport.basicroute." + routeReport.getId() + ".maneuvers" : "tripreport.basicroute.maneuvers.temp";
    }

    public static long cacheDuration() {
        return AppConfig.getInstance().getLong(AppConfig.tripreportCacheDuration);
    }

    /**
     * Produces the same keys from an id and a kind alone, so callers can address a cached maneuver
     * entry without building a request. It must stay in step with cacheKey() above.
     */
    public static String cacheKeyFor(Integer id, boolean smartroute) {
        return smartroute ? id != null && id > 0 ? "tripreport.smartroute." + id + ".maneuvers" : "tripreport.smartroute.maneuvers.temp" : id != null && id > 0 ? "tripreport.basicroute." + id + ".maneuvers" : "tripreport.basicroute.maneuvers.temp";
    }
}
