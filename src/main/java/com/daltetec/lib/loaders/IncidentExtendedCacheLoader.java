/*
 * Wraps an IncidentByIdRequest in a cached request using that request's cacheKey() and
 * cacheDuration(). It reports itself as not aggregatable, so it is not merged with matching
 * requests.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.IncidentExtended;

/**
 * Loads an IncidentExtended through the cache.
 */
public final class IncidentExtendedCacheLoader extends com.octo.android.robospice.request.CachedSpiceRequest<IncidentExtended> {

	public IncidentExtendedCacheLoader(IncidentByIdRequest loader) {
		super(loader, loader.cacheKey(), IncidentByIdRequest.cacheDuration());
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
