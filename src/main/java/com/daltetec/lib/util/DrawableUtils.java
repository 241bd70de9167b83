package com.daltetec.lib.util;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Utility functions for setting up Drawables
 */
public final class DrawableUtils {

    /** Makes a view's bitmap background repeat as a tile */
    public static void setTiledBackground(View view) {

        Drawable background = view.getBackground();
        if (background != null && background instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
            bitmapDrawable.mutate();
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }
}
