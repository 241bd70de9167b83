package com.daltetec.lib.ui;

import com.e.a.a.d.a.e;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.network.requests.UserWithDeviceRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class DataLoadCallback implements com.e.a.a.f.a.c_2 {
    final MyTripsFragment fragment;

    @Override
    public final void a(Object obj) {
        // Success clears the cached route reports and user data so the next loads fetch new
        // copies.
        fragment.spiceManager.a(RouteReports.class, (new MyTripsRequest()).cacheKey());
        fragment.spiceManager.a(UserWithDevice.class, (new UserWithDeviceRequest()).getCacheKey());
    }

    private DataLoadCallback(MyTripsFragment myTripsFragment) {
        fragment = myTripsFragment;
    }

    DataLoadCallback(MyTripsFragment myTripsFragment, byte byte0) {
        this(myTripsFragment);
    }

    @Override
    public final void a(e exception) {
        // The cause's message is preferred; if there is no cause the catch shows the exception's
        // own message.
        try {
            DialogHelper.showAlert(fragment.getActivity(), "", exception.getCause().getMessage(), null);
        } catch (Exception ignored) {
            DialogHelper.showAlert(fragment.getActivity(), "", exception.getMessage(), null);
        }
    }
}
