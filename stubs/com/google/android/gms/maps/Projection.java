package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

// Stand-in for Google Play services' Projection: a plain Web-Mercator mapping between the map
// view's pixels and latitude/longitude for one camera position (tilt and bearing are ignored).
public final class Projection {
	/** Width of the whole world in pixels at zoom 0. */
	static final double TILE_SIZE = 256.0;

	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final int centerX;
	private final int centerY;

	Projection(CameraPosition camera, int width, int height, int centerX, int centerY) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public Point toScreenLocation(LatLng point) {
		double scale = Math.pow(2, camera.zoom);
		double x = centerX + (worldX(point.longitude) - worldX(camera.target.longitude)) * scale;
		double y = centerY + (worldY(point.latitude) - worldY(camera.target.latitude)) * scale;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = Math.pow(2, camera.zoom);
		return fromWorld(worldX(camera.target.longitude) + (point.x - centerX) / scale,
				worldY(camera.target.latitude) + (point.y - centerY) / scale);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng southwest = fromScreenLocation(new Point(0, height));
		LatLng northeast = fromScreenLocation(new Point(width, 0));
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}

	/** World x (0..256 at zoom 0) of a longitude. */
	static double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * TILE_SIZE;
	}

	/** World y (0 at the north edge, 256 at the south edge at zoom 0) of a latitude. */
	static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE;
	}

	static LatLng fromWorld(double x, double y) {
		double longitude = x / TILE_SIZE * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / TILE_SIZE))));
		return new LatLng(latitude, longitude);
	}
}
