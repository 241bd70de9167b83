/*
 * Tells the host listener that the days dialog was dismissed whenever the dialog is cancelled,
 * passing the fragment rather than the dialog interface.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class DaysCancelListener implements DialogInterface.OnCancelListener {
  final DaysDialogFragment dialog;
  DaysCancelListener(DaysDialogFragment daysDialogFragment) {
    dialog = daysDialogFragment;
  }

  public final void onCancel(DialogInterface dialog) {
    DaysDialogFragment.listener.onDaysDialogDismissed(this.dialog);
  }
}
