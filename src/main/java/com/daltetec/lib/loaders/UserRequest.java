/*
 * Background request whose only network step is TrafficApi.getCurrentUser. It declares User as its
 * result type.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.util.NetworkException;

public final class UserRequest extends SpringAndroidSpiceRequest {

    public UserRequest() {
        super(User.class);
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return TrafficApi.getCurrentUser();
    }
}
