package com.daltetec.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.services.TNSpiceService;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part in tests: the local server the app's server_url names, the binding of the app's
 * spice service (Robolectric creates no bound service), fresh app settings, and waiting for work
 * that finishes on the main looper.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void startServer() {
        LocalServer.start(8089);
    }

    /** Drops the settings singletons that outlive a test and loads them again, as a new start does. */
    public static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.reset();
        UserDefaultsHelper.clearInstance();
        TripState.clearInstance();
        AppStartupHelper.initDefaults(app);
        return app;
    }

    public static void bindSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        TNSpiceService service = Robolectric.setupService(TNSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TNSpiceService.class), service.onBind(null));
        // as on a device, unbinding does not report the service as disconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
