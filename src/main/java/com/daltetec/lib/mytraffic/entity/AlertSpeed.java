/*
 * Serializable record that links an Alert to a route, with a speed threshold, a start and end time
 * window and the time an alert was last sent.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.sql.Timestamp;

public class AlertSpeed implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Integer alertId;
	private Integer endtime;
	/**
	 * Initialized to the epoch (a Timestamp of 0 ms), so before any send is recorded the value is
	 * earlier than any later timestamp instead of being null.
	 */
	private Timestamp lastalertsent= new Timestamp(0);
	private Integer routeId;
	private Integer speedthreshold;
	private Integer starttime;
	private Alert alert;
	
	@Override
	public String toString() {
		// Includes the nested alert through its own toString, and a null alert prints as null.
		return "AlertSpeed [alertId=" + alertId + ", endtime=" + endtime
				+ ", lastalertsent=" + lastalertsent + ", routeId=" + routeId
				+ ", speedthreshold=" + speedthreshold + ", starttime="
				+ starttime + ", alert=" + alert + "]";
	}
	
	/**
	 * Jackson skips alert and alertId when writing, which leaves endtime, lastalertsent, routeId,
	 * speedthreshold and starttime in the output.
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

	public Timestamp getLastalertsent() {
		return lastalertsent;
	}

	public Integer getRouteId() {
		return routeId;
	}

	public Integer getSpeedthreshold() {
		return speedthreshold;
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

	public void setLastalertsent(Timestamp lastalertsent) {
		this.lastalertsent = lastalertsent;
	}

	public void setRouteId(Integer routeId) {
		this.routeId = routeId;
	}

	public void setSpeedthreshold(Integer speedthreshold) {
		this.speedthreshold = speedthreshold;
	}

	public void setStarttime(Integer starttime) {
		this.starttime = starttime;
	}

}
