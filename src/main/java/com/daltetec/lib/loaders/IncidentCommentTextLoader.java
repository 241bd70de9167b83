/*
 * Flags an incident comment through the traffic API and returns the API's response, registered
 * with the request as a String result.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.util.NetworkException;

/**
 * Flags an incident comment through the API.
 */
public final class IncidentCommentTextLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private IncidentComment comment;
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public IncidentCommentTextLoader(IncidentComment comment) {
		super(String.class);
		this.comment = comment;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
    	// The whole comment object goes to flagIncidentComment and nothing is written locally, so
    	// a failing call surfaces as a NetworkException with no local side effect.
    	return TrafficApi.flagIncidentComment(this.comment);
    }
}
