/*
 * Groups cameras under one cell id as an ORMLite row with a last-update time. The cameras
 * collection is filled from Camera rows whose celId column holds this cellId, and the same
 * collection is what JSON output shows.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CamerasByCell implements  EntityInterface, Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private Integer cellId;
	
	/**
	 * eager=true loads every camera of the cell as soon as the cell row is read, not on first
	 * access.
	 */
	@ForeignCollectionField(eager=true) 
	private Collection<Camera> cameras;
	
	@DatabaseField
	private Date lastUpdated;

	
	
	public Collection<Camera> getCameras() {
		return cameras;
	}

	public void setCameras(Collection<Camera> cameras) {
		this.cameras = cameras;
	}

	public Integer getCellId() {
		return cellId;
	}

	public void setCellId(Integer cellId) {
		this.cellId = cellId;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	
}
