package com.google.android.gms.maps;

// Stand-in for Google Play services' UiSettings: the stand-in map shows no controls and takes no
// gestures, so these settings change nothing.
public final class UiSettings {
	public void setAllGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
