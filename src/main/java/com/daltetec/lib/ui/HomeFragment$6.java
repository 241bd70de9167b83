package com.daltetec.lib.ui;

import android.view.View;

/**
 * Click handler that empties a non-empty search field with the focus listener detached, so
 * clearing does not count as focusing. It hides the result list if it is VISIBLE (0) by setting
 * GONE (8), dismisses through a click on the keyboard overlay, and hides the preview when no place
 * is selected.
 */
final class HomeFragment$6 implements View.OnClickListener {
    final HomeFragment owner;

    HomeFragment$6(HomeFragment home) {
        owner = home;
    }

    @Override
    public void onClick(View view) {
        if (owner.searchField.getText().length() > 0) {
            owner.searchField.setOnFocusChangeListener((View.OnFocusChangeListener) null);
            owner.searchField.setText("");
            owner.searchField.setOnFocusChangeListener(owner.searchFocusListener);
            owner.searchField.clearComposingText();
        }

        if (owner.searchResultContainer.getVisibility() == 0) {
            owner.searchResultContainer.setVisibility(8);
        }

        owner.keyboardOverlay.performClick();
        if (owner.selectedPlace == null) {
            owner.hidePreview();
        }
    }
}
