/*
 * Clears the traffic tile overlay's cached tiles so the map requests them again. The log line is
 * written even when no overlay exists.
 */
package com.daltetec.lib.ui;

import android.os.Handler;
import android.os.Message;

import com.daltetec.lib.util.TravelersLog;

/**
 * Request handler for traffic tile cache cleanup
 */
final class HomeFragment$42 implements Handler.Callback {
    
    final HomeFragment owner;

    HomeFragment$42(HomeFragment home) {
        owner = home;
    }

    @Override
    public boolean handleMessage(Message message) {

        if (owner.tileOverlay != null) {
            owner.tileOverlay.clearTileCache();
        }

        TravelersLog.info("Traffic Tile Cache Cleared");

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
