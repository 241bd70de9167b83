package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A location the user saved as a favourite. Unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyLocation implements EntityInterface {

	/**
	 * An int, so JSON without an id gives 0.
	 */
	private int id;
	private String name;
	private String address;
	private LatLng position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	/**
	 * The favourite as a place for the search lists and the preview card, marked saved. Its id
	 * stays 0, as it is no recent.
	 */
	public PlaceDetail toPlaceDetail() {
		PlaceDetail place = new PlaceDetail(name);
		place.setAddress(address);
		place.setLocation(position);
		// Marked saved so the lists show it as a saved place. The position goes into location, and
		// routeLocation stays null.
		place.setSaved(true);
		return place;
	}
}
