package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stand-in for Google Play services' CampaignTrackingReceiver: takes the install referrer
// broadcast and reports nothing.
public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
