/*
 * Callback interface with one no-argument method, onFinished, for implementers.
 */
package com.daltetec.lib.ui.listeners;

public interface OnFinishedListener {

    void onFinished();

}
