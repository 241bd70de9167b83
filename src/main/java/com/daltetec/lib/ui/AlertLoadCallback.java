/*
 * Applies the result of loading an alert to NotificationDetailsActivity. A returned alert fills
 * the form, while a null result or a failed request fills defaults. Each path then stores a
 * builder snapshot as originalAlert.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.mytraffic.entity.Alert;

final class AlertLoadCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final NotificationDetailsActivity activity;

    @Override
    public final void onRequestSuccess(Object obj) {
        Alert alert = (Alert) obj;
        try {
            activity.alert = alert;
            if (activity.alert != null) {
                activity.populateFromAlert();
                // The snapshot is built after populateFromAlert, so it carries the form values
                // plus the loaded id and enable flag.
                activity.originalAlert = activity.alertBuilder.createAlert(activity.alert.getId().intValue(), activity.alert.getEnable().booleanValue());
            } else {
                activity.populateDefaults();
                activity.originalAlert = activity.alertBuilder.createAlert(false);
            }
        } catch (Exception exception) {
            // Returning from the catch still runs finally, so controls refresh and loading hides
            // even after an exception.
            return;
        } finally {
            activity.refreshControls();
            activity.hideLoading();
        }
    }

    private AlertLoadCallback(NotificationDetailsActivity notificationDetailsActivity) {
        activity = notificationDetailsActivity;
    }

    AlertLoadCallback(NotificationDetailsActivity notificationDetailsActivity, byte byte0) {
        this(notificationDetailsActivity);
    }

    @Override
    public final void onRequestFailure(SpiceException exception) {
        activity.hideLoading();
        activity.populateDefaults();
        activity.originalAlert = activity.alertBuilder.createAlert(false);
        activity.refreshControls();
    }
}
