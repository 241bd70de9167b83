package com.daltetec.lib.util;

import com.daltetec.lib.mytraffic.entity.LatLng;

import java.util.Locale;

/**
 * Various math utilities for figuring distances between two points
 */
public final class GeoUtils {

    /**
     * Returns the distance in kilometers between two points
     * @param startPoint Point to traverse from
     * @param endPoint Point to traverse to
     * @return Distance in kilometers
     */
    public static double distanceKm(LatLng startPoint, LatLng endPoint) {
        double startLat = startPoint.getLatitude();
        double endLat = endPoint.getLatitude();
        double startLon = startPoint.getLongitude();
        double endLon = endPoint.getLongitude();
        int earthRadiusKm = 6371;
        double latitudeDistance = Math.toRadians(endLat - startLat);
        double longitudeDistance = Math.toRadians(endLon - startLon);
        double i = Math.sin(latitudeDistance / 2) * Math.sin(latitudeDistance / 2) + Math.cos(Math.toRadians(startLat)) * Math.cos(Math.toRadians(endLat)) * Math.sin(longitudeDistance / 2) * Math.sin(longitudeDistance / 2);
        double f = 2 * Math.atan2(Math.sqrt(i), Math.sqrt(1 - i));
        return earthRadiusKm * f;
    }

    /** Converts milliseconds to minutes */
    public static int millisToMinutes(int ms) {
        return (ms / 1000) / 60;
    }

    /**
     * Returns a formatted string representing a distance in kilometers unless
     * otherwise specified
     * @param distanceKm The distance to be printed, in kilometers
     * @param translateToMiles If true, converts to miles
     * @param translateToMeters If true and not converting to miles, converts to meters
     * @param isShortForm Selects the short format
     * @return A formatted string
     */
    public static String formatDistance(double distanceKm, boolean translateToMiles, boolean translateToMeters, boolean isShortForm) {
        String finalString;
        double finalDistance = distanceKm;
        if (translateToMiles) {
            finalDistance = distanceKm * 0.6213712096214294;
        } else if (translateToMeters) {
            finalDistance = distanceKm * 1000.0;
        }
        if (isShortForm) {
            finalString = "%.1f";
        } else {
            finalString = "%.0f";
        }
        return String.format(Locale.getDefault(), finalString, finalDistance);
    }
}
