/*
 * Finishes saving a location edited in LocationEditFragment. On success it removes the matching
 * entry from the recents cache, by numeric id when the place has one and otherwise by a lookup on
 * its place id. It then drops the cached locations list. A new place closes the activity with
 * RESULT_OK. An existing place hides the saving banner and, when a cancel listener is set, clicks
 * cancel with the typed name stored as the button's tag. On failure it hides the progress,
 * re-enables the form and shows the error.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.loaders.MyLocationsRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class SaveLocationCallback implements RequestListener {

    final LocationEditFragment fragment;

    SaveLocationCallback(LocationEditFragment locationEditFragment) {

        fragment = locationEditFragment;
    }

    @Override
    public final void onRequestSuccess(Object result) {

        /**
         * update recents cache
         **/
        try {
            // An id above 0 means the place is already stored, so its recent is deleted directly;
            // for example, id 7 deletes recent 7 with no lookup.
            if (fragment.place != null && fragment.place.getId() > 0) {
                TNCacheDataBaseHelper.getInstance().deleteRecent(
                        fragment.place.getId());
            } else if (fragment.place != null
                    && (TextUtils.isEmpty(fragment.place.getPlaceId()) == false)) {
                // With no stored id, the place id string is matched against the recents, and no
                // match means nothing is deleted.
                PlaceDetail placeFromCache = TNCacheDataBaseHelper.getInstance()
                        .getRecentByPlaceID(fragment.place.getPlaceId());

                if (placeFromCache != null) {
                    TNCacheDataBaseHelper.getInstance().deleteRecent(
                            placeFromCache.getId());
                }
            }
        } catch (Exception e) {

            // Cleanup errors are printed and do not stop the rest of the success path.
            e.printStackTrace();
        }

        /**
         * Update locations cache
         **/
        final MyLocationsRequest locationsRequest = new MyLocationsRequest();

        // Dropping the cached list makes the next locations request miss the cache.
        fragment.spiceManager.removeDataFromCache(MyLocations.class,
                locationsRequest.cacheKey());

        if (fragment.isNewPlace) {
            Analytics.trackEvent(fragment.getActivity(),
                    ScreenName.ADDLOCATION,
                    EventAction.SAVED,
                    ActionLabel.ADD_LOCATION);
            // RESULT_OK is set before finish so the activity's caller receives it.
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();

        } else {
            Analytics.trackEvent(fragment.getActivity(),
                    ScreenName.HOME_PREVIEW_CARD_SAVE_LOCATION,
                    EventAction.SAVED,
                    ActionLabel.ADD_LOCATION);
            fragment.getView().findViewById(ViewIds.textSavingWrapper)
                    .setVisibility(View.GONE);

            if (fragment.cancelClickListener != null) {
                // The soft input mode is set to ADJUST_NOTHING before the simulated cancel click.
                fragment.getActivity()
                        .getWindow()
                        .setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                // The saved name is placed on the button before the click, so it is there when the
                // click handler runs.
                fragment.cancelButton
                        .setTag(fragment.nameField.getText().toString());

                fragment.cancelButton.performClick();
            }
        }
    }

    @Override
    public final void onRequestFailure(SpiceException spiceException) {

        // For a new place the hosting activity is cast to AddLocationActivity to hide its loading
        // view; an existing place hides the inline saving banner instead.
        if (fragment.isNewPlace) {

            ((AddLocationActivity) fragment.getActivity())
                    .hideLoading();

        } else {
            fragment.getView().findViewById(ViewIds.textSavingWrapper)
                    .setVisibility(View.GONE);
        }
        // Re-enables the save and cancel buttons and the name field so the user can retry.
        fragment.saveButton.setEnabled(true);
        fragment.cancelButton.setEnabled(true);
        fragment.nameField.setEnabled(true);

        // As in the other callbacks, a null cause sends control to the catch and the exception's
        // own message.
        try {
            DialogHelper.showAlert(
                    fragment.getActivity(),
                    "",
                    spiceException.getCause().getMessage(),
                    null);
        } catch (Exception e) {
            DialogHelper.showAlert(
                    fragment.getActivity(),
                    "",
                    spiceException.getMessage(),
                    null);
        }
    }

}
