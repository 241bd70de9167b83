package com.daltetec.lib.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the animation ends, and only while the fragment is still added, hides the vertical layer
 * buttons with GONE so they take no layout space.
 */
final class HomeFragment$39 extends MapAnimationListener {
    final HomeFragment owner;

    HomeFragment$39(HomeFragment home) {
        super(home, (byte) 0);
        owner = home;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.isAdded()) {
            owner.verticalLayerButtons.setVisibility(View.GONE);
        }
    }
}
