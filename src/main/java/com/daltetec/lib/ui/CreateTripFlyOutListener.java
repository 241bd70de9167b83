/*
 * Handles the create trip response on the fly-out screen. The returned report is named from the
 * route name field. If it is marked as an alternative route, it is stored on the activity and a
 * yes/no dialog shows its status description; otherwise the trip report opens at once. Yes opens
 * the stored report and No discards it, and each choice logs its own analytics page. A failure
 * hides the loading state and shows the error in an alert.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Callback for the create trip request of the fly-out screen.
 */
final class CreateTripFlyOutListener implements RequestListener {

    final CreateTripFlyOutActivity activity;

    CreateTripFlyOutListener(CreateTripFlyOutActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    CreateTripFlyOutListener(CreateTripFlyOutActivity activity, byte unused) {
        this(activity);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        // Loading is hidden before the alert. If the cause is null, reading its message throws,
        // and the catch shows the exception's own message.
        activity.hideLoading();
        try {
            DialogHelper.showAlert(this.activity, "",
                    exception.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showAlert(this.activity, "", exception.getMessage(), null);
        }
    }

    /** Called with the created route report. */
    @Override
    public void onRequestSuccess(Object report) {
        RouteReport result = (RouteReport) report;
        // The name is read from the field when the response arrives, so edits made while the
        // request was running are used.
        result.setName(activity.routeNameEdit.getText().toString());

        if (result.isAlternativeRoute()) {

            // Kept on the activity because the button handlers run later and read
            // activity.routeReport, not the local result.
            activity.routeReport = result;

            AlertDialog.Builder publishBuilder = new AlertDialog.Builder(
                    activity);
            publishBuilder
                    .setMessage(result.getStatus().getDescription())
                    .setPositiveButton(AppResourceIds.yes,

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting and declining log different analytics slots, 15 and 16.
                            Analytics.trackPage(AnalyticsEvents.eventSlot15);
                            dialog.dismiss();
                            activity.openTripReport(activity.routeReport);
                        }
                    })
                    .setNegativeButton(AppResourceIds.no,

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Analytics.trackPage(AnalyticsEvents.eventSlot16);
                            dialog.dismiss();
                            // Clearing the stored report drops the declined alternative.
                            // hideLoading is called here because no trip report opens on this
                            // path.
                            activity.routeReport = null;
                            activity.hideLoading();
                        }
                    });

            AlertDialog dialog = publishBuilder.create();

            dialog.show();
        } else {
            // A report that is not an alternative skips the dialog and is passed on directly,
            // without being stored in activity.routeReport.
            activity.openTripReport(result);
        }
    }

}
