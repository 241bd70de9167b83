/*
 * Handles the server reply to a camera removal started from the fragment's context menu, whose row
 * the fragment has already removed locally. On success it drops the cached camera list; on either
 * outcome it hides the loading indicator, and on failure it also shows an alert.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.loaders.MyCamerasRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class DeleteCameraCallback implements RequestListener {

    final MyCamerasFragment fragment;

    DeleteCameraCallback(MyCamerasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRequestSuccess(Object result) {

        /**
         * Update cache
         **/
        final MyCamerasRequest requestToDeletePlace = new MyCamerasRequest();
        // A fresh request object is built only for its cache key, the same kind of key loadCameras
        // passes when it caches the list.
        fragment.spiceManager.removeDataFromCache(MyCameras.class,
                requestToDeletePlace
                        .cacheKey());

        fragment.hideLoading();
    }

    @Override
    public final void onRequestFailure(SpiceException spiceException) {

        fragment.hideLoading();
        // A null cause makes getCause().getMessage() throw, so the catch falls back to the
        // exception's own message.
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
