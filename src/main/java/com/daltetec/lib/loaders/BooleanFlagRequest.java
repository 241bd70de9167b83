/*
 * Parameterless background request whose only network step is TrafficApi.logout. Its result is
 * declared to the request framework as Boolean.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.util.NetworkException;

public final class BooleanFlagRequest extends SpringAndroidSpiceRequest {

    public BooleanFlagRequest() {
        super(Boolean.class);
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return TrafficApi.logout();
    }

}
