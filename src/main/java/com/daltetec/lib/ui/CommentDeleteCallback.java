/*
 * Reports the result of a comment delete request back to the incident detail screen. On success it
 * shows a confirmation dialog, reloads the incident from the local cache, and then reloads and
 * redraws its comments. On failure it clears the loading state and shows the error text.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.TravelersLog;

/**
 * Listens to comment delete callbacks.
 */
final class CommentDeleteCallback implements RequestListener<Object> {

    final IncidentDetailActivity activity;

    CommentDeleteCallback(final IncidentDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

        activity.hideLoading();
        try {
            // Prefers the cause's message. If there is no cause, getCause() returns null and the
            // call throws, so the catch below falls back to the exception's own message.
            DialogHelper.showAlert(activity, "", spiceException.getCause().getMessage(), null);
        }
        catch (final Exception ex) {
            DialogHelper.showAlert(activity, "", spiceException.getMessage(), null);
        }
    }

    @Override
    public void onRequestSuccess(Object s) {

        activity.hideLoading();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(AppResourceIds.comment_deleted_message).setTitle(AppResourceIds.comment_deleted).setNeutralButton(AppResourceIds.okay,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();

        try {

            // Reads the incident back from the local cache by its current id, so the screen shows
            // the stored copy after the delete. When no row is found, the activity keeps the
            // incident it already had.
            final IncidentExtended incident = TNCacheDataBaseHelper.getInstance().getIncidentDao().queryForId(activity.incident.getId());
            if (incident != null) {

                activity.incident = incident;
            }
        }
        catch (final Exception ex) {

            // A cache failure is only logged, so the comment reload below still runs.
            TravelersLog.info("Unable to get incident from database on delete");
        }

        // Comments are loaded first and then redrawn, after the incident may have been replaced
        // above.
        activity.loadComments();
        activity.refreshComments();
    }
}
