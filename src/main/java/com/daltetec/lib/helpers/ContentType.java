package com.daltetec.lib.helpers;

/**
 * Content services outside the versioned API, each with the AppConfig key of its base URL.
 */
public enum ContentType {
    WEATHER("url_twn_city_weather");

    /**
     * Package-private and read through AppConfig.getUrl. AppConfig.init also stores the default
     * under this key.
     */
    final String key;

    ContentType(String key) {
        this.key = key;
    }
}
