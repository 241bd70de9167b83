/*
 * Holds process-wide static state on an Application subclass: two view references, two flags, an
 * integer id and two version strings. None of them is final, so any code can read or reassign
 * them; they start as null, true or 0.
 */
package com.alvodor.android;

import android.app.Application;

import com.alvodor.android.map.AlvoDorMapView;
import com.alvodor.android.menu.ForecastView;

/**
 * Various application constants.
 */
public class Constants extends Application {

    public static AlvoDorMapView bttMapView           = null;
    public static ForecastView          forecastView         = null;
    public static boolean               today= true;
    public static int                   idIncidentDataBase   = 0;
    public static boolean               firstlaunch          = true;
    public static String                versionType          = null;
    public static String                appVersion           = null;

}
