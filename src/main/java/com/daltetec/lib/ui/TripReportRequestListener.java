package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.loaders.SmartRouteRequest;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Callback for the trip report request of the trip report screen.
 */
final class TripReportRequestListener implements RequestListener {

    /**
     * The trip report activity.
     */
    final TripReportActivity activity;

    /**
     * Instantiates a new trip report request listener.
     * 
     * @param activity
     *            the activity
     */
    TripReportRequestListener(TripReportActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    TripReportRequestListener(TripReportActivity activity, byte unused) {
        this(activity);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        // Progress is hidden and the UI enabled before the alert, so the screen never stays locked
        // after a failure.
        activity.hideLoading();
        activity.enableRightImageButton();

        // A null cause throws inside the try, and the catch then shows the top-level message
        // instead.
        try {
            DialogHelper.showAlert(this.activity, "",
                    exception.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showAlert(this.activity, "", exception.getMessage(), null);
        }

    }

    /** Called with the received route report. */
    @Override
    public void onRequestSuccess(Object result) {
        RouteReport report = (RouteReport) result;
        activity.onTripReportReceived();
        // The trip is marked inactive before the cached entries are removed and the report is
        // applied.
        TripState.getInstance().setActive(false);
        SmartRouteRequest smartRouteRequest = new SmartRouteRequest(
                TripState.getInstance().getRoute());
        // Drops the cached report keyed by the smart route request, so the next fetch goes to the
        // server.
        activity.spiceManager.removeDataFromCache(RouteReport.class,
                smartRouteRequest.getCacheKey());

        // clear cached My Trips data
        MyTripsRequest myTripsRequest = new MyTripsRequest();
        // The My Trips lists are dropped from the cache so they reload with this trip's new state.
        activity.spiceManager.removeDataFromCache(RouteReports.class, MyTripsRequest.cacheKey());
        MyTripsRequest2 myTripsCurrentUserRequest = new MyTripsRequest2();
        activity.spiceManager.removeDataFromCache(UserWithDevice.class,
                MyTripsRequest2.getCacheKey());
        // A null report still unlocks the UI and rebuilds the action bar; only applying it is
        // skipped.
        if (report != null) {
            activity.applyRouteReport(report);
        }
        activity.hideLoading();
        activity.enableRightImageButton();
        
        activity.setupActionBar();
    }

}
