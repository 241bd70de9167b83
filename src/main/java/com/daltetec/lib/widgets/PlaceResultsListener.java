package com.daltetec.lib.widgets;

import java.util.ArrayList;

/**
 * Gets the suggestions PlacesAutoCompleteAdapter has found.
 */
public interface PlaceResultsListener {
    /**
     * Called on the UI thread, after the adapter has replaced its list.
     */
    void onPlaceResults(ArrayList<PlaceSelectEvent> placeSelectEvents);
}
