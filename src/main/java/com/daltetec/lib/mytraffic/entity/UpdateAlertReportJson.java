/*
 * Holds id, days and timetosend as ints read from JSON and skips unknown keys, while missing keys
 * leave a field at 0.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UpdateAlertReportJson {

	protected int days;
	protected int id;
	protected int timetosend;
	
	// Jackson builds the object through this empty constructor and then calls the setters.
	public UpdateAlertReportJson(){
	}
	
	public int getDays() {
		return days;
	}
	
	public int getId() {
		return id;
	}
	
	public int getTimetosend() {
		return timetosend;
	}
	
	public void setDays(int days) {
		this.days = days;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setTimetosend(int timetosend) {
		this.timetosend = timetosend;
	}

	@Override
	public String toString() {
		// Prints timetosend first, then days and then id.
		return "UpdateAlertReportJson [timetosend=" + timetosend + ", days="
				+ days + ", id=" + id + "]";
	}
	
	
}
