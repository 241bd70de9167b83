package com.daltetec.lib.widgets;

import java.util.ArrayList;

/**
 * The host of a search field that shows the results itself (HomeFragment).
 */
public interface PlaceSearchToggleListener {
    /**
     * The host shows these results itself instead of a dropdown.
     */
    void onSearchResults(ArrayList<PlaceSelectEvent> places);

    void onSearchStarted();

    void onSearchHidden();

    void onSearchCleared();

    void onShowDialog(boolean show);

    void onPlaceSelected(PlaceSelectEvent place);
}
