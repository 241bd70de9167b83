package com.daltetec.lib.helpers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.daltetec.lib.XmlIds;

/**
 * Screens and events sent to Google Analytics, the tracker set up from xml/app_tracker. An event
 * is ScreenName as category, EventAction as action and ActionLabel (or any text) as label.
 */
public final class Analytics {

    /**
     * One tracker for the whole process. It is made on first use and serves every later screen and
     * event.
     */
    private static Tracker tracker;

    /**
     * Synchronized so that two first calls on different threads cannot each create a tracker.
     */
    private static synchronized Tracker getTracker(Context context) {
        if (tracker == null) {
            // The application context keeps the tracker from holding on to whichever activity
            // asked first.
            tracker = GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker(XmlIds.app_tracker);
        }
        return tracker;
    }

    /**
     * The screen is named by the string resource, in the device's language.
     */
    public static void trackScreen(Activity activity, int screenNameResId) {
        final Tracker screenTracker = getTracker(activity);
        // The screen name stays set on the tracker, so events sent later go under this screen too.
        screenTracker.setScreenName(activity.getString(screenNameResId));
        screenTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void trackEvent(Context context, ScreenName category, EventAction action, ActionLabel label) {
        // label must not be null, because its toString gives the text that is sent.
        trackEvent(context, category, action, label.toString());
    }

    public static void trackEvent(Context context, ScreenName category, EventAction action, String label) {
        getTracker(context).send(new HitBuilders.EventBuilder()
                .setCategory(category.toString())
                .setAction(action.toString())
                .setLabel(label)
                .build());
    }
}
