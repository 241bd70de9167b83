package com.daltetec.lib.util;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;

/**
 * Various functions for testing bounding boxes
 */
public final class BoundingBoxUtils {

    /** Returns true if the specified point is within the bounding box */
    public static boolean isInBox(BoundingBox box, LatLng point) {
        return point.getLatitude() < box.getNorthLatitude() && point.getLatitude() > box.getSouthLatitude() &&
                point.getLongitude() < box.getEastLongitude() && point.getLongitude() > box.getWestLongitude();
    }

    /** Returns true if the specified point is within the bounds */
    public static boolean isInBounds(LatLngBounds bounds, LatLng point) {
        return isInBox(new BoundingBox(bounds), point);
    }
}
