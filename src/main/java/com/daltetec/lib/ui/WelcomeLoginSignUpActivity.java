/*
 * Welcome screen that lets the user skip, create an account, sign in, or sign in with Facebook.
 * Create-account and sign-in open other activities for a result, and RESULT_OK from either closes
 * this screen. For Facebook, the FacebookLogin helper gets every activity result and reports the
 * user back to onUserLoaded, which parses birthday and location, may ask whether to merge existing
 * content, and submits a SubmitEventRequest through the SpiceManager. The manager is started in
 * onStart and stopped in onStop, so requests are submitted only between those calls.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.facebook.model.GraphUser;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.FacebookLogin;
import com.daltetec.lib.helpers.FacebookUserListener;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.SubmitEventRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.dialogs.DialogCallback;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.TravelersLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class WelcomeLoginSignUpActivity extends ToolbarActivity implements FacebookUserListener {	

	private Button registerButton;
	private TextView whyRegisterTextView;
	private TextView orTextView;
	private TextView saveTripsTextView;
	private TextView setupAlertsTextView;
	private TextView bookmarkCamerasTextView;
	private Button loginButton;
	private Button signInFacebookButton;
	private TextView welcomeTextView;
	private TextView registerPromptTextView;
	
	/**
	 * Request codes that let onActivityResult tell sign-in and sign-up results apart.
	 */
	static int requestSignIn = 100;
	static int requestSignUp = 101;
	FacebookLogin loginHelper;
	/**
	 * One manager per activity instance, bound to it in onStart and released in onStop.
	 */
	private SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
	
	/**
	 * City and region parsed from the Facebook location; reused across calls and reset at the
	 * start of onUserLoaded.
	 */
	String[] location = new String[2];
	Date birthday = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppStartupHelper.getInstance().initialize(this, true);		
		
		setContentView(LayoutIds.activity_welcome_login_signup);
		
		loginHelper = new FacebookLogin(WelcomeLoginSignUpActivity.this);
		// Without this listener the helper has nowhere to report the loaded user.
		loginHelper.listener = this;
		
		ImageView headerView = new ImageView(this);
		headerView.setImageResource(DrawableResources.walkthrough_logo);
		headerView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		
		this.showCustomHeaderView(headerView);
		
		// Skip button
		this.setLeftButton(this.getString(AppResourceIds.skip), new View.OnClickListener() {

			@Override		
			public void onClick(View v) {
				Analytics.trackDefaultLink(AnalyticsEvents.welcomeSkipSection);
				finish();

			}
		});
		
		/************************* INVISIBLE PLACEHOLDER ******************************************************/
		this.setRightButton(AppResourceIds.skip, null);
		// INVISIBLE, unlike GONE, keeps the button and its wrapper taking up their space in the
		// toolbar.
		this.rightButton.setVisibility(View.INVISIBLE);
		this.rightNavWrapper.setVisibility(View.INVISIBLE);
		/************************* END INVISIBLE PLACEHOLDER ******************************************************/		

		this.hideRightImageButton();
		this.hideRefreshButton();

		this.registerButton = (Button)this.findViewById(ViewIds.buttonRegister);
		this.loginButton = (Button)this.findViewById(ViewIds.buttonLogin);
		this.signInFacebookButton = (Button)this.findViewById(ViewIds.signinButtonFacebook);
		this.orTextView = (TextView)this.findViewById(ViewIds.textViewOR);
		this.welcomeTextView = (TextView)this.findViewById(ViewIds.textViewWelcomeToTravelers);
		this.registerPromptTextView = (TextView)this.findViewById(ViewIds.textViewRegisterToGetMost);

		this.whyRegisterTextView = (TextView)this.findViewById(ViewIds.textViewWhyRegister);
		this.saveTripsTextView = (TextView)this.findViewById(ViewIds.textViewSaveTrips);
		this.setupAlertsTextView = (TextView)this.findViewById(ViewIds.textViewSetupAlerts);
		this.bookmarkCamerasTextView = (TextView)this.findViewById(ViewIds.textViewBookmarkTrafficCameras);

		// The regular and bold typefaces come from the base activity.
		this.registerButton.setTypeface(this.regularTypeface);
		this.loginButton.setTypeface(this.regularTypeface);
		this.signInFacebookButton.setTypeface(this.regularTypeface);
		this.orTextView.setTypeface(this.regularTypeface);
		this.welcomeTextView.setTypeface(this.boldTypeface);
		this.registerPromptTextView.setTypeface(this.regularTypeface);

		this.whyRegisterTextView.setTypeface(this.boldTypeface);
		this.saveTripsTextView.setTypeface(this.regularTypeface);
		this.setupAlertsTextView.setTypeface(this.regularTypeface);
		this.bookmarkCamerasTextView.setTypeface(this.regularTypeface);
		
		this.signInFacebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackDefaultLink(AnalyticsEvents.welcomeFacebookLogin);
				// The login result comes back through onActivityResult, which passes it to the
				// helper, and then to onUserLoaded.
				loginHelper.login();
			}
		});

		// CREATE ACCOUNT ONCLICK
		this.registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Analytics.trackDefaultLink(AnalyticsEvents.welcomeNewAccount);
				Intent signUpIntent = new Intent(WelcomeLoginSignUpActivity.this, SignUpActivity.class);
				startActivityForResult(signUpIntent,requestSignUp);
			}
		});

		// LOGIN ONCLICK
		this.loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Analytics.trackDefaultLink(AnalyticsEvents.welcomeSignIn);
				Intent signUpIntent = new Intent(WelcomeLoginSignUpActivity.this, SignInActivity.class);
				startActivityForResult(signUpIntent,requestSignIn);
			}
		});
		
		Analytics.configureTracking(this);
	}	
	
	
	
	@Override		
	public void onBackPressed() {
		
		// Backing out is tracked as the same skip event as the Skip button.
		Analytics.trackDefaultLink(AnalyticsEvents.welcomeSkipSection);
		
		super.onBackPressed();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
	
		// Facebook
		loginHelper.onActivityResult(this, requestCode, resultCode, data);
		
		//if triggered from register or sign in finish activity
		if (resultCode==RESULT_OK && (requestCode == requestSignIn || requestCode == requestSignUp)){

			finish();
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		Analytics.startTracking(this);
		Analytics.trackPageLink(AnalyticsEvents.accountLogin, AnalyticsEvents.accountInfoLabel, AnalyticsEvents.accountInfo);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		Analytics.stopTracking();
	}

	@Override
	public void onStart(){

		super.onStart();

		// Initialize the app
		AppStartupHelper.getInstance().initialize(this, true);
		
		this.spiceManager.start(this);
	}	

	@Override
	public void onStop(){

		// shouldStop is only called when the manager is running.
		if(this.spiceManager.isStarted()){
			this.spiceManager.shouldStop();
		}
		super.onStop();
	}
	@Override
	public final void onUserLoaded(final GraphUser user) {
		// showLoading is posted to the UI thread, so the parsing below goes on in the calling
		// thread without waiting for it.
		runOnUiThread(new Runnable() {
		    public void run() {
		        try
		        {
		            // safe to show dialog
		        	if (WelcomeLoginSignUpActivity.this != null
		        			&& !WelcomeLoginSignUpActivity.this.isFinishing()) {
		        		showLoading();
		        	}
		        }
		        catch (Exception e)
		        {
		        	TravelersLog.info("Unable to show dialog");
		        }
		    }
		});
		
		// Resets the shared fields so values from an earlier user do not carry over.
		birthday=null;
		location[0]="";
		location[1]="";
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
			// A birthday that fails to parse as month/day/year leaves birthday null and skips the
			// location parsing.
			birthday = sdf.parse(user.getBirthday());
			JSONObject jsonLocation = (JSONObject)user.getProperty("location");
			
			// Splits on commas, e.g. "Springfield, Illinois" gives "Springfield" and " Illinois"
			// with its leading space kept; a name with no comma has no second part, so the
			// exception lands in the catch after location[0] is set and location[1] stays empty.
			String[] splitLocation = jsonLocation.get("name").toString().split(",");
			if(splitLocation[0]!=null)
				location[0] = splitLocation[0];
			if(splitLocation[1]!=null)
				location[1] = splitLocation[1];
		}
		catch(Exception e)
		{
			TravelersLog.info("Error With Users Facebook Location!");
		}
		
		// A logged-in user is asked whether to merge content: Yes submits with associateContent
		// true, No with false, and a user who is not logged in is submitted with false without
		// asking.
		if(UserDefaultsHelper.getInstance().isLoggedIn())
		{
		
			DialogHelper.showYesNoDialog(this, "", this.getString(AppResourceIds.anonymous_merge_msg),
					new DialogCallback() {

				@Override
				public void onConfirm() {
					signUpWithFacebook(user,location,birthday,true);
				}

				@Override
				public void onCancel() {
					
					signUpWithFacebook(user,location,birthday,false);

				}

			});

		}
		else
		{
			signUpWithFacebook(user,location,birthday,false);
		}

	}
	
	final void signUpWithFacebook(GraphUser user,String[]location,Date birthdayDate,boolean associateContent) {
		
		// Long.parseLong throws NumberFormatException for a non-numeric user ID; email and gender
		// are read as raw properties and cast to String.
		SubmitEventRequest request = new SubmitEventRequest((String) user.getProperty("email"), user.getFirstName(),
				user.getLastName(), Long.parseLong(user.getId()),
				location[0], location[1], "",
				(String) user.getProperty("gender"), birthdayDate,associateContent);
		
		// The result is delivered to SignInResultListener2, which receives this activity as its
		// context.
		spiceManager.execute(request, new SignInResultListener2(this, (byte) 0));
		
	}

}
