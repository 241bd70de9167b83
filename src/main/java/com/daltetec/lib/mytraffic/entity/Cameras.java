package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The cameras of all cells in view, read from the cache database.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cameras implements EntityInterface {

	/**
	 * Stays null when the JSON has no cameras key.
	 */
	private List<Camera> cameras;

	public List<Camera> getCameras() {
		return cameras;
	}

	public void setCameras(List<Camera> cameras) {
		this.cameras = cameras;
	}
}
