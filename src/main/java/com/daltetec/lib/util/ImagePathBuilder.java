/*
 * Builds a weather icon URL by appending a density folder, then the base name, then ".png" to the
 * configured weather-icons base URL. High, low and medium densities map to the hdpi, ldpi and mdpi
 * folders. Every other density, including those above xhdpi, falls through to xhdpi. When
 * noResPath is set the folder is left out, so every density gives the base URL followed by the
 * name and ".png".
 */
package com.daltetec.lib.util;

import android.util.DisplayMetrics;

import com.daltetec.lib.helpers.AppConfig;

/**
 * Little abstraction for converting a base icon name to the path for the appropriate resolution
 */
public final class ImagePathBuilder {

    /** Builds the icon path for the given screen density, or without a resolution folder if noResPath is set */
    public static String buildImagePath(String baseIcon, int density, boolean noResPath) {
        // Every branch, including default, overwrites this value, so the empty string is never
        // returned.
        String result = "";
        switch (density) {
            // For example, a base URL "X/" with baseIcon "sun" at DENSITY_HIGH gives
            // "X/standard/hdpi/sun.png". A null base URL becomes the text "null" through
            // String.valueOf.
            case DisplayMetrics.DENSITY_HIGH:
                result = noResPath ?
                        new StringBuilder(String.valueOf(AppConfig.getInstance().getString(AppConfig.weatherIconsUrlKey))).append("").append(baseIcon).append(".png").toString() :
                        new StringBuilder(String.valueOf(AppConfig.getInstance().getString(AppConfig.weatherIconsUrlKey))).append("standard/hdpi/").append(baseIcon).append(".png").toString();
                break;
            case DisplayMetrics.DENSITY_LOW:
                result = noResPath ?
                        new StringBuilder(String.valueOf(AppConfig.getInstance().getString(AppConfig.weatherIconsUrlKey))).append("").append(baseIcon).append(".png").toString() :
                        new StringBuilder(String.valueOf(AppConfig.getInstance().getString(AppConfig.weatherIconsUrlKey))).append("standard/ldpi/").append(baseIcon).append(".png").toString();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                result = noResPath ?
                        new StringBuilder(String.valueOf(AppConfig.getInstance().getString(AppConfig.weatherIconsUrlKey))).append("").append(baseIcon).append(".png").toString() :
                        new StringBuilder(String.valueOf(AppConfig.getInstance().getString(AppConfig.weatherIconsUrlKey))).append("standard/mdpi/").append(baseIcon).append(".png").toString();
                break;
            default:
                result = noResPath ?
                        new StringBuilder(String.valueOf(AppConfig.getInstance().getString(AppConfig.weatherIconsUrlKey))).append("").append(baseIcon).append(".png").toString() :
                        new StringBuilder(String.valueOf(AppConfig.getInstance().getString(AppConfig.weatherIconsUrlKey))).append("standard/xhdpi/").append(baseIcon).append(".png").toString();
                break;
        }
        return result;
    }
}
