package com.daltetec.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the app's own package settings.
 */
public final class AppSettingsHelper {

    /**
     * The versionCode of the installed package, or 0 when the package manager cannot tell.
     */
    public static int getVersionCode(Context context) {
        try {
            // The app asks about its own package, so this exception is not expected; it is logged
            // and 0 returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TravelersLog.info("Unable to read the version code " + e.getMessage());
            return 0;
        }
    }

    /**
     * Same value as getVersionCode.
     */
    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }
}
