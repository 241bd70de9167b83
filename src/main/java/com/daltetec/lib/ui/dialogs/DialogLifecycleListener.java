package com.daltetec.lib.ui.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * This Listener will be used to know that a DialogFragment has been
 * shown or dismissed.
 */
public interface DialogLifecycleListener {
    /**
     * Called when a dialog has been shown.
     * 
     * @param f the DialogFragment that has been shown
     */
    void onDialogShown(DialogFragment f);

    /**
     * Called when a dialog has been dismissed.
     */
    void onDialogDismissed(DialogFragment f);
}
