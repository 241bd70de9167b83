/*
 * Cancel button handler for the location settings dialog: it records the location-no value in the
 * session tracking slot and dismisses the dialog without opening settings.
 */
package com.daltetec.lib.ui;

import android.content.DialogInterface;

import com.daltetec.lib.tracking.Tracking;
import com.daltetec.lib.tracking.TrackingKeys;

final class HomeFragment$23$1 implements DialogInterface.OnClickListener {
	final HomeFragment$23 owner;

	HomeFragment$23$1(HomeFragment$23 callback) {
		this.owner = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Tracking.setVariable(TrackingKeys.sessionSlot, TrackingKeys.locationNo);
		dialog.dismiss();
	}
}
