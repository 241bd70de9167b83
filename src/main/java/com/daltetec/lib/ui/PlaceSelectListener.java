package com.daltetec.lib.ui;

import com.daltetec.lib.mytraffic.entity.PlaceDetail;

/**
 * PlaceSelectListener interface to get the place from search autocompleteview
 */
public interface PlaceSelectListener {
    /**
     * Called with the place the user picked.
     */
    void onPlaceSelected(PlaceDetail place);


}
