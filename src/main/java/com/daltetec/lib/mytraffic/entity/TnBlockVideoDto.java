/*
 * Describes one video block for two mappings at once. Jackson reads and writes it under snake_case
 * keys set on the getters, and ORMLite stores it as a table row keyed by blockId. Each URL is a
 * plain string column, one per platform (web, iOS, Android) and per numbered variant. The centre
 * point is kept twice: as a serialized LatLng column, and as two indexed double columns that
 * setCentrePoint fills from it. toString renders the JSON form.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TnBlockVideoDto implements EntityInterface, Serializable {

	/**
	 * This is the primary key's column name, and it is public so query code can name the column by
	 * constant.
	 */
	public static final String ID_FIELD = "blockId";
	/**
	 * serialVersionUID for serialization
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * id = true makes blockId the primary key, and since it is a String with no generation, the
	 * caller must set it before the row is stored.
	 */
	@DatabaseField(columnName=ID_FIELD, id = true)
	private String blockId;
	/**
	 * Fields without a columnName are stored under their Java field name, so cityCode lands in a
	 * column named cityCode.
	 */
	@DatabaseField
	private String cityCode;
	@DatabaseField
	private String blockCode;
	@DatabaseField
	private String blockName;
	@DatabaseField
	private String videoUrl;
	@DatabaseField
	private String webVideoUrl;
	@DatabaseField
	private String webVideoUrl300;
	@DatabaseField
	private String webVideoUrl600;
	@DatabaseField
	private String webVideoUrl900;
	@DatabaseField
	private String webVideoUrl1200;
	@DatabaseField
	private String iosVideoUrl;
	@DatabaseField
	private String iosVideoUrl300;
	@DatabaseField
	private String iosVideoUrl600;
	@DatabaseField
	private String iosVideoUrl900;
	@DatabaseField
	private String iosVideoUrl1200;
	@DatabaseField
	private String androidVideoUrl;
	@DatabaseField
	private String androidVideoUrl300;
	@DatabaseField
	private String androidVideoUrl600;
	@DatabaseField
	private String androidVideoUrl900;
	@DatabaseField
	private String androidVideoUrl1200;
	@DatabaseField
	private String videoThumbnailUrl;
	@DatabaseField
	private String videoPosterUrl;
	@DatabaseField
	private String lastUpdatedOn;
	@DatabaseField
	private String type;
    @DatabaseField
    private String shieldFilename;
    @DatabaseField
    private String shieldTextEN;
	/**
	 * Stored as a Java-serialized blob, so SQL cannot filter on it, while the indexed latitude and
	 * longitude copies below can be filtered.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private LatLng centrePoint;
	
	/**
	 * These name the two coordinate columns; unlike ID_FIELD, they are private to the class.
	 */
	private static final String LATITUDE_FIELD = "latitude";
	private static final String LONGITUDE_FIELD = "longitude";
	/**
	 * No getter or setter exposes these two fields, so with default visibility Jackson neither
	 * writes nor reads them, while ORMLite reads and writes the fields directly; their values come
	 * only from setCentrePoint or from a loaded row.
	 */
	@DatabaseField(index = true, columnName=LATITUDE_FIELD)
	private double latitude;
	@DatabaseField(index = true, columnName=LONGITUDE_FIELD)
	private double longitude;

	/**
	 * Annotating the getter renames the whole property, so setBlockId is also bound to block_id
	 * and JSON input uses the same key as output; the same holds for each annotated getter below.
	 */
	@JsonProperty("block_id")
	public String getBlockId() {
		return blockId;
	}
	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}
	
	@JsonProperty("city_code")
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	
	@JsonProperty("block_code")
	public String getBlockCode() {
		return blockCode;
	}
	public void setBlockCode(String blockCode) {
		this.blockCode = blockCode;
	}

	@JsonProperty("block_name")
	public String getBlockName() {
		return blockName;
	}
	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	@JsonProperty("video_url")
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	@JsonProperty("web_video_url")
	public String getWebVideoUrl() {
		return webVideoUrl;
	}
	public void setWebVideoUrl(String webVideoUrl) {
		this.webVideoUrl = webVideoUrl;
	}
	
	@JsonProperty("web_video_url_300")
	public String getWebVideoUrl300() {
		return webVideoUrl300;
	}
	public void setWebVideoUrl300(String webVideoUrl300) {
		this.webVideoUrl300 = webVideoUrl300;
	}

	@JsonProperty("web_video_url_600")
	public String getWebVideoUrl600() {
		return webVideoUrl600;
	}
	public void setWebVideoUrl600(String webVideoUrl600) {
		this.webVideoUrl600 = webVideoUrl600;
	}

	@JsonProperty("web_video_url_900")
	public String getWebVideoUrl900() {
		return webVideoUrl900;
	}
	public void setWebVideoUrl900(String webVideoUrl900) {
		this.webVideoUrl900 = webVideoUrl900;
	}

	@JsonProperty("web_video_url_1200")
	public String getWebVideoUrl1200() {
		return webVideoUrl1200;
	}
	public void setWebVideoUrl1200(String webVideoUrl1200) {
		this.webVideoUrl1200 = webVideoUrl1200;
	}

	/**
	 * The explicit key gives the all-capitals IOS accessors the same snake_case form as the web
	 * and Android ones.
	 */
	@JsonProperty("ios_video_url")
	public String getIOSVideoUrl() {
		return iosVideoUrl;
	}
	public void setIOSVideoUrl(String iosVideoUrl) {
		this.iosVideoUrl = iosVideoUrl;
	}
	
	@JsonProperty("ios_video_url_300")
	public String getIOSVideoUrl300() {
		return iosVideoUrl300;
	}
	public void setIOSVideoUrl300(String iosVideoUrl300) {
		this.iosVideoUrl300 = iosVideoUrl300;
	}
	
	@JsonProperty("ios_video_url_600")
	public String getIOSVideoUrl600() {
		return iosVideoUrl600;
	}
	public void setIOSVideoUrl600(String iosVideoUrl600) {
		this.iosVideoUrl600 = iosVideoUrl600;
	}
	
	@JsonProperty("ios_video_url_900")
	public String getIOSVideoUrl900() {
		return iosVideoUrl900;
	}
	public void setIOSVideoUrl900(String iosVideoUrl900) {
		this.iosVideoUrl900 = iosVideoUrl900;
	}
	
	@JsonProperty("ios_video_url_1200")
	public String getIOSVideoUrl1200() {
		return iosVideoUrl1200;
	}
	public void setIOSVideoUrl1200(String iosVideoUrl1200) {
		this.iosVideoUrl1200 = iosVideoUrl1200;
	}
	
	@JsonProperty("android_video_url")
	public String getAndroidVideoUrl() {
		return androidVideoUrl;
	}
	public void setAndroidVideoUrl(String androidVideoUrl) {
		 this.androidVideoUrl = androidVideoUrl;
	}
	
	@JsonProperty("android_video_url_300")
	public String getAndroidVideoUrl300() {
		return androidVideoUrl300;
	}
	public void setAndroidVideoUrl300(String androidVideoUrl300) {
		 this.androidVideoUrl300 = androidVideoUrl300;
	}

	@JsonProperty("android_video_url_600")
	public String getAndroidVideoUrl600() {
		return androidVideoUrl600;
	}
	public void setAndroidVideoUrl600(String androidVideoUrl600) {
		 this.androidVideoUrl600 = androidVideoUrl600;
	}

	@JsonProperty("android_video_url_900")
	public String getAndroidVideoUrl900() {
		return androidVideoUrl900;
	}
	public void setAndroidVideoUrl900(String androidVideoUrl900) {
		 this.androidVideoUrl900 = androidVideoUrl900;
	}

	@JsonProperty("android_video_url_1200")
	public String getAndroidVideoUrl1200() {
		return androidVideoUrl1200;
	}
	public void setAndroidVideoUrl1200(String androidVideoUrl1200) {
		 this.androidVideoUrl1200 = androidVideoUrl1200;
	}

	@JsonProperty("video_thumbnail_url")
	public String getVideoThumbnailUrl() {
		return videoThumbnailUrl;
	}
	public void setVideoThumbnailUrl(String videoThumbnailUrl) {
		this.videoThumbnailUrl = videoThumbnailUrl;
	}
	
	@JsonProperty("video_poster_url")
	public String getVideoPosterUrl() {
		return videoPosterUrl;
	}
	public void setVideoPosterUrl(String videoPosterUrl) {
		this.videoPosterUrl = videoPosterUrl;
	}
		
	@JsonProperty("centre_point")
	public LatLng getCentrePoint() {
		return centrePoint;
	}
	/**
	 * Copies the coordinates at set time, so a centre point of 45.5, -73.6 puts latitude 45.5 and
	 * longitude -73.6 in the indexed columns; ORMLite loads rows by field, so this copy happens
	 * only when the setter is called, as during JSON reading.
	 */
	public void setCentrePoint(LatLng centrePoint) {
		this.centrePoint = centrePoint;
		// A block without a centre point keeps the columns as they are.
		if (centrePoint != null) {
			this.latitude = this.centrePoint.getLatitude();
			this.longitude = this.centrePoint.getLongitude();
		}
	}
	
	@JsonProperty("last_updated_on")
	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}
	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	/**
	 * Not annotated, so its JSON key is the plain name type.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
		
	}
	 
	@JsonProperty("shield_filename")
    public String getShieldFilename() {
        return shieldFilename;
    }
    public void setShieldFilename(String shieldFilename) {
        this.shieldFilename = shieldFilename;
    }
    
    @JsonProperty("shield_text_en")
    public String getShieldTextEN() {
        return shieldTextEN;
    }
    public void setShieldTextEN(String shieldTextEN) {
        this.shieldTextEN = shieldTextEN;
    }

	/**
	 * Builds a new ObjectMapper on each call and returns the JSON text, or the exception message
	 * if writing fails; only properties with getters appear, so latitude and longitude are not in
	 * the output.
	 */
	@Override
	public String toString() {
		String json = "";
		try
		{
			json = new ObjectMapper().writeValueAsString(this);
		}
		catch (JsonProcessingException e)
		{
			return e.getMessage();
		}
		return json;
	}
}
