package com.daltetec.lib.mytraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.OAuthTokenEntity;
import com.daltetec.lib.util.NetworkException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The session rules that every signed-in call rests on: a call that needs a user asks for a login
 * first, a token with six hours or less left is renewed before the call, a token the server
 * refuses is renewed and the call repeated, and a session whose user the server no longer knows
 * ends on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Rule
	public final TestRule host = TestHost.rule();

	@Test
	public void aCallForTheUserNeedsASignIn() throws Exception {
		try {
			// The rule gives fresh settings, so no user is signed in here.
			TrafficApi.getUserWithRouteAndAlerts();
			fail("loaded the alerts of nobody");
		} catch (NetworkException e) {
			assertEquals(1000, e.getErrorCode());
		}
	}

	@Test
	public void aTokenAboutToExpireIsRenewedBeforeTheCall() throws Exception {
		TestHost.signUp("Driver");
		OAuthTokenEntity session = UserDefaultsHelper.getInstance().getTokenEntity();
		String token = session.getToken();
		// One hour left (3,600,000 ms) is inside the six-hour window, so the token is renewed
		// before the call.
		session.setExpirationDate(new Date(System.currentTimeMillis() + 60 * 60 * 1000));

		TrafficApi.getUserWithRouteAndAlerts();

		assertNotEquals(token, UserDefaultsHelper.getInstance().getTokenEntity().getToken());
		// After renewal the token has more than six hours left.
		assertTrue(UserDefaultsHelper.getInstance().isTokenFresh());
	}

	@Test
	public void aRejectedTokenIsRenewedAndTheCallRepeated() throws Exception {
		TestHost.signUp("Driver");
		// The server refuses this token, which forces a renewal and a second try.
		UserDefaultsHelper.getInstance().getTokenEntity().setToken("expired");

		assertNotNull(TrafficApi.getFavorites().getFavoriteLocations());
		assertNotEquals("expired", UserDefaultsHelper.getInstance().getTokenEntity().getToken());
	}

	@Test
	public void aSessionOfAUserTheServerNoLongerKnowsEnds() throws Exception {
		TestHost.signUp("Driver");
		// An address the server has never seen, unique per run, so the renewal finds no user.
		UserDefaultsHelper.getInstance().getUser().setEmail("gone" + System.nanoTime() + "@example.com");
		UserDefaultsHelper.getInstance().getTokenEntity().setToken("expired");

		try {
			TrafficApi.getFavorites();
			fail("served an unknown user");
		} catch (NetworkException e) {
			assertEquals(404, e.getErrorCode());
		}
		// The failed renewal ends the session on the device, not just the call.
		assertFalse(UserDefaultsHelper.getInstance().isLoggedIn());
	}
}
