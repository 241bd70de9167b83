/*
 * A RoboSpice request that passes a camera key and id to TrafficApi.createMyCamera and returns its
 * result, with MyCamera registered as the expected type.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.util.NetworkException;

public final class MyCameraRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private Integer cameraId;
    private String cameraKey;

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return com.daltetec.lib.mytraffic.TrafficApi.createMyCamera(cameraKey, cameraId);
    }

    /**
     * Arguments arrive key-first, which matches the order of the API call.
     */
    public MyCameraRequest(String cameraKey, Integer cameraId) {
        super(MyCamera.class);
        this.cameraId = cameraId;
        this.cameraKey = cameraKey;
    }
}
