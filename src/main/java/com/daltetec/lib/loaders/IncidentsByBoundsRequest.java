/*
 * Background request that fetches the incidents inside one bounding box directly from TrafficApi.
 * It declares ExtentedIncidents as its result.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

public final class IncidentsByBoundsRequest extends SpringAndroidSpiceRequest {
    private LatLngBounds bounds = null;

    public IncidentsByBoundsRequest(LatLngBounds bounds) {
        super(ExtentedIncidents.class);
        this.bounds = bounds;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        TravelersLog.info("GetIncidentsRequest.loadDataFromNetwork");
        // The bounds passed to the constructor are forwarded unchanged, and any NetworkException
        // propagates to the request framework.
        return TrafficApi.getIncidentsByBounds(bounds);
    }

}
