package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A route node with its position. Routes store their waypoints as one serialized blob, so changes
 * to these fields affect rows already saved.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WayPoint implements EntityInterface, Serializable {

	/**
	 * Stays 1 so that waypoint blobs saved earlier still deserialize; a different value makes
	 * every stored route's waypoints unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int nodeId;
	private double latitude;
	private double longitude;

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
