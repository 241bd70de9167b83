/*
 * Background request that sends one incident rating to TrafficApi.rateIncident. It returns the
 * IncidentRating that comes back.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentRating;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

public final class ReportIncidentRequest extends SpringAndroidSpiceRequest {
    private IncidentRating incidentRating;

    public ReportIncidentRequest(IncidentRating incidentRating) {
        super(IncidentRating.class);
        this.incidentRating = incidentRating;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        TravelersLog.info("ReportIncidentRequest.loadDataFromNetwork");
        // The rating object given to the constructor is passed through unchanged. Any
        // NetworkException propagates to the framework.
        return TrafficApi.rateIncident(incidentRating);
    }

}
