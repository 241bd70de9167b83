/*
 * A RoboSpice request that forwards one boolean to TrafficApi.updateSubscriptions when executed
 * and returns that call's result.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.util.NetworkException;

public final class BooleanFlagRequest2 extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private boolean enabled;


    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return com.daltetec.lib.mytraffic.TrafficApi.updateSubscriptions(enabled);
    }

    public BooleanFlagRequest2(boolean enabled) {
        // Boolean is registered as the expected result class.
        super(Boolean.class);
        this.enabled = enabled;

    }
}
