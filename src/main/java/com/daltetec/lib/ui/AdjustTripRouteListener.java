/*
 * Handles the result of a route recalculation on the adjust trip screen. On success the activity
 * gets the new route report and the progress dialog closes; unless the trip is already flagged as
 * modified, a hint toast is shown and the map zooms to the route. On failure the loading state is
 * hidden and a toast shows either the API error text or a generic routing failure message.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.loaders.requests.retry.errors.ApiException;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.util.DialogUtils;

final class AdjustTripRouteListener implements RequestListener {

    /**
     * The activity whose fields and methods both callbacks read and change; it is set once in the
     * constructor.
     */
    final AdjustTripActivity activity;

    AdjustTripRouteListener(AdjustTripActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    AdjustTripRouteListener(AdjustTripActivity activity, byte unused) {
        // The byte argument only selects this overload and its value is ignored, so both
        // constructors set the same single field.
        this(activity);
    }

    /** Called with the recalculated route report. */
    @Override
    public void onRequestSuccess(Object result) {
        // The result is cast without a check, so a result of another type throws
        // ClassCastException before anything on screen changes.
        RouteReport routeReport = (RouteReport) result;

        activity.handleRecalculatedRoute(routeReport);
        DialogUtils.dismissDialog(activity.progressDialog);

        // The hint and zoom appear only while modifiedFlag is false.
        if (!activity.modifiedFlag) {
            activity.showToast(AppResourceIds.route_adjusted_tap_pin);
            activity.zoomToRoute();
        }
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        activity.hideLoading();
        DialogUtils.dismissDialog(activity.progressDialog);

        // If getCause() is null, instanceof is false and the generic text is shown; the catch
        // falls back to that same text if showing the message throws.
        try {
            if (exception.getCause() instanceof ApiException)
                Toast.makeText(activity, exception.getCause().getMessage(),
                        Toast.LENGTH_LONG).show();
            else
                Toast.makeText(activity,
                        AppResourceIds.routingfailed, Toast.LENGTH_LONG)
                        .show();
        } catch (Exception ee) {
            Toast.makeText(activity,
                    AppResourceIds.routingfailed, Toast.LENGTH_LONG)
                    .show();
        }
    }

}
