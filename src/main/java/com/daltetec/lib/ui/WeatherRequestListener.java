/*
 * Keeps HomeFragment's weather overlay in step with a weather request. The first returned entry
 * becomes owner.weather and is drawn through updateWeather, while a failure or an empty result
 * clears weather and hides the overlay.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.util.TravelersLog;

final class WeatherRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
        final HomeFragment owner;

        WeatherRequestListener(HomeFragment instance) {
            owner = instance;
        }

        @Override
        public final void onRequestFailure(SpiceException spiceException) {            
        	owner.weather = null;
        	// INVISIBLE hides the overlay but keeps its layout space, unlike GONE.
        	owner.weatherOverlayWrapper.setVisibility(View.INVISIBLE);
            try {
                Toast.makeText(owner.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("SearchWeatherRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
            }
            catch (Exception e)
            {
                Toast.makeText(owner.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("SearchWeatherRequestListener.onRequestFailure::" + spiceException.getMessage());
            }
        }

        @Override
        public final void onRequestSuccess(Object o) {
        	TnWeatherListDto weathers = (TnWeatherListDto) o;
        	// weather is reset to null first, so an empty result does not leave the previous entry
        	// in place.
        	owner.weather = null;
        	// Only element 0 is used; a null or empty list takes the path that hides the overlay.
        	if(weathers.getWeather() != null && weathers.getWeather().size() > 0){
	        	owner.weather = weathers.getWeather().get(0);
	        	owner.updateWeather();
        	}
        	else
        		owner.weatherOverlayWrapper.setVisibility(View.INVISIBLE);
        }
    }
