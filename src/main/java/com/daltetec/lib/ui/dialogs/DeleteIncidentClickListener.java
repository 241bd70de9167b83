/*
 * Starts deletion of the incident the fragment currently holds when the delete button is clicked.
 */
package com.daltetec.lib.ui.dialogs;

import android.view.View;

final class DeleteIncidentClickListener implements View.OnClickListener
{
  final IncidentDetailDialogFragment fragment;

  DeleteIncidentClickListener(IncidentDetailDialogFragment fragment2)
  {
    fragment = fragment2;
  }

  public void onClick(View view)
  {
    fragment.deleteIncident(fragment.incident);

  }
}
