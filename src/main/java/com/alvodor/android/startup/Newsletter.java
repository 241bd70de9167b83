/*
 * Shows a newsletter sign-up form on the first run only and then always hands over to Main. The
 * BTT_NEWSLETTER flag is committed as soon as the form is built, so later runs go straight to Main
 * whether the user submitted, cancelled or left. A valid email is sent with device details in a
 * GET query on a worker thread. The result then comes back to the UI thread as a dialog whose only
 * button opens Main.
 */
package com.alvodor.android.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvodor.android.Main;
import com.alvodor.android.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Newsletter extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// we only show the newsletter, if it has not been already done (Pref variable)
		SharedPreferences currentSettings = getSharedPreferences("AlvoDor",0);
		// The default of false means a fresh install, with no key yet, shows the form.
		if (!currentSettings.getBoolean("BTT_NEWSLETTER", false)) {
			setContentView(R.layout.newsletter); 
			Button myButtonSubmit = (Button)findViewById(R.id.myButtonSubmit);
			myButtonSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText emailText = (EditText)findViewById(R.id.emailText);
					if (emailText.length() >= 7 && emailText.getText().toString().matches(".+@.+\\.[a-z]+")) {
						String androidVersion = Build.VERSION.RELEASE;
						// getDeviceId() and getNetworkOperatorName() may return null; they are
						// then sent empty.
						String deviceId = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
						String carrier = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName();
						String email = emailText.getText().toString();
						// Building the request and executing it
						final String url = "https://www.roadnews.example/data/iPhoneUtils.aspx?action=insertEmail"+
						"&tok="+URLEncoder.encode(deviceId == null ? "" : deviceId)+
						"&v="+URLEncoder.encode(androidVersion)+
						"&stat=android&email="+URLEncoder.encode(email)+
						"&region=&city=&zipcode=&device=Android&carrier="+URLEncoder.encode(carrier == null ? "" : carrier);
						// The request runs on its own thread, and the dialog, posted back to the UI
						// thread, says whether it reached the server.
						new Thread() {
							@Override
							public void run() {
								// Set to true once execute() returns any response, whatever its
								// HTTP status; any exception leaves it false.
								boolean sent = false;
								try{
									HttpClient client = new DefaultHttpClient(); 
									HttpGet request = new HttpGet(url);
									HttpResponse response = client.execute(request);
									// printing the response
									System.out.println("Response: "+response);
									sent = true;
								}catch(Exception e){
									System.out.println("Nay, did not work"+e);
								}
								// A final copy is needed so the anonymous Runnable can capture the
								// result.
								final boolean subscribed = sent;
								// The dialog must be built on the UI thread, so it is posted there
								// from the worker thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(Newsletter.this);
										builder.setMessage(subscribed ? "Yay! You're now subscribed to our newsletter!" : "Sorry, we could not subscribe you to our newsletter.")
											   .setCancelable(false)
											   .setPositiveButton("Start", new DialogInterface.OnClickListener() {
											       public void onClick(DialogInterface dialog, int id) {
											       		Intent mySubmitIntent = new Intent(Newsletter.this,Main.class);
											    		startActivity(mySubmitIntent);
											    		// Finishing removes the form, so pressing back in
											    		// Main does not return to it.
											    		finish();
											       }
											   });
										builder.show();
									}
								});
							}
						}.start();
					} else {
						// On invalid input the form stays open; the OK button does nothing but
						// close this dialog so the user can correct the address.
						AlertDialog.Builder builder = new AlertDialog.Builder(Newsletter.this);
						builder.setMessage("Email field empty or incorrect.")
							   .setCancelable(false)
							   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							       public void onClick(DialogInterface dialog, int id) { }
							   });
						builder.show();												
					}
				}
			});
			// Mark the newsletter as shown right away, before any submission
			SharedPreferences.Editor settingsEditor = currentSettings.edit();
			// Since this runs in onCreate, pressing cancel or back, or a failed send, still counts
			// as shown.
			settingsEditor.putBoolean("BTT_NEWSLETTER", true);
			settingsEditor.commit();
			
			// listener for the cancel Button
			Button myButtonCancel = (Button)findViewById(R.id.myButtonCancel);
			myButtonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myAboutIntent = new Intent(Newsletter.this,Main.class);
					startActivity(myAboutIntent);
					finish();
				}
			});
		} else {
			// Already shown before, so no layout is set, and the activity goes straight on to
			// Main.
			Intent myAboutIntent = new Intent(Newsletter.this,Main.class);
			startActivity(myAboutIntent);
			finish();
		}
	}
}
