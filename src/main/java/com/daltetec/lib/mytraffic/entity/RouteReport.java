/*
 * Extends Route with the live state of a monitored route: average speed, coverage, incidents,
 * cameras, toll flags, status, alert and alternative-route flags, block ids, weather codes and a
 * deleting marker. Incidents and cameras can be added one at a time through add methods that
 * create the list on demand. JSON output omits null fields, and two reports compare equal by id.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class RouteReport extends Route {
	public enum RouteType {
		BasicRoute, SmartRoute;

	}

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive floats default to 0 when unset or missing from JSON, so NON_NULL never drops them.
	 */
	private float averageSpeed;
	private float coverage;
	private List<IncidentExtended> incidents;
	private List<Camera> cameras;
	private boolean avoidTolls;
	private Status status;
	private boolean isAlternativeRoute;
	private boolean alertEnabled;
	private List<Integer> blockIds;
	private List<String> weatherCodes;
	private boolean hasTolls;
	private boolean deleting;

	/**
	 * Creates the camera list on the first call. A later setCameras replaces the list, including
	 * cameras added here.
	 */
	public void addCamera(Camera camera) {
		if (this.cameras == null) {
			this.cameras = new ArrayList<>();
		}

		this.cameras.add(camera);
	}

	public void addIncident(IncidentExtended incident) {
		if (this.incidents == null) {
			this.incidents = new ArrayList<>();
		}

		this.incidents.add(incident);
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public List<Camera> getCameras() {
		return cameras;
	}

	public float getCoverage() {
		return coverage;
	}

	public List<IncidentExtended> getIncidents() {
		return incidents;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public void setCameras(List<Camera> cameras) {
		this.cameras = cameras;
	}

	public void setCoverage(float coverage) {
		this.coverage = coverage;
	}

	public void setIncidents(List<IncidentExtended> incidents) {
		this.incidents = incidents;
	}

	/**
	 * @return the blockIds
	 */
	public List<Integer> getBlockIds() {
		return blockIds;
	}

	/**
	 * @param blockIds the blockIds to set
	 */
	public void setBlockIds(List<Integer> blockIds) {
		this.blockIds = blockIds;
	}

	/**
	 * @return the weatherCodes
	 */
	public List<String> getWeatherCodes() {
		return weatherCodes;
	}

	/**
	 * @param weatherCodes the weatherCodes to set
	 */
	public void setWeatherCodes(List<String> weatherCodes) {
		this.weatherCodes = weatherCodes;
	}

	/**
	 * Returns a fixed message, not the exception text, when serialization fails.
	 */
	@Override
	public String toString() {
		try {
			return new ObjectMapper().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			return "Unable to convert the object to JSON";
		}
	}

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
	 * @return the hasTolls
	 */
	public boolean getHasTolls() {
		return hasTolls;
	}

	/**
	 * @param hasTolls the hasTolls to set
	 */
	public void setHasTolls(boolean hasTolls) {
		this.hasTolls = hasTolls;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Keeps the JSON name isAlternativeRoute so it matches setIsAlternativeRoute. Without it,
	 * Jackson would strip the is prefix and name the property alternativeRoute.
	 */
	@JsonProperty("isAlternativeRoute")
	public boolean isAlternativeRoute() {
		return isAlternativeRoute;
	}

	public void setIsAlternativeRoute(boolean isAlternativeRoute) {
		this.isAlternativeRoute = isAlternativeRoute;
	}

	public boolean getAlertEnabled() {
		return alertEnabled;
	}

	public void setAlertEnabled(boolean alertEnabled) {
		this.alertEnabled = alertEnabled;
	}

	/**
	 * Two RouteReport objects are equal when their ids are equal: reports with id 7 and id 7 match
	 * even if every other field differs. If this report's id is null, the NullPointerException is
	 * caught and the check falls back to Object identity. Arguments that are not RouteReport also
	 * use identity.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			if (o instanceof RouteReport) {
				return this.getId().equals(((RouteReport)o).getId());
			}
		} catch (Exception e) {

		}
		return super.equals(o);
	}

	public boolean isDeleting() {
		return deleting;
	}

	public void setDeleting(boolean deleting) {
		this.deleting = deleting;
	}

}
