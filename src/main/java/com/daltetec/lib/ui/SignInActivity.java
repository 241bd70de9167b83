/*
 * Runs the sign-in screen. It checks an email and password pair and sends it as a
 * FlagStringRequest through the activity's SpiceManager. It can also start a Facebook login and
 * send the returned profile as a SubmitEventRequest. Whenever UserDefaultsHelper already reports a
 * login, a dialog asks whether to merge, and the answer becomes the request's merge flag. For the
 * password path, the answer also sets the session-started flag. The SpiceManager is started in
 * onStart and asked to stop in onStop. A banner ad is paused and resumed with the activity, and
 * its wrapper is hidden while the soft keyboard shows.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.FacebookLogin;
import com.daltetec.lib.helpers.FacebookUserListener;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.FlagStringRequest;
import com.daltetec.lib.loaders.SubmitEventRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.dialogs.DialogCallback;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.EmailValidator;
import com.daltetec.lib.util.TravelersLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements FacebookUserListener so FacebookLogin can hand the loaded GraphUser back through
 * onUserLoaded.
 */
public class SignInActivity extends ToolbarActivity implements
		FacebookUserListener {
	private Button loginButton;
	private Button facebookButton;
	private TextView forgotPasswordView;
	private EditText passwordField;
	private EditText emailField;
	// labels and hints
	private TextView userNameLabel;
	private TextView userNameHint;
	private TextView passwordLabel;
	private TextView passwordHint;
	private TextView orLabel;
	// Ad view
	private AdBannerView adView;
	private FrameLayout adViewWrapper;
	// Loaders Spice Service
	com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	/**
	 * Created in onCreate and registered with this activity as its listener; it also receives
	 * every activity result.
	 */
	FacebookLogin facebookHelper;
	/**
	 * Holds the first two comma-separated parts of the Facebook location name, reset to empty
	 * strings for each loaded user and read later by the merge dialog callbacks.
	 */
	String[] location = new String[2];
	/**
	 * Birthday parsed from the Facebook profile; it stays null when the profile has none or it
	 * does not parse.
	 */
	Date birthday = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize main objects
		AppStartupHelper.getInstance().initialize(this, true);

		// Layout must be set before the toolbar setup and the findViewById lookups below, otherwise
		// they find no views.
		setContentView(LayoutIds.signin);
		// Facebook login callback helper
		facebookHelper = new FacebookLogin(this);
		// Must be set before the Facebook button can be pressed, otherwise onUserLoaded would
		// never be reached.
		facebookHelper.listener = this;
		// Tool bar setup
		showDefaultBackButton();
		setTitleResource(AppResourceIds.signin);
		hideRightImageButton();
		hideRefreshButton();
		hideRightButton();
		// Lookup views
		adViewWrapper = (FrameLayout) findViewById(ViewIds.adViewWarpper);
		loginButton = (Button) findViewById(ViewIds.buttonLogin);
		facebookButton = (Button) findViewById(ViewIds.signinButtonFacebook);
		forgotPasswordView = (TextView) findViewById(ViewIds.forgotpassword);
		passwordField = (EditText) findViewById(ViewIds.password);
		emailField = (EditText) findViewById(ViewIds.emaillogin);

		userNameLabel = (TextView) findViewById(ViewIds.textViewUserNamelbl);
		userNameHint = (TextView) findViewById(ViewIds.textViewUserNamehint);
		passwordLabel = (TextView) findViewById(ViewIds.textViewPasswordlbl);
		passwordHint = (TextView) findViewById(ViewIds.textViewPasswordhint);
		orLabel = (TextView) findViewById(ViewIds.textViewOR);
		// apply fonts
		emailField.setTypeface(italicTypeface);
		passwordField.setTypeface(italicTypeface);
		loginButton.setTypeface(regularTypeface);
		forgotPasswordView.setTypeface(italicTypeface);

		userNameLabel.setTypeface(regularTypeface);
		userNameHint.setTypeface(regularTypeface);
		passwordLabel.setTypeface(regularTypeface);
		passwordHint.setTypeface(italicTypeface);

		facebookButton.setTypeface(regularTypeface);
		orLabel.setTypeface(regularTypeface);

		// Listeners
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookHelper.login();

			}

		});
		forgotPasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SignInActivity.this,
						ForgotPasswordActivity.class);
				startActivity(i);
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});

		// Analytics setup
		Analytics.configureTracking(this);

		// Ad view setup
		if (adView != null) {
			adView.destroyAd();
		}
		// Clears the wrapper first so only the banner created here sits in it.
		adViewWrapper.removeAllViews();
		adView = new AdBannerView(this,
				AdPaths.buildAdUnitPath(AdPaths.signInScreen));
		adView.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL));
		// Passes the tracker's best location only when both the tracker and a location exist;
		// otherwise the ad is set up with null.
		if (LocationTracker.getInstance() != null
				&& LocationTracker.getInstance().getBestLocation() != null) {
			adView.setupAd(LocationTracker.getInstance().getBestLocation());
		} else {
			adView.setupAd(null);
		}
		adViewWrapper.addView(adView);

		// custom keyboard listener
		this.initKeyboardListener();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result, unfiltered, to the Facebook helper.
		facebookHelper
				.onActivityResult(this, requestCode, resultCode, data);

	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resumeAd();
		}
		Analytics.startTracking(this);
		Analytics.trackPageLink(AnalyticsEvents.accountLogin,
				AnalyticsEvents.accountInfoLabel, AnalyticsEvents.accountInfo);

	}

	@Override
	protected void onPause() {
		// The ad is paused before the superclass pause runs.
		if (adView != null) {
			adView.pauseAd();
		}
		super.onPause();
		Analytics.stopTracking();
	}

	// Spice Service start / stop
	@Override
	public void onStart() {
		super.onStart();
		// initialize main objects
		AppStartupHelper.getInstance().initialize(this, true);
		spiceManager.start(this);
	}

	@Override
	public void onStop() {
		// Only asks the manager to stop when it was actually started.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}

	// facebook listener for when the user is returned
	@Override
	public final void onUserLoaded(final GraphUser user) {
		// Showing the loading view is posted to the UI thread and skipped when the activity is
		// finishing; any exception there is only logged.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (SignInActivity.this != null
							&& !SignInActivity.this.isFinishing()) {
						showLoading();
					}
				} catch (Exception e) {
					TravelersLog.info("Unable to show dialog");
				}
			}

		});
		// Reset first so values from a previously loaded user do not carry over.
		birthday = null;
		location[0] = "";
		location[1] = "";
		try {
			// One try covers both steps: if the birthday fails to parse, the location is never
			// read and both parts stay empty. For example, "03/25/1990" parses with this pattern,
			// and a location name "Austin, Texas" splits into "Austin" and " Texas" with the
			// leading space kept. A name with no comma sets only location[0]; reading index 1 then
			// throws and is caught.
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy",
					Locale.getDefault());
			birthday = formatter.parse(user.getBirthday());

			String[] stringArray = ((JSONObject) user.getProperty("location"))
					.get("name").toString().split(",");
			if (stringArray[0] != null) {
				location[0] = stringArray[0];
			}
			if (stringArray[1] != null) {
				location[1] = stringArray[1];
			}
		} catch (Exception e) {
			TravelersLog.info("Error With Users Facebook Location!");
		}
		// ask whether to merge the anonymous account into this login
		DialogHelper.showYesNoDialog(this, "",
				getString(AppResourceIds.anonymous_merge_msg),
				new DialogCallback() {
					@Override
					public void onConfirm() {
						// Both dialog answers send the same profile fields and differ only in the
						// final flag, true here and false in onCancel. location and birthday are
						// read when the button is pressed, and the result goes to
						// SignInResultListener.
						SubmitEventRequest request = new SubmitEventRequest(
								(String) user.getProperty("email"),
								user.getFirstName(), user.getLastName(),
								Long.parseLong(user.getId()), location[0],
								location[1], "",
								(String) user.getProperty("gender"), birthday,
								true);
						spiceManager.execute(request,
								new SignInResultListener(SignInActivity.this));
					}

					@Override
					public void onCancel() {
						SubmitEventRequest request = new SubmitEventRequest(
								(String) user.getProperty("email"),
								user.getFirstName(), user.getLastName(),
								Long.parseLong(user.getId()), location[0],
								location[1], "",
								(String) user.getProperty("gender"), birthday,
								false);
						spiceManager.execute(request,
								new SignInResultListener(SignInActivity.this));
					}
				});

	}

	public final void attemptLogin() {
		// Store values at the time of the login attempt.
		String email = emailField.getText().toString().trim();
		String password = passwordField.getText().toString();

		// Check for a valid email address.
		if (email.equals("")) {
			emailField.setError(getString(AppResourceIds.emailnotempty));
		} else if (email.equals(getString(AppResourceIds.email))) {
			emailField.setError(getString(AppResourceIds.emailinvalid));
		} else if (!EmailValidator.isValidEmail(email)) {
			emailField.setError(getString(AppResourceIds.emailinvalid));
		} else if (password.equals("")) {
			passwordField.setError(getString(AppResourceIds.passnotempty));
		} else if (password.equals(getString(AppResourceIds.pass))) {
			passwordField.setError(getString(AppResourceIds.passinvalid));
		} else {
			hideKeyboard();
			// With an existing login, both dialog answers show loading and set the session flag
			// before sending. Without one, the request is sent directly, with no loading view and
			// no change to the session flag.
			if (UserDefaultsHelper.getInstance().isLoggedIn()) {
				DialogHelper.showHtmlDialog(this,
						getString(AppResourceIds.app_name),
						getString(AppResourceIds.anonymous_merge_msg),
						new DialogCallback() {

							@Override
							public void onConfirm() { // user merge
								showLoading();
								UserDefaultsHelper.getInstance().setSessionStarted(true);
								loginWithCredentials(true);
							}

							@Override
							public void onCancel() { // do not merge
								showLoading();
								UserDefaultsHelper.getInstance().setSessionStarted(false);
								loginWithCredentials(false);
							}
						}, true);

			} else {
				loginWithCredentials(false); // nothing to merge
			}
		}
	}

	/**
	 * Reads the fields at call time, so any edit made while the merge dialog is open is what gets
	 * sent; the response goes to SignInSyncListener.
	 */
	private void loginWithCredentials(boolean merge) {
		FlagStringRequest request = new FlagStringRequest(emailField.getText()
				.toString(), passwordField.getText().toString(), merge);
		spiceManager.execute(request, new SignInSyncListener(this));

	}

	/**
	 * getCurrentFocus can return null when no view has focus; the resulting exception is caught
	 * and logged, and the method returns true in every case.
	 */
	private boolean hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		} catch (Exception e) {
			TravelersLog.info("Unable to hide keyboard");
		}
		return true;
	}

	// custom keyboard listener

	@Override
	protected final void onKeyboardHidden() {
		// Shows the ad again once the keyboard closes.
		adViewWrapper.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onKeyboardShown() {
		// GONE, unlike INVISIBLE, frees the ad's space for the form while the keyboard is up.
		adViewWrapper.setVisibility(View.GONE);
	}
}
