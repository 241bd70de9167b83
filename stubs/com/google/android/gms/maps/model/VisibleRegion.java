package com.google.android.gms.maps.model;

// Stand-in for Google Play services' VisibleRegion: the box of the map that the view shows.
public final class VisibleRegion {
	public final LatLngBounds latLngBounds;

	/**
	 * Only the box is kept: Play services' VisibleRegion also holds the nearLeft, nearRight,
	 * farLeft and farRight corners.
	 */
	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
