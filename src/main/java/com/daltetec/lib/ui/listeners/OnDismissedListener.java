/*
 * Callback interface with one no-argument method, onDismissed, for implementers.
 */
package com.daltetec.lib.ui.listeners;

public interface OnDismissedListener {

    void onDismissed();

}
