package com.daltetec.lib.widgets;

import android.text.Editable;
import android.text.TextWatcher;

import com.daltetec.lib.ui.MainActivity;

final class GooglePlacesAutoCompleteTextView$3 implements TextWatcher {
    final GooglePlacesAutoCompleteTextView view;

    GooglePlacesAutoCompleteTextView$3(GooglePlacesAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Results are shown only for non-empty text. This runs after onTextChanged for the same
        // edit.
        if ((view.searchToggleListener != null) && (!view.getText().toString().isEmpty())) {
            view.searchToggleListener.onSearchStarted();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // This runs when a toggle listener is set or the host is not MainActivity. In MainActivity
        // with no toggle listener, the clear icon never appears while typing.
        if ((view.searchToggleListener != null) || (!(view.context instanceof MainActivity))) {
            boolean isEmpty = view.getText().toString().isEmpty();
            // Cleared text drops the suggestions and tells the listener
            if ((view.placeSelectedListener != null) && isEmpty) {
                if (view.placesAdapter != null) {
                    view.placesAdapter.clear();
                }
                view.placeSelectedListener.onPlaceCleared();
            }
            view.setCompoundDrawables(view.getCompoundDrawables()[0], view.getCompoundDrawables()[1], isEmpty ? null : view.searchIcon, view.getCompoundDrawables()[3]);
        }
    }
}
