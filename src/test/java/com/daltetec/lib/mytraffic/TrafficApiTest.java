package com.daltetec.lib.mytraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.util.NetworkException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** TrafficApi through RestClient against the server that server_url names. */
@RunWith(RobolectricTestRunner.class)
public class TrafficApiTest {

    @Rule
    public final TestRule host = TestHost.rule();

    @Test
    public void signInStoresTheSessionThatLaterCallsCarry() throws Exception {
        String email = TestHost.signUp("Driver");
        UserDefaultsHelper.getInstance().logout();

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
    }

    @Test
    public void aServerErrorReachesTheCallerWithItsCode() throws Exception {
        String email = TestHost.signUp("Driver");
        UserDefaultsHelper.getInstance().logout();

        try {
            TrafficApi.loginWithCredentials(email, "wrong", false);
            fail("signed in with a wrong password");
        } catch (NetworkException e) {
            assertEquals(401, e.getErrorCode());
        }
    }
}
