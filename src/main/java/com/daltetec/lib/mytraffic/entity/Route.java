/*
 * Holds one route as a record that ORMLite can persist and Jackson can map. Only the fields tagged
 * @DatabaseField are stored as columns: id, waypoints, the start and end percentages, the two
 * dates and links. Name, length, travel times, color, maneuvers and the other plain fields exist
 * only in memory and in JSON. Waypoints and links use DataType.SERIALIZABLE, so each list is
 * written as a single Java-serialized value. The user is kept out of JSON by @JsonIgnore on both
 * the field and the getter, and unknown JSON properties are ignored on read.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Route implements EntityInterface, Serializable {

	private static final long serialVersionUID = 1L;
	private final static String DEFAULT_NAME = "My Route";
	/**
	 * id = true makes this value the row's primary key as given, rather than one generated by the
	 * database.
	 */
	@DatabaseField(id = true)
	private Integer id;
	/**
	 * Stored as one serialized value, so every WayPoint in the list must be Java-serializable for
	 * the row to be written.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<WayPoint> waypoints;
	@DatabaseField
	private Float startPerCent;
	@DatabaseField
	private Float endPerCent;
	@DatabaseField
	private Date creationDate;

	@DatabaseField
	private Date lastModificationDate;
	private String name;
	private Double length;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<LinkGeomDTO> links;
	private Integer idealTravelTime;
	private Integer currentTravelTime;
	private Integer ttColor;
	private Boolean smrtCallAvailable;
	private String smrtRouteFlag;
	@JsonIgnore
	private User user;

	private List<RouteManeuver> maneuvers;
	private Integer ordered;

	/**
	 * Used for a new route: it sets the default name and stamps both dates with the current time.
	 */
	public Route() {
		this.name = DEFAULT_NAME;
		this.lastModificationDate = new Date();
		this.creationDate = new Date();

	}

	/**
	 * Sets only the id. Name stays null, so getName yields an empty string, and both dates stay
	 * null, unlike with the no-arg constructor.
	 */
	public Route(Integer id) {
		this.id = id;
	}

	/**
	 * Creates the list on first use so callers can add without checking for null. A later
	 * setManeuvers replaces the list, including anything added here.
	 */
	public void addManeuvers(RouteManeuver maneuver) {
		if (this.maneuvers == null) {
			this.maneuvers = new ArrayList<>();
		}
		this.maneuvers.add(maneuver);
	}

	@JsonSerialize
	public Date getCreationDate() {
		return creationDate;
	}

	public Integer getCurrentTravelTime() {
		return currentTravelTime;
	}

	public Integer getId() {
		return id;
	}

	public Integer getIdealTravelTime() {
		return idealTravelTime;
	}

	@JsonSerialize
	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	public Double getLength() {
		return length;
	}

	public ArrayList<LinkGeomDTO> getLinks() {
		return links;
	}

	public List<RouteManeuver> getManeuvers() {
		return maneuvers;
	}

	/**
	 * Never returns null. A null name, as after Route(Integer), comes back as an empty string.
	 */
	public String getName() {
		return name == null ? "" : name;
	}

	public Integer getOrdered() {
		return ordered;
	}

	@JsonIgnore
	public User getUser() {
		return user;
	}

	public ArrayList<WayPoint> getWaypoints() {
		return waypoints;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public void setCurrentTravelTime(Integer currentTravelTime) {
		this.currentTravelTime = currentTravelTime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIdealTravelTime(Integer idealTravelTime) {
		this.idealTravelTime = idealTravelTime;
	}

	public void setLastModificationDate(Date lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}

	public void setLength(Double length) {
		this.length = length;
	}

	public void setLinks(ArrayList<LinkGeomDTO> links) {
		this.links = links;
	}

	public void setManeuvers(List<RouteManeuver> maneuvers) {
		this.maneuvers = maneuvers;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrdered(Integer ordered) {
		this.ordered = ordered;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setWaypoints(ArrayList<WayPoint> waypoints) {
		this.waypoints = waypoints;
	}

	public Float getStartPerCent() {
		return startPerCent;
	}

	public void setStartPerCent(Float startPerCent) {
		this.startPerCent = startPerCent;
	}

	public Float getEndPerCent() {
		return endPerCent;
	}

	public void setEndPerCent(Float endPerCent) {
		this.endPerCent = endPerCent;
	}

	/**
	 * Pins the JSON name to ttColor. Otherwise Jackson would derive the name from the TTColor
	 * getter and lowercase its leading capitals.
	 */
	@JsonProperty("ttColor")
	public Integer getTTColor() {
		return ttColor;
	}

	public void setTTColor(Integer ttColor) {
		this.ttColor = ttColor;
	}

	/**
	 * Jackson auto-detects is-prefixed getters only when they return primitive boolean, so this
	 * annotation is what exposes the Boolean value under the name smrtCallAvailable.
	 */
	@JsonProperty("smrtCallAvailable")
	public Boolean isSmrtCallAvailable() {
		return smrtCallAvailable;
	}

	public void setSmrtCallAvailable(Boolean smrtCallAvailable) {
		this.smrtCallAvailable = smrtCallAvailable;
	}

	public String getSmrtRouteFlag() {
		return smrtRouteFlag;
	}

	public void setSmrtRouteFlag(String smrtRouteFlag) {
		this.smrtRouteFlag = smrtRouteFlag;
	}
}
