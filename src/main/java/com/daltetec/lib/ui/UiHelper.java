/*
 * Moves a Google map's camera straight to a marker's position, without animation, keeping the
 * current zoom.
 */
package com.daltetec.lib.ui;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Map camera helpers for the location screens.
 */
public final class UiHelper {

	public static void centreMapOnMarker(Marker marker, GoogleMap map) {
		map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
	}
}
