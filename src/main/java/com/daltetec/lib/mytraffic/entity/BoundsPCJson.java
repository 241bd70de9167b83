/*
 * Carries a LatLngBounds area, a maximum severity and a publish code for JSON. @JsonUnwrapped on
 * both bounds accessors makes Jackson read and write the bounds' own properties at the top level
 * rather than as a nested object.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BoundsPCJson {

	private LatLngBounds bounds;
	private Integer maxSeverity;
	private int publishCode;
	
	@JsonUnwrapped
	public LatLngBounds getBounds() {
		return bounds;
	}
	
	public Integer getMaxSeverity() {
		return maxSeverity;
	}
	public int getPublishCode() {
		return publishCode;
	}
	
	@JsonUnwrapped
	public void setBounds(LatLngBounds bounds) {
		this.bounds = bounds;
	}
	
	public void setMaxSeverity(Integer maxSeverity) {
		this.maxSeverity = maxSeverity;
	}
	public void setPublishCode(int publishCode) {
		this.publishCode = publishCode;
	}
	
}
