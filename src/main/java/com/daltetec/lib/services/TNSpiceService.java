package com.daltetec.lib.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ad;

import com.e.a.a.a_2;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.ui.MainActivity;

public class TNSpiceService extends a_2 {

	@Override
	public final Notification b() {
		// Builds the notification shown for the spice service.
		ad b = new ad(
				this);
		b.a(DrawableResources.ic_stat_notification_bar);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				DrawableResources.ic_stat_notification_bar);
        b.a(bitmap);
        b.a(getString(AppResourceIds.spice_notification_title));
        b.b(getString(AppResourceIds.spice_notification_content));
        b.c();
        b.a(System.currentTimeMillis());
        
        Intent mainActivityIntent =new Intent(this, MainActivity.class);
        // The extra lets MainActivity know it was opened from this notification.
        mainActivityIntent.putExtra("com.daltetec.lib.ui.MainActivity.startedByNotification", true);
        
        b.a(PendingIntent.getActivity(this, 0,
                mainActivityIntent, 0));

		return b.d();
	}

	@Override
	public final int c() {
		return AppConfig.retryCount;
	}

	
}
