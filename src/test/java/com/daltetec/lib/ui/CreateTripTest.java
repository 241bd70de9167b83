/*
 * Each test opens a trip screen while standing at a fixed position with the location tracker
 * running. The @Before method sets this up, since the screens fill the start field from the
 * tracker. openFlyout waits for the start field, and also for the end field when a geo link
 * supplies an end. pickTheParkAsEnd goes through the place search fragment, and go presses the
 * create button. Results are read from the started activity, the TripState singleton and the
 * alerts fetched through TestHost.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The new-trip flyout finds the destination with the place search; "Go" routes from the
 * user's position on the local server and opens the trip report. A toll-free trip that needs tolls is
 * offered as an alternative; trips that are too short or too long are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTripTest {

    /**
     * Prefix of the flyout's intent extras; joined with a key such as endLocation, it gives the
     * extra's full name.
     */
    static final String FLYOUT = "com.daltetec.lib.ui.CreateTripFlyOutActivity.";

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule host = TestHost.rule();

    @Before
    public void standHere() {
        // This position is the start of every trip here, and the too-short test's geo link points
        // at it exactly.
        TestHost.fixAt(40.01, -83.03);
        // the tracker that the app's start would have started
        LocationTracker.getInstance().start(app);
    }

    /** Opens the flyout as a geo:lat,lng link does (MainActivity), or bare as Home's trip button does. */
    private CreateTripFlyOutActivity openFlyout(Intent intent) {
        // setup takes the activity through create, start and resume before the wait begins.
        final CreateTripFlyOutActivity flyout = Robolectric.buildActivity(CreateTripFlyOutActivity.class, intent).setup().get();
        // The start field fills from the tracker's fix. The end field must be filled only when the
        // intent carried an end location, so a bare open waits on the start alone.
        TestHost.idleUntil("the start", () -> flyout.startAutoComplete.getText().length() > 0
                && (!intent.hasExtra(FLYOUT + "endLocation") || flyout.endAutoComplete.getText().length() > 0));
        return flyout;
    }

    private CreateTripFlyOutActivity openGeoLink(double lat, double lng) {
        // The end is passed as the app's own LatLng entity, not the maps library's type.
        return openFlyout(new Intent(app, CreateTripFlyOutActivity.class).putExtra(FLYOUT + "endLocation", new LatLng(lat, lng)));
    }

    /** Taps the end field and picks Riverside Park in the place search it opens. */
    private static void pickTheParkAsEnd(FragmentActivity host, View endField) {
        // The click adds the place search as a fragment tagged endB. Executing pending
        // transactions makes it findable at once instead of on a later loop.
        endField.performClick();
        FragmentManager fm = host.getSupportFragmentManager();
        fm.executePendingTransactions();
        final PlaceSearchFragment search = (PlaceSearchFragment) fm.findFragmentByTag("endB");
        // Typing into the search view starts the lookup, and its places list fills later, hence
        // the wait before an item is clicked.
        search.searchView.setText("riverside park");
        TestHost.idleUntil("the park", () -> !search.places.isEmpty());
        ((ListView) search.getView().findViewById(ViewIds.listView1)).performItemClick(null, 1, 1);
    }

    /**
     * Used more than once on the same flyout, because a declined or refused trip leaves the flyout
     * open for another press.
     */
    private static void go(final CreateTripFlyOutActivity flyout) {
        ((Button) flyout.findViewById(ViewIds.createRoute)).performClick();
    }


    @Test
    public void aTripFromHereToASearchedPlaceOpensItsReport() {
        // A bare intent, as from Home's trip button, so the start is the user's position, shown as
        // the my_location text.
        CreateTripFlyOutActivity flyout = openFlyout(new Intent(app, CreateTripFlyOutActivity.class));
        assertEquals(flyout.getString(AppResourceIds.my_location), flyout.startAutoComplete.getText().toString());

        pickTheParkAsEnd(flyout, flyout.endAutoComplete);
        go(flyout);

        // The flyout finishing is the sign that routing succeeded; the report is then checked as
        // the activity the flyout started.
        TestHost.idleUntil("the trip report", flyout::isFinishing);
        assertEquals(TripReportActivity.class.getName(), shadowOf(flyout).getNextStartedActivity().getComponent().getClassName());
        RouteReport trip = TripState.getInstance().getRoute();
        // Only the end of the name is checked, an arrow and the destination's name, so the start's
        // part is left open.
        assertTrue(trip.getName(), trip.getName().endsWith("\u2192 Riverside Park"));
        assertEquals(Integer.valueOf(0), TripState.getInstance().getIndex());
        assertTrue(TripState.getInstance().getConfirmed());
        // it ends at the road crossing next to the park
        WayPoint end = trip.getWaypoints().get(trip.getWaypoints().size() - 1);
        // Latitude is checked to 0.001 degree, and longitude more loosely to 0.005 degree.
        assertEquals(39.999, end.getLatitude(), 0.001);
        assertEquals(-83.005, end.getLongitude(), 0.005);
        assertFalse(trip.getLinks().isEmpty());
    }

    @Test
    public void aNewTripSwappedToStartAtASearchedPlaceIsCreated() {
        // The full create screen rather than the flyout; its fields have other names and no geo
        // link is involved.
        final CreateTripActivity create = Robolectric.buildActivity(CreateTripActivity.class).setup().get();
        TestHost.idleUntil("the start", () -> create.start_autoComplete.getText().length() > 0);
        pickTheParkAsEnd(create, create.endB_autoComplete);

        // Swapping moves my location to the end field and the park to the start, so the trip runs
        // from the park back to the user.
        create.findViewById(ViewIds.switchRoute).performClick();
        assertEquals(create.getString(AppResourceIds.my_location), create.endB_autoComplete.getText().toString());
        create.findViewById(ViewIds.createRoute).performClick();

        // This screen is not awaited to finish; the started report is only peeked at, which leaves
        // it on the queue.
        TestHost.idleUntil("the trip report", () -> shadowOf(create).peekNextStartedActivity() != null);
        // The first waypoint is the park's road crossing, the same point the first test gets as
        // its end.
        WayPoint start = TripState.getInstance().getRoute().getWaypoints().get(0);
        assertEquals(39.999, start.getLatitude(), 0.001);
        assertEquals(-83.005, start.getLongitude(), 0.005);
    }

    @Test
    public void aTollFreeTripThatNeedsTollsIsAskedForFirst() {
        // Avoiding tolls is stored as a preference before the flyout opens, so the flyout already
        // has it on when go is pressed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_avoid_tolls", true).commit();
        // This end point has no toll-free route on the local server.
        final CreateTripFlyOutActivity flyout = openGeoLink(39.994, -83.015);

        go(flyout);
        AlertDialog ask = TestHost.nextAlert(null);
        assertEquals("No toll-free route was found. Show the route with tolls?", TestHost.message(ask));
        // Declining leaves no route on the flyout and keeps it open, so go can be pressed again.
        TestHost.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(flyout.routeReport);
        assertFalse(flyout.isFinishing());

        go(flyout);
        // The second press asks again, and accepting finishes the flyout with a route that has
        // tolls.
        TestHost.tap(TestHost.nextAlert(ask).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(flyout.isFinishing());
        assertTrue(TripState.getInstance().getRoute().getHasTolls());
    }

    @Test
    public void tripsTooShortOrTooLongAreRefused() {
        // The end is the user's own position, so the trip has no length at all.
        CreateTripFlyOutActivity flyout = openGeoLink(40.01, -83.03);
        go(flyout);
        AlertDialog refusal = TestHost.nextAlert(null);
        assertEquals(flyout.getString(AppResourceIds.route_too_short), TestHost.message(refusal));

        // about 1,100 km north, over the 1,000 km limit, shown in miles by default
        flyout = openGeoLink(50.0, -83.03);
        go(flyout);
        // The message states the limit, not the trip's distance: 1,000 km / 1.609344 = 621.37,
        // shown as 621 miles, whereas the trip's own 1,100 km would be about 683.
        assertEquals(flyout.getString(AppResourceIds.route_too_long, "621 miles"), TestHost.message(TestHost.nextAlert(refusal)));
        // A refused trip leaves the flyout open.
        assertFalse(flyout.isFinishing());
    }
}
