/*
 * Carries five int fields (id, days, start and end times, and incident level) that are read from
 * JSON while unknown keys are ignored.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UpdateAlertIncidentJson {
	// Primitive ints, so any key missing from the JSON leaves its field at 0, and protected access
	// lets subclasses and the package reach them.
	protected int days;
	protected int endtime;
	protected int id;
	protected int incidentlevel;
	protected int starttime;
	
	public UpdateAlertIncidentJson(){
	}

	@Override
	public String toString() {
		return "UpdateAlertIncidentJson [incidentlevel=" + incidentlevel
				+ ", endtime=" + endtime + ", starttime=" + starttime +", days=" + days +", id=" + id +"]";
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

	public int getIncidentlevel() {
		return incidentlevel;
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

	public void setIncidentlevel(int incidentlevel) {
		this.incidentlevel = incidentlevel;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}
	
}
