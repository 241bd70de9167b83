package com.daltetec.lib.ui;

import android.location.Location;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.ui.dialogs.DialogCallback;

/**
 * Dialog callback holding a Location. On confirm it moves the map to that location at zoom 13,
 * then opens the incident report fly-out 500 ms later through a Handler on the calling thread's
 * looper. On cancel it only logs that the report was declined.
 */
final class HomeFragment$8$1 implements DialogCallback {
    final HomeFragment$8 owner;

    HomeFragment$8$1(HomeFragment$8 listener, Location location) {
        owner = listener;
        this.location = location;
    }

    private final Location location;

    @Override
    public void onConfirm() {
        owner.owner.animateToLatLng(new LatLng(this.location.getLatitude(), this.location.getLongitude()), 13.0F, false);
        (new Handler()).postDelayed(new HomeFragment$8$1$1(this), 500L);
    }

    @Override
    public void onCancel() {
        Analytics.trackEvent(this.owner.owner.getActivity(), ScreenName.HOME_REPORTINCIDENT, EventAction.CLICK, ActionLabel.REPORT_INCIDENT_NO);
    }
}
