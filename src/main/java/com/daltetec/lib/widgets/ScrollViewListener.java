package com.daltetec.lib.widgets;

/**
 * Told when a VerticalScrollWithChildViewPager has scrolled.
 */
public interface ScrollViewListener {

    /**
     * The call carries no scroll offsets.
     */
    void onScrollViewChanged();
}
