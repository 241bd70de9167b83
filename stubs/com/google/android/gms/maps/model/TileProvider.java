package com.google.android.gms.maps.model;

// Stand-in for Google Play services' TileProvider: hands out the tile at x, y and zoom.
public interface TileProvider {
	Tile NO_TILE = new Tile(null);

	Tile getTile(int x, int y, int zoom);
}
