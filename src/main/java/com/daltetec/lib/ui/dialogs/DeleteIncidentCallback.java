/*
 * Handles the result of an incident delete request. Both paths dismiss the progress dialog first;
 * a failure shows the cause's message, falling back to the exception's own message when there is
 * no cause. Success removes the incident's id from the stored reported incidents and shows a
 * confirmation whose okay button closes the detail fragment.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;

import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.util.DialogUtils;

final class DeleteIncidentCallback implements com.octo.android.robospice.request.listener.RequestListener
{
  final IncidentDetailDialogFragment fragment;

  DeleteIncidentCallback(IncidentDetailDialogFragment fragment2)
  {
    fragment = fragment2;
  }

  public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException)
  {
    DialogUtils.dismissDialog(fragment.progressDialog);

    try
    {
      DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getCause().getMessage(), null);
    }
    catch (Exception ex)
    {
      DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getMessage(), null);
    }
  }

  public void onRequestSuccess(Object result)
  {
    // The request result must be the deleted IncidentExtended; its id, not the fragment's copy, is
    // what gets removed.
    IncidentExtended tempIncident = (IncidentExtended) result;
    UserDefaultsHelper.getInstance().removeReportedIncident(tempIncident.getId());

    DialogUtils.dismissDialog(fragment.progressDialog);


    final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    builder.setMessage(com.daltetec.lib.AppResourceIds.incident_deleted_message)
        .setTitle(com.daltetec.lib.AppResourceIds.incident_deleted)
        .setNeutralButton(com.daltetec.lib.AppResourceIds.okay,
            new DeleteIncidentOkayListener(this));

    builder.create().show();

  }

}
