package com.daltetec.lib.ui;

import android.content.Intent;

import com.daltetec.lib.AnimIds;

final class HomeFragment$8$1$1 implements Runnable {
    final HomeFragment$8$1 owner;

    HomeFragment$8$1$1(HomeFragment$8$1 callback) {
        owner = callback;
    }

    /**
     * Opens the report flyout with the slide-up transition after the camera has moved.
     */
    public void run() {
        Intent intent = new Intent(owner.owner.owner.getActivity(), ReportIncidentFlyOutActivity.class);
        owner.owner.owner.getActivity().startActivity(intent);
        owner.owner.owner.getActivity().overridePendingTransition(AnimIds.flyout_slide_up, 0);
    }
}
