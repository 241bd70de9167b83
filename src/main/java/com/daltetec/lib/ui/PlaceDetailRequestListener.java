/*
 * Receives a place-detail lookup for HomeFragment's search and map flow. A success saves an
 * unsaved result as a recent place, makes it the selected place and updates the search hint. It
 * then branches on _mapTouchType to preview, drop a pin or move the camera, and finally posts to
 * placeMoveCallback. A failure or a null result reports the problem, and every path ends by
 * re-enabling searchField.
 */
package com.daltetec.lib.ui;

import android.os.Handler;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.TravelersLog;

import java.util.Date;

/**
 * Handles a place-detail lookup and carries out whatever map action was waiting for it, given by
 * _mapTouchType.
 */
final class PlaceDetailRequestListener implements com.octo.android.robospice.request.listener.RequestListener<PlaceDetail> {
        final HomeFragment owner;

        PlaceDetailRequestListener(HomeFragment instance) {
            owner = instance;
        }

        @Override
        public final void onRequestFailure(SpiceException spiceException) {

            TravelersLog.logElapsed("Place Detail failed", new Date().getTime(), false);
            try {
                Toast.makeText(owner.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("GetPlaceDetailRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
            } catch (Exception e) {
                Toast.makeText(owner.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("GetPlaceDetailRequestListener.onRequestFailure::" + spiceException.getMessage());

            }
            // On failure the search is reset by calling clearSearchClick with a null view, and the
            // field is then re-enabled.
            owner.clearSearchClick.onClick(null);
            owner.searchField.setEnabled(true);
        }

        @Override
        public final void onRequestSuccess(PlaceDetail pi) {
            if (pi != null) {
                TravelersLog.debug("Place Detail success 1: " + pi.toString());
                // An unsaved result takes the id and placeId of any PlaceDetail tagged on
                // searchField, so addUpdateRecent stores it under that existing identity with its
                // access data reset; the object it returns replaces pi.
                if (pi.isSaved() == false) {
                    PlaceDetail oldTag = (PlaceDetail) owner.searchField.getTag();
                    if (oldTag != null) {
                        pi.setId(oldTag.getId());
                        pi.setPlaceId(oldTag.getPlaceId());
                        pi.resetAccessed();
                    }
                    pi = TNCacheDataBaseHelper.getInstance().addUpdateRecent(pi);
                }
                // selectedPlace is set before the branches because each of them reads it.
                owner.selectedPlace = pi;

                owner.searchField.setHint(pi.getPlaceHolderText());
                // A long press either moves the pin that has landed or drops a new one, depending
                // on placeMarkerDropped.
                if (owner._mapTouchType == com.daltetec.lib.ui.MapTouchType.MapLongClick) {
                    if (owner.placeMarkerDropped) {
                        owner.showPlacePreview(owner.selectedPlace);

                    } else {
                        owner.dropPlaceMarker(LatLngUtils.toGoogleLatLng(owner.selectedPlace.getLocation()), null);

                    }
                } else if (owner._mapTouchType == com.daltetec.lib.ui.MapTouchType.MarkerDragEnd) {
                    owner.showPlacePreview(owner.selectedPlace);
                }else if (owner._mapTouchType == com.daltetec.lib.ui.MapTouchType.None) {
                    // With no touch pending, such as a plain search, the camera animates to the
                    // place at zoom 15; a place without a location clears the search and shows a
                    // toast instead.
                    if (owner.selectedPlace.getLocation() != null) {
                        owner.animateToLatLng(LatLngUtils.toGoogleLatLng(owner.selectedPlace.getLocation()), 15, true);

                    } else {
                        owner.clearSearchClick.onClick(null);
                        DialogHelper.showToast(owner.getActivity(), "Unable to retrieve location.");

                    }
                } else {
                    // Any other touch type (MapClicked, MarkerClicked, MarkerDragStart) recentres
                    // on the existing pin; if there is no pin, the type is reset to None and the
                    // plain-search path runs.
                    if (owner.placeMarker != null) {
                        owner.animateToLatLng(owner.placeMarker.getPosition(), 15, false);
                    } else {
                        owner._mapTouchType = com.daltetec.lib.ui.MapTouchType.None;

                        if (owner.selectedPlace.getLocation() != null) {
                            owner.animateToLatLng(LatLngUtils.toGoogleLatLng(owner.selectedPlace.getLocation()), 15, true);

                        } else {
                            owner.clearSearchClick.onClick(null);
                            DialogHelper.showToast(owner.getActivity(), "Unable to retrieve location.");

                        }
                    }

                }

                // The Handler is bound to the current thread's Looper, so placeMoveCallback runs
                // as a later message rather than inline. It is posted for every non-null result,
                // including those that cleared the search.
                Handler handler = new Handler(owner.placeMoveCallback);
                handler.sendEmptyMessage(0);
            } else {

                // A null result leaves selectedPlace and the map unchanged and only shows a toast.
                Toast.makeText(owner.getActivity(), owner.getString(AppResourceIds.unable_find_address), Toast.LENGTH_SHORT).show();

            }
            owner.searchField.setEnabled(true);
        }
    }
