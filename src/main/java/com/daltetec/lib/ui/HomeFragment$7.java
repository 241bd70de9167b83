package com.daltetec.lib.ui;

import android.view.View;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;

/**
 * Clears the current search. It drops the selected place, the preview marker and the searched
 * position, and reports loading as off. If the preview container is VISIBLE it closes the preview;
 * otherwise it leaves search mode. Analytics is logged only for a real view, so onClick(null)
 * clears without counting a tap. Every call clears the trip state and restores the default hint.
 */
final class HomeFragment$7 implements View.OnClickListener {
    final HomeFragment owner;

    HomeFragment$7(HomeFragment home) {
        owner = home;
    }

    @Override
    public void onClick(View view) {
        owner.selectedPlace = null;
        if (owner.previewMarker != null) {
            owner.previewMarker.remove();
            owner.clearPreviewMarker();
        }

        if (owner.searchLatLng != null) {
            owner.searchLatLng = null;
        }

        owner.onLoadingChanged(false);
        if (owner.previewContainer != null && owner.previewContainer.getVisibility() == 0) {
            owner.hidePreview();
        } else {
            owner.setSearchMode(false);
        }

        if (view != null) {
            Analytics.trackEvent(owner.getActivity(), ScreenName.HOME, EventAction.CLICK, ActionLabel.X_CLEAR);
        }

        TripState.clearInstance();
        owner.searchField.setHint(AppResourceIds.search_place_holder);
    }
}
