package com.daltetec.lib.util;

import android.util.Log;

import com.daltetec.lib.config.Flags;

/**
 * Responsible for sending log messages to {@link Log} facility.
 */
public final  class TravelersLog {

    /** The timestamp saved by an earlier call to logElapsed */
    private static long lastTimestamp;

    /** Log with level <i>INFO</i> */
    public static int info(String message) {
        return Flags.debugMode ? Log.i("DalteTecLib", message) : 0;
    }

    /** Log with level <i>ERROR</i> */
    public static int error(String message) {
        return Flags.debugMode ? Log.e("DalteTecLib", message) : 0;
    }

    /** Log with level <i>DEBUG</i> */
    public static int debug(String message) {
        return Flags.debugMode ? Log.d("DalteTecLib", message) : 0;
    }

    /** Logs the time elapsed since lastTimestamp followed by the message, optionally resetting lastTimestamp first */
    public static void logElapsed(String message, long timestamp, boolean resetTimeStamp) {
        if (resetTimeStamp) {
            lastTimestamp = timestamp;
        }
        debug("" + (timestamp - lastTimestamp) + message + "");
    }

}
