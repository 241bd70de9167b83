package com.daltetec.lib.widgets;

/**
 * Told by GooglePlacesAutoCompleteTextView when a suggestion is picked, when the field is
 * touched or left, and when its text is cleared.
 */
public interface PlaceSelectListener {
    void onPlaceSelected(PlaceSelectEvent event);

    /**
     * True when the field is touched, false when it is left.
     */
    void onSearchActiveChanged(boolean active);

    void onPlaceCleared();
}
