package com.daltetec.lib.widgets;

import com.daltetec.lib.helpers.GeocodeCallback;
import com.daltetec.lib.helpers.LocationTracker;

final class PlacesAutoCompleteAdapter$1 implements GeocodeCallback {
    final PlacesAutoCompleteAdapter adapter;

    PlacesAutoCompleteAdapter$1(PlacesAutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onGeocoded() {
        // Location and address are refreshed on every callback. When the address is null, the
        // previous countryCode is left unchanged.
        adapter.location = LocationTracker.getInstance().getBestLocation();
        adapter.address = LocationTracker.getInstance().getAddress();
        if (adapter.address != null && adapter.address.getCountryCode() != null) {
            adapter.countryCode = adapter.address.getCountryCode().toLowerCase();
        }
    }
}
