package com.daltetec.lib.util;

/**
 * Collection of functions for getting cell id behavior
 */
public final class CellIdUtils {

    /** Converts latitude and longitude to the cell identifier */
    public static int getCellId(final Double latitude, final Double longitude) throws CellIdException {
        TravelersLog.debug("Getting cell for [" + latitude + "," + longitude + "]");
        if (latitude == null || latitude < (double) -90 || latitude > (double) 90 || longitude < (double) -180 || longitude > (double) 180) {
            throw new CellIdException("Latitude[" + latitude + "], Longitude[" + longitude + "] cannot be converted to a cell id");
        }
        return (
                (Double.valueOf(Math.floor(latitude + (double) 90)).intValue()
                        * 360)
                        + Double.valueOf(Math.floor(longitude + (double) 180)).intValue()
        );
    }

    /** Returns the bounding box of the cell the given cell id represents */
    public static BoundingBox getCellBounds(int cellId) {
        int west = (cellId % 360) - 180;
        int south = -90;
        if (cellId > 0) {
            south = Double.valueOf(Math.floor(cellId / 360)).intValue() - 90;
        }
        return new BoundingBox(
                west,
                south,
                west + 1,
                south + 1
        );
    }
}
