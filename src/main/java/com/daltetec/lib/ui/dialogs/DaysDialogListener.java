/*
 * Callback the days dialog's host implements to learn that the dialog closed.
 */
package com.daltetec.lib.ui.dialogs;

public abstract interface DaysDialogListener {
  public abstract void onDaysDialogDismissed(DaysDialogFragment daysDialogFragment);
}
