/*
 * Keeps the fragment's selectedDays list in step with the checkboxes: checking an item adds its
 * position and unchecking removes it.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class DaysChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  final DaysDialogFragment dialog;

  DaysChoiceListener(DaysDialogFragment daysDialogFragment) {
    dialog = daysDialogFragment;
  }

  public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
    // Integer.valueOf makes remove drop the matching value, not the entry at that index; e.g.
    // unchecking 3 from [1,3] leaves [1].
    if (isChecked)
          this.dialog.selectedDays.add(which);
      else if (this.dialog.selectedDays.contains(which))
          this.dialog.selectedDays.remove(Integer.valueOf(which));
  }
}
