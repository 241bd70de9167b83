package com.google.android.gms.maps.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// Stand-in for Google Play services' UrlTileProvider: fetches each tile from the URL that
// getTileUrl gives.
public abstract class UrlTileProvider implements TileProvider {
	/**
	 * Width and height are ignored; Play services gives them to each Tile it returns.
	 */
	public UrlTileProvider(int width, int height) {
	}

	public abstract URL getTileUrl(int x, int y, int zoom);

	@Override
	public final Tile getTile(int x, int y, int zoom) {
		URL url = getTileUrl(x, y, zoom);
		if (url == null) {
			return NO_TILE;
		}
		try {
			InputStream in = url.openStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				return new Tile(bytes.toByteArray());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
