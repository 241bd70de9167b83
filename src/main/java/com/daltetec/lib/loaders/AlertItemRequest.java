/*
 * Background request that stores an alert and an index until the request framework runs it, then
 * passes both to TrafficApi.addAlert. It declares Alert as its result type.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.util.NetworkException;

public final class AlertItemRequest extends SpringAndroidSpiceRequest {
    private Alert alert;
    private Integer index;

    public AlertItemRequest(Alert alert, Integer index) {
        super(Alert.class);
        this.alert = alert;
        this.index = index;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        // Whatever TrafficApi.addAlert returns becomes the request result. Any NetworkException it
        // throws propagates to the framework.
        return TrafficApi.addAlert(alert, index);
    }

}
