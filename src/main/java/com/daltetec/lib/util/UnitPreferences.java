/*
 * Reads unit settings: whether the tracker's cached address has an empty, not null, country code,
 * and whether the stored unit preference means metric.
 */
package com.daltetec.lib.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.daltetec.lib.helpers.LocationTracker;

/**
 * Routines for getting mileage preferences
 */
public final class UnitPreferences {

    /** Indicates that the cached address has a blank country code */
    public static boolean hasEmptyCountryCode() {
        // Short-circuits to false when the tracker is reset, when there is no cached address, or
        // when the code is null.
        return !LocationTracker.isReset() && LocationTracker.getInstance().getCachedAddress(false) != null && LocationTracker.getInstance().getCachedAddress(false).getCountryCode() != null && LocationTracker.getInstance().getCachedAddress(false).getCountryCode().equalsIgnoreCase("");
    }

    public static boolean isMetricUnits(Context context) {
        // A missing preference defaults to "0", which counts as metric.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_unit_of_measurement",
                "0").equalsIgnoreCase("0");
    }
}
