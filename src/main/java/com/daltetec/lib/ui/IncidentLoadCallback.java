/*
 * Handles the result of loading one incident's details for the detail screen. Success stores the
 * incident on the activity and drives the screen's setup in a fixed order. Failure always shows an
 * alert whose confirm button closes the activity. An API error that carries an error code is shown
 * as a formatted string resource that includes the route name. Any other failure shows the cause's
 * message, or the exception's own message if reading the cause fails.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.loaders.requests.retry.errors.ApiException;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.dialogs.DialogCallback;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Listens to Incident details callbacks.
 */
final class IncidentLoadCallback implements RequestListener<IncidentExtended> {

    final IncidentDetailActivity activity;

    IncidentLoadCallback(IncidentDetailActivity activity){

        this.activity = activity;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

        try {
            // Only an ApiException cause with a non-null error code takes this path. Anything
            // else, including a missing cause, uses the generic branch.
            if(spiceException.getCause() instanceof ApiException && ((ApiException)spiceException.getCause()).getErrorCode() != null)
            {
                Analytics.trackPageLink(AnalyticsEvents.notificationsExpired, AnalyticsEvents.notifications, AnalyticsEvents.notificationsSection);
                // Wraps a non-empty route name in single quotes, so "I-95" becomes "'I-95'" in the
                // formatted text. The field itself is overwritten with the quoted value.
                if(!activity.routeName.isEmpty()) {
                    activity.routeName = "'" + activity.routeName + "'";
                }

                // The error code is used as a string resource id for activity.getString. The
                // resulting format string receives the quoted route name as its argument.
                DialogHelper.showAlert(activity, "",  String.format(activity.getString(((ApiException)spiceException.getCause ()).getErrorCode()), activity.routeName), new DialogCallback() {
                    @Override
                    public void onConfirm() {

                        activity.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            else
            {
                // A null cause makes this line throw, and the catch below then shows the top-level
                // message instead.
                DialogHelper.showAlert(activity, "",  spiceException.getCause().getMessage(), new DialogCallback() {
                    @Override
                    public void onConfirm() {

                        activity.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
        catch (final Exception ex) {
            DialogHelper.showAlert(activity, "",  spiceException.getMessage(), new DialogCallback() {
                @Override
                public void onConfirm() {

                    activity.finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onRequestSuccess(IncidentExtended incident) {

        activity.hideLoading();
        // The incident is stored before the calls below run. Local comments are cleared next, and
        // then the map, header and details are built in that order.
        activity.incident = incident;
        activity.deleteLocalComments();

        activity.showMap();
        activity.buildHeader();
        activity.loadDetails();
    }
}
