package com.daltetec.lib.widgets;

import android.view.View;

final class GooglePlacesAutoCompleteTextView$2 implements View.OnFocusChangeListener {
    final GooglePlacesAutoCompleteTextView view;

    GooglePlacesAutoCompleteTextView$2(GooglePlacesAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View focusedView, boolean hasFocus) {
        // Gaining focus shows the icon only when there is text. Losing focus always hides it, ends
        // search mode and hides the results.
        if (hasFocus) {
            if (!view.getText().toString().isEmpty()) {
                view.setCompoundDrawables(view.getCompoundDrawables()[0], view.getCompoundDrawables()[1], view.searchIcon, view.getCompoundDrawables()[3]);
            }
        } else {
            if (view.placeSelectedListener != null) {
                view.placeSelectedListener.onSearchActiveChanged(false);
            }
            view.setCompoundDrawables(view.getCompoundDrawables()[0], view.getCompoundDrawables()[1], null, view.getCompoundDrawables()[3]);
            if (view.searchToggleListener != null) {
                view.searchToggleListener.onSearchHidden();
            }
        }
    }
}
