package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds either nodes or start and end coordinates, plus an optional waypoint pair.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteWayPointCreation {
	// Route creation data by nodes
	private List<Integer> nodes = new ArrayList<>();

	// Route creation data by coordinates
	private LatLng startPoint;
	private LatLng endPoint;
	private Integer snappingThreshold;
	/**
	 * A primitive, so it reads as false when absent from the JSON.
	 */
	private boolean avoidTolls;

	// Waypoint creation data by coordinate must pair of latLng
	private RouteLatLngCreationJson waypoint;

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
	 * Safe on a fresh object because the list starts empty, but fails after setNodes(null).
	 */
	public void addNode(int node) {
		this.nodes.add(node);
	}

	public List<Integer> getNodes() {
		return nodes;
	}

	public RouteLatLngCreationJson getWaypoint() {
		return waypoint;
	}

	public void setNodes(List<Integer> nodes) {
		this.nodes = nodes;
	}

	public void setWaypoint(RouteLatLngCreationJson waypoint) {
		this.waypoint = waypoint;
	}

	/**
	 * @return the startPoint
	 */
	public LatLng getStartPoint() {
		return startPoint;
	}

	/**
	 * @param startPoint the startPoint to set
	 */
	public void setStartPoint(LatLng startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * @return the endPoint
	 */
	public LatLng getEndPoint() {
		return endPoint;
	}

	/**
	 * @param endPoint the endPoint to set
	 */
	public void setEndPoint(LatLng endPoint) {
		this.endPoint = endPoint;
	}

	/**
	 * @return the snappingThreshold
	 */
	public Integer getSnappingThreshold() {
		return snappingThreshold;
	}

	/**
	 * @param snappingThreshold the snappingThreshold to set
	 */
	public void setSnappingThreshold(Integer snappingThreshold) {
		this.snappingThreshold = snappingThreshold;
	}
}
