package com.google.android.gms.maps.model;

// Stand-in for Google Play services' TileOverlayOptions: the visibility of a new tile layer; the
// stand-in map draws no tiles, so the provider is not kept.
public final class TileOverlayOptions {
	private boolean visible = true;

	public TileOverlayOptions tileProvider(TileProvider tileProvider) {
		return this;
	}

	public TileOverlayOptions zIndex(float zIndex) {
		return this;
	}

	public TileOverlayOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}
}
