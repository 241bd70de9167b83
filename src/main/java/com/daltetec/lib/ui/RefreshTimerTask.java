/*
 * A periodic refresh run on a java.util.Timer thread: preferences are reloaded only while
 * incidentContainer exists and is GONE, and message 0 goes to cameraHandler on every run.
 */
package com.daltetec.lib.ui;

import android.view.View;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final HomeFragment owner;
    RefreshTimerTask(HomeFragment instance) {
      owner = instance;
    }

    @Override
    public final void run(){
        if (owner.incidentContainer != null && owner.incidentContainer.getVisibility() == View.GONE)
            owner.loadPreferences();
        // Posting to cameraHandler moves the camera work onto the handler's thread instead of
        // doing it on the timer thread.
        owner.cameraHandler.sendEmptyMessage(0);
    }
}
