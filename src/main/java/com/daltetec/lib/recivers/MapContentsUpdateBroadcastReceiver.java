/*
 * Broadcast receiver that reads the "com.daltetec.lib.recivers.ContentType" extra and, when it
 * names Incidents, calls the single registered ContentUpdateListener. A BlockVideos value is only
 * logged. setListener replaces any earlier listener, and passing null stops notification.
 */
package com.daltetec.lib.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.util.TravelersLog;

public final class MapContentsUpdateBroadcastReceiver extends
		BroadcastReceiver {

	// implement this interface if you want to be notified
	// when contents are updated
	private ContentUpdateListener listener = null;

	@Override
	public final void onReceive(Context context, Intent intent) {
		TravelersLog.info("MapContentsUpdateBroadcastReceiver.onReceive");
		if (intent.getExtras() != null) {
			// The extra is converted with toString, trimmed and compared case-sensitively, so "
			// Incidents " matches and "incidents" does not.
			if(intent.getExtras().get("com.daltetec.lib.recivers.ContentType").toString().trim().contentEquals("Incidents"))
			{
				TravelersLog.info("ContentType::" + intent.getExtras().get("com.daltetec.lib.recivers.ContentType"));
				if (listener != null) {
					listener.onContentUpdated();
				}
			}
			
			if(intent.getExtras().get("com.daltetec.lib.recivers.ContentType").toString().trim().contentEquals("BlockVideos"))
			{
				TravelersLog.info("ContentType::" + intent.getExtras().get("com.daltetec.lib.recivers.ContentType"));
				if (listener != null) {
					// video updates are not forwarded to the listener
				}
			}
		}
	}

	public final void setListener(ContentUpdateListener listener) {
		this.listener = listener;
	}

}
