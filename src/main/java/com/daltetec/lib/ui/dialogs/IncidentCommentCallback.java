package com.daltetec.lib.ui.dialogs;

import android.content.Intent;

import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;

/**
 * Defines an object callback function as a way to handler asynchronous tasks
 * created by a SpiceService
 */
final class IncidentCommentCallback implements com.octo.android.robospice.request.listener.RequestListener {
    /**
     * Handles the result of posting a comment for an AddIncidentCommentDialog.
     */
    final AddIncidentCommentDialog dialog;

    @Override
    public final void onRequestSuccess(Object entity) {
        // On success: track the event, set RESULT_OK with an empty Intent, notify the dialog, then
        // close it.
        Analytics.trackPage(AnalyticsEvents.eventSlot9);

        Intent intent = new Intent();
        dialog.setResult(android.app.Activity.RESULT_OK, intent);
        dialog.onCommentPosted();
        dialog.finish();
    }

    private IncidentCommentCallback(AddIncidentCommentDialog adddincidentcommentdialog) {
        dialog = adddincidentcommentdialog;
    }

    /**
     * The byte parameter is unused and only selects this constructor.
     */
    IncidentCommentCallback(AddIncidentCommentDialog adddincidentcommentdialog, byte byte0) {
        this(adddincidentcommentdialog);
    }

    @Override
    public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceexception) {
        try {
            // Shows the cause's message; when there is no cause, the resulting exception falls
            // back to the exception's own message.
            DialogHelper.showAlert(dialog, "", spiceexception.getCause()
                    .getMessage(), null);
        } catch (Exception exception) {
            DialogHelper.showAlert(dialog, "", spiceexception.getMessage(), null);
        }
    }
}
