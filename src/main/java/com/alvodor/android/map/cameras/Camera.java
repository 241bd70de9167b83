/*
 * Immutable record of one camera: its id, the URL of its image, a description, and its position
 * both as float latitude and longitude and as a GeoPoint.
 */
package com.alvodor.android.map.cameras;

import com.google.android.maps.GeoPoint;

public class Camera {

	private final int cameraID;
	private final String url;
	private final String description;
	private final float latitude;
	private final float longitude;
	private final GeoPoint point;

	/**
	 * Stores the values as given; the float coordinates and the GeoPoint are not checked against
	 * each other.
	 */
	public Camera(final int cameraID, final String url, final String description,
			final float latitude, final float longitude, final GeoPoint point) {

		this.url = url;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
		this.point = point;
		this.cameraID = cameraID;
		
	}
	
	public int getCameraID() {
		return this.cameraID;
	}

	public String getUrl() {
		return this.url;
	}

	public String getDescription() {
		return this.description;
	}

	public float getLatitude() {
		return this.latitude;
	}

	public float getLongitude() {
		return this.longitude;
	}

	public GeoPoint getGeoPoint() {
		return this.point;
	}
}
