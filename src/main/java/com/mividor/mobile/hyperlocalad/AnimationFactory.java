package com.mividor.mobile.hyperlocalad;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the animations the banner flippers and the more-info page use; callers set the durations
 * and offsets.
 */
class AnimationFactory
{
    /**
     * Slides a view in from below its parent's bottom edge.
     */
    public static Animation pushUpIn()
    {
        // Y goes from 1.0 to 0.0 of the parent's height, so the view starts one parent height
        // below its place and ends in it; X does not move.
        return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
    }

    /**
     * Slides a view up and out over its parent's top edge.
     */
    public static Animation pushUpOut()
    {
        // Y goes from 0.0 to -1.0, so the view ends one parent height above its place.
        return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
    }

    /**
     * Grows a view from flat to full height about its middle.
     */
    public static Animation verticalFlipIn()
    {
        // Starts at zero height, with the pivot at half the view's height.
        return verticalFlipIn(0.0f, 0.5f);
    }

    /**
     * Grows a view from fromYScale to full height; pivotY is the fraction of the view's height it
     * grows from (0.0 top, 1.0 bottom).
     */
    public static Animation verticalFlipIn(float fromYScale, float pivotY)
    {
        // The X scale stays 1.0, and the X pivot is the view's centre.
        return new ScaleAnimation(1.0f, 1.0f, fromYScale, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, pivotY);
    }

    /**
     * Shrinks a view from full height to flat about its middle.
     */
    public static Animation verticalFlipOut()
    {
        // The pivot is at the middle on both axes.
        return new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }
}
