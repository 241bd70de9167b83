package com.daltetec.lib.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.daltetec.lib.util.TravelersLog;

/*
 * Forwards the received broadcast to the Google Analytics
 * CampaignTrackingReceiver, which handles the tracking.
 */

public class InstallTrackingReceiver extends BroadcastReceiver {
	/**
	 * Every broadcast is handed to a new CampaignTrackingReceiver with the same context and
	 * intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		TravelersLog.info("InstallTrackingReceiver.onReceive");
		CampaignTrackingReceiver tracker = new CampaignTrackingReceiver();
		tracker.onReceive(context, intent);
	}
}
