/*
 * Produces a route report with current traffic and its geometry. For a saved report it reads the
 * cached copy from the local route-report table and fetches traffic. It refetches and stores
 * geometry only when the server's modification time differs from the cached one, then attaches the
 * chosen geometry to the traffic report through RouteUtils. An unsaved report is instead created
 * on the server from its waypoint nodes. The cache key returned by cacheKey() follows the same
 * saved/unsaved split.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteByNodesCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.RouteUtils;
import com.daltetec.lib.util.TravelersLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public final class RouteReportRequest extends SpringAndroidSpiceRequest {
    private Integer reportId;
    private RouteReport routeReport;

    /**
     * The id alone selects the saved-report path. No route report object is kept.
     */
    public RouteReportRequest(Integer reportId) {
        super(RouteReport.class);
        this.reportId = reportId;
    }

    public RouteReportRequest(RouteReport routeReport) {
        super(RouteReport.class);
        this.routeReport = routeReport;
        // Only a positive id counts as saved; otherwise reportId becomes 0 and loadDataFromNetwork()
        // creates the route from nodes.
        if (this.routeReport.getId() != null && this.routeReport.getId() > 0) {
            this.reportId = this.routeReport.getId();
        } else {
            reportId = 0;
        }
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException, SQLException {
        RouteReport rr = null;
        TravelersLog.info("TRIP_REPORT_PTEST:: loadDataFromNetwork Start");
        // A positive id selects the saved-report path. Zero, as set by the other constructor for
        // unsaved reports, selects the node-creation path.
        if (reportId != null && reportId > 0) {
            TravelersLog.info("TRIP_REPORT_PTEST:: queryForId Start");
            RouteReport cacheRR = (RouteReport) TNCacheDataBaseHelper.getInstance().getRouteReportDao().queryForId(reportId);
            TravelersLog.info("TRIP_REPORT_PTEST:: queryForId End");
            // The cache is used only when it holds at least one link. Otherwise the full report
            // with geometry is fetched below.
            if (cacheRR != null && cacheRR.getLinks() != null && cacheRR.getLinks().size() > 0) {
                TravelersLog.info("TRIP_REPORT_PTEST:: getTripReportWithTraffic Start");
                // Traffic is always fetched fresh, and its modification date is compared with the
                // cached one.
                RouteReport trafficRourteReport = TrafficApi.getTrafficReport(reportId);
                TravelersLog.info("TRIP_REPORT_PTEST:: getTripReportWithTraffic End");
                RouteReport geoRouteReport = null;
                // Geometry is fetched again only when the route changed since it was cached
                if (trafficRourteReport.getLastModificationDate().getTime() != cacheRR.getLastModificationDate().getTime()) {
                    TravelersLog.info("TRIP_REPORT_PTEST:: getTripReportWithGeometry Start");
                    geoRouteReport = TrafficApi.getReportGeometry(reportId);
                    TravelersLog.info("TRIP_REPORT_PTEST:: getTripReportWithGeometry END");
                    // The fresh geometry replaces the cached row, so the next run can compare
                    // against the new modification date.
                    TNCacheDataBaseHelper.getInstance().getRouteReportDao().createOrUpdate(geoRouteReport);
                    TravelersLog.info("TRIP_REPORT_PTEST:: createOrUpdate END");
                }
                TravelersLog.info("TRIP_REPORT_PTEST:: Route Geometry Merge Start");
                // Waypoints, start and end percents, and links all come from the same source,
                // either freshly fetched geometry or the unchanged cache. This keeps them
                // consistent with each other.
                if (geoRouteReport != null) {
                    trafficRourteReport.setWaypoints(geoRouteReport.getWaypoints());
                    trafficRourteReport.setStartPerCent(geoRouteReport.getStartPerCent());
                    trafficRourteReport.setEndPerCent(geoRouteReport.getEndPerCent());
                    rr = RouteUtils.attachGeometry(geoRouteReport.getLinks(), trafficRourteReport);
                } else {
                    trafficRourteReport.setWaypoints(cacheRR.getWaypoints());
                    trafficRourteReport.setStartPerCent(cacheRR.getStartPerCent());
                    trafficRourteReport.setEndPerCent(cacheRR.getEndPerCent());
                    rr = RouteUtils.attachGeometry(cacheRR.getLinks(), trafficRourteReport);
                }

            } else {
                // Without usable cached links, one call returns traffic and geometry together, and
                // the result is stored for later runs.
                rr = TrafficApi.getTrafficReportGeometry(reportId);
                TNCacheDataBaseHelper.getInstance().getRouteReportDao().createOrUpdate(rr);
            }
        } else {
            WayPoint start;
            WayPoint end;
            // The first and last waypoints give the route's end coordinates. Every waypoint's node
            // id, in order, describes the path to create.
            start = this.routeReport.getWaypoints().get(0);
            end = this.routeReport.getWaypoints().get(routeReport.getWaypoints().size() - 1);
            LatLng firstLatLng = new LatLng(start.getLatitude(), start.getLongitude());
            LatLng secondLatLng = new LatLng(end.getLatitude(), end.getLongitude());
            ArrayList<Integer> indexes = new ArrayList<Integer>();
            Iterator<WayPoint> it = this.routeReport.getWaypoints().iterator();
            WayPoint wp;
            while (it.hasNext()) {
                wp = it.next();
                indexes.add(wp.getNodeId());
            }
            // The report's avoid-tolls setting is passed along with the nodes and the end points.
            RouteByNodesCreationJson creationJson = new RouteByNodesCreationJson(indexes, firstLatLng, secondLatLng, routeReport.getAvoidTolls());
            rr = TrafficApi.createRouteByNodes(creationJson);
            // The caller's name is copied onto the created report.
            rr.setName(this.routeReport.getName());
        }
        return rr;
    }

    /**
     * For example, id 12 gives "tripreport.12". Unsaved reports share "tripreport.temp".
     */
    public final String cacheKey() {
        return reportId != null && reportId > 0 ? "tripreport." + reportId : "tripreport.temp";
    }

    /**
     * Uses the same config value as RouteManeuversRequest, so reports and maneuvers expire
     * together.
     */
    public static long cacheDuration() {
        return AppConfig.getInstance().getLong(AppConfig.tripreportCacheDuration);
    }

}
