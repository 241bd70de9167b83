/*
 * Lets Jackson read a JSON object whose favoriteLocations property is an array of MyLocation
 * items, ignoring other properties; the list stays null until set.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties( ignoreUnknown = true)
public class MyLocations implements EntityInterface
{
	
	private ArrayList<MyLocation> favoriteLocations;

	public ArrayList<MyLocation> getFavoriteLocations() {
		return favoriteLocations;
	}

	public void setFavoriteLocations(ArrayList<MyLocation> favoriteLocations) {
		this.favoriteLocations = favoriteLocations;
	}	

}
