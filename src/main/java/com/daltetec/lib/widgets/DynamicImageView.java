package com.daltetec.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Partner splash image. The splash layout gives it the full width and adjustViewBounds, so its
 * height follows the downloaded image's aspect ratio.
 */
public class DynamicImageView extends ImageView {

    public DynamicImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor; the sizing comes from the layout
     * attributes.
     */
    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
