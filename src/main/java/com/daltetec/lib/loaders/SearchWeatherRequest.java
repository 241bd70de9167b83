/*
 * Fetches weather data for a location through TrafficApi.getWeatherByLocation. It logs before the
 * call, then logs the response's string form before returning it.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

public final class SearchWeatherRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {

    private LatLng location;

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        TravelersLog.info("SearchWeatherRequest.loadDataFromNetwork");
        TnWeatherListDto data = com.daltetec.lib.mytraffic.TrafficApi.getWeatherByLocation(this.location);
        TravelersLog.info("Weather From Server::" + data.toString());
        return data;
    }

    public SearchWeatherRequest(LatLng location) {
        // TnWeatherListDto is registered as the result class, and the location is stored as given.
        super(TnWeatherListDto.class);
        this.location = location;
    }


}
