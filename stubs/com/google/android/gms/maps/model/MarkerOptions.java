package com.google.android.gms.maps.model;

// Stand-in for Google Play services' MarkerOptions: what a new marker is made of. Icon, anchor and
// flatness only concern drawing, which the stand-in map does not do.
public final class MarkerOptions {
	private LatLng position;
	private String title;
	private String snippet;
	private boolean visible = true;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions flat(boolean flat) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
