/*
 * Receives the trip reports for MyTripsFragment and stops the pull-to-refresh spinner in both
 * outcomes. On success it stores the report list and redraws; on failure it shows an error dialog.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.ui.dialogs.DialogHelper;

import java.util.ArrayList;

final class ReportsCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final MyTripsFragment fragment;

    @Override
    public final void onRequestSuccess(Object obj) {
        RouteReports reports;
        reports = (RouteReports) obj;
        fragment.swipeContainer.setRefreshing(false);
        // The old list is cleared first, so a null response leaves routeReports null and getCount
        // returns 0 rather than showing stale trips.
        fragment.routeReports = null;
        if (reports != null) {
            fragment.routeReports = (ArrayList) reports.getReports();
        }
        fragment.renderTrips();
        // onReportsLoaded runs after renderTrips, even when no reports came back.
        fragment.onReportsLoaded();
    }

    ReportsCallback(MyTripsFragment myTripsFragment) {
        fragment = myTripsFragment;
    }

    ReportsCallback(MyTripsFragment myTripsFragment, byte byte0) {
        this(myTripsFragment);
    }

    @Override
    public final void onRequestFailure(SpiceException exception) {
        fragment.swipeContainer.setRefreshing(false);
        try {
            DialogHelper.showAlert(fragment.getActivity(), "", exception.getCause().getMessage(), null);
        } catch (Exception ignored) {
            DialogHelper.showAlert(fragment.getActivity(), "", exception.getMessage(), null);
        }
    }
}
