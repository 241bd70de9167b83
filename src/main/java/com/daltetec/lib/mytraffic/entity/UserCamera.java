/*
 * Serializable link between a User and a camera id, with its own id, a camera name and a boolean
 * camera flag, and unknown JSON keys are ignored.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UserCamera implements EntityInterface, Serializable{

	private static final long serialVersionUID = 1L;
	
	private int cameraId;
	private int id;
	private boolean isNavteqCamera;
	private String nameCamera;
	private User user;
	
	public UserCamera(){
	}
	
	public int getCameraId() {
		return cameraId;
	}
	
	public int getId() {
		return id;
	}
	
	public String getNameCamera(){
		return this.nameCamera;
	}
	
	public User getUser() {
		return user;
	}
	
	// The flag's accessor pair is isX/setX and does not repeat the field's is prefix, so bean
	// tools name the property after the accessors, not the field.
	public boolean isNavteqCamera() {
		return isNavteqCamera;
	}
	
	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setNameCamera(String input){
		this.nameCamera = input;
	}
	
	public void setNavteqCamera(boolean isNavteqCamera) {
		this.isNavteqCamera = isNavteqCamera;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
}
