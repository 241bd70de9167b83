/*
 * Shows one city's current temperature and condition caption in a fly-out that the right button
 * closes. onCreate starts a CityWeatherTask with the city code from the intent. The task asks
 * TrafficApi for that one city off the main thread, then fills the two text views, or shows a
 * toast when the lookup fails or finds nothing.
 */
package com.daltetec.lib.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.TnWeatherDto;
import com.daltetec.lib.ui.activity.FlyoutActivity;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.UnitPreferences;

import java.util.Collections;
import java.util.List;

/**
 * Weather fly-out for one city, opened from the home weather badge and the trip report's city
 * columns with the city code under "com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode".
 * The city's current conditions are looked up on the weather service.
 */
public class TWNInterstitialFlyOutActivity extends FlyoutActivity {

	private TextView headerView;
	private TextView conditionsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_twn_interstitial_flyout);
		hideLogo();
		setTitleResource(AppResourceIds.twn_interstitial_activity_title);
		setRightButton(AppResourceIds.close, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerView = (TextView) findViewById(ViewIds.textViewTWNContentHeader);
		conditionsView = (TextView) findViewById(ViewIds.textViewTemprature);
		// A missing extra passes a null code on to the request.
		new CityWeatherTask().execute(getIntent().getStringExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode"));
	}

	/**
	 * Fetches the city's entry off the main thread; the message of a failure is shown instead.
	 */
	private final class CityWeatherTask extends AsyncTask<String, Void, TnWeatherDto> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
		 * on the main thread.
		 */
		private String error;

		@Override
		protected TnWeatherDto doInBackground(String... codes) {
			try {
				List<TnWeatherDto> found = TrafficApi.getWeatherByCities(Collections.singletonList(codes[0])).getWeather();
				// Only the first entry is used; a null or empty list means no weather.
				return found == null || found.isEmpty() ? null : found.get(0);
			} catch (NetworkException e) {
				error = e.getErrorMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(TnWeatherDto weather) {
			if (weather == null) {
				// Shows the failure's own message if there is one, otherwise the generic message,
				// e.g. when the list came back empty.
				Toast.makeText(TWNInterstitialFlyOutActivity.this, error != null ? error : getString(AppResourceIds.generic_error_message), Toast.LENGTH_SHORT).show();
				return;
			}
			TnWeatherDto.ObservationDto now = weather.getObservation();
			// The header shows the city's English name from the observation.
			headerView.setText(now.getNameEn());
			if (UnitPreferences.isMetricUnits(TWNInterstitialFlyOutActivity.this)) {
				conditionsView.setText(now.getTemperatureFarenheit() + getString(AppResourceIds.unit_fahrenheit) + "  " + now.getIconCaption());
			} else {
				conditionsView.setText(now.getTemperatureCelsius() + getString(AppResourceIds.unit_celsius) + "  " + now.getIconCaption());
			}
		}
	}
}
