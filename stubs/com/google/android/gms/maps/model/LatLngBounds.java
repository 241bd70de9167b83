package com.google.android.gms.maps.model;

// Stand-in for Google Play services' LatLngBounds: a latitude/longitude box.
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * Play services throws when the south latitude exceeds the north; this stub accepts any pair.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** A box whose west edge lies east of its east edge crosses the 180th meridian. */
	public boolean contains(LatLng point) {
		boolean inLatitude = point.latitude >= southwest.latitude && point.latitude <= northeast.latitude;
		boolean inLongitude = southwest.longitude <= northeast.longitude
				? point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
				: point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
		return inLatitude && inLongitude;
	}

	public static final class Builder {
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.POSITIVE_INFINITY;
		private double east = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			// Unlike Play services, this builder never widens the box across the 180th meridian.
			west = Math.min(west, point.longitude);
			east = Math.max(east, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (south > north) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
