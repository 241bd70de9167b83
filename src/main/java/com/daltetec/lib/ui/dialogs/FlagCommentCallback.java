/*
 * Handles the result of a comment flag request: the progress dialog is dismissed first, a failure
 * shows the cause's message or the exception's own, and success shows the returned text in an
 * untitled alert with an okay button.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;

import com.daltetec.lib.util.DialogUtils;

final class FlagCommentCallback implements com.octo.android.robospice.request.listener.RequestListener
{
  final IncidentDetailDialogFragment fragment;

  FlagCommentCallback(IncidentDetailDialogFragment fragment2)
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
    String message;

    // The request result must be a String; it is used as-is for the alert body.
    message = (String) result;

    DialogUtils.dismissDialog(fragment.progressDialog);

    final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    builder.setMessage(message)
        .setNeutralButton(com.daltetec.lib.AppResourceIds.okay,
            new FlagCommentOkayListener(this));

    builder.create().show();

  }

}
