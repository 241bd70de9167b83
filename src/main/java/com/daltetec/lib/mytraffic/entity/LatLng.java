/*
 * Holds a latitude and longitude pair, Serializable so IncidentExtended can store it as a blob.
 * equals ignores longitude when the other point's latitude is 90, and for -90 unless the other
 * longitude is ±180. It treats longitudes 180 and -180 as equal, and hashCode applies the same
 * pole and meridian rules.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LatLng implements Serializable
{

	private static final long serialVersionUID = 1L;
	private double latitude;

	private double longitude;

	public LatLng()
	{
		super();
	}

	public LatLng(double latitude, double longitude)
	{
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		// A null or non-LatLng argument gives false. Coordinates are compared with exact ==, so
		// 45.0 and 45.0000001 are different points.
		if (obj instanceof LatLng)
		{
			LatLng latLng = (LatLng) obj;
			double otherLatitude = latLng.getLatitude();
			double otherLongitude = latLng.getLongitude();
			// at the poles the longitude does not matter; 180 and -180 are the same meridian
			if (otherLatitude == 90.0)
			{
				result = getLatitude() == 90.0;
			}
			else if (otherLongitude == 180.0 || otherLongitude == -180.0)
			{
				result = getLatitude() == otherLatitude && (getLongitude() == 180.0 || getLongitude() == -180.0);
			}
			else if (otherLatitude == -90.0)
			{
				result = getLatitude() == -90.0;
			}
			else
			{
				result = getLatitude() == otherLatitude && getLongitude() == otherLongitude;
			}
		}
		return result;
	}

	public double getLatitude()
	{
		return this.latitude;
	}

	public double getLongitude()
	{
		return this.longitude;
	}

	@Override
	public int hashCode()
	{// a LatLng with latitude = 90.0 should be considered equivalent, no
		// matter what the longitude.
		double lng = getLongitude();
		double lat = getLatitude();
		int result;

		// Every point at latitude 90 hashes to 1 and every point at -90 hashes to -1; for example,
		// (90, 10) and (90, -75) both give 1.
		if (getLatitude() == 90.0) result = 1;
		else if (getLatitude() == -90.0) result = -1;
		else
		{
			// -180 is folded onto 180, so (10, -180) and (10, 180) both give 31 * hash(10.0) +
			// hash(180.0).
			if (lng == -180.0) lng = 180.0;

			final int prime = 31;
			result = prime * (new Double(lat).hashCode()) + (new Double(lng).hashCode());
		}
		return result;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	@Override
	public String toString()
	{
		// For latitude 51.5 and longitude -0.1 this produces "Lt=51.5/Ln=-0.1".
		StringBuilder sb = new StringBuilder();

		sb.append("Lt=");
		sb.append(getLatitude());
		sb.append('/');
		sb.append("Ln=");
		sb.append(getLongitude());
		return sb.toString();
	}
}
