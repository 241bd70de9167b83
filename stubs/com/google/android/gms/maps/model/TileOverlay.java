package com.google.android.gms.maps.model;

// Stand-in for Google Play services' TileOverlay: keeps its provider and visibility; it caches
// and draws no tiles.
public final class TileOverlay {
	private final TileProvider tileProvider;
	private boolean visible;

	public TileOverlay(TileOverlayOptions options) {
		this.tileProvider = options.getTileProvider();
		this.visible = options.isVisible();
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void clearTileCache() {
	}
}
