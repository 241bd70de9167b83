package com.google.android.gms.maps.model;

import java.util.List;

// Stand-in for Google Play services' Polyline: keeps its colour and leaves its map's line list when
// removed; draws nothing.
public final class Polyline {
	private final List<Polyline> polylines;
	private int color;

	/** Made by the map; the line puts itself into the map's list. */
	public Polyline(PolylineOptions options, List<Polyline> polylines) {
		this.polylines = polylines;
		this.color = options.getColor();
		polylines.add(this);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setZIndex(float zIndex) {
	}

	public void remove() {
		polylines.remove(this);
	}
}
