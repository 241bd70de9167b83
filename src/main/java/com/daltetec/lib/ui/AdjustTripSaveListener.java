/*
 * Finishes the save action of the adjust trip screen. On success the saved report's id and name
 * are copied into the shared TripState route, the trip is marked inactive, and cached trip lists
 * plus the route report entry are removed from the spice manager cache, so later requests cannot
 * return the stale copies. The save button is then disabled. On failure the progress dialog
 * closes, an alert shows the error and the save button is enabled again so the user can retry.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.loaders.RouteReportRequest;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.DialogUtils;

/**
 * The Class AdjustTripSaveListener. Callback that is invoked by the save action.
 */
final class AdjustTripSaveListener implements RequestListener {

    /** The adjust trip activity. */
    final AdjustTripActivity activity;

    /**
     * Instantiates a new adjust trip save listener.
     *
     * @param activity the activity
     */
    AdjustTripSaveListener(AdjustTripActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    AdjustTripSaveListener(AdjustTripActivity activity, byte unused) {
        this(activity);
    }

    /** Called with the saved route report. */
    @Override
    public void onRequestSuccess(Object saved) {
        RouteReport result = (RouteReport) saved;
        // hide the dialog
        DialogUtils.dismissDialog(activity.progressDialog);

        // getId() is unboxed through intValue(), so a null id throws NullPointerException here
        // before any cache entry is removed.
        TripState.getInstance().getRoute().setId(result.getId().intValue());
        TripState.getInstance().getRoute().setName(result.getName());
        // The trip index gets the same id as the route, boxed as an Integer.
        TripState.getInstance().setIndex(Integer.valueOf(result.getId().intValue()));
        TripState.getInstance().setActive(false);
        MyTripsRequest myTripsRequest = new MyTripsRequest();
        activity.spiceManager.removeDataFromCache(RouteReports.class,
                MyTripsRequest.cacheKey());
        MyTripsRequest2 myTripsCurrentUserRequest = new MyTripsRequest2();
        activity.spiceManager.removeDataFromCache(UserWithDevice.class,
                MyTripsRequest2.getCacheKey());
        // This request is built only to get its cacheKey(). It is created after the route's id and
        // name were updated, so any key derived from the route uses the saved values.
        RouteReportRequest routeReportRequest = new RouteReportRequest(
                TripState.getInstance().getRoute());
        activity.spiceManager.removeDataFromCache(RouteReport.class,
                routeReportRequest.cacheKey());
        activity.clearRouteCaches();
        activity.saveButton.setEnabled(false);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        DialogUtils.dismissDialog(activity.progressDialog);

        try {
            // When getCause() is null, getMessage() throws NullPointerException and the catch
            // shows the SpiceException's own message instead.
            DialogHelper.showAlert(activity, "", exception.getCause()
                    .getMessage(), null);
        } catch (Exception ex) {
            DialogHelper.showAlert(activity, "", exception.getMessage(),
                    null);
        }

        // Success disables the button, so it is enabled again only here to allow another save
        // attempt.
        activity.saveButton.setEnabled(true);
    }
}
