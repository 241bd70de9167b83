package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.loaders.requests.retry.errors.ApiException;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.util.DialogUtils;

/**
 * Callback that applies a recalculated route report to the adjust trip
 * screen.
 */
final class AdjustTripSimpleRouteListener implements RequestListener {

    /** The adjust trip activity */
    final AdjustTripActivity activity;

    /**
     * Instantiates a new adjust trip simple route listener.
     *
     * @param activity the activity
     */
    AdjustTripSimpleRouteListener(
            AdjustTripActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    AdjustTripSimpleRouteListener(AdjustTripActivity activity, byte unused) {
        this(activity);
    }

    /** Called with the recalculated route report. */
    @Override
    public void onRequestSuccess(Object result) {
        // This variant only applies the report, with no hint and no zoom.
        RouteReport routeReport = (RouteReport) result;

        activity.handleRecalculatedRoute(routeReport);
        DialogUtils.dismissDialog(activity.progressDialog);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        // Progress and the dialog are closed before the toast, whatever the cause.
        activity.hideLoading();
        DialogUtils.dismissDialog(activity.progressDialog);

        try {
            // Only ApiException messages are shown; any other cause, or none, shows the generic
            // routing error.
            if (exception.getCause() instanceof ApiException)
                Toast.makeText(activity, exception.getCause().getMessage(),
                        Toast.LENGTH_LONG).show();
            else
                Toast.makeText(activity,
                        AppResourceIds.routingfailed, Toast.LENGTH_LONG)
                        .show();
        } catch (Exception ee) {
            // Reached if building the toast throws; it shows the generic text.
            Toast.makeText(activity,
                    AppResourceIds.routingfailed, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
