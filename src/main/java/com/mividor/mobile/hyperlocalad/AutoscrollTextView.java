package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.widget.TextView;

/**
 * A single-line text view whose marquee scrolls without having focus, so a banner text set to
 * TruncateAt.MARQUEE keeps scrolling.
 */
class AutoscrollTextView extends TextView
{
    public AutoscrollTextView(Context context)
    {
        super(context);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView only runs its marquee while focused.
     */
    @Override
    public boolean isFocused()
    {
        // Always true, so the view reports focus even while another view has it.
        return true;
    }
}
