package com.google.android.gms.maps.model;

// Stand-in for Google Play services' Circle: draws nothing.
public final class Circle {
	public void setCenter(LatLng center) {
	}

	public void setRadius(double radius) {
	}
}
