/*
 * Sends a delete for a user-submitted camera, identified by the given key, through the traffic
 * API. It returns the API's answer, which is registered with the request as a Boolean result.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.util.NetworkException;

/**
 * Deletes a user submitted camera
 */
public final class BooleanByIdLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	private Integer key;
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
    	// The boxed key goes to deleteMyCamera as is, unlike BooleanByIntLoader, which unboxes
    	// before calling.
    	return TrafficApi.deleteMyCamera(this.key);
    }

    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public BooleanByIdLoader(Integer key) {
		super(Boolean.class);
		this.key = key;
	}
}
