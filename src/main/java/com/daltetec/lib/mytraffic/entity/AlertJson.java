/*
 * Serializable flat carrier of alert settings: a route id, a device list, start and end times, and
 * day, incident-level, speed-threshold and send-time integers, plus an update flag.
 */
package com.daltetec.lib.mytraffic.entity;

import java.io.Serializable;
import java.util.List;

public class AlertJson implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed Integers stay null when never set, so an absent value stays distinct from zero.
	 */
	private Integer days;
	private List<Device> devices;
	private Integer endtime;
	private Integer id;
	private Integer incidentlevel;
	private Integer routeid;
	private Integer speedthreshold;
	private Integer starttime; 
	private Integer timetosend;
	/**
	 * Primitive, so it defaults to false, and its getter isUpdate gives the bean property the name
	 * update.
	 */
	private boolean update;
	
	/**
	 * Leaves every field at its default so that instances can be filled through setters.
	 */
	public AlertJson(){
		
	}

	public Integer getDays() {
		return days;
	}

	public List<Device> getDevices() {
		return devices;
	}

	public Integer getEndtime() {
		return endtime;
	}

	public Integer getId() {
		return id;
	}

	public Integer getIncidentlevel() {
		return incidentlevel;
	}

	public Integer getRouteid() {
		return routeid;
	}

	public Integer getSpeedthreshold() {
		return speedthreshold;
	}

	public Integer getStarttime() {
		return starttime;
	}

	public Integer getTimetosend() {
		return timetosend;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setDays(Integer days) {
		this.days = days;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public void setEndtime(Integer endtime) {
		this.endtime = endtime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIncidentlevel(Integer incidentlevel) {
		this.incidentlevel = incidentlevel;
	}

	public void setRouteid(Integer routeid) {
		this.routeid = routeid;
	}

	public void setSpeedthreshold(Integer speedthreshold) {
		this.speedthreshold = speedthreshold;
	}

	public void setStarttime(Integer starttime) {
		this.starttime = starttime;
	}

	public void setTimetosend(Integer timetosend) {
		this.timetosend = timetosend;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
	
	
}
