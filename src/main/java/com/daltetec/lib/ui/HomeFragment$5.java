package com.daltetec.lib.ui;

import android.os.Handler;
import android.os.Message;

import com.daltetec.lib.AppResourceIds;

/**
 * Resets the search field. The toggle and focus listeners are detached while the text is cleared,
 * so the clearing triggers neither. The focus listener is then restored and the hint set to the
 * selected place's placeholder text or the default. Focus is cleared and the owner is registered
 * again for toggles. Returning true stops the Handler's own handleMessage from running.
 */
final class HomeFragment$5 implements Handler.Callback {
    final HomeFragment owner;

    HomeFragment$5(HomeFragment home) {
        owner = home;
    }

    @Override
    public boolean handleMessage(Message message) {
        owner.searchField.setOnToggleSearchResultListener(null);
        owner.searchField.setOnFocusChangeListener(null);
        owner.searchField.setText("");
        owner.searchField.setOnFocusChangeListener(owner.searchFocusListener);
        owner.searchField.setHint(owner.selectedPlace != null ?
                owner.selectedPlace.getPlaceHolderText() : owner.getString(AppResourceIds.search_place_holder));
        owner.searchField.clearFocus();
        owner.searchField.setOnToggleSearchResultListener(owner);
        return true;
    }
}
