/*
 * Callback pair for a two-choice dialog: onPositive and onNegative, no arguments.
 */
package com.daltetec.lib.ui;

public interface OnDialogActionListener {


    void onPositive();

    void onNegative();

}
