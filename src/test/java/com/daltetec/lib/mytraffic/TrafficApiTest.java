package com.daltetec.lib.mytraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.util.NetworkException;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** TrafficApi through RestClient against the local server that server_url names. */
@RunWith(RobolectricTestRunner.class)
public class TrafficApiTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start(8089);
    }

    @Before
    public void freshApp() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.reset();
        AppConfig.getInstance().init(context);
        UserDefaultsHelper.clearInstance();
        UserDefaultsHelper.getInstance().load(context);
    }

    private static String newEmail() {
        return "driver" + System.nanoTime() + "@example.com";
    }

    @Test
    public void signInStoresTheSessionThatLaterCallsCarry() throws Exception {
        String email = newEmail();
        assertTrue(TrafficApi.registerUser(email, "secret1", "Driver", false, false));
        UserDefaultsHelper.getInstance().logout();
        assertFalse(UserDefaultsHelper.getInstance().isLoggedIn());

        assertTrue(TrafficApi.loginWithCredentials(email, "secret1", false));

        assertTrue(UserDefaultsHelper.getInstance().isLoggedIn());
        assertEquals(email, TrafficApi.getCurrentUser().getEmail());
    }

    @Test
    public void incidentsInBoundsAreThoseInsideTheBounds() throws Exception {
        LatLngBounds bounds = new LatLngBounds(new LatLng(39.99, -83.04), new LatLng(40.03, -83.0));

        List<IncidentExtended> incidents = TrafficApi.getIncidentsByBounds(bounds).getIncidents();

        assertFalse(incidents.isEmpty());
        for (IncidentExtended incident : incidents) {
            assertTrue(incident.getId() + " lies outside", bounds.contains(incident.getLocation()));
        }
        LatLngBounds elsewhere = new LatLngBounds(new LatLng(10.0, 10.0), new LatLng(10.1, 10.1));
        assertTrue(TrafficApi.getIncidentsByBounds(elsewhere).getIncidents().isEmpty());
    }

    @Test
    public void aServerErrorReachesTheCallerWithItsCode() throws Exception {
        String email = newEmail();
        TrafficApi.registerUser(email, "secret1", "Driver", false, false);
        UserDefaultsHelper.getInstance().logout();

        try {
            TrafficApi.loginWithCredentials(email, "wrong", false);
            fail("signed in with a wrong password");
        } catch (NetworkException e) {
            assertEquals(401, e.getErrorCode());
            assertEquals("Wrong e-mail or password", e.getErrorMessage());
        }
        assertFalse(UserDefaultsHelper.getInstance().isLoggedIn());
    }

    @Test
    public void aRejectedTokenIsRenewedAndTheCallRepeated() throws Exception {
        TrafficApi.registerUser(newEmail(), "secret1", "Driver", false, false);
        UserDefaultsHelper.getInstance().getTokenEntity().setToken("expired");

        MyLocations favourites = TrafficApi.getFavorites();

        assertNotNull(favourites.getFavoriteLocations());
        assertNotEquals("expired", UserDefaultsHelper.getInstance().getTokenEntity().getToken());
    }
}
