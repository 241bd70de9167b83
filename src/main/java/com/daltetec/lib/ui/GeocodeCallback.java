/*
 * Handles the result of a geocoding request for a LocationEditFragment, reading and writing the
 * fragment's location, marker, map and placeSearchView fields directly. When the result is a
 * non-null LatLng, the point is stored, any old marker is swapped for a new one, and the camera
 * pans to the point. A null result shows an "unable to find address" alert. A failed request shows
 * the error text instead.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.LatLngUtils;

final class GeocodeCallback
    implements RequestListener
{
    final LocationEditFragment fragment;

    @Override
    public final void onRequestSuccess(final Object result)
    {
        // The cast lets null through to the else branch; a non-null result of any other type
        // throws ClassCastException.
        LatLng latLng = (LatLng) result;
        if (latLng != null)
        {
            this.fragment.location = latLng;
            // The old marker is removed before the new one is added, so the map holds at most one
            // marker for the chosen location.
            if (this.fragment.marker != null)
            {
                this.fragment.marker.remove();
                this.fragment.marker = null;
            }
            this.fragment.marker =
                this.fragment.map
                    .addMarker(new MarkerOptions()
                        .position(LatLngUtils.toGoogleLatLng(latLng)));
            // The zoom is fixed at 12 whatever the map's current zoom, so every match is shown at
            // the same scale.
            CameraPosition cameraPosition =
                new CameraPosition.Builder().target(
                    LatLngUtils.toGoogleLatLng(latLng))
                    .zoom(12).build();
            // The camera animates over 500 ms, and the null callback means nothing is notified
            // when it finishes or is cancelled.
            this.fragment.map.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition), 500, null);
        }
        else
        {
            DialogHelper.showAlert(this.fragment.getActivity(), "",
                this.fragment.getString(AppResourceIds.unable_find_address),
                null);

        }
        // The search view is re-enabled here and in onRequestFailure.
        this.fragment.placeSearchView.setEnabled(true);
    }

    GeocodeCallback(final LocationEditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onRequestFailure(final SpiceException spiceException)
    {
        // If getCause() returns null, calling getMessage on it throws, and the catch block shows
        // the SpiceException's own message instead.
        try {
            DialogHelper.showAlert(this.fragment.getActivity(), "",
                spiceException.getCause().getMessage(), null);
        } catch (Exception ex) {
            DialogHelper.showAlert(this.fragment.getActivity(), "",
                spiceException.getMessage(), null);
        }
        this.fragment.placeSearchView.setEnabled(true);

    }
}
