package com.daltetec.lib.services;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The breadcrumb service that the app's start runs keeps the GPS fixes of a moving device and
 * uploads them to the breadcrumbs server once 50 s have passed.
 */
@RunWith(RobolectricTestRunner.class)
public class BreadCrumbServiceTest {

    /**
     * Set once the service is started; fixAfter rewrites its private clock fields by reflection,
     * so it must not be called before then.
     */
    private BreadCrumbService service;

    @Rule
    public final TestRule host = TestHost.rule();

    @Test
    public void movingFixesReachTheServer() throws Exception {
        // The fix comes before the app's start so the location tracker has a position from its
        // first read.
        TestHost.fixAt(40.0102, -83.0248);
        // as the main screen's start does: the location tracker, then the services on the next loop
        AppStartupHelper.getInstance().initialize(RuntimeEnvironment.getApplication(), true);
        // Runs the services that the start posts to the next loop.
        ShadowLooper.idleMainLooper();
        service = TestHost.startedService(BreadCrumbService.class);
        // Only this device's breadcrumbs count, since the server also keeps those of other runs.
        String device = UserDefaultsHelper.getInstance().getDeviceBuuid();

        // Each call moves 21 s. After two calls 42 s have passed, under the 50 s limit, so nothing
        // is uploaded yet.
        fixAfter(21, 40.011, 12);
        fixAfter(21, 40.012, 0);   // standing: not kept
        fixAfter(21, 40.013, 12);  // 63 s after the start: the upload
        TestHost.idleUntil("the breadcrumbs on the server", () -> !stored(device).isEmpty());

        List<ObjectNode> stored = stored(device);
        // Only the two moving fixes reach the server; the fix at speed 0 is dropped.
        assertEquals(2, stored.size());
        assertEquals(40.011, stored.get(0).get("latitude").asDouble(), 1e-9);
        assertEquals(40.013, stored.get(1).get("latitude").asDouble(), 1e-9);
        assertEquals(12, stored.get(1).get("speed").asDouble(), 1e-9);
        assertEquals("gps", stored.get(1).get("provider").asText());
    }

    /**
     * The device's clock moves on, then it gets a fix. The service times its fixes and uploads by
     * the wall clock, which Robolectric's clock does not move: its last fix and upload times move
     * back instead.
     */
    private void fixAfter(int seconds, double latitude, float speed) throws Exception {
        // For example, 21 s becomes 21000 ms, subtracted from each stored time.
        long millis = seconds * 1000L;
        for (String clock : new String[] {"lastPositionTime", "lastUploadTime"}) {
            Field time = BreadCrumbService.class.getDeclaredField(clock);
            time.setAccessible(true);
            // Moving the stored times back by the interval makes the wall clock look that much
            // later to the service.
            time.set(service, new Date(((Date) time.get(service)).getTime() - millis));
        }
        Field last = BreadCrumbService.class.getDeclaredField("lastLocation");
        last.setAccessible(true);
        // Null until the service has kept a fix, and then there is no fix time to move back.
        if (last.get(service) != null) {
            ((Location) last.get(service)).setTime(((Location) last.get(service)).getTime() - millis);
        }
        // Also advances Robolectric's clock, so work posted with a delay up to this interval runs
        // before the next fix.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        TestHost.fixAt(latitude, -83.0248, 0, speed);
    }

    private static List<ObjectNode> stored(String device) {
        List<ObjectNode> found = new ArrayList<ObjectNode>();
        // The server returns every device's breadcrumbs; this filters them by the device id field.
        for (ObjectNode position : LocalServer.start(8089).breadcrumbs()) {
            if (device.equals(position.get("deviceid").asText())) {
                found.add(position);
            }
        }
        return found;
    }
}
