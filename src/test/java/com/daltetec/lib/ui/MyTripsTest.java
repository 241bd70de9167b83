/*
 * Robolectric tests that seed trips on the server by running SaveRouteRequest directly, open My
 * Trips through Home's deep link, and check the fragment's routeReports, the server's order and
 * the TripState singleton. The main test chains its steps on one fragment, so each step's row
 * indexes follow from the order the previous step left. The cache test skips the server: it fills
 * the fragment's RoboSpice cache, loads through MyTripsLoader and calls DeleteTripCallback
 * directly, polling cache futures through await and cached.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.MyTripsLoader;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.loaders.SaveRouteRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * My Trips lists the user's saved trips from the local server in their order; a drop sends
 * the new order, a swiped trip is deleted, and a tap opens the trip's report, which loads it. A
 * delete drops the cached trip lists; signed out there is nothing to list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTripsTest {

    @Rule
    public final TestRule host = TestHost.rule();

    /**
     * Plans a route from a fixed start to the given end, names it and runs the save request on the
     * test thread, so the trip is on the server when this returns.
     */
    private static void saveTrip(String name, double lat, double lng) throws Exception {
        RouteReport trip = TrafficApi.createRouteByLatLng("", "", new LatLng(40.0, -83.03), new LatLng(lat, lng), false);
        trip.setName(name);
        new SaveRouteRequest(trip).loadDataFromNetwork();
    }

    /** The screen as the app's deep link (and menu row 1) opens it. */
    private static MyTripsFragment openMyTrips() {
        return TestHost.content(TestHost.openMain("my_trips").get());
    }

    /**
     * Names in list order, so a whole order is compared with one assertEquals.
     */
    private static List<String> names(List<RouteReport> trips) {
        List<String> names = new ArrayList<String>();
        for (RouteReport trip : trips) {
            names.add(trip.getName());
        }
        return names;
    }

    /**
     * Trips in the server's stored order; exceptions become AssertionError so the call fits inside
     * idleUntil lambdas.
     */
    private static List<String> serverNames() {
        try {
            return names(TrafficApi.getRouteReports().getReports());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void myTripsAreListedReorderedDeletedAndOpened() throws Exception {
        TestHost.signUp("Driver");
        saveTrip("To the mall", 40.0, -83.01);
        saveTrip("To city hall", 40.01, -83.02);
        saveTrip("To the station", 40.02, -83.02);
        final MyTripsFragment trips = openMyTrips();
        TestHost.idleUntil("the trips", () -> trips.routeReports != null);
        assertEquals(List.of("To the mall", "To city hall", "To the station"), names(trips.routeReports));

        // Dragging row 2 to the top puts To the station first; the order is sent asynchronously,
        // so the server is polled until its first name changes.
        trips.listView.moveItem(2, 0);
        TestHost.idleUntil("the new order", () -> serverNames().get(0).equals("To the station"));
        assertEquals(List.of("To the station", "To the mall", "To city hall"), serverNames());

        // a swipe marks the row for deletion once its slide-out has run
        trips.listView.removeItem(2);
        // After the reorder, row 2 is To city hall; moving the clock on a second lets the
        // slide-out finish, and idling runs what it posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowLooper.idleMainLooper();
        // The row is only marked as deleting; the delete starts from the row's Deleted label.
        assertTrue(trips.routeReports.get(2).isDeleting());
        View row = trips.adapter.getView(2, null, trips.listView);
        row.findViewById(ViewIds.textViewDeleted).performClick();
        // Polls the server until two trips remain; the fragment's list then holds them in the new
        // order.
        TestHost.idleUntil("the delete", () -> serverNames().size() == 2);
        assertEquals(List.of("To the station", "To the mall"), names(trips.routeReports));

        // Row 0 is now To the station: the tap starts TripReportActivity and stores the trip's id
        // in TripState.
        trips.listView.performItemClick(null, 0, 0);
        Intent open = shadowOf(trips.getActivity()).getNextStartedActivity();
        assertEquals(TripReportActivity.class.getName(), open.getComponent().getClassName());
        int id = TripState.getInstance().getIndex();
        assertEquals(trips.routeReports.get(0).getId().intValue(), id);
        // The built report loads the route for that id into TripState; its first link carries
        // geometry.
        Robolectric.buildActivity(TripReportActivity.class, open).setup();
        TestHost.idleUntil("the saved trip", () -> TripState.getInstance().getRoute() != null);
        assertEquals("To the station", TripState.getInstance().getRoute().getName());
        assertFalse(TripState.getInstance().getRoute().getLinks().get(0).getGeometry().isEmpty());
    }

    @Test
    public void signedOutThereAreNoTripsToShow() {
        MyTripsFragment trips = openMyTrips();
        assertEquals(View.GONE, trips.listView.getVisibility());
        assertEquals(View.VISIBLE, trips.getView().findViewById(ViewIds.noRouteHeading).getVisibility());
    }

    /** A finished delete (DeleteTripCallback) drops both cached trip lists, the one the list loads from first among them. */
    @Test
    public void aDeletedTripDropsTheCachedTripLists() throws Exception {
        // Nobody signs up, so the list can only come from the cache entries put here, with id 7
        // marking them.
        final MyTripsFragment trips = openMyTrips();
        RouteReport trip = new RouteReport();
        trip.setId(7);
        // Fills both keys the delete clears: the trip list under MyTripsRequest's key and a
        // UserWithDevice under MyTripsRequest2's.
        await(trips.spiceManager.putDataInCache(MyTripsRequest.cacheKey(), new RouteReports(Collections.singletonList(trip))));
        await(trips.spiceManager.putDataInCache(MyTripsRequest2.getCacheKey(), new UserWithDevice()));
        final RouteReports[] loaded = new RouteReports[1];
        trips.spiceManager.execute(new MyTripsLoader(new MyTripsRequest()), new RequestListener<RouteReports>() {
            @Override
            public void onRequestSuccess(RouteReports result) {
                loaded[0] = result;
            }

            @Override
            public void onRequestFailure(SpiceException e) {
            }
        });
        TestHost.idleUntil("the cached trips", () -> loaded[0] != null);
        assertEquals(Integer.valueOf(7), loaded[0].getReports().get(0).getId());
        assertTrue(cached(trips, UserWithDevice.class, MyTripsRequest2.getCacheKey()));

        // Called directly with a null result, outside any real delete request.
        new DeleteTripCallback(trips).onRequestSuccess(null);

        // the manager's commands run on several threads, so a removal shows a little later
        TestHost.idleUntil("the cached trip lists dropped", () -> !cached(trips, RouteReports.class, MyTripsRequest.cacheKey())
                && !cached(trips, UserWithDevice.class, MyTripsRequest2.getCacheKey()));
    }

    private static boolean cached(MyTripsFragment trips, Class<?> type, Object key) {
        try {
            // ALWAYS_RETURNED accepts an entry of any age, so only its removal makes this false.
            return await(trips.spiceManager.isDataInCache(type, key, DurationInMillis.ALWAYS_RETURNED));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The manager binds through the main looper, so it keeps running while a command waits. */
    private static <T> T await(Future<T> future) throws Exception {
        // get is called only once the future is done, so it never blocks the test thread.
        TestHost.idleUntil("the cache", future::isDone);
        return future.get();
    }
}
