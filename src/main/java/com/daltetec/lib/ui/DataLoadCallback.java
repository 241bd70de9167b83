/*
 * When a request started from MyTripsFragment succeeds, drops the cached trip reports and
 * user-with-device entries so the next read of those keys misses the cache. On failure, shows the
 * error in a dialog.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class DataLoadCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final MyTripsFragment fragment;

    @Override
    public final void onRequestSuccess(Object obj) {
        // The response object itself is ignored; only the two cache removals happen.
        fragment.spiceManager.removeDataFromCache(RouteReports.class, (new MyTripsRequest()).cacheKey());
        fragment.spiceManager.removeDataFromCache(UserWithDevice.class, MyTripsRequest2.getCacheKey());
    }

    DataLoadCallback(MyTripsFragment myTripsFragment) {
        fragment = myTripsFragment;
    }

    DataLoadCallback(MyTripsFragment myTripsFragment, byte byte0) {
        this(myTripsFragment);
    }

    @Override
    public final void onRequestFailure(SpiceException exception) {
        try {
            // A null cause makes getMessage throw, and the catch then shows the exception's own
            // message.
            DialogHelper.showAlert(fragment.getActivity(), "", exception.getCause().getMessage(), null);
        } catch (Exception ignored) {
            DialogHelper.showAlert(fragment.getActivity(), "", exception.getMessage(), null);
        }
    }
}
