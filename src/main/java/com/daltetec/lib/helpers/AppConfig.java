/*
 * Keeps one shared store of string-keyed settings that the rest of the library reads through typed
 * getters. init must run first: it sets serverUrl, fills the defaults and opens the preferences,
 * and loadFromConfig can save only after that. apply walks ConfigFile's fields by reflection and
 * copies each non-null one under the field's name, so a downloaded or saved file overrides the
 * defaults key by key. The getters cast the stored object, so each key must be read with the
 * getter of the type it was stored as.
 */
package com.daltetec.lib.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.mytraffic.entity.ConfigFile;
import com.daltetec.lib.util.TravelersLog;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-driven settings. The keys are the field names of ConfigFile. init sets the defaults,
 * derived from the server_url resource for the URLs; each downloaded ConfigFile then replaces the
 * values it holds. A field that arrives empty, as the encrypted ones do, keeps its default. The
 * last ConfigFile given is kept in the app's preferences and applied again by init.
 */
public final class AppConfig {

    /**
     * For a downloaded value to replace a default, the key string must equal a ConfigFile field
     * name, since apply keys entries by field name.
     */
    public static final String mtPc = "mt_pc";
    public static final String camerasCacheDuration = "cameras_cache_duration";
    public static final String incidentsCacheDuration = "incidents_cache_duration";
    public static final String mycamerasCacheDuration = "mycameras_cache_duration";
    public static final String mylocationsCacheDuration = "mylocations_cache_duration";
    public static final String mytripsCacheDuration = "mytrips_cache_duration";
    public static final String tripreportCacheDuration = "tripreport_cache_duration";
    public static final String tripreportSmartrouteCacheDuration = "tripreport_smartroute_cache_duration";
    public static final String tripreportWeatherCacheDuration = "tripreport_weather_cache_duration";
    public static final String alertsSettingsUrlKey = "url_alerts_settings";
    public static final String breadcrumbsUrlKey = "url_breadcrumbs";
    public static final String KEY_URL_FORGOT_PASSWORD = "url_forgot_password";
    /**
     * The same string as KEY_URL_FORGOT_PASSWORD, so both constants name one entry.
     */
    public static final String forgotPasswordUrlKey = KEY_URL_FORGOT_PASSWORD;
    public static final String html5ShutdownUrlKey = "url_html5_shutdown";
    public static final String failbackAdUrlKey = "url_failback_ad";
    public static final String weatherIconsUrlKey = "url_weather_icons";
    public static final String trafficLayerUrlKey = "url_traffic_layer";
    public static final String trafficLayerLdpiUrlKey = "url_traffic_layer_ldpi";
    public static final String trafficLayerMdpiUrlKey = "url_traffic_layer_mdpi";
    public static final String trafficLayerHdpiUrlKey = "url_traffic_layer_hdpi";
    public static final String trafficLayerXhdpiUrlKey = "url_traffic_layer_xhdpi";
    public static final String s3ImageBucket = "s3_image_bucket";
    public static final String s3VoiceBucket = "s3_voice_bucket";
    public static final String googlePlacesApiKey = "google_places_api_key";
    public static final String googleGeocodingCryptoKey = "google_geocoding_crypto_key";
    public static final String googleClientId = "google_client_id";
    /**
     * Read only by the getApiV*Url methods, which append a version path to this base.
     */
    private static final String restUrlKey = "url_rest";

    /** Worker threads of the spice service. */
    public static final int retryCount = 3;

    /**
     * The preference under which loadFromConfig stores the config JSON and from which init reads
     * it back.
     */
    private static final String savedConfigKey = "config_file";

    /** Writes and reads a ConfigFile by its fields, so that its decrypting setters do not run again. */
    private static final ObjectMapper configJson = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

    /**
     * Made on the first getInstance; after reset the next call makes a fresh object whose
     * serverUrl stays null until init runs.
     */
    private static AppConfig instance = null;

    /**
     * ConcurrentHashMap refuses null values, which is one reason apply skips null fields.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private String serverUrl = null;
    /**
     * Null until init, so a loadFromConfig before init applies the file but does not save it.
     */
    private SharedPreferences preferences = null;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * True both before getInstance is ever called and when an instance exists but init has not set
     * serverUrl.
     */
    public static boolean isNotInitialized() {
        return instance == null || instance.serverUrl == null;
    }

    /** Drops all values; the next init starts again from the defaults and the saved config. */
    public static void reset() {
        // Callers that kept the old object still read its values; only later getInstance calls see
        // the change.
        instance = null;
    }

    /** Sent as the user's source and as the push platform. */
    public static String getPlatform() {
        return "android";
    }

    /** The config file of this app version: {server}/data/{awsPath}/{package}/{versionCode}/config.json */
    public static String getDataUrl(String awsPath, String packageName, int versionCode) {
        // With awsPath "prod", package "a.b" and versionCode 42 this gives
        // {server}/data/prod/a.b/42/config.json; serverUrl is set only by init.
        return getInstance().serverUrl + "/data/" + awsPath + "/" + packageName + "/" + versionCode + "/config.json";
    }

