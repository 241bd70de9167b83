/*
 * Describes a route request between two coordinates, handing start and end to the Pair superclass
 * in that order. It also carries traffic, metric and toll options and optional start and end
 * addresses. It serializes to JSON with null fields, such as avoidTolls or the addresses, left
 * out.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class RouteLatLngCreationJson extends Pair<LatLng, LatLng> {
	private boolean traffic;
	/**
	 * No constructor sets this, so it stays false unless setUseMetric is called.
	 */
	private boolean useMetric = false;
	private Boolean avoidTolls;

	private String startAddress;
	private String endAddress;

	/**
	 * No-argument form used by Jackson; traffic and useMetric start false and the remaining fields
	 * start null.
	 */
	public RouteLatLngCreationJson() {

	}

	public RouteLatLngCreationJson(LatLng startPoint, LatLng endPoint, boolean useTraffic, Boolean avoidTolls) {
		super(startPoint, endPoint);
		this.traffic = useTraffic;
		this.avoidTolls = avoidTolls;
	}

	public RouteLatLngCreationJson(String startAddress, String endAddress, LatLng startPoint, LatLng endPoint, boolean useTraffic,
			Boolean avoidTolls) {
		super(startPoint, endPoint);
		this.traffic = useTraffic;
		this.avoidTolls = avoidTolls;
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
	 * Exposed to Jackson as the property traffic, matching setTraffic.
	 */
	public boolean getTraffic() {
		return traffic;
	}

	public boolean isUseMetric() {
		return useMetric;
	}

	public void setTraffic(boolean useTraffic) {
		this.traffic = useTraffic;
	}

	public void setUseMetric(boolean metric) {
		this.useMetric = metric;
	}

	/**
	 * Uses a new ObjectMapper on each call and returns the exception message rather than throwing
	 * if serialization fails.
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
}
