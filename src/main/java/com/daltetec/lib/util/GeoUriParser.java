/*
 * Parses a geo: URI with one regex into latitude, longitude, an optional altitude and a map of
 * query parameters, keeping the last result in instance fields. parse must run before getParam,
 * because params stays null until then. When parse returns false, fields may already be partly
 * updated, since params is stored before the coordinates are range-checked.
 */
package com.daltetec.lib.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a URI into latitude, longitude, altitude and parameters.
 */
public final class GeoUriParser {

    /**
     * Group 1 is latitude, 2 longitude, 3 the optional altitude, 4 the query after '?'. A decimal
     * point needs digits on both sides. For example, "geo:12.5,-3,100?z=4" gives 12.5, -3, 100 and
     * {z=4}.
     */
    private static final Pattern pattern =
            Pattern.compile("geo:([-+]?\\d+(?:\\.\\d+)?),([-+]?\\d+(?:\\.\\d+)?)(?:,([-+]?\\d+(?:\\.\\d+)?))?(?:\\?(.+))?", Pattern.CASE_INSENSITIVE);

    private double latitude;
    private double longitude;
    private double altitude;
    private Map<String,String> params;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean parse(String geoUriString) {
        Matcher matcher = pattern.matcher(geoUriString);

        if (!matcher.matches()){
            return false;
        }

        // parse parameters
        String[] compoments = matcher.group(4) == null ? new String[0] : matcher.group(4).split("&");
        Map<String,String> params = new HashMap<String,String>();
        for (String c:compoments) {
            // A parameter with no value is left out, as if it were not given.
            String[] pair = c.split("=");
            if (pair.length > 1) {
                // A repeated key keeps its last value, and "a=1=2" stores only "1".
                params.put(pair[0], pair[1]);
            }
        }
        this.params = params;

        try {
            // parse latitude
            latitude = Double.parseDouble(matcher.group(1));
            if (latitude > 90.0 || latitude < -90.0) {
                return false;
            }

            // parse longitude
            longitude = Double.parseDouble(matcher.group(2));
            if (longitude > 180.0 || longitude < -180.0){
                return false;
            }

            // parse altitude
            if (matcher.group(3) != null){
                altitude = Double.parseDouble(matcher.group(3));
                if (altitude < 0.0) {
                    return false;
                }
            } else {
                // Clears any altitude left over from an earlier parse when none is given.
                altitude = 0;
            }
        } catch (NumberFormatException ex){
            return false;
        }

        return true;
    }

    public String getParam(String paramName){
        return params.get(paramName);
    }
}
