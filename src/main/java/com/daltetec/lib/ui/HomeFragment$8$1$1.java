package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Intent;

import com.daltetec.lib.AnimIds;

/**
 * Opens the incident report fly-out with a slide-up animation. It returns early when the fragment
 * has no activity, which can happen because this runs 500 ms after it is posted.
 */
final class HomeFragment$8$1$1 implements Runnable {
    final HomeFragment$8$1 owner;

    HomeFragment$8$1$1(HomeFragment$8$1 callback) {
        owner = callback;
    }

    public void run() {
        Activity activity = owner.owner.owner.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ReportIncidentFlyOutActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimIds.flyout_slide_up, 0);
    }
}
