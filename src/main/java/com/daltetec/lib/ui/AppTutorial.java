package com.daltetec.lib.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * First-launch hints.
 */
final class AppTutorial {

    private AppTutorial() {
    }

    /**
     * Makes the anchor (the menu handle) grow and shrink back twice, so a first-time user sees where
     * the menu and its list of screens open.
     */
    static void popCheckList(View anchor) {
        // The pivot is the view's centre, so it grows evenly on all sides.
        Animation pop = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(300);
        // Three repeats in reverse mode make four 300 ms runs: grow, shrink, grow, shrink, about
        // 1.2 s, ending at normal size.
        pop.setRepeatCount(3);
        pop.setRepeatMode(Animation.REVERSE);
        anchor.startAnimation(pop);
    }
}
