/*
 * Fetches one route alert from the traffic API by id. It also supplies the cache key and duration
 * that AlertCacheLoader hands to the cached request wrapping it.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.util.NetworkException;

/**
 * Loads an Alert and caches it by its id
 */
public final class AlertLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    /**
     * Boxed id; loadDataFromNetwork unboxes it, so a null id throws a NullPointerException only
     * when the request runs, not at construction.
     */
    private Integer alertId;
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public AlertLoader(Integer alertId) {
		super(Alert.class);
		this.alertId = alertId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
    	return TrafficApi.getRouteAlert(this.alertId.intValue());
    }

    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Cache
    // ======================================================================================================================
    
	/**
	 * Alerts are cached for three minutes.
	 */
	public static long getCacheDuration() {
		// 180000 ms is 3 × 60 × 1000, the three minutes stated above.
		return 180000L;
	}

	/**
	 * Cache key built from the alert id.
	 */
	public final String getCacheKey() {
		// Concatenation gives e.g. "alert.42" for id 42; a null id yields "alert.null" rather than
		// throwing.
		return "alert." + this.alertId;
	}
}
