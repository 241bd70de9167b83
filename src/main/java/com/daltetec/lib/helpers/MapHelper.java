/*
 * Keeps one shared MapHelper, made on the first getInstance call, whose getMapMarker returns
 * marker options at a given position for the caller to add to a map.
 */
package com.daltetec.lib.helpers;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Builds the pin that the location screens drop on a picked place.
 */
public final class MapHelper
{
    private static MapHelper instance = null;

    public static MapHelper getInstance(Context context)
    {
        if (instance == null) {
            instance = new MapHelper();
        }
        return instance;
    }

    public MarkerOptions getMapMarker(GoogleMap map, LatLng position)
    {
        // Only the position is set; the title and icon stay at the MarkerOptions defaults.
        return new MarkerOptions().position(position);
    }
}
