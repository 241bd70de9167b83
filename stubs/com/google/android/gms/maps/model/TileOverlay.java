package com.google.android.gms.maps.model;

// Stand-in for Google Play services' TileOverlay: keeps its visibility; it fetches, caches and
// draws no tiles.
public final class TileOverlay {
	private boolean visible;

	public TileOverlay(TileOverlayOptions options) {
		this.visible = options.isVisible();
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
