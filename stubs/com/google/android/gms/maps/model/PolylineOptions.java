package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Play services' PolylineOptions: the points and colour of a new line.
public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color = 0xff000000;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions zIndex(float zIndex) {
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}
}
