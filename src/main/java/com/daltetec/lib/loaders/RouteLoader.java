/*
 * Deletes a route through the traffic API and returns the Route that the call gives back; Route is
 * also the request's registered result type.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.Route;
import com.daltetec.lib.util.NetworkException;

/**
 * Deletes a route through the API.
 */
public final class RouteLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	private Route route;

    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public RouteLoader(Route route) {
		super(Route.class);
		this.route = route;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
    	// Unlike the incident delete loaders, nothing is removed from the local cache here; a
    	// NetworkException propagates to the request unchanged.
    	return TrafficApi.deleteRoute(this.route);
    }
}
