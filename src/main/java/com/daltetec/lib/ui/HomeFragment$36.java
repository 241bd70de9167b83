package com.daltetec.lib.ui;

import android.view.animation.Animation;

/**
 * Animation listener that refreshes the vertical layer buttons when the animation starts, but only
 * while the fragment is still added.
 */
final class HomeFragment$36 extends MapAnimationListener {
    
    final HomeFragment owner;

    HomeFragment$36(HomeFragment home) {
        super(home, (byte) 0);
        owner = home;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (owner.isAdded()) {
            owner.updateVerticalLayerButtons();
        }
    }
}
