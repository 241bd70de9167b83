/*
 * Handles the sign-up sync result for SignUpActivity. On failure it hides the loading indicator
 * and shows the error in an alert, adding an extra message when a session was started. On a true
 * result it shows a toast or clears notifications, logs the sign-up event, evicts four cached
 * entries and finishes with RESULT_OK; on false it shows the sign-up-failed alert.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.loaders.MyCamerasRequest;
import com.daltetec.lib.loaders.MyLocationsRequest;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class SignUpSyncListener implements RequestListener {
	private final SignUpActivity activity;

	SignUpSyncListener(final SignUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onRequestFailure(final SpiceException exception) {
		activity.hideLoading();
		// Stays empty when no session was started, so the alert text then ends with a trailing
		// space.
		String additionalMsg = "";
		if(UserDefaultsHelper.getInstance().getSessionStarted()){
			additionalMsg = activity.getString(AppResourceIds.anonymous_failed_msg);
		}
		// Prefers the cause's message; a missing cause throws inside the try and the exception's
		// own message is used.
		try {
			DialogHelper.showAlert(activity, "",
					exception.getCause().getMessage() + " "
							+ additionalMsg, null);
		} catch (final Exception e) {
			DialogHelper.showAlert(activity, "", exception.getMessage()
					+ " "+ additionalMsg, null);
		}
	}

	@Override
	public final void onRequestSuccess(final Object isSynced) {
		if ((Boolean) isSynced) {
			// With a session started the user gets the acknowledgement toast; otherwise all
			// notifications are cancelled, ignoring any failure.
			if(UserDefaultsHelper.getInstance().getSessionStarted()){
				Toast.makeText(activity, activity.getString(AppResourceIds.anonymous_ack_msg), Toast.LENGTH_LONG).show();
			}else{
				try{
					((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
					}catch(final Exception ignore){}
			}
			// The sign-up event is logged only after a successful sync, never on failure or a
			// false result.
			Analytics.trackPage(AnalyticsEvents.signUp);

			// Evicting these entries stops later requests for these keys from being served data
			// cached before sign-up; errors are swallowed so the activity still finishes.
			try {
				activity.spiceManager.removeDataFromCache(MyLocations.class,
						new MyLocationsRequest().cacheKey());
				activity.spiceManager.removeDataFromCache(MyCameras.class,
						new MyCamerasRequest().cacheKey());
				activity.spiceManager.removeDataFromCache(RouteReports.class,
						new MyTripsRequest().cacheKey());
				activity.spiceManager.removeDataFromCache(UserWithDevice.class, MyTripsRequest2.getCacheKey());
			} catch (final Exception ignore) {
			}
			
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			// A false result hides the loading indicator and shows the sign-up-failed alert,
			// leaving the activity open.
			activity.hideLoading();
			DialogHelper.showAlert(activity, "", activity.getString(AppResourceIds.signupfailed), null);
		}
	}
}
