package com.daltetec.lib.ui;

import com.google.android.gms.maps.model.LatLng;

/**
 * Told when a place marker dropped by HomeFragment.dropPlaceMarker has landed.
 */
interface MarkerDropCallback {

    /**
     * Receives the map position at which the marker has landed.
     */
    void onMarkerDropped(LatLng position);
}
