package com.daltetec.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.util.TravelersLog;

/**
 * Broadcast receiver with two paths. For the pendingActionKey action it builds the owner's
 * pendingIntent from an ordinal extra, copying an optional string extra for ordinals 1 and 3. It
 * only stores the intent and does not start it. Any other action is logged, and if a preview
 * marker exists the clear-search click handler runs to drop the preview.
 */
final class HomeFragment$43 extends BroadcastReceiver {

    final HomeFragment owner;

    HomeFragment$43(HomeFragment home) {
        owner = home;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals(HomeFragment.pendingActionKey)) {

            // getInt returns 0 when the key is absent; 0 and any value outside 1 to 3 fall through
            // to default and leave pendingIntent unchanged.
            final int ordinal = intent.getExtras().getInt("HomeFragment.Extra.Pending.activity");

            switch (ordinal) {

            // Ordinal 1 targets the interstitial fly-out and carries the city code over only when
            // the broadcast has one.
            case 1:
                owner.pendingIntent = new Intent(owner.getActivity(), TWNInterstitialFlyOutActivity.class);
                if (intent.hasExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode")) {
                    owner.pendingIntent.putExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode",
                            intent.getExtras().getString("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode"));
                }
                break;

            case 2:
                owner.pendingIntent = new Intent(owner.getActivity(), ReportIncidentFlyOutActivity.class);
                break;

            // Ordinal 3 targets the incident detail fly-out and copies the incident type when
            // present.
            case 3:
                owner.pendingIntent = new Intent(owner.getActivity(), ReportIncidentDetailFlyoutActivity.class);

                if (intent.hasExtra("ReportIncidentDetailFlyoutActivity.Extra.Incident.Type")) {
                    owner.pendingIntent.putExtra("ReportIncidentDetailFlyoutActivity.Extra.Incident.Type",
                            intent.getExtras().getString("ReportIncidentDetailFlyoutActivity.Extra.Incident.Type"));
                }
                break;
            default:
                break;
            }
        }else{
            
           TravelersLog.error("Remove Preview");
            
           if(owner.previewMarker!=null){
               // Passes null as the clicked view, since no real view was clicked.
               owner.clearSearchClick.onClick(null);
           }
            
        }
    }
}
