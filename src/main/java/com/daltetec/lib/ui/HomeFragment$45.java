package com.daltetec.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.daltetec.lib.AnimIds;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;

/**
 * Click handler that records the new-trip tap with both analytics helpers. It then opens the trip
 * creation fly-out with a slide-up enter animation and no exit animation. If any step throws,
 * including the analytics calls before the launch, the exception's message is shown in a short
 * toast instead.
 */
final class HomeFragment$45 implements View.OnClickListener {
    final HomeFragment owner;

    HomeFragment$45(HomeFragment home) {
        owner = home;
    }

    @Override
    public void onClick(View v) {
        try {
            AnalyticsTracker.trackEventValue(AnalyticsEvents.languageSlot, AnalyticsEvents.homeNewTrip);
            AnalyticsTracker.trackTwoEvents(AnalyticsEvents.languageSlot, AnalyticsEvents.maxEventSlots, AnalyticsEvents.homeNewTripDisplayCount);
            Analytics.trackEvent(owner.getActivity(), ScreenName.HOME, EventAction.CLICK, ActionLabel.CREATE_TRIP);
            final Intent intent = new Intent(owner.getActivity(), CreateTripFlyOutActivity.class);
            owner.getActivity().startActivity(intent);
            // overridePendingTransition applies to the transition just started, so it must follow
            // startActivity; 0 means no animation for the outgoing screen.
            owner.getActivity().overridePendingTransition(AnimIds.flyout_slide_up, 0);
        }catch (Exception e){
            // The toast uses the fragment's activity as its context.
            final Context applicationContext = owner.getActivity();
            final int duration = android.widget.Toast.LENGTH_SHORT;
            final String msg = e.getMessage();
            Toast.makeText(applicationContext, msg, duration).show();
        }
    }
}
