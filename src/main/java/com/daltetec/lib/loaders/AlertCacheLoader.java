/*
 * Wraps an AlertLoader in a cached request. The request uses the loader's id-based key and fixed
 * duration, and it opts out of request aggregation.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.Alert;

/**
 * Loads an Alert from cache
 */
public final class AlertCacheLoader extends com.octo.android.robospice.request.CachedSpiceRequest<Alert> {

	public AlertCacheLoader(AlertLoader loader) {
		super(loader, loader.getCacheKey(), AlertLoader.getCacheDuration());
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.CachedSpiceRequest#isAggregatable()
	 */
	@Override
	public final boolean isAggregatable() {
        return false;
	}
}
