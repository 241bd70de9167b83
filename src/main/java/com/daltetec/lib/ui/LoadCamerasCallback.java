/*
 * Completes a camera list load for the fragment. On success it stores the returned list, redraws,
 * stops both loading indicators and records the load time that onResume compares against its
 * one-hour window. On failure it stops the indicators and shows the error in an alert.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.ui.dialogs.DialogHelper;

import java.util.Date;

final class LoadCamerasCallback implements RequestListener {

    final MyCamerasFragment fragment;

    LoadCamerasCallback(MyCamerasFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onRequestSuccess(Object result) {

        MyCameras myCameras = (MyCameras) result;

        // A null result keeps the previous list, and showCameras still renders that list or the
        // empty state.
        if (myCameras != null) {

            fragment.cameras = myCameras.getMyCameras();
        }
        fragment.showCameras();
        fragment.hideLoading();
        fragment.swipeRefreshLayout.setRefreshing(false);
        // Set after the UI update, and only on success. onResume reuses the list while no more
        // than 3600000 ms have passed since this time.
        fragment.lastLoadTime = (new Date().getTime());

    }

    @Override
    public final void onRequestFailure(SpiceException spiceException) {
        fragment.hideLoading();
        fragment.swipeRefreshLayout.setRefreshing(false);

        try {
            DialogHelper.showAlert(fragment.getActivity(),
                    "",
                    spiceException.getCause().getMessage(),
                    null);
        } catch (Exception e) {
            // Reached when the cause is null, so that the exception's own message is shown
            // instead.
            DialogHelper.showAlert(fragment.getActivity(),
                    "",
                    spiceException.getMessage(),
                    null);
        }
    }

}
