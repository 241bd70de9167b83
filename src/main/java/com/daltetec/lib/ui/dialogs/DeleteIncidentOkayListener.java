/*
 * After an incident is deleted, closes the confirmation, removes the incident's map marker when
 * the fragment has one, and dismisses the detail fragment itself.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class DeleteIncidentOkayListener implements DialogInterface.OnClickListener
{

    final DeleteIncidentCallback  callback;

    DeleteIncidentOkayListener(DeleteIncidentCallback deleteIncidentCallback)
    {
      callback = deleteIncidentCallback;
    }

    public void onClick(DialogInterface dialog, int id)
    {

      dialog.dismiss();
      if(callback.fragment.marker!=null)
         callback.fragment.marker.remove();

      callback.fragment.dismiss();
    }
}
