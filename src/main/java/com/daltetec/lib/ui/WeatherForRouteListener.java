/*
 * Handles the result of the route weather request for the trip report screen. On failure it hides
 * the weather progress bar and the whole weather section and shows the error as a short toast and
 * a log line. On success it stores the weather in the shared trip state and has the activity fill
 * the weather views, but only while that state is not cleared and holds a route.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.util.TravelersLog;

/**
 * The Class WeatherForRouteListener.
 * 
 * Request listener for weather requests
 */
final class WeatherForRouteListener implements RequestListener {

	/** The activity. */
	final TripReportActivity activity;

	/**
	 * Instantiates a new weather request listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	WeatherForRouteListener(TripReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRequestFailure(SpiceException ex) {
		this.activity.weatherProgressBar.setVisibility(View.GONE);
		this.activity.weatherWrapper.setVisibility(View.GONE);
		// When the exception has no cause, getCause().getMessage() throws and the catch reports
		// the exception's own message instead.
		try {
			Toast.makeText(this.activity, ex.getCause().getMessage(), Toast.LENGTH_SHORT).show();
			TravelersLog.info("GetWeatherForRouteRequestListener.onRequestFailure::" + ex.getCause().getMessage());
		} catch (Exception e) {
			Toast.makeText(this.activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
			TravelersLog.info("GetWeatherForRouteRequestListener.onRequestFailure::" + ex.getMessage());
		}
	}

	@Override
	public final void onRequestSuccess(Object m) {
		TnWeatherListDto response = (TnWeatherListDto) m;
		// Results arriving after the trip state was cleared, or when it has no route, are dropped
		// and the progress bar is left as it is.
		if (!TripState.isInstanceCleared()) {
			if (TripState.getInstance().getRoute() != null) {
				TripState.getInstance().setWeather(response);
				// hide weather progress bar
				this.activity.weatherProgressBar.setVisibility(View.GONE);
				// populate weather
				this.activity.populateWeather();
			}
		}
	}
}
