/*
 * Holds the app configuration as a Jackson-bound bean: a mapper reading JSON calls the setters,
 * and each setter for a URL, S3 bucket name or Google credential passes its input through
 * DesCipher.decryptDes, so those fields keep only the deciphered text. Numeric and boolean
 * settings are stored unchanged. Getters return the stored values as they are, except the two
 * Apptentive limits, which turn an absent value into 0. toString goes the other way, serializing
 * through the getters, so it prints the deciphered strings. Java serialization bypasses the
 * setters and carries the fields exactly as stored.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.util.DesCipher;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped instead of failing the read, so the input may carry settings that
 * this class does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigFile implements EntityInterface, Serializable {

    /**
     * Fixed stream version: adding or removing fields changes the serialized form without changing
     * this number, and Java deserialization then matches fields by name, leaving any field missing
     * from the stream null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Cache lifetimes are boxed Long, so a key absent from the JSON stays null instead of becoming
     * 0. Unboxing one of these without a null check throws NullPointerException. This class does
     * not fix their unit.
     */
    private Long cameras_cache_duration;
    private Long mytrips_cache_duration;
    private Long mylocations_cache_duration;
    private Long incidents_cache_duration;
    private Long weather_cache_duration;
    private Long videos_cache_duration;

    private Long notifications_cache_duration;

    private Long tripreport_weather_cache_duration;
    private Long tripreport_blockvideos_cache_duration;
    private Long tripreport_cache_duration;
    private Long tripreport_smartroute_cache_duration;

    /**
     * The Places wait and character limit are plain copies like the cache lifetimes, with no
     * deciphering and null when the JSON omits them.
     */
    private Long google_places_wait_before_call;
    private Integer google_places_char_limit;

    private Long mycameras_cache_duration;

    /**
     * Each String field from here through google_client_id, plus url_failback_ad and
     * url_upgrade_content, holds the value its setter produced with decryptDes, not the text that
     * was passed in.
     */
    private String url_alerts_settings;
    private String url_breadcrumbs;

    private String url_forecast_layer;
    private String url_forgot_password;

    private String url_html5_shutdown;

    private String url_report_incident;
    private String url_rest;

    private String url_tvm;
    private String url_twn_city_weather;
    private String url_content_api;

    private String url_weather_icons;
    private String url_video_icons;
    private String url_traffic_layer;
    private String url_traffic_layer_xhdpi;
    private String url_traffic_layer_hdpi;
    private String url_traffic_layer_mdpi;
    private String url_traffic_layer_ldpi;

    private String s3_image_bucket;
    private String s3_voice_bucket;

    private String google_places_api_key;
    private String google_geocoding_crypto_key;
    private String google_client_id;

    /**
     * Radii are Float and the three limits below are Integer. Like the other boxed settings, they
     * remain null when the JSON leaves them out.
     */
    private Float mapcontents_cache_radius;
    private Float incidents_aroundme_radius;
    private Integer save_route_length_limit;
    private Integer create_route_length_limit;
    private Integer adjust_marker_outside_distance_limit;

    private String url_failback_ad;
    private String url_upgrade_content;
    /**
     * Upgrade settings are copied as given. upgrade_forced is a boxed Boolean, so an omitted key
     * leaves it null rather than false.
     */
    private Boolean upgrade_forced;
    private Long upgrade_show_after_dismiss;

    private Integer upgrade_version_code;

    private Boolean powered_by_bottom;

    private Integer mt_pc;

    /**
     * Stored as nullable Integer even though the accessors use int. The getters map null to 0, so
     * a config that omits these keys reads as a limit of 0.
     */
    private Integer apptentive_createtrip_limit;
    private Integer apptentive_notificationclick_limit;

    private Integer sponsor_display_time;

    private Boolean is_traffic_report_videos_availavle;

    private Boolean is_moved;

    public Integer getAdjust_marker_outside_distance_limit() {
        return adjust_marker_outside_distance_limit;
    }

    public void setAdjust_marker_outside_distance_limit(Integer adjust_marker_outside_distance_limit) {
        this.adjust_marker_outside_distance_limit = adjust_marker_outside_distance_limit;
    }

    /**
     * The property name follows the getter, so Jackson reads and writes it under the key
     * is_traffic_report_videos_availavle, spelled exactly as here.
     */
    public Boolean getIs_traffic_report_videos_availavle() {
        return is_traffic_report_videos_availavle;
    }

    public void setIs_traffic_report_videos_availavle(Boolean is_traffic_report_videos_availavle) {
        this.is_traffic_report_videos_availavle = is_traffic_report_videos_availavle;
    }

    public Boolean getIs_moved() {
        return is_moved;
    }

    public void setIs_moved(Boolean is_moved) {
        this.is_moved = is_moved;
    }

    public String getUrl_html5_shutdown() {
        return url_html5_shutdown;
    }

    /**
     * Deciphers on the way in: the argument must be the enciphered text, because any value, plain
     * or not, is passed through decryptDes. The same rule holds for every String setter below that
     * calls decryptDes.
     */
    public void setUrl_html5_shutdown(String url_html5_shutdown) {
        this.url_html5_shutdown = DesCipher.decryptDes(url_html5_shutdown);
    }

    public String getUrl_forgot_password() {
        return url_forgot_password;
    }

    public void setUrl_forgot_password(String url_forgot_password) {
        this.url_forgot_password = DesCipher.decryptDes(url_forgot_password);
    }

    public String getUrl_forecast_layer() {
        return url_forecast_layer;
    }

    public void setUrl_forecast_layer(String url_forecast_layer) {
        this.url_forecast_layer = DesCipher.decryptDes(url_forecast_layer);
    }

    public Integer getMt_pc() {
        return mt_pc;
    }

    public String getUrl_alerts_settings() {
        return url_alerts_settings;
    }

    public String getUrl_breadcrumbs() {
        return url_breadcrumbs;
    }

    public String getUrl_report_incident() {
        return url_report_incident;
    }

    public String getUrl_rest() {
        return url_rest;
    }

    public void setMt_pc(Integer mt_pc) {
        this.mt_pc = mt_pc;
    }

    public void setUrl_alerts_settings(String url_alerts_settings) {
        this.url_alerts_settings = DesCipher.decryptDes(url_alerts_settings);
    }

    public void setUrl_breadcrumbs(String url_breadcrumbs) {
        this.url_breadcrumbs = DesCipher.decryptDes(url_breadcrumbs);
    }

    public void setUrl_report_incident(String url_report_incident) {
        this.url_report_incident = DesCipher.decryptDes(url_report_incident);
    }

    /**
     * url_rest follows the same rule. A caller that already holds a plain address must not pass it
     * back through this setter, since it would be deciphered a second time.
     */
    public void setUrl_rest(String url_rest) {
        this.url_rest = DesCipher.decryptDes(url_rest);
    }

    public Long getCameras_cache_duration() {
        return cameras_cache_duration;
    }

    public void setCameras_cache_duration(Long cameras_cache_duration) {
        this.cameras_cache_duration = cameras_cache_duration;
    }

    public Long getMytrips_cache_duration() {
        return mytrips_cache_duration;
    }

    public void setMytrips_cache_duration(Long mytrips_cache_duration) {
        this.mytrips_cache_duration = mytrips_cache_duration;
    }

    public Long getIncidents_cache_duration() {
        return incidents_cache_duration;
    }

    public void setIncidents_cache_duration(Long incidents_cache_duration) {
        this.incidents_cache_duration = incidents_cache_duration;
    }

    public Long getWeather_cache_duration() {
        return weather_cache_duration;
    }

    public void setWeather_cache_duration(Long weather_cache_duration) {
        this.weather_cache_duration = weather_cache_duration;
    }

    public Long getVideos_cache_duration() {
        return videos_cache_duration;
    }

    public void setVideos_cache_duration(Long videos_cache_duration) {
        this.videos_cache_duration = videos_cache_duration;
    }

    public Long getTripreport_weather_cache_duration() {
        return tripreport_weather_cache_duration;
    }

    public void setTripreport_weather_cache_duration(Long tripreport_weather_cache_duration) {
        this.tripreport_weather_cache_duration = tripreport_weather_cache_duration;
    }

    public Long getTripreport_blockvideos_cache_duration() {
        return tripreport_blockvideos_cache_duration;
    }

    public void setTripreport_blockvideos_cache_duration(Long tripreport_blockvideos_cache_duration) {
        this.tripreport_blockvideos_cache_duration = tripreport_blockvideos_cache_duration;
    }

    public Long getTripreport_cache_duration() {
        return tripreport_cache_duration;
    }

    public void setTripreport_cache_duration(Long tripreport_cache_duration) {
        this.tripreport_cache_duration = tripreport_cache_duration;
    }

    public Long getTripreport_smartroute_cache_duration() {
        return tripreport_smartroute_cache_duration;
    }

    public void setTripreport_smartroute_cache_duration(Long tripreport_smartroute_cache_duration) {
        this.tripreport_smartroute_cache_duration = tripreport_smartroute_cache_duration;
    }

    public String getUrl_tvm() {
        return url_tvm;
    }

    public void setUrl_tvm(String url_tvm) {
        this.url_tvm = DesCipher.decryptDes(url_tvm);
    }

    public String getUrl_twn_city_weather() {
        return url_twn_city_weather;
    }

    public void setUrl_twn_city_weather(String url_twn_city_weather) {
        this.url_twn_city_weather = DesCipher.decryptDes(url_twn_city_weather);
    }

    public String getUrl_content_api() {
        return url_content_api;
    }

    public void setUrl_content_api(String url_content_api) {
        this.url_content_api = DesCipher.decryptDes(url_content_api);
    }

    public String getUrl_weather_icons() {
        return url_weather_icons;
    }

    public void setUrl_weather_icons(String url_weather_icons) {
        this.url_weather_icons = DesCipher.decryptDes(url_weather_icons);
    }

    public String getUrl_video_icons() {
        return url_video_icons;
    }

    public void setUrl_video_icons(String url_video_icons) {
        this.url_video_icons = DesCipher.decryptDes(url_video_icons);
    }

    public String getS3_image_bucket() {
        return s3_image_bucket;
    }

    public void setS3_image_bucket(String s3_image_bucket) {
        this.s3_image_bucket = DesCipher.decryptDes(s3_image_bucket);
    }

    public String getS3_voice_bucket() {
        return s3_voice_bucket;
    }

    public void setS3_voice_bucket(String s3_voice_bucket) {
        this.s3_voice_bucket = DesCipher.decryptDes(s3_voice_bucket);
    }

    public String getGoogle_places_api_key() {
        return google_places_api_key;
    }

    /**
     * The key is stored as plain text after deciphering, so anything that prints this object,
     * toString included, shows it in the clear.
     */
    public void setGoogle_places_api_key(String google_places_api_key) {
        this.google_places_api_key = DesCipher.decryptDes(google_places_api_key);
    }

    public String getGoogle_geocoding_crypto_key() {
        return google_geocoding_crypto_key;
    }

    public void setGoogle_geocoding_crypto_key(String google_geocoding_crypto_key) {
        this.google_geocoding_crypto_key = DesCipher.decryptDes(google_geocoding_crypto_key);
    }

    public String getGoogle_client_id() {
        return google_client_id;
    }

    public void setGoogle_client_id(String google_client_id) {
        this.google_client_id = DesCipher.decryptDes(google_client_id);
    }

    public Long getGoogle_places_wait_before_call() {
        return google_places_wait_before_call;
    }

    public void setGoogle_places_wait_before_call(Long google_places_wait_before_call) {
        this.google_places_wait_before_call = google_places_wait_before_call;
    }

    public Integer getGoogle_places_char_limit() {
        return google_places_char_limit;
    }

    public void setGoogle_places_char_limit(Integer google_places_char_limit) {
        this.google_places_char_limit = google_places_char_limit;
    }

    public Long getMycameras_cache_duration() {
        return mycameras_cache_duration;
    }

    public void setMycameras_cache_duration(Long mycameras_cache_duration) {
        this.mycameras_cache_duration = mycameras_cache_duration;
    }

    public Long getNotifications_cache_duration() {
        return notifications_cache_duration;
    }

    public void setNotifications_cache_duration(Long notifications_cache_duration) {
        this.notifications_cache_duration = notifications_cache_duration;
    }

    public Long getMylocations_cache_duration() {
        return mylocations_cache_duration;
    }

    public void setMylocations_cache_duration(Long mylocations_cache_duration) {
        this.mylocations_cache_duration = mylocations_cache_duration;
    }

    /**
     * Builds JSON by running this object through a fresh ObjectMapper, which reads the public
     * getters. The result therefore contains the deciphered strings, and 0 for an unset Apptentive
     * limit. Feeding that JSON back through the setters would run each string through decryptDes
     * again.
     */
    @Override
    public String toString() {
        String json;
        ObjectMapper mapper = new ObjectMapper();
        try {
            json = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // On a JsonProcessingException the exception message is returned instead of JSON, so
            // callers cannot rely on the output parsing as JSON.
            json = e.getMessage();
        }
        return json;
    }

    public Float getIncidents_aroundme_radius() {
        return incidents_aroundme_radius;
    }

    public void setIncidents_aroundme_radius(Float incidents_aroundme_radius) {
        this.incidents_aroundme_radius = incidents_aroundme_radius;
    }

    public Float getMapcontents_cache_radius() {
        return mapcontents_cache_radius;
    }

    public void setMapcontents_cache_radius(Float mapcontents_cache_radius) {
        this.mapcontents_cache_radius = mapcontents_cache_radius;
    }

    public String getUrl_failback_ad() {
        return url_failback_ad;
    }

    public void setUrl_failback_ad(String url_failback_ad) {
        this.url_failback_ad = DesCipher.decryptDes(url_failback_ad);
    }

    public String getUrl_upgrade_content() {
        return url_upgrade_content;
    }

    public void setUrl_upgrade_content(String url_upgrade_content) {
        this.url_upgrade_content = DesCipher.decryptDes(url_upgrade_content);
    }

    public Boolean getUpgrade_forced() {
        return upgrade_forced;
    }

    public void setUpgrade_forced(Boolean upgrade_forced) {
        this.upgrade_forced = upgrade_forced;
    }

    public Long getUpgrade_show_after_dismiss() {
        return upgrade_show_after_dismiss;
    }

    public void setUpgrade_show_after_dismiss(Long upgrade_show_after_dismiss) {
        this.upgrade_show_after_dismiss = upgrade_show_after_dismiss;
    }

    public Integer getUpgrade_version_code() {
        return upgrade_version_code;
    }

    public void setUpgrade_version_code(Integer upgrade_version_code) {
        this.upgrade_version_code = upgrade_version_code;
    }

    /**
     * Null-safe read: JSON without apptentive_createtrip_limit leaves the field null, and this
     * getter returns 0 for it. toString output shows the same 0.
     */
    public int getApptentive_createtrip_limit() {
        return apptentive_createtrip_limit != null ? apptentive_createtrip_limit : 0;
    }

    /**
     * Takes a primitive, so this setter never stores null. Under Jackson's default settings, a
     * JSON null for this key becomes 0 before the call.
     */
    public void setApptentive_createtrip_limit(int apptentive_createtrip_limit) {
        this.apptentive_createtrip_limit = apptentive_createtrip_limit;
    }

    /**
     * Same null-to-0 mapping as the create-trip limit.
     */
    public int getApptentive_notificationclick_limit() {
        return apptentive_notificationclick_limit != null ? apptentive_notificationclick_limit : 0;
    }

    /**
     * Primitive parameter, so once this setter has run the field can no longer be null.
     */
    public void setApptentive_notificationclick_limit(int apptentive_notificationclick_limit) {
        this.apptentive_notificationclick_limit = apptentive_notificationclick_limit;
    }

    public Integer getSponsor_display_time() {
        return sponsor_display_time;
    }

    public void setSponsor_display_time(Integer sponsor_display_time) {
        this.sponsor_display_time = sponsor_display_time;
    }

    public Boolean getPowered_by_bottom() {
        return powered_by_bottom;
    }

    public void setPowered_by_bottom(Boolean powered_by_bottom) {
        this.powered_by_bottom = powered_by_bottom;
    }

    /**
     * Five traffic-layer URLs, one general and four named by screen density. Each setter deciphers
     * its own value independently, and nothing in this class chooses between them.
     */
    public String getUrl_traffic_layer() {
        return url_traffic_layer;
    }

    public void setUrl_traffic_layer(String url_traffic_layer) {
        this.url_traffic_layer = DesCipher.decryptDes(url_traffic_layer);
    }

    public String getUrl_traffic_layer_xhdpi() {
        return url_traffic_layer_xhdpi;
    }

    public void setUrl_traffic_layer_xhdpi(String url_traffic_layer_xhdpi) {
        this.url_traffic_layer_xhdpi = DesCipher.decryptDes(url_traffic_layer_xhdpi);
    }

    public String getUrl_traffic_layer_hdpi() {
        return url_traffic_layer_hdpi;
    }

    public void setUrl_traffic_layer_hdpi(String url_traffic_layer_hdpi) {
        this.url_traffic_layer_hdpi = DesCipher.decryptDes(url_traffic_layer_hdpi);
    }

    public String getUrl_traffic_layer_mdpi() {
        return url_traffic_layer_mdpi;
    }

    public void setUrl_traffic_layer_mdpi(String url_traffic_layer_mdpi) {
        this.url_traffic_layer_mdpi = DesCipher.decryptDes(url_traffic_layer_mdpi);
    }

    public String getUrl_traffic_layer_ldpi() {
        return url_traffic_layer_ldpi;
    }

    public void setUrl_traffic_layer_ldpi(String url_traffic_layer_ldpi) {
        this.url_traffic_layer_ldpi = DesCipher.decryptDes(url_traffic_layer_ldpi);
    }

    public Integer getSave_route_length_limit() {
        return save_route_length_limit;
    }

    public void setSave_route_length_limit(Integer save_route_length_limit) {
        this.save_route_length_limit = save_route_length_limit;
    }

    public Integer getCreate_route_length_limit() {
        return create_route_length_limit;
    }

    public void setCreate_route_length_limit(Integer create_route_length_limit) {
        this.create_route_length_limit = create_route_length_limit;
    }
}
