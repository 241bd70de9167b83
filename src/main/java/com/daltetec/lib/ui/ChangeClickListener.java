/*
 * Handles a tap on the preview card's change link. It stores the card's place as the selected
 * place in UserDefaultsHelper, opens CreateTripActivity with that place in the
 * "destination_location" extra, and logs the click. The activity is started with plain
 * startActivity, so no result comes back to PreviewCardFragment.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.UserDefaultsHelper;

final class ChangeClickListener implements View.OnClickListener {
	final PreviewCardFragment fragment;

	ChangeClickListener(
			final PreviewCardFragment previewCardFragment) {
		fragment = previewCardFragment;
	}

	@Override
	public final void onClick(final View view) {
		UserDefaultsHelper.getInstance().setSelectedPlace(fragment.placeDetail);
		final Intent createTrip = new Intent(fragment.getActivity(), CreateTripActivity.class);
		createTrip.putExtra("destination_location", fragment.placeDetail);
		fragment.getActivity().startActivity(createTrip);
		Analytics.trackEvent(fragment.getActivity(),
				ScreenName.HOME_PREVIEW_CARD,
				EventAction.CLICK,
				ActionLabel.CHANGE);
	}
}
