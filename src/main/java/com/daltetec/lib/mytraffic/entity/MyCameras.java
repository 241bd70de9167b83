/*
 * Lets Jackson read a JSON object whose myCameras property is an array of MyCamera items, ignoring
 * other properties; the list stays null until set.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties( ignoreUnknown = true)
public class MyCameras implements EntityInterface
{
	
	private ArrayList<MyCamera> myCameras;

	public ArrayList<MyCamera> getMyCameras() {
		return myCameras;
	}

	public void setMyCameras(ArrayList<MyCamera> myCameras) {
		this.myCameras = myCameras;
	}	

}
