/*
 * Builds the about screen and wires each control to an action. The back button finishes the
 * activity, and the EULA arrow starts the Eula activity inside the app. The feedback arrow opens
 * an email compose intent with the app version and device details filled in. The social buttons,
 * the help and attribution arrows and the second label each hand a web link to
 * createAndStartActivity. After the listeners are set, the placeholders in the first label's text
 * are replaced with the current year and the installed version name.
 */
package com.alvodor.android.about;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvodor.android.R;

import java.util.Calendar;

public class About extends Activity {
	private Button            myBtBack;
	private TextView          myBttLabel2; 
	private ImageButton       myEulaArrow; 
	private ImageButton       myHelpArrow; 
	private ImageButton       myAttributionArrow;   
	private ImageButton       myFeedbackArrow;
	private ImageButton       myFaceBookButton;
	private ImageButton       myTwitterButton;
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.about);
        
        // The try block exists because getPackageInfo further down throws the checked
        // NameNotFoundException. If that happens, every listener is already attached and only the
        // label substitution is skipped, so the label keeps its raw placeholders.
        try {
      	  TextView myBttLabel       = (TextView)findViewById(R.id.myBttLabel);
      	  // The cast assumes the layout gives the label plain String text. The raw text is
      	  // captured here so the placeholders can be replaced near the end of onCreate.
      	  String CurrentText        = (String)myBttLabel.getText();
          myBtBack                  = (Button)findViewById(R.id.myBtnBack);
          myEulaArrow               = (ImageButton)findViewById(R.id.myEulaArrow); 
          myBttLabel2               = (TextView)findViewById(R.id.myBttLabel2); 
          myHelpArrow               = (ImageButton)findViewById(R.id.myHelpArrow); 
          myAttributionArrow        = (ImageButton)findViewById(R.id.myAttributionArrow);   
          myFeedbackArrow           = (ImageButton)findViewById(R.id.myFeedbackArrow); 
          myFaceBookButton          = (ImageButton)findViewById(R.id.myFaceBookButton); 
          myTwitterButton           = (ImageButton)findViewById(R.id.myTwitterButton);
          
          // Inside the anonymous listeners `this` refers to the listener, so the activity is
          // captured here for the ComponentName and link calls.
          final Context about       = this; 
          
          myBtBack.setOnClickListener(new View.OnClickListener() {
      	      public void onClick(View v) {
      	    	  finish();
      	      } 
      	  }); 

          myTwitterButton.setOnClickListener(new View.OnClickListener() {
        	  public void onClick(View v) {
        		  createAndStartActivity("https://mobile.twitter.com/example", "Follow us on Twitter", about);
        	  }
          });
          
          myFaceBookButton.setOnClickListener(new View.OnClickListener() {
        	  public void onClick(View v) {
        		  createAndStartActivity("http://m.facebook.com/example", "Find us on Facebook", about);
        	  }
          });
          
          myBttLabel2.setOnClickListener(new View.OnClickListener() {
        	  public void onClick(View v) {
        		  createAndStartActivity("http://www.roadapp.example/tour.aspx", "RoadApp.example", about);
        	  }
          });     
     
          myEulaArrow.setOnClickListener(new View.OnClickListener() {	
        	  public void onClick(View v) {
        		  Intent myEulaIntent = new Intent(); 
      	          myEulaIntent.setComponent(new ComponentName(about, Eula.class));
  	              startActivity(myEulaIntent);
        	  }
          });     
          
          // Any failure in this handler, including a missing package or no app able to handle
          // ACTION_SEND, shows a toast instead of crashing the screen.
          myFeedbackArrow.setOnClickListener(new View.OnClickListener() {
        	  public void onClick(View v) {
        		  try {
        			  String packageName = getApplication().getPackageName();
        			  PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        			  
        			  Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        			  emailIntent.setType("plain/text");
        			  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@roadapp.example"});
        			  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback on AlvoDor Android Application v " + packageInfo.versionName);
        			  // The leading blank lines leave room for the user's message above the
        			  // appended SDK level and device model.
        			  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\nI am running OS version: " + Build.VERSION.SDK_INT + "\nMy phone details: " + Build.MODEL);
        			  startActivity(emailIntent);
        		  } catch (Exception e) {
        			  Toast.makeText(getBaseContext(), "Error retrieving email client. Please make sure email is set up on device.", Toast.LENGTH_LONG).show();
        		  }
        	  }
          });     
          
          myHelpArrow.setOnClickListener(new View.OnClickListener() {
        	  public void onClick(View v) {
        		  createAndStartActivity("http://www1.roadapp.example/mobile/help.aspx", "Help Guide", about);
        	  }
          });     
          
          myAttributionArrow.setOnClickListener(new View.OnClickListener() {	
        	  public void onClick(View v) {
        		  createAndStartActivity("http://www1.roadapp.example/mobile/credits.aspx", "Data Attribution", about);
        	  }
          });     
          
          Calendar cal = Calendar.getInstance();
          PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
          
          // replaceAll takes a regular expression, but these patterns have no special characters,
          // so they match literally. For example, "v@version_number" with versionName "1.2"
          // becomes "v1.2".
          CurrentText = CurrentText.replaceAll("@year",           Integer.toString(cal.get(Calendar.YEAR)));
          CurrentText = CurrentText.replaceAll("@version_number", packageInfo.versionName);
          myBttLabel.setText(CurrentText);    
        } catch (PackageManager.NameNotFoundException e) {
      	  e.printStackTrace(); 
        }
	}
	
    /**
     * Starts an ACTION_VIEW intent for the parsed URI, so the system chooses whichever installed
     * app handles that scheme, usually a browser. No handler check is made before startActivity.
     */
    private void createAndStartActivity(String externalLink, String title, Context context) {
    	Intent myIntent = new Intent(Intent.ACTION_VIEW); 
    	myIntent.setData(Uri.parse(externalLink));
    	startActivity(myIntent);	        
    }
}
