/*
 * Builds a multi-choice dialog of days whose first checks come from the host activity, records the
 * checked positions in selectedDays, and reports dismissal through a shared static listener on
 * Done, cancel or back. The host must be a NotificationDetailsActivity that also implements
 * DaysDialogListener, since getActivity is cast to both.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.daltetec.lib.ui.NotificationDetailsActivity;

import java.util.ArrayList;

public final class DaysDialogFragment extends DialogFragment {
  /**
   * Static so the package's listener classes can reach it; each onCreateDialog overwrites it with
   * the current activity.
   */
  static DaysDialogListener listener;
  public ArrayList<Integer> selectedDays;

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    selectedDays = new ArrayList<Integer>(); // empty days selected at first

    listener = (DaysDialogListener) getActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    com.daltetec.lib.ui.NotificationDetailsActivity activity = (com.daltetec.lib.ui.NotificationDetailsActivity) getActivity();
    // Seeds selectedDays from the flags by index, e.g. {false,true,true} gives [1,2]; a null array
    // leaves it empty.
    boolean[] checked = activity.getSelectedDays();
    int count = 0;
    if (checked != null)
    {
      for (boolean b : checked)
      {
        if (b == true)
        {
          selectedDays.add(count);
        }
        count++;
      }
    }
    builder.setTitle(com.daltetec.lib.AppResourceIds.set_alert_days)
           .setMultiChoiceItems(com.daltetec.lib.ArrayIds.days_array, checked, new DaysChoiceListener(this)).setPositiveButton("Done", new DaysDoneListener(this))
           .setOnCancelListener(new DaysCancelListener(this)).setOnKeyListener(new DaysBackKeyListener(this));
    return builder.create();
  }
}
