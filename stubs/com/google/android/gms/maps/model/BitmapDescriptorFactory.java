package com.google.android.gms.maps.model;

// Stand-in for Google Play services' BitmapDescriptorFactory: icons from drawable resources.
public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/**
	 * The id is ignored, where Play services' descriptor refers to that drawable.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
