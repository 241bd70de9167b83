/*
 * Jackson container for a placeDetails array of PlaceDetail items that ignores other JSON
 * properties.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties( ignoreUnknown = true) 
public class PlaceDetails implements EntityInterface
{
	private ArrayList<PlaceDetail> placeDetails;
	
	public PlaceDetails()
	{
		// Starts with an empty list, so a new instance returns a non-null list; the other
		// constructor and the setter keep whatever reference they get, null included.
		placeDetails = new ArrayList<PlaceDetail>(); 
	}

	public PlaceDetails(ArrayList<PlaceDetail> placeDetails) {
		super();
		this.placeDetails = placeDetails;
	}



	public ArrayList<PlaceDetail> getPlaceDetails() {
		return placeDetails;
	}

	public void setPlaceDetails(ArrayList<PlaceDetail> placeDetails) {
		this.placeDetails = placeDetails;
	}	

}
