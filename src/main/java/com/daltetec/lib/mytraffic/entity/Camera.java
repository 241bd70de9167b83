/*
 * Maps one camera both to an ORMLite table row and to Jackson JSON, with its type, description,
 * preview and link data. The position is kept twice: once as a serialized LatLng and once as plain
 * latitude and longitude columns, which only setPosition fills. Each camera belongs to one
 * CamerasByCell through a foreign column, and the JSON leaves out that back-reference and the two
 * link lists.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Camera implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These column names are public constants, and the latitude and longitude annotations below
	 * use them too.
	 */
	public static final String LATITUDE_FIELD = "latitude";
	public static final String LONGITUDE_FIELD = "longitude";
	
	@DatabaseField(id = true)
	private Integer id;
	
	@DatabaseField
	private String originid;

	/**
	 * Stored as the parent cell's id in column celId. CamerasByCell's foreign collection loads
	 * cameras through this field.
	 */
	@DatabaseField(columnName="celId",foreign=true)
    private CamerasByCell camerasbycell; 
	
	@DatabaseField
	private String type;
	
	@DatabaseField
	private String description;
	
	/**
	 * DataType.SERIALIZABLE stores the object as Java-serialized bytes, so the database cannot
	 * filter on it. The separate indexed coordinate columns below serve that purpose.
	 */
	@DatabaseField(dataType=DataType.SERIALIZABLE) 
	private LatLng position;
	@DatabaseField
	private Boolean active;
	/**
	 * No setter exists, so this stays 0.0 until setPosition receives a non-null LatLng.
	 */
	@DatabaseField(columnName=LATITUDE_FIELD, index=true)
	private double latitude;
	@DatabaseField(columnName=LONGITUDE_FIELD, index=true)
	private double longitude;
	/**
	 * ORMLite's SERIALIZABLE type needs a Serializable type, which is why the field is declared as
	 * ArrayList rather than List.
	 */
	@DatabaseField(dataType=DataType.SERIALIZABLE) 
	private ArrayList<Integer> links;
	@DatabaseField(dataType=DataType.SERIALIZABLE) 
	private ArrayList<Integer> linksdirection;
	@DatabaseField
	private Integer previewheight;
	@DatabaseField
	private String previewtype;
	@DatabaseField
	private String previewlink;
	@DatabaseField
	private Integer previewwidth;
	@DatabaseField
	private Integer publishcode;
	@DatabaseField
	private String targetlink;
	
	public Boolean getActive() {
		return active;
	}

	public String getDescription() {
		return description;
	}

	public Integer getId() {
		return id;
	}

	@JsonIgnore
	public ArrayList<Integer> getLinks() {
		return links;
	}

	@JsonIgnore
	public ArrayList<Integer> getLinksdirection() {
		return linksdirection;
	}

	public String getOriginid() {
		return originid;
	}

	public LatLng getPosition() {
		return position;
	}

	public Integer getPreviewheight() {
		return previewheight;
	}

	public String getPreviewlink() {
		return previewlink;
	}

	public String getPreviewtype() {
		return previewtype;
	}

	public Integer getPreviewwidth() {
		return previewwidth;
	}

	public Integer getPublishcode() {
		return publishcode;
	}

	public String getTargetlink() {
		return targetlink;
	}

	public String getType() {
		return type;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLinks(ArrayList<Integer> links) {
		this.links = links;
	}

	public void setLinksdirection(ArrayList<Integer> linksdirection) {
		this.linksdirection = linksdirection;
	}

	public void setOriginid(String originid) {
		this.originid = originid;
	}

	/**
	 * Copies the coordinates into the indexed columns. For example, a position of 40.4, -3.7 gives
	 * latitude 40.4 and longitude -3.7. A null position clears position but keeps the previous
	 * latitude and longitude.
	 */
	public void setPosition(LatLng position) {
		this.position = position;
		if (this.position != null) {
			this.latitude = this.position.getLatitude();
			this.longitude = this.position.getLongitude();
		}
	}

	public void setPreviewheight(Integer previewheight) {
		this.previewheight = previewheight;
	}

	public void setPreviewlink(String previewlink) {
		this.previewlink = previewlink;
	}

	public void setPreviewtype(String previewtype) {
		this.previewtype = previewtype;
	}

	public void setPreviewwidth(Integer previewwidth) {
		this.previewwidth = previewwidth;
	}

	public void setPublishcode(Integer publishcode) {
		this.publishcode = publishcode;
	}

	public void setTargetlink(String targetlink) {
		this.targetlink = targetlink;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	} 
	

	/**
	 * Ignored in JSON because CamerasByCell's getCameras leads back to this camera, so serializing
	 * both directions would recurse.
	 */
	@JsonIgnore
	public CamerasByCell getCamerasbycell() {
		return camerasbycell;
	}

	public void setCamerasbycell(CamerasByCell camerasbycell) {
		this.camerasbycell = camerasbycell;
	}

	/**
	 * Returns the camera as JSON. If Jackson fails, it returns the exception's message instead, so
	 * callers always get a string.
	 */
	@Override
	public String toString() {
	          String json = null;
	          try {
	                  ObjectMapper mapper = new ObjectMapper();
	                  json = mapper.writeValueAsString(this);
	          } catch(JsonProcessingException exception) {
	                  json = exception.getMessage();
	          }
	          return json;
	}
}
