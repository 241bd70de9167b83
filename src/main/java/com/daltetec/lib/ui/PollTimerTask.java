package com.daltetec.lib.ui;

import java.util.TimerTask;

/**
 * Posts a refresh message to the home fragment's handler.
 */
final class PollTimerTask extends TimerTask {

    /**
     * Posts message 0 to the home fragment's layer refresh handler on each timer tick, from the Timer
     * thread.
     */
    final HomeFragment homeFragment;

    PollTimerTask(final HomeFragment homeFragment) {
        super();
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        homeFragment.cameraHandler.sendEmptyMessage(0);
    }
}
