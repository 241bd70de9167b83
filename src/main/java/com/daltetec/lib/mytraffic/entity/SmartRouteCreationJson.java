/*
 * Holds values copied from an existing RouteReport for sending as JSON: its current travel time,
 * smrtRouteFlag, waypoints and toll choice. Unknown JSON properties are ignored on read.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmartRouteCreationJson {
	private Integer currentTravelTime;
	private List<WayPoint> waypoints;
	private String smrtRouteFlag;
	private boolean avoidTolls;

	/**
	 * @return the avoidTolls
	 */
	public boolean getAvoidTolls() {
		return avoidTolls;
	}

	/**
	 * @param avoidTolls the avoidTolls to set
	 */
	public void setAvoidTolls(boolean avoidTolls) {
		this.avoidTolls = avoidTolls;
	}

	/**
	 * Requires a non-null report. The waypoint list is stored by reference, so later changes to
	 * the report's list also show up here. avoidTolls comes from the report's primitive flag and
	 * is false if it was never set.
	 */
	public SmartRouteCreationJson(RouteReport routeReport) {
		super();
		this.setCurrentTravelTime(routeReport.getCurrentTravelTime());
		this.setSmrtRouteFlag(routeReport.getSmrtRouteFlag());
		this.setWaypoints(routeReport.getWaypoints());
		this.setAvoidTolls(routeReport.getAvoidTolls());
	}

	public Integer getCurrentTravelTime() {
		return currentTravelTime;
	}

	public void setCurrentTravelTime(Integer currentTravelTime) {
		this.currentTravelTime = currentTravelTime;
	}

	public List<WayPoint> getWaypoints() {
		return waypoints;
	}

	public void setWaypoints(List<WayPoint> waypoints) {
		this.waypoints = waypoints;
	}

	public String getSmrtRouteFlag() {
		return smrtRouteFlag;
	}

	public void setSmrtRouteFlag(String smrtRouteFlag) {
		this.smrtRouteFlag = smrtRouteFlag;
	}

	/**
	 * Falls back to the exception message when Jackson cannot serialize the object.
	 */
	@Override
	public String toString() {
		try {
			return new ObjectMapper().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			return e.getMessage();
		}
	}
}
