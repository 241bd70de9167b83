package com.google.android.gms.maps.model;

// Stand-in for Google Play services' PolylineOptions: the colour of a new line; its points and
// width only concern drawing.
public final class PolylineOptions {
	private int color = 0xff000000;

	public PolylineOptions add(LatLng point) {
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

	public int getColor() {
		return color;
	}
}
