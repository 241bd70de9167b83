package com.daltetec.lib.loaders;

import android.content.Context;
import android.text.format.DateUtils;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.mytraffic.entity.ConfigFile;
import com.daltetec.lib.util.AppSettingsHelper;
import com.daltetec.lib.util.TravelersLog;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Loads the configuration file for the current version of the environment
 * through the provided API. This structure is cached for 24 hours.
 * 
 */
public final class ConfigFileLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private Integer version;
    private String packageName;
    private String awsPath;
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public ConfigFileLoader(Context ctx) {
		super(ConfigFile.class);
        // The app version code feeds both the download URL and the cache key.
        this.version = AppSettingsHelper.getVersionCode(ctx);
        this.packageName = ctx.getPackageName();
        this.awsPath = ctx.getString(AppResourceIds.aws_path);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws URISyntaxException {
    	// The URL is built from the resource path, the package name and the version.
    	URI dataUri = new URI(AppConfig.getDataUrl(this.awsPath, this.packageName, this.version.intValue()));
    	ConfigFile config = getRestTemplate().getForObject(dataUri, ConfigFile.class);        
        // The config is pushed into the AppConfig singleton before it is returned, so the settings
        // change as soon as it downloads.
        AppConfig.getInstance().loadFromConfig(config);
        TravelersLog.info("Config Downloaded & Set::" + config.toString());
    	return config;
    }
    
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Cache
    // ======================================================================================================================
    
	/**
	 * The config file is cached for 24 hours.
	 */
	public static long getCacheDuration() {
		// DAY_IN_MILLIS = 86400000 ms.
		return DateUtils.DAY_IN_MILLIS;
	}

	/**
	 * The single ID of the config file, which is based on the apps current version 
	 */
	public final String getCacheKey() {
		// A new app version gets a new key, so an older cached config is not reused.
		return "configfile.v." + this.version;
	}
    
}
