/*
 * Handles the Done button by reporting the days dialog as dismissed to the host listener, passing
 * the fragment and its selectedDays.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class DaysDoneListener implements DialogInterface.OnClickListener {
  final DaysDialogFragment dialog;

  DaysDoneListener(DaysDialogFragment daysDialogFragment) {
    dialog = daysDialogFragment;
  }

  public final void onClick(DialogInterface dialog, int which) {
    DaysDialogFragment.listener.onDaysDialogDismissed(this.dialog);
  }
}
