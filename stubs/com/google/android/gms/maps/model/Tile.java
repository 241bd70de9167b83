package com.google.android.gms.maps.model;

// Stand-in for Google Play services' Tile: one map tile image (PNG or JPEG bytes).
public final class Tile {
	public final byte[] data;

	/**
	 * No width or height is kept; Play services' Tile takes both with the bytes.
	 */
	public Tile(byte[] data) {
		this.data = data;
	}
}
