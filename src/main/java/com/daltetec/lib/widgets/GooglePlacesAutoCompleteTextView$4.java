package com.daltetec.lib.widgets;

import android.view.MotionEvent;
import android.view.View;

final class GooglePlacesAutoCompleteTextView$4 implements View.OnTouchListener {
    final GooglePlacesAutoCompleteTextView view;

    GooglePlacesAutoCompleteTextView$4(GooglePlacesAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View touchedView, MotionEvent event) {
        // Action 1 is ACTION_UP. Any release anywhere on the field marks search as active.
        if ((event.getAction() == 1) && (view.placeSelectedListener != null)) {
            view.placeSelectedListener.onSearchActiveChanged(true);
        }
        // A touch on the right-hand icon clears the text
        if (view.getCompoundDrawables()[2] != null
                && event.getX() > view.getWidth() - view.getPaddingRight() - view.searchIcon.getIntrinsicWidth()) {
            // Only the release clears the text. Down and move events in the icon area are still
            // consumed, so the field does not react to them. Example: width 400, right padding 16,
            // icon 48 gives a hit area of x > 336.
            if (event.getAction() == 1) {
                view.setText("");
                if (view.placeSelectedListener != null) {
                    if (view.placesAdapter != null) {
                        view.placesAdapter.clear();
                    }
                    view.placeSelectedListener.onPlaceCleared();
                }
                view.setCompoundDrawables(view.getCompoundDrawables()[0], view.getCompoundDrawables()[1], null, view.getCompoundDrawables()[3]);
            }
            return true;
        }
        return false;
    }
}
