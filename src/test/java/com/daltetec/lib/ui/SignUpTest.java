/*
 * Covers SignUpActivity, started for a result from LoginSignUpActivity or from Main's login
 * prompt. openSignUp clicks the new-account button and builds the started activity from its
 * Intent. fill sets the same nickname every time, plus the address, both passwords and the terms
 * box, then submits. Each test checks the local user in UserDefaultsHelper and, where an account
 * was made, the server's current user. The last test first registers the device's anonymous
 * account and saves a route under it, so signing up must carry that route over.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-up screen opened from the login screens: the form's rules, a new account with the
 * updates opt-in, an address already taken, and the upgrade of the anonymous account that saving
 * a trip signed out makes.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Rule
	public final TestRule host = TestHost.rule();

	private static SignUpActivity openSignUp() {
		LoginSignUpActivity host = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
		SignInOrSignUpFragment fragment = (SignInOrSignUpFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment.getView().findViewById(ViewIds.buttonNewAccount).performClick();
		// The host starts sign-up for a result, so the Intent comes from the for-result queue.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	private static void fill(SignUpActivity signUp, String email, String password, String confirm, boolean terms) {
		field(signUp, ViewIds.signupnickname).setText("Ann");
		field(signUp, ViewIds.signupemail).setText(email);
		field(signUp, ViewIds.signuppassword).setText(password);
		field(signUp, ViewIds.signuppasswordconf).setText(confirm);
		((CheckBox) signUp.findViewById(ViewIds.checkterm)).setChecked(terms);
		// Submits at once; each call fills every field again, so a test can fix one field and
		// break another with each call.
		signUp.findViewById(ViewIds.signupB).performClick();
	}

	@Test
	public void aNewAccountFromTheMenuIsSignedInWithItsUpdatesChoice() throws Exception {
		// A fresh address, so the account is new on every run.
		String email = TestHost.newEmail();
		ActivityController<MainActivity> main = TestHost.openMain(null);
		Intent started = TestHost.openFromLogIn(main, ViewIds.buttonNewAccount);
		final SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, started).setup().get();
		((CheckBox) signUp.findViewById(ViewIds.checkupdates)).setChecked(true);

		fill(signUp, email, "secret1", "secret1", true);
		TestHost.idleUntil("the sign-up", signUp::isFinishing);
		// Passes the sign-up's OK result back to Main.
		TestHost.returnOk(main, started);

		assertEquals(email, TrafficApi.getCurrentUser().getEmail());
		assertEquals("Ann", UserDefaultsHelper.getInstance().getUser().getNickname());
		// The updates box ticked before submitting must come back as the user's email
		// subscription.
		assertTrue(UserDefaultsHelper.getInstance().getUser().isEmailSubscription());
		// A new account has no places or cameras, so both lists are empty.
		SignInTest.assertSignedInOnMain(main.get(), Collections.<String>emptyList(), Collections.<String>emptyList());
	}

	@Test
	public void theFormAsksForAValidAddressALongEnoughPasswordTwiceAndTheTerms() throws Exception {
		SignUpActivity signUp = openSignUp();

		// Each fill clears the previous fault and makes one new one, so every error must come from
		// the field it names: first the address, then a three-letter password, then a mismatch,
		// then the unticked terms.
		fill(signUp, "ann.example.com", "secret1", "secret1", true);
		assertEquals(signUp.getString(AppResourceIds.emailinvalid), field(signUp, ViewIds.signupemail).getError().toString());
		fill(signUp, TestHost.newEmail(), "abc", "abc", true);
		assertEquals(signUp.getString(AppResourceIds.passlength), field(signUp, ViewIds.signuppassword).getError().toString());
		fill(signUp, TestHost.newEmail(), "secret1", "secret2", true);
		assertEquals(signUp.getString(AppResourceIds.notmatching), field(signUp, ViewIds.signuppasswordconf).getError().toString());
		fill(signUp, TestHost.newEmail(), "secret1", "secret1", false);
		assertEquals(signUp.getString(AppResourceIds.youmustagree), ((CheckBox) signUp.findViewById(ViewIds.checkterm)).getError().toString());

		// No alert shows, so none of these inputs reached the server.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(UserDefaultsHelper.getInstance().isLoggedIn());
	}

	@Test
	public void anAddressAlreadyTakenIsRefused() throws Exception {
		String email = TestHost.signUp("Bob");
		UserDefaultsHelper.getInstance().logout();
		final SignUpActivity signUp = openSignUp();

		// A taken address with a new password must still be refused by the server.
		fill(signUp, email, "other1", "other1", true);
		assertTrue(TestHost.message(TestHost.nextAlert(null)).startsWith("This e-mail address is already registered"));
		assertFalse(signUp.isFinishing());
		assertFalse(UserDefaultsHelper.getInstance().isLoggedIn());
	}

	@Test
	public void signingUpAfterAnAnonymousSaveKeepsTheTripInTheNewAccount() throws Exception {
		// Saving a trip while signed out makes the device's anonymous account first (TripReportActivity).
		UserDefaultsHelper defaults = UserDefaultsHelper.getInstance();
		// Registers the device's anonymous address on the server, as a signed-out trip save would,
		// so the route below is saved under it.
		assertTrue(TrafficApi.registerUser(defaults.getAnonymousEmail(), defaults.getBuuidMd5(), "", false, false));
		RouteReport trip = TrafficApi.createRouteByLatLng("Oak St", "Elm St", new LatLng(40.0, -83.03), new LatLng(40.0, -83.0), false);
		trip.setName("Commute");
		// The route is saved under the anonymous account before the sign-up.
		TrafficApi.saveRoute(trip);
		String email = TestHost.newEmail();
		final SignUpActivity signUp = openSignUp();

		fill(signUp, email, "secret1", "secret1", true);
		// Accepts the dialog the sign-up shows for the anonymous account.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idleUntil("the sign-up", signUp::isFinishing);

		// The acknowledgement toast shows the anonymous account was handled.
		assertEquals(signUp.getString(AppResourceIds.anonymous_ack_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(UserDefaultsHelper.getInstance().isAuthenticatedUser());
		assertEquals(email, TrafficApi.getCurrentUser().getEmail());
		// The first saved report after the sign-up is still the route saved anonymously.
		assertEquals("Commute", TrafficApi.getRouteReports().getReports().get(0).getName());
	}
}
