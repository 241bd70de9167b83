/*
 * Applies the result of saving an alert. A non-null alert is tracked in analytics and kept as
 * originalAlert. When TripState holds a current trip, the alert is also copied into that trip's
 * cached route report and alert entries, and the activity then finishes. A null result or a failed
 * request keeps the screen open, hides loading and shows an error dialog.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.loaders.AlertLoader;
import com.daltetec.lib.loaders.RouteReportRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class AlertSaveCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final NotificationDetailsActivity activity;

    @Override
    public final void onRequestSuccess(Object obj) {
        Alert alert = (Alert) obj;
        if (alert != null) {
            // The screen name logged depends on whether the activity was opened with EXTRA_ALERT.
            if (activity.getIntent().hasExtra(NotificationDetailsActivity.EXTRA_ALERT)) {
                Analytics.trackEvent(activity, ScreenName.NOTIFICATIONS_NOFITIFACATION_DETAILS, EventAction.SAVED, ActionLabel.NOTIFICATION_DETAIL);
            } else {
                Analytics.trackEvent(activity, ScreenName.TRIPREPORT_NOFITIFACATION_DETAILS, EventAction.SAVED, ActionLabel.NOTIFICATION_DETAIL);
            }
            activity.originalAlert = alert;
            // Cache updates need a live TripState with both an index and a route; otherwise only
            // the server result is kept.
            if (!TripState.isInstanceCleared() && TripState.getInstance().getIndex() != null && TripState.getInstance().getRoute() != null) {
                try {
                    // The route counts as alerted when email or push is on. It is then written
                    // back under the route report key for the same index, and any failure is only
                    // printed.
                    TripState.getInstance().getRoute().setAlertEnabled(alert.getIsEmail() || alert.getIsPush());
                    activity.spiceManager.putDataInCache((new RouteReportRequest(TripState.getInstance().getIndex())).cacheKey(), TripState.getInstance().getRoute());
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
                // The cached alert for this index is removed before the new one is put, so if the
                // put fails the entry is left empty rather than stale.
                activity.spiceManager.removeDataFromCache(Alert.class, (new AlertLoader(TripState.getInstance().getIndex())).getCacheKey());
                try {
                    activity.spiceManager.putDataInCache((new AlertLoader(TripState.getInstance().getIndex())).getCacheKey(), alert);
                } catch (com.octo.android.robospice.persistence.exception.CacheSavingException ex) {
                    ex.printStackTrace();
                } catch (com.octo.android.robospice.persistence.exception.CacheCreationException ex) {
                    ex.printStackTrace();
                }
            }
            activity.finish();
        } else {
            activity.hideLoading();
            activity.refreshControls();
            DialogHelper.showAlert(activity, "", activity.getString(AppResourceIds.generic_error_message), null);
        }
    }

    private AlertSaveCallback(NotificationDetailsActivity notificationDetailsActivity) {
        activity = notificationDetailsActivity;
    }

    AlertSaveCallback(NotificationDetailsActivity notificationDetailsActivity, byte byte0) {
        this(notificationDetailsActivity);
    }

    @Override
    public final void onRequestFailure(SpiceException exception) {
        activity.hideLoading();
        activity.refreshControls();
        try {
            // If getCause() is null, getMessage throws and the catch falls back to the exception's
            // own message.
            DialogHelper.showAlert(activity, "", exception.getCause().getMessage(), null);
        } catch (Exception exception1) {
            DialogHelper.showAlert(activity, "", exception.getMessage(), null);
        }
    }
}
