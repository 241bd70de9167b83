/*
 * Holds an immutable latitude/longitude box. The second constructor takes the edges from the
 * corners of a LatLngBounds: the south-west corner gives the west and south edges, and the
 * north-east corner gives the east and north edges.
 */
package com.daltetec.lib.util;

import com.daltetec.lib.mytraffic.entity.LatLngBounds;

/**
 * A latitude/longitude box given by its four edges, in degrees
 */
public final class BoundingBox {
    private final double west;
    private final double south;
    private final double east;
    private final double north;

    /**
     * The order is longitude before latitude (west, south, east, north), unlike the getters'
     * names.
     */
    public BoundingBox(double west, double south, double east, double north) {
        this.west = west;
        this.south = south;
        this.east = east;
        this.north = north;
    }

    public BoundingBox(LatLngBounds bounds) {
        this(bounds.getSouthWest().getLongitude(), bounds.getSouthWest().getLatitude(),
                bounds.getNorthEast().getLongitude(), bounds.getNorthEast().getLatitude());
    }

    public double getNorthLatitude() {
        return north;
    }

    public double getSouthLatitude() {
        return south;
    }

    public double getEastLongitude() {
        return east;
    }

    public double getWestLongitude() {
        return west;
    }
}
