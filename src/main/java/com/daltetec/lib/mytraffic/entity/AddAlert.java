/*
 * Pairs one Alert with a list of Device objects in a serializable holder that starts empty and is
 * filled through its setters.
 */
package com.daltetec.lib.mytraffic.entity;

import java.io.Serializable;
import java.util.List;

public class AddAlert implements Serializable{

	private static final long serialVersionUID = 1L;
	private Alert alert;
	private List<Device> devices;
	
	public AddAlert(){
	}
	
	@Override
	public String toString() {
		// alert is dereferenced here, so it must be set first; a null devices list just prints as
		// null.
		return "AddAlert [alert=" + alert.toString() + ", devices=" + devices
				+ "]";
	}
	public Alert getAlert() {
		return alert;
	}
	public List<Device> getDevices() {
		return devices;
	}
	public void setAlert(Alert alert) {
		this.alert = alert;
	}
	
	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	
}
