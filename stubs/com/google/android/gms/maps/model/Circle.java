package com.google.android.gms.maps.model;

// Stand-in for Google Play services' Circle: keeps its centre and radius (metres); draws nothing.
public final class Circle {
	private LatLng center;
	private double radius;

	public Circle(CircleOptions options) {
		this.center = options.getCenter();
		this.radius = options.getRadius();
	}

	public LatLng getCenter() {
		return center;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}
}
