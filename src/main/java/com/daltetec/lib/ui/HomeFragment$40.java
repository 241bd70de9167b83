package com.daltetec.lib.ui;

import android.view.animation.Animation;

/**
 * When the animation starts, and only if the fragment is still added, resets the layer buttons and
 * then updates the horizontal row, in that order.
 */
final class HomeFragment$40 extends MapAnimationListener {
    final HomeFragment owner;

    HomeFragment$40(HomeFragment home) {
        super(home, (byte) 0);
        owner = home;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (owner.isAdded()) {
            owner.resetLayerButtons();
            owner.updateHorizontalLayerButtons();
        }
    }
}
