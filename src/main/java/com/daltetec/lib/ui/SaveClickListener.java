/*
 * Handles a tap on the save icon. For a saved place it opens MyLocationsActivity flagged
 * fromPreview; the activity starts it with code 2001, so the result goes to the activity rather
 * than the fragment. For an unsaved place it places a LocationEditFragment tagged "save" into the
 * save container, hides the preview and shows the editor. The editor's cancel listener,
 * SaveLocationClickListener, undoes this swap.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;

final class SaveClickListener implements View.OnClickListener {
	final PreviewCardFragment fragment;

	SaveClickListener(
			final PreviewCardFragment previewCardFragment) {
		fragment = previewCardFragment;
	}

	@Override
	public final void onClick(final View view) {
		if (fragment.placeDetail.isSaved()) {
			final Intent viewMyLocations = new Intent(fragment.getActivity(), MyLocationsActivity.class);
			viewMyLocations.putExtra("fromPreview", true);
			fragment.getActivity().startActivityForResult(viewMyLocations, 2001);
			Analytics.trackEvent(fragment.getActivity(),
					ScreenName.HOME_PREVIEW_CARD,
					EventAction.CLICK,
					ActionLabel.VIEW_IN_MY_LOCATIONS);
		} else {
			final LocationEditFragment locationEditFragment = LocationEditFragment.newInstance(fragment.placeDetail);
			locationEditFragment.setCancelClickListener(new SaveLocationClickListener(this));
			// The "save" tag is how SaveLocationClickListener finds this editor to remove it.
			fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(ViewIds.saveLocationContainer, locationEditFragment, "save").commit();
			fragment.saveLocationContainer.setVisibility(View.VISIBLE);
			fragment.previewContainer.setVisibility(View.GONE);
			Analytics.trackEvent(fragment.getActivity(),
					ScreenName.HOME_PREVIEW_CARD,
					EventAction.CLICK,
					ActionLabel.SAVE_TO_MY_LOCATIONS);
		}
	}
}
