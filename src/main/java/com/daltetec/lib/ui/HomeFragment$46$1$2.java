package com.daltetec.lib.ui;

import com.google.android.gms.maps.model.LatLng;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;

/**
 * UI-thread step that makes a looked-up place the fragment's selection. It then shows the place's
 * preview if a selection is still pending, or hides the preview otherwise, and finally calls
 * onLoadingChanged(true).
 */
final class HomeFragment$46$1$2 implements Runnable {
    final HomeFragment$46$1 owner;

    HomeFragment$46$1$2(HomeFragment$46$1 lookup, LatLng position, PlaceDetail place) {
        owner = lookup;
        this.position = position;
        this.place = place;
    }

    private final LatLng position;
    private final PlaceDetail place;

    public void run() {
        // A lookup overtaken by a newer press, or by a cleared search, leaves the selection alone.
        if (owner.owner.owner.searchLatLng != position) {
            return;
        }
        owner.owner.owner.selectedPlace = place;
        if (owner.owner.owner.placeSelectionPending) {
            owner.owner.owner.showPlacePreview(owner.owner.owner.selectedPlace);
        } else {
            owner.owner.owner.hidePreview();
        }

        owner.owner.owner.onLoadingChanged(true);
    }
}
