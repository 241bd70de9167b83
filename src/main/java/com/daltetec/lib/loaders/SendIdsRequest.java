/*
 * Sends two lists of integer ids to TrafficApi.updateRouteOrder and returns its result, with
 * String registered as the expected type.
 */
package com.daltetec.lib.loaders;

public final class SendIdsRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private java.util.ArrayList<Integer> fromIds;
    private java.util.ArrayList<Integer> toIds;

    @Override
    public final Object loadDataFromNetwork() throws com.daltetec.lib.util.NetworkException {
        return com.daltetec.lib.mytraffic.TrafficApi.updateRouteOrder(fromIds, toIds);
    }

    /**
     * Both lists are held by reference until the request runs.
     */
    public SendIdsRequest(java.util.ArrayList<Integer> fromIds, java.util.ArrayList<Integer> toIds) {
        super(String.class);
        this.fromIds = fromIds;
        this.toIds = toIds;
    }
}
