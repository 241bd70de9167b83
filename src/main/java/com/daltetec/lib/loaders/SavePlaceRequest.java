/*
 * Saves a named, labelled location through TrafficApi.addFavorite and returns its result, with
 * Boolean registered as the expected type.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.util.NetworkException;

public final class SavePlaceRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private LatLng location;
    private String name;
    private String label;


    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        // The second argument is always a fixed 0; the name, location and label are passed as
        // given.
        return com.daltetec.lib.mytraffic.TrafficApi.addFavorite(name, 0, location,label);

    }

    public SavePlaceRequest(LatLng location, String name,String label) {
        super(Boolean.class);
        this.location = location;
        this.name = name;
        this.label = label;
    }
}
