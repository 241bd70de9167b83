/*
 * Callback that receives the new loading state as a single boolean.
 */
package com.daltetec.lib.ui;

public interface OnLoadingChangedListener {

    void onLoadingChanged(boolean loading);
}
