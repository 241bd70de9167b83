/*
 * Serializable link between an Alert, a User and a timetosend value, with the alert also addressed
 * by alertId.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class AlertReport implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Integer alertId;
	private Integer timetosend;
	private Alert alert;
	private User user;

	@Override
	public String toString() {
		return "AlertReport [alertId=" + alertId + ", timetosend=" + timetosend
				+ ", alert=" + alert + ", user=" + user + "]";
	}
	
	/**
	 * Jackson ignores alert, alertId and user, so getTimetosend is the only getter it writes and
	 * the serialized form holds just that field.
	 */
	@JsonIgnore
	public Alert getAlert() {
		return alert;
	}

	@JsonIgnore
	public Integer getAlertId() {
		return alertId;
	}
	
	public Integer getTimetosend() {
		return timetosend;
	}

	@JsonIgnore
	public User getUser() {
		return user;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public void setAlertId(Integer alertId) {
		this.alertId = alertId;
	}

	public void setTimetosend(Integer timetosend) {
		this.timetosend = timetosend;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	
}
