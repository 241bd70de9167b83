package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

// Stand-in for Google Play services' CameraUpdate: a change of camera, worked out against the
// map it is applied to.
public abstract class CameraUpdate {
	CameraUpdate() {
	}

	abstract CameraPosition apply(GoogleMap map, CameraPosition current);
}
