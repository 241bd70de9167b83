/*
 * Carries id, days, speedthreshold and start and end times as ints parsed from JSON with unknown
 * keys skipped, and absent keys stay 0.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UpdateAlertSpeedJson {

	// Protected, so subclasses and classes in this package can read them directly.
	protected int days;
	protected int endtime;
	protected int id;
	protected int speedthreshold;
	protected int starttime;
	
	public UpdateAlertSpeedJson(){
	}
	
	public int getDays() {
		return days;
	}

	public int getEndtime() {
		return endtime;
	}

	public int getId() {
		return id;
	}

	public int getSpeedthreshold() {
		return speedthreshold;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSpeedthreshold(int speedthreshold) {
		this.speedthreshold = speedthreshold;
	}

	// The parameter is spelled startime, but it still assigns the starttime field.
	public void setStarttime(int startime) {
		this.starttime = startime;
	}
	
}
