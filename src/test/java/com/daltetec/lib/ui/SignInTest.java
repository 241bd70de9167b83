/*
 * Drives LoginSignUpActivity, and the SignInActivity it starts for a result, against the test
 * server. existingAccount makes an account and drops the local session, openSignIn clicks the
 * sign-in button and builds the started activity from its Intent, and type fills both fields and
 * submits. Results between activities are handed back by hand through their shadows.
 * assertSignedInOnMain is shared with SignUpTest and checks Home, the menu's account row and the
 * user's saved places and cameras after a sign-in.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The sign-in screen that the login prompt opens (LoginSignUpActivity with its
 * sign-in-or-sign-up fragment): e-mail sign-in, Facebook sign-in, the forgot-password page, and
 * what a wrong password or a malformed address does.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Rule
	public final TestRule host = TestHost.rule();

	@After
	public void signOutOfFacebook() {
		// Clears any Facebook user a test set, so the next test starts with none.
		Session.setSignedInUser(null);
	}

	/** An account on the server that the app does not hold a session of. */
	private static String existingAccount() throws Exception {
		// The sign-in tests later type secret1 and expect success, so the account made here must
		// carry that password.
		String email = TestHost.signUp("Driver");
		// Logs out only locally; the account stays on the server.
		UserDefaultsHelper.getInstance().logout();
		return email;
	}

	private static SignInOrSignUpFragment fragmentOf(LoginSignUpActivity host) {
		// The fragment is looked up in the activity's content root container.
		return (SignInOrSignUpFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static SignInActivity openSignIn(LoginSignUpActivity host) {
		fragmentOf(host).getView().findViewById(ViewIds.buttonSignIn).performClick();
		// The button starts SignInActivity for a result, so the Intent comes from the for-result
		// queue.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
	}

	private static void type(Activity activity, String email, String password) {
		((EditText) activity.findViewById(ViewIds.emaillogin)).setText(email);
		((EditText) activity.findViewById(ViewIds.password)).setText(password);
		activity.findViewById(ViewIds.buttonLogin).performClick();
	}

	@Test
	public void signingInWithEmailEndsTheLoginScreens() throws Exception {
		String email = existingAccount();
		LoginSignUpActivity host = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
		final SignInActivity signIn = openSignIn(host);

		type(signIn, email, "secret1");
		// Waits until SignInActivity finishes, which follows a successful sign-in.
		TestHost.idleUntil("the sign-in", signIn::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals(email, UserDefaultsHelper.getInstance().getUser().getEmail());
		// the session that later calls carry
		assertEquals(email, TrafficApi.getCurrentUser().getEmail());
		// The result is handed to the host through its shadow, after which the host must finish
		// with RESULT_OK too.
		shadowOf(host).receiveResult(signIn.getIntent(), Activity.RESULT_OK, null);
		assertTrue(host.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
	}

	/**
	 * Back on the main screen signed in: Home, the menu's account row reads "My account", and My
	 * locations and My cameras load the user's own places and cameras.
	 */
	static void assertSignedInOnMain(MainActivity main, List<String> places, List<String> cameras) {
		assertTrue(TestHost.content(main) instanceof HomeFragment);
		main.getWindow().getDecorView().findViewById(ViewIds.imageButtonMenuHandle).performClick();
		ListView menu = ((SlidingMenuFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.menu_frame)).getListView();
		// getChildAt counts visible rows only, so menu row 6 is offset by the first visible
		// position; with position 2 first visible, it is child 4.
		View accountRow = menu.getChildAt(6 - menu.getFirstVisiblePosition());
		assertEquals(main.getString(AppResourceIds.my_account), ((TextView) accountRow.findViewById(ViewIds.textViewTitle)).getText().toString());
		// Closes the menu again before the row taps.
		main.getSlidingMenu().toggle();

		TestHost.tapMenuRow(main, 4);
		final MyLocationsFragment myLocations = TestHost.content(main);
		// Loading is asynchronous; locations stays null until it ends.
		TestHost.idleUntil("my locations", () -> myLocations.locations != null);
		List<String> shown = new ArrayList<String>();
		for (MyLocation location : myLocations.locations) {
			shown.add(location.getName());
		}
		// Compares the names in the order shown.
		assertEquals(places, shown);
		TestHost.tapMenuRow(main, 3);
		final MyCamerasFragment myCameras = TestHost.content(main);
		TestHost.idleUntil("my cameras", () -> myCameras.cameras != null);
		shown.clear();
		for (MyCamera camera : myCameras.cameras) {
			shown.add(camera.getName());
		}
		assertEquals(cameras, shown);
	}

	@Test
	public void signingInFromTheMenuReturnsToTheMainScreenWithTheUsersPlacesAndCameras() throws Exception {
		String email = TestHost.signUp("Driver");
		// Created while signed in, so the place and camera belong to this account and must come
		// back after signing in again.
		TrafficApi.addFavorite("Station", 0, new LatLng(40.0203, -83.018), "1 Elm St, Centerville");
		TrafficApi.createMyCamera("Main and 2nd", 201);
		UserDefaultsHelper.getInstance().logout();
		ActivityController<MainActivity> main = TestHost.openMain(null);

		Intent started = TestHost.openFromLogIn(main, ViewIds.buttonSignIn);
		final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started).setup().get();
		type(signIn, email, "secret1");
		TestHost.idleUntil("the sign-in", signIn::isFinishing);
		// Hands the sign-in's OK result back to Main.
		TestHost.returnOk(main, started);

		assertSignedInOnMain(main.get(), Arrays.asList("Station"), Arrays.asList("Main and 2nd"));
	}

	@Test
	public void aWrongPasswordOrAMalformedAddressKeepsTheUserSignedOut() throws Exception {
		String email = existingAccount();
		LoginSignUpActivity host = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
		final SignInActivity signIn = openSignIn(host);

		// An address with no dot after the @ is refused on the field before any request, so no
		// alert shows.
		type(signIn, "driver@example", "secret1");
		assertEquals(signIn.getString(AppResourceIds.emailinvalid), ((EditText) signIn.findViewById(ViewIds.emaillogin)).getError().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		type(signIn, email, "wrong");
		// A wrong password gets the server's refusal as an alert, and the screen stays open.
		assertTrue(TestHost.message(TestHost.nextAlert(null)).startsWith("Wrong e-mail or password"));
		assertFalse(signIn.isFinishing());
		assertFalse(UserDefaultsHelper.getInstance().isLoggedIn());
	}

	@Test
	public void facebookSignInMakesTheAccountAfterTheTermsAreAccepted() throws Exception {
		// System.nanoTime makes the Facebook id and address new on every run, so the server sees a
		// new account each time.
		Session.setSignedInUser(new GraphUser(new JSONObject("{\"id\":\"" + System.nanoTime() + "\",\"first_name\":\"Ann\","
				+ "\"last_name\":\"Lee\",\"email\":\"ann" + System.nanoTime() + "@example.com\",\"birthday\":\"04/27/1990\","
				+ "\"gender\":\"female\",\"location\":{\"name\":\"Columbus, Ohio\"}}")));
		final LoginSignUpActivity host = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();

		fragmentOf(host).getView().findViewById(ViewIds.buttonFacebook).performClick();
		// The positive button of the dialog that appears accepts the terms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idleUntil("the Facebook sign-in", host::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		assertEquals("Ann", UserDefaultsHelper.getInstance().getUser().getNickname());
		// Only the part of the location name before the comma is kept as the city.
		assertEquals("Columbus", UserDefaultsHelper.getInstance().getUser().getCity());
		assertTrue(UserDefaultsHelper.getInstance().getUser().getFacebookId() > 0);
	}

	@Test
	public void theForgotPasswordLinkOpensTheServersPage() throws Exception {
		LoginSignUpActivity host = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
		SignInActivity signIn = openSignIn(host);

		signIn.findViewById(ViewIds.forgotpassword).performClick();
		Intent intent = shadowOf(signIn).getNextStartedActivity();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

		// The forgot-password page is loaded from the test server.
		assertEquals("http://127.0.0.1:8089/pages/forgot", shadowOf(forgot.webView).getLastLoadedUrl());
	}
}
