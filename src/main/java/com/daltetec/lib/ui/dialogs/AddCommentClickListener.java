/*
 * Opens the add-comment screen for an incident: on a click it starts AddIncidentCommentDialog from
 * the fragment, passing the incident id stored in the clicked view's tag.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.Intent;
import android.view.View;

final class AddCommentClickListener implements View.OnClickListener
{
  final IncidentDetailDialogFragment fragment;

  AddCommentClickListener(IncidentDetailDialogFragment fragment2)
  {
    fragment = fragment2;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(fragment.getActivity(),
        AddIncidentCommentDialog.class);
    intent.putExtra(com.daltetec.lib.ui.dialogs.AddIncidentCommentDialog.EXTRA_INCIDENT_ID,
        (Integer) view.getTag());
    fragment.startActivity(intent);

  }
}
