/*
 * Wraps a list of RouteReport objects in one EntityInterface holder. Unknown JSON properties are
 * ignored on read, and toString gives the JSON form, or the exception message if serialization
 * fails.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteReports implements EntityInterface {
	private List<RouteReport> reports;

	public RouteReports() {
		super();
	}

	public RouteReports(List<RouteReport> reports) {
		super();
		this.reports = reports;
	}

	public List<RouteReport> getReports() {
		return reports;
	}

	public void setReports(List<RouteReport> reports) {
		this.reports = reports;
	}

	@Override
	public String toString() {
		try {
			return new ObjectMapper().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			return e.getMessage();
		}
	}
}
