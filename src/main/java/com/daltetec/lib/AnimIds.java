/*
 * Holds the library's animation ids as named int constants, so code outside the package can refer
 * to each animation through this class; each value is set once from R when the class loads.
 */
package com.daltetec.lib;

/**
 * Animation resource ids used by the library. Each field copies an id from R.anim.
 */
public final class AnimIds {
    /**
     * Like every field here, this is an int resource id to pass to an animation loader, not an
     * Animation object.
     */
    public static final int anim_left_to_right = R.anim.anim_left_to_right;

    public static final int clockwise_rotation = R.anim.clockwise_rotation;

    public static final int fade_in = R.anim.fade_in;

    public static final int flyout_slide_down = R.anim.flyout_slide_down;

    public static final int flyout_slide_up = R.anim.flyout_slide_up;

    public static final int slide_incident_down = R.anim.slide_incident_down;

    public static final int slide_incident_up = R.anim.slide_incident_up;

    public static final int slide_preview_down = R.anim.slide_preview_down;

    public static final int slide_preview_up = R.anim.slide_preview_up;

    public static final int slide_up = R.anim.slide_up;
}
