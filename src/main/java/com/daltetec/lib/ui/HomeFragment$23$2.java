/*
 * Settings button handler for the location settings dialog: it records the location-yes value,
 * dismisses the dialog, and starts the system location source settings for a result under
 * REQUEST_LOCATION_SETTINGS. It reaches the fragment through owner.owner.
 */
package com.daltetec.lib.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.daltetec.lib.tracking.Tracking;
import com.daltetec.lib.tracking.TrackingKeys;

final class HomeFragment$23$2 implements DialogInterface.OnClickListener {
	final HomeFragment$23 owner;

	HomeFragment$23$2(HomeFragment$23 callback) {
		this.owner = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Tracking.setVariable(TrackingKeys.sessionSlot, TrackingKeys.locationYes);
		dialog.dismiss();
		Intent intent = new Intent(
				"android.settings.LOCATION_SOURCE_SETTINGS");
		owner.owner.startActivityForResult(intent, HomeFragment.REQUEST_LOCATION_SETTINGS);
	}
}
