/*
 * Converts between the library's LatLng, Android Location and Google Maps LatLng. It also builds
 * square bounds around a point by turning a kilometre radius into a degree offset. distanceBetween
 * measures two Google points by converting both to Location and returning the meters that
 * distanceTo reports.
 */
package com.daltetec.lib.util;

import android.location.Location;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;

/**
 * Utilities methods for boundary generation.
 */
public final class LatLngUtils {

    /**
     * Kilometres per degree, used for both latitude and longitude offsets. For example, a 5 km
     * radius gives 5 / 111.317 ≈ 0.0449 degrees.
     */
    private static final double KILOMETERS_PER_DEGREE = 111.31709969219834;

    /**
     * Creates a ~<tt>radius</tt> km radius square boundary of the given object.
     */
    public static LatLngBounds boundsAround(LatLng point, float radius) {
        // The same offset is subtracted for the south-west corner and added for the north-east
        // corner. A radius of 5 gives a box about 10 km per side in latitude.
        final double deg = radius / KILOMETERS_PER_DEGREE;
        return new LatLngBounds(
                new LatLng(point.getLatitude() - deg, point.getLongitude() - deg),
                new LatLng(point.getLatitude() + deg, point.getLongitude() + deg));
    }

    public static LatLngBounds boundsAroundLocation(Location location, float radius) {
        return boundsAround(fromLocation(location), radius);
    }

    public static Location toLocation(com.google.android.gms.maps.model.LatLng point) {
        // The provider name is empty; only latitude and longitude are set.
        Location location = new Location("");
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        return location;
    }

    public static com.google.android.gms.maps.model.LatLng toGoogleLatLng(LatLng location) {
        return new com.google.android.gms.maps.model.LatLng(location.getLatitude(),
                location.getLongitude());
    }

    public static LatLng fromGoogleLatLng(com.google.android.gms.maps.model.LatLng location) {
        return new LatLng(location.latitude, location.longitude);
    }

    public static LatLng fromLocation(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static float distanceBetween(com.google.android.gms.maps.model.LatLng a,
                                        com.google.android.gms.maps.model.LatLng b) {
        // The result is in meters, as a float.
        return toLocation(a).distanceTo(toLocation(b));
    }
}
