package com.daltetec.lib.ui;

/**
 * Launches the owner's pendingIntent, then sets the field to null so the stored intent is used up
 * by this launch.
 */
final class HomeFragment$38 implements Runnable {

    final HomeFragment owner;

    HomeFragment$38(HomeFragment home) {
        owner = home;
    }

    public void run() {
        owner.startActivity(owner.pendingIntent);
        owner.pendingIntent = null;
    }
}
