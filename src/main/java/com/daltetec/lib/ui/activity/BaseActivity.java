package com.daltetec.lib.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.ui.SponsorSplashActivity;
import com.daltetec.lib.util.TravelersLog;

import java.util.Date;

/**
 * An activity that needs to be aware when it is in the background
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

    /**
     * Set by every startActivity* override and cleared in onUserLeaveHint, so a leave hint caused
     * by opening another screen is not taken as the user leaving the app.
     */
    private boolean startingActivity;

    /**
     * Flag to indicate that this activity was in BG and not yet in FG
     */
    private boolean wasBackgrounded;

    /**
     * The time (millis since epoch) when we were last backgrounded
     */
    private long backgroundedAt;

    /**
     * Starts false in the constructor and is not read in this class; the sponsor splash in
     * onResume depends on the partner setting instead.
     */
    protected boolean showSponsor;

    /**
     * Construct our BaseActivity
     */
    public BaseActivity() {
        super();
        startingActivity = false;
        wasBackgrounded = false;
        backgroundedAt = 0L;
        showSponsor = false;
    }

    @Override
    protected void onStart() {
        // Only after a real background stop: mark the tracker inactive before resuming updates,
        // undoing what onUserLeaveHint set.
        if (wasBackgrounded) {
            LocationTracker.getInstance().setActive(false);
            try {
                LocationTracker.getInstance().resumeUpdates();
            } catch (Exception e) {
                // A failure to resume location updates is reported and swallowed so the activity
                // still starts.
                com.c.a.d_2.a(e);
            }
        }
        super.onStart();

        /**
         * Enable Google Analytics for Android
         */
        GoogleAnalytics.getInstance(getApplicationContext())
                .reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        /**
         * Enable Google Analytics for Android
         */
        GoogleAnalytics.getInstance(getApplicationContext())
                .reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared at once so the splash is considered only once per trip to the
        // background.
        if (wasBackgrounded) {
            wasBackgrounded = false;

            /**
             * Show sponsor splash if needed and if app is resuming after more than 30 sec.
             */
            if (AppConfig2.getInstance().getPartner() && new Date().getTime() - this.backgroundedAt > 30000L) {
                // This goes through the overridden startActivity, so startingActivity becomes
                // true.
                startActivity(new Intent(this, SponsorSplashActivity.class));
            }

            this.backgroundedAt = 0L;
        }
    }

    /**
     * This gets called on various user actions understood to put the app into the background.  At
     * that point we record this fact and the time so we can handle it in onResume()
     * <p>
     * For example, according to the documentation, this will be called when the Home button
     * is pressed
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        TravelersLog.info("ActivityInBG::onUserLeaveHint called");
        
        /**
         * Only update if the user left the apps by themselves, this method is called also when
         * an activity is started 
         */
        if (!startingActivity) {
            TravelersLog.info("ActivityInBG:: User left application");
            // The tracker is marked active and, unless it is paused, disabled while the app is in
            // the background; onStart reverses this.
            LocationTracker.getInstance().setActive(true);
            if (!LocationTracker.getInstance().getPaused()) {
                LocationTracker.getInstance().disable();
            }
            wasBackgrounded = true;
            backgroundedAt = new Date().getTime();
        }
        // Always reset here, so each startActivity call suppresses at most one leave hint.
        startingActivity = false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode,
            Bundle options) {
        // Must be set before the super call, because the system can deliver onUserLeaveHint during
        // the launch.
        startingActivity = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivity(Intent intent) {
        startingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        startingActivity = true;
        super.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        startingActivity = true;
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        startingActivity = true;
        super.startActivities(intents, options);
    }

}
