package com.daltetec.lib.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.services.LogoutWakefulIntentService;
import com.daltetec.lib.util.NetworkException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My account (menu 7, here opened by the app's link to it) shows the signed-in user, sends
 * the updates opt-in to the server, and logs out: the screen turns to sign-in at once and the
 * logout service ends the session on the server and on the device. The user copies the screen
 * stores keep what renewing the session needs.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final TestRule host = TestHost.rule();

	@Test
	public void myAccountShowsTheUserTakesTheOptInAndLogsOut() throws Exception {
		// A fresh sign-up starts with the updates opt-in off.
		TestHost.signUp("Ann");
		final MainActivity main = TestHost.openMain("my_account").get();
		AccountFragment account = TestHost.content(main);

		assertTrue(((TextView) account.getView().findViewById(ViewIds.textViewUserWelcome)).getText().toString().contains("Ann"));
		CheckBox updates = (CheckBox) account.getView().findViewById(ViewIds.checkupdates);
		// A new account starts unsubscribed, so the click turns the opt-in on.
		assertFalse(updates.isChecked());
		updates.performClick();
		// Polls the server's user record, not the checkbox, so this passes only once the request
		// has landed.
		TestHost.idleUntil("the opt-in on the server", () -> subscribed());
		// The account screen's copies of the user still renew a session that the server refuses.
		UserDefaultsHelper.getInstance().getTokenEntity().setToken("expired");
		// This call with the refused token makes the session renew. The token read next is the
		// renewed one that logout has to end.
		TrafficApi.getFavorites();
		String token = UserDefaultsHelper.getInstance().getTokenEntity().getToken();

		account.getView().findViewById(ViewIds.buttonLogout).performClick();
		TestHost.idleUntil("the sign-in screen", () -> main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame) instanceof SignInOrSignUpFragment);
		Intent service;
		do {
			// Other services started by the screen are skipped in order until the logout service's
			// intent comes up.
			service = shadowOf(app).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(LogoutWakefulIntentService.class.getName()));
		// Robolectric only records started services, so the logout service is built and run here
		// with the captured intent.
		Robolectric.buildService(LogoutWakefulIntentService.class, service).create().startCommand(0, 1);
		TestHost.idleUntil("the logout", () -> !UserDefaultsHelper.getInstance().isLoggedIn());

		// Logout has to end the renewed session on the server, not only on the device.
		assertTrue(sessionRefused(token));
	}

	private static boolean subscribed() {
		try {
			// A failed request counts as not subscribed yet, so the wait keeps polling.
			return TrafficApi.getCurrentUser().isEmailSubscription();
		} catch (NetworkException e) {
			return false;
		}
	}

	/** The server no longer takes the token: a call with it is asked for a new one (508). */
	private static boolean sessionRefused(String token) throws Exception {
		// The same local server on port 8089 that the app talks to.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8089/api/v1.3/user/getuseronly").openConnection();
		c.setRequestProperty("Authorization", "Bearer " + token);
		// getResponseCode returns the status even for an error reply, so a refusal does not throw
		// here.
		return c.getResponseCode() == 508;
	}
}
