/*
 * Swipe-to-refresh layout that decides whether a pull may start a refresh by asking a view set
 * through setMyScrollableView, not its own child, whether that view can still scroll up.
 */
package com.daltetec.lib.widgets;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private View scrollableView = null;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    @Override
    public final boolean canChildScrollUp() {
        boolean ret;

        // With no view set, the content counts as already at the top, so a pull down can always
        // start a refresh.
        if (this.scrollableView == null) {
            ret = false;
        } else if (Build.VERSION.SDK_INT < 14) { // Before API 14 the scroll position is checked directly
            if (this.scrollableView instanceof AbsListView) {
                AbsListView l = (AbsListView) this.scrollableView;
                // A list counts as scrolled when its first visible row is past index 0, or when
                // the top row's top edge sits above the top padding. An empty list counts as at
                // the top.
                ret = l.getChildCount() > 0
                        && (l.getFirstVisiblePosition() > 0 || l.getChildAt(0)
                        .getTop() < l.getPaddingTop());
            } else {
                ret = this.scrollableView.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the view can still scroll toward its top.
            ret = ViewCompat.canScrollVertically(this.scrollableView, -1);
        }

        return ret;
    }
}
