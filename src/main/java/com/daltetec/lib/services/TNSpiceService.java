/*
 * RoboSpice service that runs this app's web requests. It provides the notification RoboSpice uses
 * for the service: minimum priority, the app's status-bar icon as both small and large icon, and a
 * tap target that opens MainActivity. The worker thread count comes from AppConfig.
 */
package com.daltetec.lib.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.ui.MainActivity;

public class TNSpiceService extends Jackson2SpringAndroidSpiceService {

	@Override
	public final Notification createDefaultNotification() {
		NotificationCompat.Builder b = new NotificationCompat.Builder(
				this);
		b.setSmallIcon(DrawableResources.ic_stat_notification_bar);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				DrawableResources.ic_stat_notification_bar);
        b.setLargeIcon(bitmap);
        b.setContentTitle(getString(AppResourceIds.spice_notification_title));
        b.setContentText(getString(AppResourceIds.spice_notification_content));
        b.setPriority(NotificationCompat.PRIORITY_MIN);
        b.setWhen(System.currentTimeMillis());
        
        Intent mainActivityIntent =new Intent(this, MainActivity.class);
        // Marks the launch so MainActivity can tell it was opened from this notification.
        mainActivityIntent.putExtra("com.daltetec.lib.ui.MainActivity.startedByNotification", true);
        
        // Request code 0 and flags 0, so repeated calls resolve to the same PendingIntent for this
        // intent.
        b.setContentIntent(PendingIntent.getActivity(this, 0,
                mainActivityIntent, 0));

		return b.build();
	}

	@Override
	public final int getThreadCount() {
		// The number of request threads equals AppConfig.retryCount.
		return AppConfig.retryCount;
	}

	
}
