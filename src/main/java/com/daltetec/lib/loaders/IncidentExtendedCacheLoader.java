package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.IncidentExtended;

/**
 * Loads an IncidentExtended through the cache.
 */
public final class IncidentExtendedCacheLoader extends com.e.a.a.f.a_2<IncidentExtended> {

	public IncidentExtendedCacheLoader(IncidentByIdRequest loader) {
		// The key and duration come from IncidentByIdRequest so both address the same cache entry.
		super(loader, loader.getCacheKey(), IncidentByIdRequest.getCacheDuration());
	}

	/*
	 * (non-Javadoc)
	 * @see com.e.a.a.f.a_2#m()
	 */
	@Override
	public final boolean m() {
        return false;
	}
    
}
