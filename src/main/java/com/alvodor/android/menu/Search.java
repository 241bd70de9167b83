/*
 * Lets the user type an address and returns its coordinates to the calling activity. Go or the
 * Enter key builds a geocoding URL, and GeocodeTask downloads the JSON reply and parses the first
 * result's latitude and longitude. The coordinates are returned as microdegree integers with
 * RESULT_OK, and the activity finishes; Cancel finishes with no result. The soft keyboard is
 * toggled 50 ms after creation so the address box is ready for typing.
 */
package com.alvodor.android.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alvodor.android.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Search extends Activity {
	private EditText addressTextBox;
	private Button goButton;
	private Button cancelButton;
	private Context context;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		context=this;
		goButton = (Button) findViewById(R.id.myBtnGo);
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				//Send Search Request to Google to Decode Address
				String url="http://maps.googleapis.com/maps/api/geocode/json?sensor=false&address="+URLEncoder.encode(addressTextBox.getText().toString());
				// The single-argument URLEncoder.encode uses the platform's default charset.
				new GeocodeTask().execute(url);				  
			}
		});
		cancelButton = (Button) findViewById(R.id.myBtnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Search.this.finish();
			}
		});
		addressTextBox = (EditText)findViewById(R.id.myAddress);
		addressTextBox.requestFocus();
		// The keyboard toggle runs on the Timer's own thread 50 ms after onCreate.
		Timer timer = new Timer();         
		timer.schedule(new TimerTask() {            
		    @Override
		    public void run() {
		        InputMethodManager m = (InputMethodManager)Search.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		        if (m != null) {
		            m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		        }
		    }
		}, 50L);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean Result = super.onKeyUp(keyCode, event);
		// Each Enter release starts its own request, as the Go button does.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			String url="http://maps.googleapis.com/maps/api/geocode/json?sensor=false&address="+URLEncoder.encode(addressTextBox.getText().toString());
			new GeocodeTask().execute(url);				    
		}
		return Result;
	}

	protected class GeocodeTask extends AsyncTask<String, String, Double []> {
		@Override
		public void onPreExecute() {
			// Create indicator      
			dialog = new ProgressDialog(context, 1);
			dialog.setMessage("Searching..");
			dialog.show();
		}
		@Override
		protected Double [] doInBackground(String... Url) {
			Double [] Result = null;
			try{
				URL incidentsURL;
				incidentsURL = new URL(Url[0]);	 
				HttpURLConnection connection = (HttpURLConnection)incidentsURL.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.setReadTimeout(10000);
				connection.connect();
				BufferedReader in =  new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuffer fBuf = new StringBuffer();
				String inputLine;
				// The whole body is joined into one string without line breaks, which leaves the
				// JSON valid.
				while (true) {
					inputLine = in.readLine();
					if (inputLine == null)
						break;				
					fBuf.append(inputLine);
				}

				JSONObject jObject = new JSONObject(fBuf.toString());		
				in.close();				
				//Parse The Coordinates from the Json response and then send it back 
				JSONObject obj = jObject.getJSONArray("results").getJSONObject(0)
				.getJSONObject("geometry")
				.getJSONObject("location");	  
				// Only the first result is used; an empty results array throws, and the task then
				// returns null.
				Double Latitude = Double.parseDouble(obj.getString("lat"));
				Double Longitude = Double.parseDouble(obj.getString("lng"));				
				Result = new Double [] {Latitude, Longitude};
			}
			catch(Exception e)
			{				
			}			
			// Null means any failure, whether network, parsing or no match.
			return Result;
		}
		@Override
		protected void onPostExecute(Double [] result) {
			try {
				if(result != null)
				{
					// Degrees are turned into truncated microdegrees, the units GeoPoint uses;
					// 40.7128 becomes 40712800.
					int LatitudeIE6 = (int)(result[0] * 1e6);
					int LongitudeIE6 = (int)(result[1] * 1e6);				
					Intent responseIntent = new Intent();
					Bundle stats = new Bundle();
					stats.putInt("latitude", LatitudeIE6);
					stats.putInt("longitude", LongitudeIE6);
					responseIntent.putExtras(stats);
					Search.this.setResult(RESULT_OK, responseIntent);		
					Search.this.finish();  
				}	
			}
			catch (Exception ex) {
			}
			// The dialog is dismissed in every case; on a null result the screen stays open for
			// another search.
			dialog.dismiss();
		}
	}
}
