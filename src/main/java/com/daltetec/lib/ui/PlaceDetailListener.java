/*
 * Applies a place-detail lookup to the location edit fragment. A non-null detail sets the
 * fragment's location and address, replaces the single map marker and animates the camera to the
 * place. A null detail or a failed request shows an alert instead. Both callbacks end by enabling
 * the place search view again.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.LatLngUtils;

/**
 * The Class PlaceDetailListener.
 */
final class PlaceDetailListener implements RequestListener {

    /** The location edit fragment. */
    final LocationEditFragment fragment;

    /**
     * Instantiates a new place detail listener.
     * 
     * @param locationEditFragment
     *            the location edit fragment
     */
    private PlaceDetailListener(LocationEditFragment locationEditFragment) {
        // Private, so the byte overload is the only way to create this listener from outside.
        this.fragment = locationEditFragment;
    }

    /** Package-visible constructor used by other classes of this package. */
    PlaceDetailListener(LocationEditFragment locationEditFragment, byte unused) {
        // The byte value is ignored; it only selects this overload.
        this(locationEditFragment);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        try {
            // If the cause is null, getMessage() throws and the catch shows the SpiceException's
            // own message.
            DialogHelper.showAlert(this.fragment.getActivity(), "",
                    exception.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showAlert(this.fragment.getActivity(), "",
                    exception.getMessage(), null);
        }
        this.fragment.placeSearchView.setEnabled(true);
    }

    /** Called with the received place detail. */
    @Override
    public void onRequestSuccess(Object result) {
        PlaceDetail detail = (PlaceDetail) result;
        // A null detail counts as "address not found", not as a failure, and shows the
        // unable_find_address text.
        if (detail != null) {
            // The routing location is preferred. With routeLocation R and location L the field
            // gets R, and it gets L only when R is null.
            this.fragment.location = detail.getRouteLocation() == null ? detail
                    .getLocation() : detail.getRouteLocation();

            // Any earlier marker is removed first, so repeated lookups leave at most one marker on
            // the map.
            if (this.fragment.marker != null) {
                this.fragment.marker.remove();
                this.fragment.marker = null;
            }

            // The marker and the camera use getLocation(), not the stored routing location, so the
            // pin can differ from fragment.location.
            this.fragment.marker = this.fragment.map.addMarker(new MarkerOptions()
            .position(com.daltetec.lib.util.LatLngUtils.toGoogleLatLng(detail.getLocation())));
            // The camera centres on the place at zoom 12 and the move below animates over 500 ms
            // with no callback.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(LatLngUtils.toGoogleLatLng(detail.getLocation()))
                    .zoom(12).build();
            this.fragment.address = detail.getAddress();
            this.fragment.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
        } else {
            DialogHelper.showAlert(
                    this.fragment.getActivity(),
                    "",
                    this.fragment
                            .getString(AppResourceIds.unable_find_address),
                    null);
        }

        this.fragment.placeSearchView.setEnabled(true);
    }

}
