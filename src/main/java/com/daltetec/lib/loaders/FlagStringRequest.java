/*
 * Background request that keeps two strings and a flag from construction. When run, it passes them
 * unchanged and in the same order to TrafficApi.loginWithCredentials.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.util.NetworkException;

public final class FlagStringRequest extends SpringAndroidSpiceRequest {
    private String first;
    private String second;
    private boolean flag;

    public FlagStringRequest(String first, String second, boolean flag) {
        // The result is declared as Boolean, so listeners for this request receive the value
        // returned by the login call.
        super(Boolean.class);
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return TrafficApi.loginWithCredentials(first, second, flag);
    }

}
