package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Body of a maneuver request: the route's links in order with their directions, where on the first
 * and last link the route starts and ends, and its first and last waypoint (the Pair).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ManeuverCreationJson extends Pair<LatLng, LatLng> {

	/**
	 * links and linksDirection run in parallel: the nth direction belongs to the nth link. Both
	 * lists must be the same length. The Pair's waypoints are written beside these fields as
	 * "first" and "second".
	 */
	private List<Integer> links;
	private List<Boolean> linksDirection;
	/**
	 * Where on the first link the route starts. It is 0 when not set, and endPercent works the
	 * same way for the last link.
	 */
	private float startPercent;
	private float endPercent;
	private String destinationName;

	public List<Integer> getLinks() {
		return links;
	}

	public void setLinks(List<Integer> links) {
		this.links = links;
	}

	public List<Boolean> getLinksDirection() {
		return linksDirection;
	}

	public void setLinksDirection(List<Boolean> linksDirection) {
		this.linksDirection = linksDirection;
	}

	public float getStartPercent() {
		return startPercent;
	}

	public void setStartPercent(float startPercent) {
		this.startPercent = startPercent;
	}

	public float getEndPercent() {
		return endPercent;
	}

	public void setEndPercent(float endPercent) {
		this.endPercent = endPercent;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}
}
