/*
 * A background RoboSpice request that sends an alert together with an index to
 * TrafficApi.updateAlert and hands back whatever that call returns.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.util.NetworkException;

public final class AlertActionRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private Alert alert;
    private Integer index;

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return TrafficApi.updateAlert(alert, index);
    }

    /**
     * The superclass is told the result class is Alert; both arguments are stored as given and
     * read only when the request runs.
     */
    public AlertActionRequest(Alert alert, Integer index) {
        super(Alert.class);
        this.alert = alert;
        this.index = index;
    }
}
