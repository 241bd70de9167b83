package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.util.TravelersLog;

/**
 * Callback for the smart route maneuvers request. Stores the received
 * maneuvers on the alternative route of the current trip.
 */
final class SmartRouteManeuversListener implements RequestListener {

    /**
     * The trip report activity.
     */
    final TripReportActivity activity;

    /**
     * Instantiates a new smart route maneuvers listener.
     *
     * @param activity the activity
     */
    SmartRouteManeuversListener(TripReportActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    SmartRouteManeuversListener(TripReportActivity activity, byte unused) {
        this(activity);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        // If the failure has no cause, getCause() returns null and the NullPointerException lands
        // in the catch, which falls back to the exception's own message.
        try {
            Toast.makeText(
                    this.activity,
                    exception.getCause().getMessage(),
                    Toast.LENGTH_SHORT).show();
            TravelersLog.info("SmartRouteManeuversRequestListener.onRequestFailure::" + exception.getCause().getMessage());
        } catch (Exception e) {
            Toast.makeText(
                    this.activity,
                    exception.getMessage(),
                    Toast.LENGTH_SHORT).show();
            TravelersLog.info("SmartRouteManeuversRequestListener.onRequestFailure::" + exception.getMessage());
        }
    }

    /** Called with the received route maneuvers. */
    @Override
    public void onRequestSuccess(Object result) {
        // The result must be a RouteManeuvers; any other type throws ClassCastException here. A
        // null result passes the cast but fails on getManeuvers() below.
        RouteManeuvers maneuvers = (RouteManeuvers) result;
        // Maneuvers are stored only while a trip state exists and has an alternative route;
        // otherwise they are dropped silently.
        if (!TripState.isInstanceCleared()) {
            if (TripState.getInstance().getAltRoute() != null)
                TripState.getInstance().getAltRoute()
                        .setManeuvers(maneuvers.getManeuvers());
        }
    }
}
