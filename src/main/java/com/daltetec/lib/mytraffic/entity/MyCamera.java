package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A camera the user saved, under the name the user gave it; its id is the camera's id. Jackson
 * fills the fields, and unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyCamera implements EntityInterface {

	/**
	 * The camera's own id, the same value sent as CreateMyCameraJson.id.
	 */
	private Integer id;
	private String name;
	private String previewlink;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPreviewlink() {
		return previewlink;
	}
}
