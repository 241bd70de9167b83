/*
 * Fetches one extended incident by id through TrafficApi. It also exposes a per-incident cache key
 * and a configured cache lifetime that callers can use to cache the result.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.loaders.requests.retry.errors.ApiException;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.util.NetworkException;

public final class IncidentByIdRequest extends SpringAndroidSpiceRequest {
    private Integer incidentId = null;

    public IncidentByIdRequest(Integer incidentId) {
        super(IncidentExtended.class);
        this.incidentId = incidentId;
    }

    @Override
    public final Object loadDataFromNetwork() throws ApiException, NetworkException {
        return TrafficApi.getIncidentById(incidentId);
    }

    /**
     * The key embeds the incident id, so each incident is cached separately. For example, id 42
     * gives "incidents.42", and a null id gives "incidents.null".
     */
    public final String cacheKey() {
        return "incidents." + incidentId;
    }

    /**
     * Static, so the lifetime can be read from AppConfig before any request instance exists.
     */
    public static long cacheDuration() {
        return AppConfig.getInstance().getLong(AppConfig.incidentsCacheDuration);
    }

}
