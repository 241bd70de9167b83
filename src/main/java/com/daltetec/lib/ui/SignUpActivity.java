/*
 * Runs the registration screen. It checks the nickname, email, password, confirmation and terms
 * checkbox, then sends a StringFlagsRequest through its SpiceManager, with results going to
 * SignUpSyncListener. When UserDefaultsHelper reports an existing login, a dialog asks whether to
 * merge, and the answer sets both the request's merge flag and the session-started flag. The terms
 * line is built as HTML with links to the configured terms and privacy URLs. A banner ad lives in
 * a wrapper that is hidden while the keyboard shows; the ad is paused, resumed and destroyed with
 * the activity.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.StringFlagsRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.dialogs.DialogCallback;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.EmailValidator;
import com.daltetec.lib.util.TravelersLog;

public class SignUpActivity extends ToolbarActivity {
	private Button signUpButton;
	private EditText nicknameField;
	private EditText emailField;
	private EditText passwordField;
	private EditText passwordConfirmField;
	private CheckBox termsCheckBox;
	// labels and hints
	private TextView orLabel;
	private TextView nicknameLabel;
	private TextView nicknameHint;
	private TextView emailLabel;
	private TextView emailHint;
	private TextView passwordLabel;
	private TextView passwordHint;
	private TextView passwordConfirmLabel;
	private TextView passwordConfirmHint;
	private TextView mandatoryFieldLabel;
	/**
	 * Its checked state is sent as the fourth request argument; it takes no part in validation.
	 */
	private CheckBox updatesCheckBox;
	private TextView termsText;
	private TextView updatesText;
	// Ad view
	private AdBannerView adView;
	private FrameLayout adViewWrapper;

	// Loaders Spice Service
	com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize main objects
		AppStartupHelper.getInstance().initialize(this, true);

		// Must come before the findViewById lookups below, otherwise they find no views.
		setContentView(LayoutIds.signup);
		// Tool bar setup
		showDefaultBackButton();
		setTitleResource(AppResourceIds.signup);
		hideRightImageButton();
		hideRefreshButton();
		hideRightButton();

		// Lookup views
		adViewWrapper = (FrameLayout) findViewById(ViewIds.adViewWarpper);
		signUpButton = (Button) findViewById(ViewIds.signupB);
		nicknameField = (EditText) findViewById(ViewIds.signupnickname);
		emailField = (EditText) findViewById(ViewIds.signupemail);
		passwordField = (EditText) findViewById(ViewIds.signuppassword);
		passwordConfirmField = (EditText) findViewById(ViewIds.signuppasswordconf);
		termsCheckBox = (CheckBox) findViewById(ViewIds.checkterm);
		// labels and hints
		orLabel = (TextView) findViewById(ViewIds.textViewOR);
		nicknameLabel = (TextView) findViewById(ViewIds.textViewNickNamelbl);
		nicknameHint = (TextView) findViewById(ViewIds.textViewNickNamehint);

		emailLabel = (TextView) findViewById(ViewIds.textViewEmaillbl);
		emailHint = (TextView) findViewById(ViewIds.textViewEmailhint);

		passwordLabel = (TextView) findViewById(ViewIds.textViewPasswordlbl);
		passwordHint = (TextView) findViewById(ViewIds.textViewPasswordhint);

		passwordConfirmLabel = (TextView) findViewById(ViewIds.textViewPasswordConflbl);
		passwordConfirmHint = (TextView) findViewById(ViewIds.textViewPasswordConfhint);

		mandatoryFieldLabel = (TextView) findViewById(ViewIds.textViewMandatoryField);

		updatesCheckBox = (CheckBox) findViewById(ViewIds.checkupdates);
		termsText = (TextView) findViewById(ViewIds.tvTermsCheck);
		updatesText = (TextView) findViewById(ViewIds.tvUpdateCheck);

		// customize new Strings to show links
		String agreeFormat = getString(AppResourceIds.iagreeterms_p);
		String httpScheme = getString(AppResourceIds.inapp_http_scheme);
		String tosLink = "<a href=\""
				+ AppConfig.getInstance().getTermsUrl()
						.replace("http", httpScheme)
				+ "\">"
				+ getString(AppResourceIds.terms_of_service)
				+ "</a>";
		String ppLink = "<a href=\""
				+ AppConfig.getInstance().getPrivacyUrl()
						.replace("http", httpScheme)
				+ "\">"
				+ getString(AppResourceIds.privacy_policy)
				+ "</a>";
		// The first format specifier gets the terms link and the second gets the privacy link. An
		// extra argument would be ignored, but a format with more specifiers than arguments throws
		// at runtime.
		String formatted = String.format(agreeFormat, tosLink, ppLink);
		termsText.setText(Html.fromHtml(formatted));
		// Without a LinkMovementMethod, the anchors from Html.fromHtml would render but not
		// respond to taps.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());

		// apply fonts and initialize views
		signUpButton.setTypeface(regularTypeface);
		nicknameField.setTypeface(lightTypeface);
		emailField.setTypeface(lightTypeface);
		passwordField.setTypeface(lightTypeface);
		passwordConfirmField.setTypeface(lightTypeface);

		termsCheckBox.setTypeface(regularTypeface);

		// labels and hints
		orLabel.setTypeface(regularTypeface);
		nicknameLabel.setTypeface(regularTypeface);
		nicknameHint.setTypeface(regularTypeface);

		emailLabel.setTypeface(regularTypeface);
		emailHint.setTypeface(regularTypeface);

		passwordLabel.setTypeface(regularTypeface);
		passwordHint.setTypeface(regularTypeface);

		passwordConfirmLabel.setTypeface(regularTypeface);
		passwordConfirmHint.setTypeface(regularTypeface);
		mandatoryFieldLabel.setTypeface(italicTypeface);

		termsText.setTypeface(lightTypeface);
		updatesText.setTypeface(lightTypeface);

		// Listeners
		signUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptSignUp();
			}
		});

		// Analytics setup
		Analytics.configureTracking(this);

		// Ad view setup
		if (adView != null) {
			adView.destroyAd();
		}
		adViewWrapper.removeAllViews();
		adView = new AdBannerView(this,
				AdPaths.buildAdUnitPath(AdPaths.signUpScreen));
		adView.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL));
		// Uses the tracker's best location only when both the tracker and a location exist;
		// otherwise the ad is set up with null.
		if (LocationTracker.getInstance() != null
				&& LocationTracker.getInstance().getBestLocation() != null) {
			adView.setupAd(LocationTracker.getInstance().getBestLocation());
		} else {
			adView.setupAd(null);
		}
		adViewWrapper.addView(adView);
		// Enables the onKeyboardShown and onKeyboardHidden callbacks below.
		this.initKeyboardListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resumeAd();
		}
		Analytics.startTracking(this);
		Analytics.trackPageLink(AnalyticsEvents.accountRegister,
				AnalyticsEvents.accountInfoLabel, AnalyticsEvents.accountInfo);

	}

	@Override
	protected void onPause() {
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
		if (spiceManager.isStarted()) {
			// Only asks the manager to stop when it was actually started.
			spiceManager.shouldStop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Releases the banner before the activity goes away; pause and resume alone never release
		// it.
		if (adView != null) {
			adView.destroyAd();
		}
		super.onDestroy();

	}

	// custom keyboard listener
	@Override
	protected final void onKeyboardHidden() {
		adViewWrapper.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onKeyboardShown() {
		// GONE, unlike INVISIBLE, frees the ad's space for the form while the keyboard is up.
		adViewWrapper.setVisibility(View.GONE);
	}

	/**
	 * Checks run in order and only the first failing one sets an error. None of the fields is
	 * trimmed, so a nickname of a single space passes. The length rule counts raw characters:
	 * "abc" fails with the length message and "abcd" passes. The confirmation is compared only
	 * after the password has passed every check of its own.
	 */
	public final void attemptSignUp() {

		// Check for a valid nickname
		if (nicknameField.getText().toString().equals("")) {
			nicknameField.setError(getString(AppResourceIds.nicknamenotempty));
		}
		// Check for a valid email
		else if (emailField.getText().toString().equals("")) {
			emailField.setError(getString(AppResourceIds.emailnotempty));
		} else if (!EmailValidator.isValidEmail(emailField.getText()
				.toString())) {
			emailField.setError(getString(AppResourceIds.emailinvalid));
		}
		// initial password check
		else if (passwordField.getText().toString().equals("")) {
			// An empty password gets the invalid message, not a separate not-empty message.
			passwordField.setError(getString(AppResourceIds.passinvalid));
		} else if (passwordField.getText().toString()
				.equals(getString(AppResourceIds.pass))) {
			passwordField.setError(getString(AppResourceIds.passinvalid));
		}
		// check if pass is long enough
		else if (passwordField.getText().length() < 4) {
			passwordField.setError(getString(AppResourceIds.passlength));
		} else if (passwordConfirmField.getText().toString().equals("")) {
			passwordConfirmField.setError(getString(AppResourceIds.passinvalid));
		} else if (!passwordField.getText().toString()
				.equals(passwordConfirmField.getText().toString())) {
			passwordConfirmField.setError(getString(AppResourceIds.notmatching));
		} else if (!termsCheckBox.isChecked()) {
			// The terms checkbox shows the error itself, since it has no separate hint view.
			termsCheckBox.setError(getString(AppResourceIds.youmustagree));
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
								registerUser(true);
							}

							@Override
							public void onCancel() { // do not merge
								showLoading();
								UserDefaultsHelper.getInstance().setSessionStarted(false);
								registerUser(false);
							}
						}, true);

			} else {
				registerUser(false); // nothing to merge
			}
		}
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

	/**
	 * Reads every field at call time, so text edited while the merge dialog is open is what gets
	 * sent, together with the updates checkbox state and the merge flag.
	 */
	private void registerUser(boolean merge) {
		StringFlagsRequest request = new StringFlagsRequest(emailField
				.getText().toString(), passwordField.getText().toString(),
				nicknameField.getText().toString(),
				updatesCheckBox.isChecked(), merge);
		spiceManager.execute(request, new SignUpSyncListener(this));

	}
}
