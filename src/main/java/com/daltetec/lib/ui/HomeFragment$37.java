package com.daltetec.lib.ui;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * When the animation ends, and only if the fragment is still added, hides the horizontal layer
 * buttons. It then fades the ad wrapper's background from a fixed color to transparent over 500
 * ms, with ArgbEvaluator blending each channel separately.
 */
final class HomeFragment$37 extends MapAnimationListener {
    final HomeFragment owner;

    HomeFragment$37(HomeFragment home) {
        super(home, (byte) 0);
        owner = home;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.isAdded()) {
            owner.horizontalLayerButtons.setVisibility(View.GONE);
            
        ObjectAnimator anim = ObjectAnimator.ofObject(owner.adViewWrapper, "backgroundColor", new ArgbEvaluator(), 16185078, Color.TRANSPARENT);
        anim.setDuration(500L);
        anim.start();            
        
        }
    }
}
