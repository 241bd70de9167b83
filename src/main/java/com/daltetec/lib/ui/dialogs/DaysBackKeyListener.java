/*
 * Reports the days dialog as dismissed when a back key event reaches it, using the static listener
 * that DaysDialogFragment set.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DaysBackKeyListener implements DialogInterface.OnKeyListener {
  final DaysDialogFragment dialog;

  DaysBackKeyListener(DaysDialogFragment daysDialogFragment) {
    dialog = daysDialogFragment;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK)
      DaysDialogFragment.listener.onDaysDialogDismissed(this.dialog);
    // Returning false leaves the key unconsumed, so the dialog still handles back itself.
    return false;
  }
}
