package com.daltetec.lib;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.SlidingMenuFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part in tests: the local server the app's server_url names, the binding of the app's
 * spice service (Robolectric creates no bound service), fresh app settings, the device's location,
 * and waiting for work that finishes on the main looper.
 */
public final class TestHost {

    /**
     * Static, so they outlive a single test. closeApp empties both lists, even when stopping one
     * of them throws.
     */
    private static final List<ActivityController<MainActivity>> opened = new ArrayList<ActivityController<MainActivity>>();
    private static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

    private TestHost() {
    }

    public static void startServer() {
        // This port must stay the one the app's server_url names. TNGCMRegistrationServiceTest
        // also calls 8089 directly.
        LocalServer.start(8089);
    }

    /** Drops the settings singletons that outlive a test and loads them again, as a new start does. */
    private static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The singletons are dropped before initDefaults, so the reload cannot read the previous
        // test's values.
        AppConfig.reset();
        UserDefaultsHelper.clearInstance();
        TripState.clearInstance();
        AppStartupHelper.initDefaults(app);
        return app;
    }

    public static void bindSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        TNSpiceService service = Robolectric.setupService(TNSpiceService.class);
        // Robolectric hands this binder to any bindService for the service's component. Without
        // it, nothing would connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TNSpiceService.class), service.onBind(null));
        // as on a device, unbinding does not report the service as disconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** A test's start and end, as a rule: {@code @Rule public final TestRule host = TestHost.rule();} */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() {
                startApp();
            }

            @Override
            protected void after() {
                closeApp();
            }
        };
    }

    /** A test's start: the server, fresh settings and location tracker, the cache database and the spice service. */
    private static void startApp() {
        startServer();
        // The tracker outlives a test, and RecentPlacesTest sets its last address. Without a
        // reset, that address would steer the next test's searches.
        LocationTracker.reset();
        // freshApp runs first, so the cache database is set up against this test's settings.
        TNCacheDataBaseHelper.initInstance(freshApp());
        bindSpiceService();
    }

    /** A test's end: stops the main screens it opened (Home's refresh timers with them) and the services, and closes the cache database. */
    private static void closeApp() {
        // The finally clears the lists and releases the database even if stopping a screen or
        // service throws. Otherwise the next test would inherit them.
        try {
            for (ActivityController<MainActivity> main : opened) {
                // Pause comes before stop, as the lifecycle requires.
                main.pause().stop();
            }
            for (ServiceController<?> service : services) {
                service.destroy();
            }
        } finally {
            opened.clear();
            services.clear();
            TNCacheDataBaseHelper.deallocInctance();
            // ORMLite shares one open helper in the process; releasing it lets the next test's
            // database open its own.
            OpenHelperManager.releaseHelper();
        }
    }

    /** Starts the main screen, on Home or, as the app's deep link {@code p=page} does, on that menu screen. */
    public static ActivityController<MainActivity> openMain(String page) {
        // A null page gives a null intent: Home. The page is appended to the query as is, so it
        // must need no encoding.
        return openMainWith(page == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse("daltetec://app?p=" + page)));
    }

    /** Starts the main screen with this intent (a notification's, say). */
    public static ActivityController<MainActivity> openMainWith(Intent intent) {
        // setup runs create through resume. Keeping the controller lets the test's end stop it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(main);
        return main;
    }

    /** Runs the service of this class that the app asked to start, as the system does; the test's end destroys it. */
    public static <T extends Service> T startedService(Class<T> service) {
        Application app = RuntimeEnvironment.getApplication();
        // Started intents are taken in order. Those for other classes are consumed here and cannot
        // be found by a later call.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent().getClassName().equals(service.getName())) {
                ServiceController<T> controller = Robolectric.buildService(service, started).create();
                services.add(controller);
                // Flags 0 and start id 1, as for a first start.
                return controller.startCommand(0, 1).get();
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    /** Taps the header's menu handle, then the menu row at this list position. */
    public static void tapMenuRow(MainActivity main, int row) {
        View decor = main.getWindow().getDecorView();
        decor.findViewById(ViewIds.imageButtonMenuHandle).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        ListView list = ((SlidingMenuFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.menu_frame)).getListView();
        // Only visible rows have child views. setSelection scrolls the row in, and the child index
        // is the position less the first visible one: row 6 with row 2 first visible is child 4.
        list.setSelection(row);
        // Lets the list lay out after the scroll, before its children are read.
        ShadowLooper.idleMainLooper();
        View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
        list.performItemClick(rowView, row, row);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps this button on the screen of the menu's "Log in" row (row 6 while the traffic reports
     * row is off); the main screen stops under the screen that opens, as on a device. Answers the
     * intent of that screen.
     */
    public static Intent openFromLogIn(ActivityController<MainActivity> main, int button) {
        // The row number depends on the menu's layout. With the traffic reports row on, row 6 is
        // another screen.
        tapMenuRow(main.get(), 6);
        content(main.get()).getView().findViewById(button).performClick();
        // This fails with a NullPointerException if the tap started no screen for a result.
        Intent started = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        main.pause().stop();
        return started;
    }

    /** The screen started for this intent ended with OK: the stopped main screen comes back as on a device. */
    public static void returnOk(ActivityController<MainActivity> main, Intent started) {
        // The order follows a device: restart, then the result, then resume, so onActivityResult
        // runs before onResume.
        main.restart();
        shadowOf(main.get()).receiveResult(started, Activity.RESULT_OK, null);
        main.resume();
        ShadowLooper.idleMainLooper();
    }

    /** The screen in the main screen's content frame. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T content(FragmentActivity main) {
        // A menu tap commits its screen switch later. Without this, the previous screen would be
        // found.
        main.getSupportFragmentManager().executePendingTransactions();
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // caller assigns it.
        return (T) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
    }

    /** The device gets a GPS fix here, standing still. */
    public static void fixAt(double latitude, double longitude) {
        fixAt(latitude, longitude, 0, 0);
    }

    /** The device gets a GPS fix here, heading this way (degrees) at this speed (m/s). */
    public static void fixAt(double latitude, double longitude, float bearing, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setBearing(bearing);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        // the location manager paces each listener by this stamp (its minimum time between fixes)
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Listeners get the fix before this returns.
        ShadowLooper.idleMainLooper();
    }

    public static String newEmail() {
        // A new address on each call, so sign-ups never meet an earlier user's address.
        return "driver" + System.nanoTime() + "@example.com";
    }

    /** Signs a new user up on the server (password "secret1"), which signs the app in; answers the e-mail. */
    public static String signUp(String nickname) throws Exception {
        String email = newEmail();
        assertTrue(TrafficApi.registerUser(email, "secret1", nickname, false, false));
        return email;
    }

    /** The ids of the signed-in user's saved cameras, as the server holds them. */
    public static List<Integer> savedCameras() throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        for (MyCamera camera : TrafficApi.getMyCameras().getMyCameras()) {
            ids.add(camera.getId());
        }
        return ids;
    }

    /** A tap on the map's view at this position. */
    public static void tapMap(SupportMapFragment map, LatLng at) {
        touchMap(map, at, 0, at);
    }

    /**
     * A finger on the map's view: down at one position, held there this long (a long press from
     * half a second), moved to the other and lifted.
     */
    public static void touchMap(SupportMapFragment map, LatLng down, long holdMillis, LatLng up) {
        View view = map.getView();
        // Both positions are turned into screen points before any event is sent.
        Point from = map.getMap().getProjection().toScreenLocation(down);
        Point to = map.getMap().getProjection().toScreenLocation(up);
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        // The looper's clock moves through the hold, so a long-press timeout posted at the down
        // fires; a hold of 0 only runs what is due.
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        // A move is sent only when the points differ, so a tap stays a tap.
        if (!to.equals(from)) {
            // Every event carries the same down time, which ties them into one gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(start, now, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, now, MotionEvent.ACTION_UP, to.x, to.y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view (a dialog's button too, which hands the tap on through the main looper). */
    public static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for an alert other than this one and other than a progress spinner. */
    public static AlertDialog nextAlert(final AlertDialog before) {
        // A ProgressDialog is an AlertDialog too, so spinners are excluded here. With a null
        // before, any other alert counts.
        idleUntil("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Runs the main looper until the condition holds, for at most fifteen seconds. */
    public static void idleUntil(String what, BooleanSupplier done) {
        // Step 0: due tasks run, but the looper's clock stands still.
        until(what, done, 0);
    }

    /** As idleUntil, with the main looper's clock moving on 100 ms each 50 ms (map moves, delayed posts). */
    public static void runUntil(String what, BooleanSupplier done) {
        until(what, done, 100);
    }

    private static void until(String what, BooleanSupplier done, long stepMillis) {
        // The deadline is wall-clock time, not the looper's.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            if (stepMillis > 0) {
                // With 100 ms per 50 ms sleep, the looper's clock runs about twice as fast:
                // fifteen seconds allow up to 300 steps, about 30 s of looper time.
                ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            } else {
                ShadowLooper.idleMainLooper();
            }
            try {
                // The sleep gives background threads, such as calls to the local server, time to
                // finish their work.
                Thread.sleep(stepMillis > 0 ? 50 : 20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller. The wait ends without a timeout
                // failure.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
