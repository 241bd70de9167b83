/*
 * ScrollView that adds up the absolute X and Y movement of each drag from its ACTION_DOWN. It
 * stops intercepting once horizontal travel exceeds vertical, leaving the drag to the child. It
 * also reports every scroll change to an optional ScrollViewListener.
 */
package com.daltetec.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * VerticalScrollWithChildViewPager
 * Does not intercept drags that are mostly horizontal, so a child that scrolls horizontally keeps them,
 * while mostly vertical drags still scroll this view.
 */

public class VerticalScrollWithChildViewPager extends ScrollView {

    private ScrollViewListener scrollViewListener = null;


    public VerticalScrollWithChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The last pointer position and the travel summed since ACTION_DOWN; the sums are reset at the
     * start of each gesture.
     */
    private float lastY, lastX, deltaX, deltaY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                deltaY = deltaX = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Example: moves of (5,2) then (4,3) give deltaX 9 and deltaY 5, so the drag is
                // left to the children.
                deltaX += Math.abs(curX - lastX);
                deltaY += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                if (deltaX > deltaY) {
                    // Returning false keeps the event with the child. Otherwise the case falls
                    // through to default, and the ScrollView decides.
                    return false;
                }
            default:
                return super.onInterceptTouchEvent(ev);
        }

        // Reached only from ACTION_DOWN, after the start point is recorded.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int old_l, int old_t) {
        super.onScrollChanged(l, t, old_l, old_t);
        // Called on every scroll offset change; no positions are passed to the listener.
        if (scrollViewListener != null)
            scrollViewListener.onScrollViewChanged();

    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }
}
