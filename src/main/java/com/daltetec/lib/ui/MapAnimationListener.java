package com.daltetec.lib.ui;

import android.view.animation.Animation;

/**
 * Animation listener that does nothing; map panel animations override only the callbacks they need.
 */
abstract class MapAnimationListener implements Animation.AnimationListener {

    /**
     * Each callback is empty, so a subclass needs only the ones it uses.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
