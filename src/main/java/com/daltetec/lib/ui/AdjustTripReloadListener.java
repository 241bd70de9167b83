package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.DialogUtils;

/**
 * Callback of the adjust trip screen that clears the cached trip data once
 * the request succeeds.
 */
final class AdjustTripReloadListener implements RequestListener {

    /**
     * The adjust trip activity.
     */
    final AdjustTripActivity activity;

    /**
     * Instantiates a new adjust trip reload listener.
     * 
     * @param activity
     *            the activity
     */
    AdjustTripReloadListener(AdjustTripActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    AdjustTripReloadListener(AdjustTripActivity activity, byte unused) {
        this(activity);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        DialogUtils.dismissDialog(activity.progressDialog);

        try {
            DialogHelper.showAlert(this.activity, "",
                    exception.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showAlert(this.activity, "", exception.getMessage(), null);
        }
        activity.saveButton.setEnabled(true);
    }

    /** Called when the request succeeds; the result is not used. */
    @Override
    public void onRequestSuccess(Object result) {
        // hide the dialog
        DialogUtils.dismissDialog(activity.progressDialog);
        // Only the cache keys are used; the request objects are never run.
        MyTripsRequest myTripsRequest = new MyTripsRequest();
        activity.spiceManager.removeDataFromCache(RouteReports.class,
                MyTripsRequest.cacheKey());
        MyTripsRequest2 myTripsCurrentUserRequest = new MyTripsRequest2();
        activity.spiceManager.removeDataFromCache(UserWithDevice.class,
                MyTripsRequest2.getCacheKey());
        // The trip is marked inactive and the route caches cleared, as after a save.
        TripState.getInstance().setActive(false);
        activity.clearRouteCaches();
        // Save stays disabled until something enables it again; the failure path enables it.
        activity.saveButton.setEnabled(false);
    }

}
