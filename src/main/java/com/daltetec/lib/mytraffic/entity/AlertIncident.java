/*
 * Serializable record that ties an Alert to a route, with start and end times, an incident level
 * and the time an alert was last sent.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.sql.Timestamp;

public class AlertIncident implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Integer alertId;
	private Integer endtime;
	private Integer incidentlevel;
	/**
	 * Starts at the epoch (a Timestamp of 0 ms), so a freshly built object holds a real value here
	 * rather than null unless a caller sets null.
	 */
	private Timestamp lastalertsent = new Timestamp(0);
	private Integer routeId;
	private Integer starttime;
	private Alert alert;

	@Override
	public String toString() {
		return "AlertIncident [alertId=" + alertId + ", endtime=" + endtime
				+ ", incidentlevel=" + incidentlevel + ", lastalertsent="
				+ lastalertsent + ", routeId=" + routeId + ", starttime="
				+ starttime + ", alert=" + alert + "]";
	}
	
	/**
	 * Jackson omits both alert and alertId when writing this object, so the serialized form
	 * carries only endtime, incidentlevel, lastalertsent, routeId and starttime.
	 */
	@JsonIgnore
	public Alert getAlert() {
		return alert;
	}
	
	@JsonIgnore
	public Integer getAlertId() {
		return alertId;
	}

	public Integer getEndtime() {
		return endtime;
	}

	public Integer getIncidentlevel() {
		return incidentlevel;
	}

	public Timestamp getLastalertsent() {
		return lastalertsent;
	}

	public Integer getRouteId() {
		return routeId;
	}

	public Integer getStarttime() {
		return starttime;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public void setAlertId(Integer alertId) {
		this.alertId = alertId;
	}

	public void setEndtime(Integer endtime) {
		this.endtime = endtime;
	}

	public void setIncidentlevel(Integer incidentlevel) {
		this.incidentlevel = incidentlevel;
	}

	public void setLastalertsent(Timestamp lastalertsent) {
		this.lastalertsent = lastalertsent;
	}

	public void setRouteId(Integer routeId) {
		this.routeId = routeId;
	}

	public void setStarttime(Integer starttime) {
		this.starttime = starttime;
	}

	
}
