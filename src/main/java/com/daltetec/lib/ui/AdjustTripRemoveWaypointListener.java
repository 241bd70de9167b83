package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.requests.retry.errors.ApiException;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.util.DialogUtils;

/**
 * The Class AdjustTripRemoveWaypointListener. Callback that is invoked by the
 * waypoint removal action. If this fails then the removed waypoint is added
 * back to the trip.
 */
final class AdjustTripRemoveWaypointListener implements RequestListener {

    /**
     * Adjust trip activity.
     */
    final AdjustTripActivity activity;

    /**
     * Instantiates a new adjust trip remove waypoint listener.
     * 
     * @param activity
     *            the activity
     */
    AdjustTripRemoveWaypointListener(
            AdjustTripActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    AdjustTripRemoveWaypointListener(AdjustTripActivity activity, byte unused) {
        this(activity);
    }

    /** Called with the recalculated route report. */
    @Override
    public void onRequestSuccess(Object result) {
        RouteReport routeReport = (RouteReport) result;
        // The marker of the removed waypoint is taken off only after the server confirms the
        // removal.
        activity.selectedMarker.remove();
        activity.applyReport(routeReport);
        DialogUtils.dismissDialog(activity.progressDialog);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        // A negative index means there is nothing to restore. Otherwise the waypoint goes back at
        // its old position, which needs the index to be at most the list size.
        if (activity.selectedWaypointIndex >= 0) {
            TripState.getInstance().getRoute().getWaypoints()
                    .add(activity.selectedWaypointIndex, activity.removedWaypoint);
        }

        DialogUtils.dismissDialog(activity.progressDialog);

        try {
            // Only ApiException messages are shown; anything else gets the generic routing error.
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
