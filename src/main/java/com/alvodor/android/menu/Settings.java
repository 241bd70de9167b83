/*
 * Reads the four flags once to set the boxes, with each missing key counting as true, and then
 * lets each box's click listener save its own flag. Nothing is saved on leaving the screen, and
 * the back button only closes it.
 */
package com.alvodor.android.menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.alvodor.android.R;

/**
 * Screen that shows four feature toggles stored in the "AlvoDor" preferences file and
 * writes each one back the moment it is tapped.
 */
public class Settings extends Activity {
	private Button myBtBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settings);
		super.onCreate(savedInstanceState);
		myBtBack = (Button)findViewById(R.id.myBtnBack);
		
		CheckBox CamerasCheckBox = (CheckBox) findViewById(R.id.camerascheckbox);
		CheckBox IncidentsCheckBox = (CheckBox) findViewById(R.id.incidentscheckbox);
		CheckBox RoadworkCheckBox = (CheckBox) findViewById(R.id.roadworkcheckbox);
		CheckBox LocationCheckBox = (CheckBox) findViewById(R.id.locationcheckbox);

		// Mode 0 is the private mode. Because each default is true, on a first launch, before any
		// key exists, all four boxes show as checked.
		SharedPreferences currentSettings = getSharedPreferences("AlvoDor",0);		
		CamerasCheckBox.setChecked(currentSettings.getBoolean("BTT_CAM", true));
		IncidentsCheckBox.setChecked(currentSettings.getBoolean("BTT_INC", true));
		RoadworkCheckBox.setChecked(currentSettings.getBoolean("BTT_WRK", true));
		LocationCheckBox.setChecked(currentSettings.getBoolean("BTT_LOC", true));

		// By the time onClick runs, the click has already toggled the box, so isChecked() gives
		// the new state. commit() writes it synchronously, so the file matches the box when the
		// listener returns.
		CamerasCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("AlvoDor",0);
				SharedPreferences.Editor settingsEditor = settings.edit();
				settingsEditor.putBoolean("BTT_CAM", ((CheckBox) v).isChecked());
				settingsEditor.commit();
		    }
		});
		// Same pattern as the cameras box, with its own key; only the key string differs between
		// the four listeners.
		IncidentsCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {		    	
		    	SharedPreferences settings = getSharedPreferences("AlvoDor",0);
				SharedPreferences.Editor settingsEditor = settings.edit();
				settingsEditor.putBoolean("BTT_INC", ((CheckBox) v).isChecked());
				settingsEditor.commit();
		    }
		});
		RoadworkCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	SharedPreferences settings = getSharedPreferences("AlvoDor",0);
				SharedPreferences.Editor settingsEditor = settings.edit();
				settingsEditor.putBoolean("BTT_WRK", ((CheckBox) v).isChecked());
				settingsEditor.commit();
		    }
		});
		LocationCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	SharedPreferences settings = getSharedPreferences("AlvoDor",0);
				SharedPreferences.Editor settingsEditor = settings.edit();
				settingsEditor.putBoolean("BTT_LOC", ((CheckBox) v).isChecked());
				settingsEditor.commit();
		    }
		});

		// Finishing here loses nothing, because every toggle has already been committed by its own
		// listener.
		myBtBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.this.finish();								
			}
		});
	 }	
}
