/*
 * Wraps a list of RouteManeuver objects in a single EntityInterface holder with one maneuvers
 * property.
 */
package com.daltetec.lib.mytraffic.entity;

import java.util.List;

public class RouteManeuvers  implements EntityInterface{
	private List<RouteManeuver> maneuvers;

	public List<RouteManeuver> getManeuvers() {
		return maneuvers;
	}

	public void setManeuvers(List<RouteManeuver> maneuvers) {
		this.maneuvers = maneuvers;
	}
}
