/*
 * Handles the create trip response on the create trip screen. Before anything else, the returned
 * report takes its name from the route name field. An alternative route is kept on the activity
 * and offered in a yes/no dialog that shows its status description; any other report opens the
 * trip report at once. Yes opens the kept report and No discards it and hides loading, each
 * logging its own analytics page. Failures hide loading, print the stack trace and show the error
 * in an alert.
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
 * Callback for the create trip request. If an alternative route is returned,
 * the user is asked whether to use it.
 */
final class CreateTripListener2 implements RequestListener {

    /**
     * The create trip activity.
     */
    final CreateTripActivity activity;

    /**
     * Instantiates a new creates the trip listener2.
     * 
     * @param activity
     *            the activity
     */
    private CreateTripListener2(CreateTripActivity activity) {
        // Private, so code outside this class can only use the two-argument constructor.
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    CreateTripListener2(CreateTripActivity activity, byte unused) {
        // The byte value is ignored; it only selects this overload.
        this(activity);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        activity.hideLoading();
        // The stack trace goes to standard error before the alert is shown.
        exception.printStackTrace();
        try {
            // A null cause makes getMessage() throw, and the catch then shows the SpiceException's
            // message instead.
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
        // The name is read from the field when the response arrives, not when the request was
        // sent.
        result.setName(activity.create_trip_route_name.getText().toString());

        if (result.isAlternativeRoute()) {

            // Stored in activity.report because the dialog handlers run after this method returns
            // and read that field.
            activity.report = result;

            AlertDialog.Builder publishBuilder = new AlertDialog.Builder(
                    activity);
            publishBuilder
                    .setMessage(result.getStatus().getDescription())
                    .setPositiveButton(AppResourceIds.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // Slot 15 marks that the alternative was accepted and slot 16
                                    // that it was declined.
                                    Analytics
                                            .trackPage(AnalyticsEvents.eventSlot15);
                                    dialog.dismiss();
                                    // Opens whatever activity.report holds when the button is
                                    // tapped.
                                    activity
                                            .openTripReport(activity.report);
                                }
                            })
                    .setNegativeButton(AppResourceIds.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    Analytics
                                            .trackPage(AnalyticsEvents.eventSlot16);
                                    dialog.dismiss();
                                    // Dropping the stored report and hiding loading leaves the
                                    // user on the create screen to change the trip.
                                    activity.report = null;
                                    activity.hideLoading();
                                }
                            });
            // The dialog is built and shown in one step, and no reference to it is kept.
            publishBuilder.create().show();
        } else {
            // A report that is not an alternative is opened directly and is never stored in
            // activity.report.
            activity.openTripReport(result);
        }
    }

}
