package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One road link of a route: its direction, its shape and its traffic colour (1 green, 2 orange,
 * 3 red). Serialized into the route's links column, so it must stay Serializable. Jackson fills
 * id and color through their fields, as nothing else sets them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkGeomDTO implements EntityInterface, Serializable {

	/**
	 * Keep this at 1: stored links can be read back only under the same id.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Boolean dir;
	private List<LatLng> geometry;
	/**
	 * An int, so a link with no color in its JSON reads as 0, which is none of 1, 2 or 3.
	 */
	private int color;

	public Integer getId() {
		return id;
	}

	public Boolean getDir() {
		return dir;
	}

	public void setDir(Boolean dir) {
		this.dir = dir;
	}

	public List<LatLng> getGeometry() {
		return geometry;
	}

	public void setGeometry(List<LatLng> geometry) {
		this.geometry = geometry;
	}

	public int getColor() {
		return color;
	}
}
