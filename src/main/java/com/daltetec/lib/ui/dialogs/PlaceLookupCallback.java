/*
 * Receives the place-detail lookup started by AdjustRoutePinDialog and turns it into the dialog's
 * result. On a non-null detail it stores the chosen coordinates in the dialog, returns them under
 * EXTRA_LOCATION with RESULT_PLACE_SELECTED, and finishes the dialog. On a null detail or a
 * failure the dialog stays open, the address field is enabled again and a toast explains.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.Intent;
import android.widget.Toast;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.util.TravelersLog;

/**
 * After a place is selected this function will be called to lookup its
 * coordinates (latlong)
 */
final class PlaceLookupCallback implements com.octo.android.robospice.request.listener.RequestListener {

    final AdjustRoutePinDialog dialog;

    private PlaceLookupCallback(AdjustRoutePinDialog adjustroutepindialog) {
        dialog = adjustroutepindialog;
    }

    PlaceLookupCallback(AdjustRoutePinDialog adjustroutepindialog, byte byte0) {
        this(adjustroutepindialog);
    }

    @Override
    public final void onRequestSuccess(Object entity) {
        PlaceDetail placeDetail = (PlaceDetail) entity;
        if (placeDetail != null) {
            // selectedPlace is set only in the dialog's search-fragment path. When it has a
            // positive id, that id and placeId are copied onto the fetched detail before it is
            // saved to recents.
            if (dialog.selectedPlace != null
                    && dialog.selectedPlace.getId() > 0) {
                placeDetail.setId(dialog.selectedPlace.getId());
                placeDetail.setPlaceId(dialog.selectedPlace.getPlaceId());
                TNCacheDataBaseHelper.getInstance().addRecent(placeDetail);
            }

            // A route location, when present, wins over the plain location.
            if (placeDetail.getRouteLocation() == null) {
                dialog.location = placeDetail.getLocation();
            } else {
                dialog.location = placeDetail.getRouteLocation();
            }

            /**
             * Return to the calling activity the EXTRA_LOCATION details
             */
            Intent intent = new Intent();
            intent.putExtra(AdjustRoutePinDialog.EXTRA_LOCATION, dialog.location);
            dialog.setResult(AdjustRoutePinDialog.RESULT_PLACE_SELECTED, intent);
            dialog.finish();

        } else {
            // A null result leaves the dialog open and re-enables the address field so the user
            // can try again.
            dialog.addressField.setEnabled(true);
            Toast.makeText(dialog, dialog.getString(AppResourceIds.unable_find_address),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceexception) {
        dialog.addressField.setEnabled(true);
        // getCause() may be null; the resulting exception falls through to the catch, which uses
        // the SpiceException's own message instead.
        try {
            Toast.makeText(dialog,
                    spiceexception.getCause().getMessage(),
                    Toast.LENGTH_SHORT).show();
            TravelersLog.info("GetLatLngRequestListner.onRequestFailure::"
                    + spiceexception.getCause().getMessage());
        } catch (Exception exception) {
            Toast.makeText(dialog, spiceexception.getMessage(),
                    Toast.LENGTH_SHORT).show();
            TravelersLog.info("GetLatLngRequestListner.onRequestFailure::"
                    + spiceexception.getMessage());
        }
    }
}
