/*
 * Carries, as JSON, a request to build a route from a list of node ids plus start and end
 * coordinates, and optionally their addresses. With @JsonInclude(NON_NULL), null fields such as
 * absent addresses or avoidTolls are left out of the output, while the primitive useTraffic is
 * always written. Both constructors force useTraffic to false, and it changes only through
 * setUseTraffic.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class RouteByNodesCreationJson {
	private List<Integer> nodes;
	private LatLng startPoint;
	private LatLng endPoint;
	/**
	 * Primitive, so NON_NULL never drops it. It stays false unless setUseTraffic is called after
	 * construction.
	 */
	private boolean useTraffic;
	private Boolean avoidTolls;
	private String startAddress;
	private String endAddress;

	/**
	 * Leaves startAddress and endAddress null, so they are omitted from the JSON.
	 */
	public RouteByNodesCreationJson(List<Integer> nodes, LatLng startPoint, LatLng endPoint, Boolean newRouteAvoidTolls) {
		super();
		this.nodes = nodes;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.setUseTraffic(false);
		this.avoidTolls = newRouteAvoidTolls;
	}

	public RouteByNodesCreationJson(List<Integer> nodes, String startAddress, String endAddress, LatLng startPoint, LatLng endPoint,
			Boolean newRouteAvoidTolls) {
		super();
		this.nodes = nodes;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.setUseTraffic(false);
		this.avoidTolls = newRouteAvoidTolls;
		this.startAddress = startAddress;
		this.endAddress = endAddress;

	}

	/**
	 * @return the avoidTolls
	 */
	public Boolean getAvoidTolls() {
		return avoidTolls;
	}

	/**
	 * @param avoidTolls the avoidTolls to set
	 */
	public void setAvoidTolls(Boolean avoidTolls) {
		this.avoidTolls = avoidTolls;
	}

	/**
	 * Builds a fresh ObjectMapper on each call and returns the JSON text. If serialization fails,
	 * it returns the exception message instead of throwing.
	 */
	@Override
	public String toString() {
		try {
			return new ObjectMapper().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			return e.getMessage();
		}
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public List<Integer> getNodes() {
		return nodes;
	}

	public void setNodes(List<Integer> nodes) {
		this.nodes = nodes;
	}

	public LatLng getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(LatLng startPoint) {
		this.startPoint = startPoint;
	}

	public LatLng getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(LatLng endPoint) {
		this.endPoint = endPoint;
	}

	/**
	 * The get prefix lets Jackson expose this as the property useTraffic, matching setUseTraffic.
	 */
	public boolean getUseTraffic() {
		return useTraffic;
	}

	public void setUseTraffic(boolean useTraffic) {
		this.useTraffic = useTraffic;
	}
}
