package com.google.android.gms.maps.model;

// Stand-in for Google Play services' TileOverlayOptions: the provider and visibility of a new
// tile layer.
public final class TileOverlayOptions {
	private TileProvider tileProvider;
	private boolean visible = true;

	public TileOverlayOptions tileProvider(TileProvider tileProvider) {
		this.tileProvider = tileProvider;
		return this;
	}

	public TileOverlayOptions zIndex(float zIndex) {
		return this;
	}

	public TileOverlayOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}

	public boolean isVisible() {
		return visible;
	}
}
