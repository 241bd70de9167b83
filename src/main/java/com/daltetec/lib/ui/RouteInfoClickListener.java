/*
 * Handles a tap on the duration text: it marks the trip active in TripState, opens
 * TripReportActivity flagged fromPreview, and logs the click. The activity is started through the
 * fragment with request code 245, so its result reaches PreviewCardFragment.onActivityResult.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;

final class RouteInfoClickListener implements View.OnClickListener {
	final PreviewCardFragment fragment;

	RouteInfoClickListener(
			final PreviewCardFragment previewCardFragment) {
		fragment = previewCardFragment;
	}

	@Override
	public final void onClick(final View view) {
		TripState.getInstance().setActive(true);
		final Intent intent = new Intent(fragment.getActivity(), TripReportActivity.class);
		intent.putExtra("fromPreview", true);
		fragment.startActivityForResult(intent, 245);
		Analytics.trackEvent(fragment.getActivity(),
				ScreenName.HOME_PREVIEW_CARD,
				EventAction.CLICK,
				ActionLabel.ROUTE_INFO);
	}
}
