package com.google.android.gms.maps.model;

// Stand-in for Google Play services' BitmapDescriptor: names the drawable of a marker icon.
public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
