/*
 * Removes a favorite through the traffic API by its integer key. It returns the API's answer,
 * which is registered with the request as a Boolean result.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.util.NetworkException;

/**
 * Loads a boolean to remove a favorites
 */
public final class BooleanByIntLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private Integer key;

    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public BooleanByIntLoader(Integer key) {
		super(Boolean.class);
		this.key = key;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
    	// intValue() unboxes the key here, so a null key fails with a NullPointerException when
    	// the request runs, not when it is built.
    	return TrafficApi.deleteFavorite(this.key.intValue());
    }
}
