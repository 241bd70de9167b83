package com.google.android.gms.maps.model;

import java.util.List;

// Stand-in for Google Play services' Marker: keeps its position, texts, visibility and
// draggability and leaves its map's marker list when removed; draws nothing.
public final class Marker {
	private final List<Marker> markers;
	private LatLng position;
	private final String title;
	private final String snippet;
	private boolean visible;
	private boolean draggable;

	/** Made by the map; the marker puts itself into the map's list. */
	public Marker(MarkerOptions options, List<Marker> markers) {
		this.markers = markers;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.visible = options.isVisible();
		this.draggable = options.isDraggable();
		markers.add(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		markers.remove(this);
	}

	public void setAnchor(float u, float v) {
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void setRotation(float rotation) {
	}

	public void showInfoWindow() {
	}
}
