package com.daltetec.lib.ui;

import android.view.View;

/**
 * When the search field gains focus, it fires a click on the same field, so focusing and tapping
 * take one path; a failing click is ignored.
 */
final class HomeFragment$44 implements View.OnFocusChangeListener {
    final HomeFragment owner;

    HomeFragment$44(HomeFragment home) {
        owner = home;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            try {
                owner.searchField.performClick();
            }catch(Exception e){}
        }
    }
}
