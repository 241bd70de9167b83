package com.daltetec.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the trip screens (avoid tolls), showing its textOn / textOff.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
        // Both constructors turn showText on, so textOn and textOff are always drawn; setShowText
        // needs API 21.
        setShowText(true);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowText(true);
    }
}
