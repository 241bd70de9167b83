/*
 * Wraps a list of Alert entries: the no-argument constructor starts with an empty ArrayList, while
 * the list constructor and setAlerts keep the given reference as is, so size needs that list to be
 * non-null.
 */
package com.daltetec.lib.mytraffic.entity;

import java.util.ArrayList;
import java.util.List;

public class Alerts implements EntityInterface{

	private List<Alert> alerts;
	
	@Override
	public String toString() {
		return "Alerts [alerts=" + alerts + "]";
	}

	public Alerts() {
		alerts = new ArrayList<Alert>();
	}

	public Alerts(List<Alert> alerts) {
		this.alerts = alerts;
	}

	public List<Alert> getAlerts() {
		return alerts;
	}
	
	public List<Alert> getAlerts(List<Alert> alerts){
		return this.alerts;
	}

	public void setAlerts(List<Alert> alerts) {
		this.alerts = alerts;
	}
	
	public int size(){
		return alerts.size();
	}
}
