/*
 * Keeps pull-to-refresh enabled only while the first visible child's top edge sits at or below the
 * list's top, and disables it once that row is partly scrolled off.
 */
package com.daltetec.lib.ui;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

    final MyCamerasFragment fragment;

    ScrollListener(MyCamerasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        //No Usage
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        // A missing or empty list counts as position 0, which keeps refresh enabled.
        int topRowVerticalPosition = (fragment.listView == null || fragment.listView
                .getChildCount() == 0) ? 0 : fragment.listView.getChildAt(0).getTop();
        fragment.swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

    }
}
