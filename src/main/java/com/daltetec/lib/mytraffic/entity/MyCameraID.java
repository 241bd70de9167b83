/*
 * Combines a Camera and a User into one serializable key, and its equals and hashCode compare both
 * fields null-safely.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.io.Serializable;

@JsonIgnoreProperties (ignoreUnknown = true)
public class MyCameraID implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Camera camera;
	private User user;
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so an instance of a subclass is never equal to a
		// MyCameraID.
		if (getClass() != obj.getClass()) {
			return false;
		}
		MyCameraID other = (MyCameraID) obj;
		if (camera == null) {
			if (other.camera != null) {
				return false;
			}
		} else if (!camera.equals(other.camera)) {
			return false;
		}
		if (user == null) {
			if (other.user != null) {
				return false;
			}
		} else if (!user.equals(other.user)) {
			return false;
		}
	
		return true;
	}
	
	// Unwrapped, so the camera's properties appear at this object's top level in JSON, while the
	// user getter is ignored.
	@JsonUnwrapped
	public Camera getCamera() {
		return camera;
	}
	@JsonIgnore
	public User getUser() {
		return user;
	}
	@Override
	public int hashCode() {
		// As a worked value, with both fields null the result is 31*(31*1+0)+0 = 961.
		final int prime = 31;
		int result = 1;
		
		result = prime * result
				+ ((camera == null) ? 0 : camera.hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}
	@JsonUnwrapped
	public void setCamera(Camera camera) {
		this.camera = camera;
	}
	public void setUser(User user) {
		this.user = user;
	}

	
}
