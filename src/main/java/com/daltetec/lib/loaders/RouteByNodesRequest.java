/*
 * Creates a route on the server from an ordered list of waypoints. The first and last waypoints
 * supply the start and end coordinates, every waypoint contributes its node id, and the returned
 * RouteReport is given the requested name.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.RouteByNodesCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.util.NetworkException;

import java.util.List;

public final class RouteByNodesRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {

    private List<WayPoint> waypoints;
    private boolean avoidTolls;
    private String name;

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        // The list must hold at least one waypoint; with exactly one, the start and end are the
        // same point.
        WayPoint startWaypoint = waypoints.get(0);
        WayPoint endWaypoint = waypoints.get(waypoints.size() - 1);

        com.daltetec.lib.mytraffic.entity.LatLng startLatLng = new com.daltetec.lib.mytraffic.entity.LatLng(startWaypoint.getLatitude(), startWaypoint.getLongitude());
        com.daltetec.lib.mytraffic.entity.LatLng endLatLng = new com.daltetec.lib.mytraffic.entity.LatLng(endWaypoint.getLatitude(), endWaypoint.getLongitude());
        // Node ids keep waypoint order, so waypoints with ids 10, 20 and 30 give [10, 20, 30],
        // including both endpoints.
        java.util.ArrayList<Integer> nodeIds = new java.util.ArrayList<>();
        for(WayPoint waypoint : waypoints){
            nodeIds.add(waypoint.getNodeId());
        }

        RouteByNodesCreationJson creationJson = new RouteByNodesCreationJson(nodeIds, startLatLng, endLatLng, avoidTolls);

        RouteReport routeReport = com.daltetec.lib.mytraffic.TrafficApi.createRouteByNodes(creationJson);
        // The name is applied locally to the server's response rather than sent in the creation
        // payload.
        routeReport.setName(name);

        return (routeReport);
    }

    public RouteByNodesRequest(String name, List<WayPoint> newRouteWPs, boolean avoidTolls) {
        super(RouteReport.class);
        this.waypoints = newRouteWPs;
        this.avoidTolls = avoidTolls;
        this.name = name;
    }
}
