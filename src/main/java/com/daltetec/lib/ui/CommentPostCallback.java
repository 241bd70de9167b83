/*
 * Reports the result of a comment post request back to the incident detail screen. Either way, the
 * loading state is cleared first. Success shows the server's returned message in a dialog with a
 * single dismiss button. Failure shows the cause's message, or the exception's own message when
 * there is no cause.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Listens to comment post callbacks.
 */
final class CommentPostCallback implements RequestListener<String> {

    final IncidentDetailActivity activity;

    CommentPostCallback(IncidentDetailActivity activity){

        this.activity = activity;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

        activity.hideLoading();
        try {
            // With no cause, getCause() is null and this throws, so the catch uses the top-level
            // message instead.
            DialogHelper.showAlert(activity, "",  spiceException.getCause().getMessage(), null);
        }
        catch (final Exception ex) {
            DialogHelper.showAlert(activity, "",  spiceException.getMessage(), null);
        }
    }

    @Override
    public void onRequestSuccess(String msg) {
        activity.hideLoading();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog has no title: the body is the string the request returned, and the neutral
        // button only dismisses it.
        builder.setMessage(msg).setNeutralButton(AppResourceIds.okay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
