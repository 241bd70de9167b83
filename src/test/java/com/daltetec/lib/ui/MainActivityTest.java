/*
 * Robolectric tests of MainActivity's navigation and link handling, built on TestHost helpers that
 * open the activity, read its current content fragment and tap sliding-menu rows. The first test
 * walks the menu rows and then presses back. The second first checks that the package manager
 * resolves each link to MainActivity. It then feeds links to the running activity and checks the
 * fragment shown and the trip intent each link starts.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.mytraffic.entity.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen: the sliding menu opens each screen it names, back leads home and then out, and
 * deep links, geo: and maps links reach it through the manifest's filters.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives the package manager that resolves view intents against the manifest's intent filters.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule host = TestHost.rule();

    /**
     * Every link in these tests arrives as a plain ACTION_VIEW intent, which is what the filters
     * match on.
     */
    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void eachMenuRowOpensItsScreenAndBackLeadsHomeThenOut() {
        MainActivity main = TestHost.openMain(null).get();
        assertTrue(TestHost.content(main) instanceof HomeFragment);

        // Without the traffic reports row (the config's default) the rows after it move up one.
        Class<?>[] screens = { MyTripsFragment.class, IncidentsAroundMeFragment.class, MyCamerasFragment.class,
                MyLocationsFragment.class, NotificationsFragment.class, SignInOrSignUpFragment.class,
                SettingsFragment.class, InformationFragment.class, HomeFragment.class };
        for (int i = 0; i < screens.length; i++) {
            // Row 0 is home, so it is tapped last: i=0 taps row 1 (MyTripsFragment) and i=8 wraps
            // to row 0 (HomeFragment).
            int row = (i + 1) % screens.length;
            TestHost.tapMenuRow(main, row);
            assertEquals("menu row " + row, screens[i], TestHost.content(main).getClass());
            // Each tap must also close the menu.
            assertFalse(main.getSlidingMenu().isMenuShowing());
        }

        // Row 7 is screens[6], SettingsFragment, so back is pressed from a screen other than home.
        TestHost.tapMenuRow(main, 7);
        main.onBackPressed();
        assertTrue(TestHost.content(main) instanceof HomeFragment);
        // The first back on home keeps the activity open, and only the second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinksGeoAndMapsLinksReachTheMainScreen() {
        String[] links = { "daltetec://app?p=settings", "daltetec://app?p=my_trips", "geo:0,0?q=100 Main St, Centerville",
                "geo:40.0102,-83.0248?z=12", "http://maps.google.com/maps?daddr=40.0102,-83.0248", "geo:40.0102,-83.0248" };
        for (String link : links) {
            // Flags 0 ask for the best match among the filters; a null result would fail on the
            // next line.
            ResolveInfo target = app.getPackageManager().resolveActivity(view(link), 0);
            assertEquals(link, MainActivity.class.getName(), target.activityInfo.name);
        }

        ActivityController<MainActivity> controller = TestHost.openMain("settings");
        MainActivity main = controller.get();
        assertTrue(TestHost.content(main) instanceof SettingsFragment);
        // newIntent delivers the link to the already running activity, which swaps the content
        // from settings to my trips.
        controller.newIntent(view(links[1]));
        assertTrue(TestHost.content(main) instanceof MyTripsFragment);

        // A geo link with an address query keeps home as the content and starts the trip screen
        // with that address as its end.
        controller.newIntent(view(links[2]));
        assertTrue(TestHost.content(main) instanceof HomeFragment);
        // getNextStartedActivity takes the oldest started intent off the queue, so each read sees
        // the intent from the link just sent.
        Intent trip = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateTripFlyOutActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals("100 Main St, Centerville", trip.getStringExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress"));

        // A parameter with no value is passed over, and the coordinates open the trip.
        for (String link : new String[] { links[3], links[4], links[5], "geo:40.0102,-83.0248?q=" }) {
            // The last link's empty q= must not be taken as an address, so only endLocation is
            // set.
            controller.newIntent(view(link));
            trip = shadowOf(main).getNextStartedActivity();
            assertEquals(link, new LatLng(40.0102, -83.0248), trip.getSerializableExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endLocation"));
            assertNull(trip.getStringExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress"));
        }
    }
}
