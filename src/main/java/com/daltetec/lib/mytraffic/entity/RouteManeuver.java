/*
 * Describes one step of a route's directions: its position, text, distance, ideal and current
 * travel times, exit, sign and shield details, road names, compass direction, icon kind and the
 * link ids it covers. It is Serializable, so a serialized Route can include its maneuvers. Unknown
 * JSON properties are skipped on read, and Jackson writes the Direction and IconType values under
 * their constant names.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteManeuver implements EntityInterface, Serializable {
	public enum Direction {
		North, South, East, West, NorthEast, NorthWest, SouthEast, SouthWest, Bothways, Unknown
	}

	public enum IconType {
		Straight, Left, SharpLeft, SlightLeft, Right, SharpRight, SlightRight, Uturn, Ramp, Exit, Merge, Highway, Shield, Start, End, Waypoint
	}

	private static final long serialVersionUID = 1L;
	private LatLng position;
	private String text;
	/**
	 * The primitive numeric fields default to 0 when unset or absent from the JSON, unlike the
	 * strings and lists, which stay null.
	 */
	private double distance;
	private int idealTravelTime;
	private int currentTravelTime;
	private String exitNum;
	private String signText;
	private List<String> roadNames;
	private String highway;
	private Direction direction;
	private IconType iconType; // see IconType enum above
	private String shieldType;
	private String shieldText;
	private List<Integer> links; // list of ids
	private List<Boolean> linksDirection;

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getIdealTravelTime() {
		return idealTravelTime;
	}

	public void setIdealTravelTime(int idealTravelTime) {
		this.idealTravelTime = idealTravelTime;
	}

	public int getCurrentTravelTime() {
		return currentTravelTime;
	}

	public void setCurrentTravelTime(int currentTravelTime) {
		this.currentTravelTime = currentTravelTime;
	}

	public String getExitNum() {
		return exitNum;
	}

	public void setExitNum(String exitNum) {
		this.exitNum = exitNum;
	}

	public String getSignText() {
		return signText;
	}

	public void setSignText(String signText) {
		this.signText = signText;
	}

	public List<String> getRoadNames() {
		return roadNames;
	}

	public void setRoadNames(List<String> roadNames) {
		this.roadNames = roadNames;
	}

	public String getHighway() {
		return highway;
	}

	public void setHighway(String highway) {
		this.highway = highway;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public IconType getIconType() {
		return iconType;
	}

	public void setIcontType(IconType iconType) {
		this.iconType = iconType;
	}

	public String getShieldType() {
		return shieldType;
	}

	public void setShieldType(String shieldType) {
		this.shieldType = shieldType;
	}

	public String getShieldText() {
		return shieldText;
	}

	public void setShieldText(String shieldText) {
		this.shieldText = shieldText;
	}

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

	/**
	 * Catches any exception, not only JSON errors. On failure it returns the placeholder "Unable
	 * to parse", which is set before the attempt.
	 */
	@Override
	public String toString() {
		String json = "Unable to parse";
		try {
			json = new ObjectMapper().writeValueAsString(this);
		} catch (Exception e) {
		}
		return json;
	}

}
