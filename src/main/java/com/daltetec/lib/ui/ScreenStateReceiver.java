/*
 * Broadcast receiver that pauses the shared LocationTracker's updates when the screen turns off.
 * On screen on, it resumes them unless the tracker already reports itself active.
 */
package com.daltetec.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.helpers.LocationTracker;

public final class ScreenStateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    public ScreenStateReceiver(MainActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            LocationTracker.getInstance().stopUpdates();

        }

        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            // The active check keeps a tracker that is already running from being resumed a second
            // time.
            if(!LocationTracker.getInstance().getActive()){
                LocationTracker.getInstance().resumeUpdates();
            }

        }

    }
}