    public void init(Context context) {
        serverUrl = context.getString(AppResourceIds.server_url);

        // The trailing slash lets getApiV1Url append "v1/" directly, giving {server}/api/v1/.
        values.put(restUrlKey, serverUrl + "/api/");
        values.put(ContentType.WEATHER.key, serverUrl + "/weather/");
        values.put("url_tvm", serverUrl + "/tvm/");
        values.put(breadcrumbsUrlKey, serverUrl + "/breadcrumbs");
        values.put(alertsSettingsUrlKey, serverUrl + "/pages/alerts");
        values.put(forgotPasswordUrlKey, serverUrl + "/pages/forgot");
        values.put(html5ShutdownUrlKey, serverUrl + "/pages/shutdown");
        values.put("url_upgrade_content", serverUrl + "/pages/upgrade");
        values.put(failbackAdUrlKey, serverUrl + "/pages/failback");
        values.put(weatherIconsUrlKey, serverUrl + "/weather/icons/");
        // All five tile keys share one default; a config file can set each density apart.
        values.put(trafficLayerUrlKey, serverUrl + "/tiles/");
        values.put(trafficLayerLdpiUrlKey, serverUrl + "/tiles/");
        values.put(trafficLayerMdpiUrlKey, serverUrl + "/tiles/");
        values.put(trafficLayerHdpiUrlKey, serverUrl + "/tiles/");
        values.put(trafficLayerXhdpiUrlKey, serverUrl + "/tiles/");
        values.put(s3ImageBucket, "incident-images");
        values.put(s3VoiceBucket, "incident-voice");

        // durations in ms, distances in km, sponsor_display_time in s
        values.put(camerasCacheDuration, 60L * 60 * 1000);
        // The L suffix makes the boxed value a Long for getLong: 5L * 60 * 1000 is 300,000 ms.
        // Without it the entry would be an Integer, and getLong would throw ClassCastException.
        values.put(incidentsCacheDuration, 5L * 60 * 1000);
        values.put(mycamerasCacheDuration, 5L * 60 * 1000);
        values.put(mylocationsCacheDuration, 5L * 60 * 1000);
        values.put(mytripsCacheDuration, 5L * 60 * 1000);
        values.put(tripreportCacheDuration, 5L * 60 * 1000);
        values.put(tripreportSmartrouteCacheDuration, 5L * 60 * 1000);
        // 30 minutes, 1,800,000 ms.
        values.put(tripreportWeatherCacheDuration, 30L * 60 * 1000);
        // The radii are Float because of the f suffix, so they are read with getFloat; getInteger
        // on them throws ClassCastException.
        values.put("mapcontents_cache_radius", 25f);
        values.put("incidents_aroundme_radius", 10f);
        // The limits and counts here are Integer and are read with getInteger.
        values.put("create_route_length_limit", 1000);
        values.put("save_route_length_limit", 1000);
        values.put("adjust_marker_outside_distance_limit", 2);
        values.put(mtPc, 1);
        values.put("is_moved", false);
        values.put("upgrade_version_code", 0);
        // 24 hours, 86,400,000 ms, stored as a Long.
        values.put("upgrade_show_after_dismiss", 24L * 60 * 60 * 1000);
        values.put("upgrade_forced", false);
        values.put("sponsor_display_time", 3);
        values.put("powered_by_bottom", false);
        values.put("is_traffic_report_videos_availavle", false);

        preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        String saved = preferences.getString(savedConfigKey, null);
        // On first run nothing is saved yet, and the defaults stand.
        if (saved != null) {
            try {
                // Applied after the defaults, so the saved values win.
                apply(configJson.readValue(saved, ConfigFile.class));
            } catch (IOException e) {
                // An unreadable saved string is only logged; the defaults stay in place.
                TravelersLog.info("Unable to read the saved config " + e.getMessage());
            }
        }
    }

    /** Takes every field of the downloaded file that holds a value, and keeps the file for init. */
    public void loadFromConfig(ConfigFile config) {
        // Applied before saving, so the values change even when saving fails.
        apply(config);
        if (preferences != null) {
            try {
                // commit writes to disk before it returns, so the calling thread waits for the
                // write.
                preferences.edit().putString(savedConfigKey, configJson.writeValueAsString(config)).commit();
            } catch (IOException e) {
                TravelersLog.info("Unable to save the config " + e.getMessage());
            }
        }
    }

    private void apply(ConfigFile config) {
        // getDeclaredFields lists only ConfigFile's own fields, not inherited ones.
        for (Field field : ConfigFile.class.getDeclaredFields()) {
            // Static fields hold no per-file value, so they are passed over.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(config);
                // A null field keeps the current value. A primitive field comes back boxed and
                // never null, so its 0 or false also replaces the default.
                if (value != null) {
                    values.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                // An unreadable field is logged, and the loop goes on with the rest.
                TravelersLog.info("Unable to read config " + field.getName());
            }
        }
    }

    public void logConfig() {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            TravelersLog.info("AppConfig " + entry.getKey() + "=" + entry.getValue());
        }
    }

    public String getString(String key) {
        // Returns null for a missing key. A value stored as another type throws ClassCastException
        // here, as it does in the other typed getters.
        return (String) values.get(key);
    }

    public Boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    public Integer getInteger(String key) {
        return (Integer) values.get(key);
    }

    public Long getLong(String key) {
        return (Long) values.get(key);
    }

    public Float getFloat(String key) {
        return (Float) values.get(key);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getApiV1Url() {
        // With the init default this is {server}/api/v1/; if a config field named url_rest is
        // applied, every version uses that base instead.
        return getString(restUrlKey) + "v1/";
    }

    public String getApiV11Url() {
        return getString(restUrlKey) + "v1.1/";
    }

    public String getApiV12Url() {
        return getString(restUrlKey) + "v1.2/";
    }

    public String getApiV13Url() {
        return getString(restUrlKey) + "v1.3/";
    }

    public String getApiV14Url() {
        return getString(restUrlKey) + "v1.4/";
    }

    public String getUrl(ContentType type) {
        // Returns the base URL stored under the type's key; init gives WEATHER a default.
        return getString(type.key);
    }

    public String getTermsUrl() {
        // Built from serverUrl rather than from values, so a config file cannot change it.
        return serverUrl + "/pages/terms";
    }

    public String getPrivacyUrl() {
        return serverUrl + "/pages/privacy";
    }
}
