package com.google.android.gms.maps.model;

// Stand-in for Google Play services' CircleOptions: a new circle's centre, radius, stroke and
// fill only concern drawing.
public final class CircleOptions {
	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(double radius) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}
}
