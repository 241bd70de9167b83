package com.daltetec.lib.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.util.AppSettingsHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start registers the device for push messages, keeps the registration id with the
 * app version, and sends it to the server for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class TNGCMRegistrationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule host = TestHost.rule();

    @Test
    public void signedInUsersPushTokenReachesTheServer() throws Exception {
        // The user signs in before the app's start, so the registration is sent for that user.
        TestHost.signUp("Gus");
        AppStartupHelper.getInstance().initialize(app, true);
        // Runs what the start posted, which asks for the registration service.
        ShadowLooper.idleMainLooper();
        final TNGCMRegistrationService service = TestHost.startedService(TNGCMRegistrationService.class);
        // The service stops itself once its work is done. Until then, the id may not be stored or
        // sent.
        TestHost.idleUntil("the registration", () -> shadowOf(service).isStoppedBySelf());

        String id = UserDefaultsHelper.getInstance().getGcmRegistrationId();
        assertEquals(AppSettingsHelper.getAppVersionCode(app), UserDefaultsHelper.getInstance().getGcmAppVersionCode());
        // The id is the assertion message, so a failure shows the token.
        assertTrue(id, serverKnowsPushDevice(id));
    }

    /** The server's push device for this token, asked for directly (the app's own call registers one it lacks). */
    private static boolean serverKnowsPushDevice(String token) throws Exception {
        // The local server from TestHost.startServer, on the same port. The token goes into the
        // query unencoded.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/v1.3/user/getuserwithrouteandalerts?devicetoken=" + token).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + UserDefaultsHelper.getInstance().getTokenEntity().getToken());
        // The && skips reading the body on a non-200 status. path() gives a missing node rather
        // than null, so an absent field answers false.
        return c.getResponseCode() == 200 && new ObjectMapper().readTree(c.getInputStream()).path("data").path("pushDeviceId").isInt();
    }
}
