/*
 * Saves the ids of the user's cameras as notification ids when that request succeeds. A failure
 * shows and logs the cause's message, falling back to the exception's own message.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.util.TravelersLog;

import java.util.ArrayList;

final class MyCamerasRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
        final HomeFragment owner;

        MyCamerasRequestListener(HomeFragment instance) {
            owner = instance;
        }

        @Override
        public final void onRequestFailure(SpiceException spiceException) {
            try {
                Toast.makeText(owner.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("MyCamerasRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
            }
            catch (Exception e)
            {
                Toast.makeText(owner.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("MyCamerasRequestListener.onRequestFailure::" + spiceException.getMessage());
            }
        }

        @Override
        public final void onRequestSuccess(Object o) {
        	MyCameras mycameras = (MyCameras) o;
        	ArrayList<Integer> ids = new ArrayList<Integer>();
            	// If getMyCameras() returns null or the loop throws, the exception is logged and
            	// the ids collected so far, possibly none, are still passed on below.
            	try {
                for (MyCamera camera : mycameras.getMyCameras()) {
                    ids.add(camera.getId());
                }
            	}
            	catch (Exception e)
                {
                	TravelersLog.info("PlayStore NPE MyCamerasRequestListener.onRequestSuccess");
                }
            // setNotificationIds is called on every success, even with an empty list.
            UserDefaultsHelper.getInstance().setNotificationIds(ids);

        }
    }
