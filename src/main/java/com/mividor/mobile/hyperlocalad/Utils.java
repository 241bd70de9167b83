/*
 * Gives static helpers to the ad SDK classes. Five logging methods pass messages to
 * android.util.Log only when the shared LOG_LEVEL allows their level. One SharedPreferences
 * instance is opened lazily and cached in a static field. The other helpers format a distance to
 * one decimal place, pick a non-loopback IP address, check for an active network connection, and
 * read how many characters are ellipsized on a TextView's last line.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Layout;
import android.util.Log;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;

/**
 * The Utils class provide utility functionality required by various classes in
 * the SDK.
 */
class Utils {

    private static final String TAG = "HyperLocalAd";

    private static final String PREFERENCE_KEY = "com.mividor.mobile.hyperlocalad";

    /**
     * The pattern "0.0" always gives exactly one decimal place: 3.14159 becomes "3.1", 2 becomes
     * "2.0" and 0.06 becomes "0.1".
     */
    private static final DecimalFormat sDistanceFormatter = new DecimalFormat("0.0");

    /**
     * Cached after the first open, so every later caller shares this one instance.
     */
    private static SharedPreferences mPreferences;

    // Levels 0 (verbose) to 4 (error); 5 turns all logging off.
    private static int LOG_LEVEL = 5;

    /**
     * Each log method prints only when LOG_LEVEL is at or below its own level, from 0 for verbose
     * to 4 for error. With the current value of 5, none of them prints. A null className falls
     * back to TAG.
     */
    public static void logVerbose(String className,
            String line) {
        if (LOG_LEVEL <= 0) {
            if (className != null) {
                Log.v(className, line);
            }
            else {
                Log.v(TAG, line);
            }
        }
    }

    public static void logDebug(String className,
            String line) {
        if (LOG_LEVEL <= 1) {
            if (className != null) {
                Log.d(className, line);
            }
            else {
                Log.d(TAG, line);
            }
        }
    }

    public static void logInfo(String className,
            String line) {
        if (LOG_LEVEL <= 2) {
            if (className != null) {
                Log.i(className, line);
            }
            else {
                Log.i(TAG, line);
            }
        }
    }

    public static void logWarning(String className,
            String line) {
        if (LOG_LEVEL <= 3) {
            if (className != null) {
                Log.w(className, line);
            }
            else {
                Log.w(TAG, line);
            }
        }
    }

    public static void logError(String className,
            String line) {
        if (LOG_LEVEL <= 4) {
            if (className != null) {
                Log.e(className, line);
            }
            else {
                Log.e(TAG, line);
            }
        }
    }

    public static void openSharedPreferences(Context applicationContext)
    {
        // Only the first call opens the preferences, and later calls ignore their argument. The
        // application context is used so the cached instance does not hold on to the caller's
        // context, and mode 0 is private mode.
        if (mPreferences == null) {
            mPreferences = applicationContext.getApplicationContext().getSharedPreferences(PREFERENCE_KEY,
                    0);
        }
    }

    public static SharedPreferences getSharedPreferences(Context applicationContext)
    {
        // Opens the preferences if needed first, so callers never need a separate
        // openSharedPreferences call.
        Utils.openSharedPreferences(applicationContext);
        return mPreferences;
    }

    public static String formatDistance(double d) {
        return sDistanceFormatter.format(d);
    }

    /**
     * Walks every interface and every address on it, overwriting ipaddress on each match. The
     * result is therefore the last non-loopback address found, which may be IPv4 or IPv6. It is
     * null if none is found or a SocketException occurs.
     */
    public static String getIpAddress() {
        String ipaddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipaddress = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Utils.logDebug(null, ex.toString());
        }

        return ipaddress;
    }
    
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);        
        NetworkInfo netInfo = cm.getActiveNetworkInfo();    
        // Returns true only when there is an active network and it reports being connected. With
        // no active network, getActiveNetworkInfo returns null and the result is false.
        if (netInfo != null && netInfo.isConnected()) {    
            return true;
        }
        return false;
    }  

    public static int getEllipsisCount(TextView htmlContent) {
        if (htmlContent == null) {
            // Returns -1 for a null view, for a view that has not been laid out yet and so has no
            // Layout, and for a layout with no lines.
            return -1;
        }
        Layout l = htmlContent.getLayout();
        if (l == null) {
            return -1;
        }
        int lineCount = l.getLineCount();
        if (lineCount > 0) {
            // Only the last line is checked, where truncation shows. A result of 0 means the text
            // fits without an ellipsis.
            int ellCount = l.getEllipsisCount(lineCount - 1);
            return ellCount;
        }
        else {
            return -1;
        }
    }
}
