/*
 * Wraps a ConfigFileLoader in a cached request keyed by app version with the loader's one-day
 * duration, and reports itself as not aggregatable.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.entity.ConfigFile;

/**
 * Loads the config file from cached data.
 */
public final class ConfigFileCacheLoader extends com.octo.android.robospice.request.CachedSpiceRequest<ConfigFile> {

	public ConfigFileCacheLoader(ConfigFileLoader loader) {
		super(loader, loader.getCacheKey(), ConfigFileLoader.getCacheDuration());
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
