/*
 * Refreshes HomeFragment's camera list and camera markers when a camera request finishes. A
 * failure shows and logs the cause's message; if getCause() returns null, the resulting
 * NullPointerException is caught and the exception's own message is used instead. A success swaps
 * in the new list, takes every current camera marker off the map and then hands over to
 * declutterCameraMarkers.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.mytraffic.entity.Cameras;
import com.daltetec.lib.util.TravelersLog;

final class CamerasRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
        final HomeFragment owner;

        CamerasRequestListener(HomeFragment instance) {
            owner = instance;
        }

        @Override
        public final void onRequestFailure(SpiceException spiceException) {
        	try {
                Toast.makeText(owner.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("GetCamerasRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
            }
            catch (Exception e)
            {
                Toast.makeText(owner.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("GetCamerasRequestListener.onRequestFailure::" + spiceException.getMessage());

            }
        }

        @Override
        public final void onRequestSuccess(Object o) {
        	// The listener is a raw RequestListener, so the result arrives as Object; anything
        	// other than a Cameras throws ClassCastException here.
        	Cameras cameras = (Cameras) o;
            owner.cameras = cameras.getCameras();
            // Markers are removed from the map before the list is cleared, because clearing the
            // list alone would leave them drawn; the list is empty by the time
            // declutterCameraMarkers runs.
            for (Marker m:owner.cameraMarkers) {
      			m.remove();
      		}
            owner.cameraMarkers.clear();
            owner.declutterCameraMarkers();
        }
   	   
   }
