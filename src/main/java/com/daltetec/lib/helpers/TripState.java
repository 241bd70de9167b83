/*
 * Holds the state of one trip in a single, lazily created object that the whole process shares.
 * The state covers the main route, the alternate route, the weather, the current index, block
 * videos, a chosen waypoint and several status flags. Each of the three setters for route,
 * alternate route and weather also records the current wall-clock time in milliseconds, so callers
 * can judge how old that data is. clearInstance drops everything at once, and the next getInstance
 * call starts from fresh defaults. The static appendWaypoint helper works on a caller's list and
 * does not touch the instance.
 */
package com.daltetec.lib.helpers;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.mytraffic.entity.WayPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public final class TripState {

    /**
     * Created on the first getInstance call and dropped by clearInstance; every caller between
     * those two points shares this same object.
     */
    private static TripState instance = null;

    // TRIP PARAMETERS
    private RouteReport route;
    private RouteReport altRoute;
    private Integer index = 0;
    private boolean active = false;
    /**
     * Milliseconds since the epoch when setRoute last ran; 0 means setRoute has not been called on
     * this instance.
     */
    private long routeSetTime = 0;
    private long altRouteSetTime = 0;
    private long weatherSetTime = 0;
    private TnBlockVideos blockVideos;
    private TnBlockVideoDto blockVideo;
    private boolean confirmed = false;
    private boolean reviewed = false;
    private int retryCount = 0;
    private WayPoint waypoint;
    private boolean navigating;
    private boolean finished;
    private TnWeatherListDto weather;

    public TnWeatherListDto getWeather() {
        return weather;
    }

    public void setWeather(TnWeatherListDto weather) {
        this.weather = weather;
        Date date = new Date();
        // The timestamp is taken after the field is assigned, so getWeatherSetTime always pairs
        // with the value stored here, including a null.
        weatherSetTime = date.getTime();
    }

    public static TripState getInstance(){
        if(instance == null)
            instance = new TripState();

        return instance;
    }

    public static boolean isInstanceCleared(){
        return instance == null;
    }

    public static void clearInstance(){
        instance = null;
    }

    public RouteReport getRoute() {
        return route;
    }

    public void setRoute(RouteReport route) {
        this.route = route;
        Date date = new Date();
        routeSetTime = date.getTime();
    }

    public RouteReport getAltRoute() {
        return altRoute;
    }

    public void setAltRoute(RouteReport altRoute) {
        this.altRoute = altRoute;
        Date date = new Date();
        altRouteSetTime = date.getTime();
    }

    public void clearBlockVideos(){
        this.blockVideos = null;
    }

    public void clearBlockVideo(){
        this.blockVideo = null;
    }

    public Integer getIndex() {
        // A null passed to setIndex reads back as 0, so callers never have to unbox a null.
        return index == null ? 0 : index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getRouteSetTime(){
        return routeSetTime;
    }

    public long getAltRouteSetTime(){
        return altRouteSetTime;
    }

    public long getWeatherSetTime(){
        return weatherSetTime;
    }

    public boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean getReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public void resetRetryCount(){
        retryCount = 0;
    }

    public void decrementRetryCount(){
        retryCount = retryCount - 1;
    }

    /**
     * Appends a waypoint whose node id is one above the current highest. For example, ids 1, 4 and
     * 2 give a new id of 5. The passed list is changed in place and returned. An empty list makes
     * Collections.max throw NoSuchElementException.
     */
    public static ArrayList<WayPoint> appendWaypoint(ArrayList<WayPoint> currentWayPoints, LatLng latLng) {
        WayPoint max = Collections.max(currentWayPoints, new Comparator<WayPoint>() {
            @Override
            public int compare(WayPoint lhs, WayPoint rhs) {
                // Orders waypoints by node id alone; equal ids compare as 0.
                return lhs.getNodeId() < rhs.getNodeId() ? -1 : (lhs.getNodeId() > rhs.getNodeId() ) ? 1 : 0;
            }
        });

        WayPoint wayPoint = new WayPoint();
        wayPoint.setNodeId(max.getNodeId()+1);
        wayPoint.setLatitude(latLng.getLatitude());
        wayPoint.setLongitude(latLng.getLongitude());

        currentWayPoints.add(wayPoint);
        return currentWayPoints;
    }

    public WayPoint getWaypoint() {
        return waypoint;
    }
    public void setWaypoint(WayPoint waypoint) {
        this.waypoint = waypoint;
    }
    public boolean getNavigating() {
        return navigating;
    }
    public void setNavigating(boolean flag) {
        this.navigating = flag;
    }
    public boolean getFinished() {
        return this.finished;
    }
    public void markFinished() {
        // No method here sets finished back to false; only clearInstance followed by getInstance
        // yields an unfinished trip.
        this.finished = true;
    }
}
