package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

// Stand-in for Google Play services' CameraUpdateFactory: the camera changes the app asks for.
public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	/**
	 * These factories work before any map or MapsInitializer has run, unlike Play services, which
	 * throws until the factory is initialized.
	 */
	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map, CameraPosition current) {
				return position;
			}
		};
	}

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map, CameraPosition current) {
				return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map, CameraPosition current) {
				return new CameraPosition(target, zoom, current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map, CameraPosition current) {
				return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
			}
		};
	}

	/** Centres the box and takes the largest zoom at which it fits, padding pixels inside each edge. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map, CameraPosition current) {
				double west = Projection.worldX(bounds.southwest.longitude);
				double east = Projection.worldX(bounds.northeast.longitude);
				if (east < west) {
					east += Projection.TILE_SIZE;
				}
				double north = Projection.worldY(bounds.northeast.latitude);
				double south = Projection.worldY(bounds.southwest.latitude);
				double zoomX = log2((map.getWidth() - 2 * padding) / Math.max(east - west, 1e-9));
				double zoomY = log2((map.getHeight() - 2 * padding) / Math.max(south - north, 1e-9));
				LatLng center = Projection.fromWorld((west + east) / 2, (north + south) / 2);
				return new CameraPosition(center, (float) Math.min(zoomX, zoomY), 0, 0);
			}
		};
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
