/*
 * Handles the reply to the email-subscription update: a true result is tracked in analytics, while
 * a false result or a failed request shows an alert over the fragment's activity.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class EmailUpdateCallback implements RequestListener {
	final AccountFragment fragment;
	
	EmailUpdateCallback(AccountFragment accountFragment) {
		this.fragment = accountFragment;
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		try {
			// Prefers the cause's message; when there is no cause this line throws and the
			// exception's own message is shown instead.
			DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getCause().getMessage(), null);
		} catch (Exception e) {
			DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getMessage(), null);
		}
	}

	@Override
	public void onRequestSuccess(Object result) {
		// The result must be a Boolean; any other type makes this cast throw.
		if (((Boolean)result).booleanValue()) {
			Analytics.trackPage(AnalyticsEvents.eventSlot1);
		} else {
			DialogHelper.showAlert(fragment.getActivity(), "", fragment.getString(AppResourceIds.updatefailed), null);
		}		
	}
}
