/*
 * Handles the result of a comment delete request for the incident detail fragment. Both outcomes
 * first dismiss the fragment's progress dialog; a failure shows the error text, while success
 * shows a confirmation, reloads the incident from the local cache and rebuilds the comment list.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;

import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.util.DialogUtils;
import com.daltetec.lib.util.TravelersLog;

final class DeleteCommentCallback implements com.octo.android.robospice.request.listener.RequestListener
{
  final IncidentDetailDialogFragment fragment;

  DeleteCommentCallback(IncidentDetailDialogFragment fragment2)
  {
    fragment = fragment2;
  }

  public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException)
  {
    DialogUtils.dismissDialog(fragment.progressDialog);

    try
    {
      // If the exception has no cause, getCause() returns null and this call throws, so the catch
      // falls back to the exception's own message.
      DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getCause().getMessage(), null);
    }
    catch (Exception ex)
    {
      DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getMessage(), null);
    }
  }

  public void onRequestSuccess(Object result)
  {
    DialogUtils.dismissDialog(fragment.progressDialog);


    final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    builder.setMessage(com.daltetec.lib.AppResourceIds.comment_deleted_message)
        .setTitle(com.daltetec.lib.AppResourceIds.comment_deleted)
        .setNeutralButton(com.daltetec.lib.AppResourceIds.okay,
            new DeleteCommentOkayListener(this));

    builder.create().show();

    try
    {
      // The cached incident is read before loadComments, which draws on the incident's comment
      // list; if no row is found the current incident is kept.
      IncidentExtended temp = TNCacheDataBaseHelper.getInstance().getIncidentDao().queryForId(fragment.incident.getId());

      if (temp != null)
      {
        fragment.incident = temp;
      }
    }
    catch (Exception ex)
    {
      TravelersLog.info("Unable to get incident from database on delete");
    }
    fragment.loadComments();
    fragment.refreshComments();
  }

}
