/*
 * Handler callback that, for any message, builds and shows a non-cancelable alert asking the user
 * to check location settings, with a cancel button handled by HomeFragment$23$1 and a settings
 * button handled by HomeFragment$23$2.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.daltetec.lib.AppResourceIds;

final class HomeFragment$23 implements Handler.Callback {
	final HomeFragment owner;

	HomeFragment$23(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
		builder.setMessage(owner.getString(AppResourceIds.check_location_settings)).setCancelable(false)
				.setNegativeButton(owner.getString(AppResourceIds.cancel),
						new HomeFragment$23$1(this))
				.setPositiveButton(owner.getString(AppResourceIds.settings),
						new HomeFragment$23$2(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// Returning false tells the Handler the message was not fully handled, so its own
		// handleMessage still runs.
		return false;

	}
}
