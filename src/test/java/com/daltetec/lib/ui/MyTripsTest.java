package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.SaveRouteRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * J24: My Trips lists the user's saved trips from the local server in their order; a drop sends
 * the new order, a swiped trip is deleted, and a tap opens the trip's report, which loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTripsTest {

    @Before
    public void freshApp() {
        TestHost.startServer();
        TNCacheDataBaseHelper.initInstance(TestHost.freshApp());
        TestHost.bindSpiceService();
    }

    @After
    public void closeDatabase() {
        TNCacheDataBaseHelper.deallocInctance();
        OpenHelperManager.releaseHelper();
    }

    private static void saveTrip(String name, double lat, double lng) throws Exception {
        RouteReport trip = TrafficApi.createRouteByLatLng("", "", new LatLng(40.0, -83.03), new LatLng(lat, lng), false);
        trip.setName(name);
        new SaveRouteRequest(trip).loadDataFromNetwork();
    }

    private static MyTripsFragment openMyTrips() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        final MyTripsFragment trips = new MyTripsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trips).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return trips;
    }

    private static List<String> names(List<RouteReport> trips) {
        List<String> names = new ArrayList<String>();
        for (RouteReport trip : trips) {
            names.add(trip.getName());
        }
        return names;
    }

    private static List<String> serverNames() {
        try {
            return names(TrafficApi.getRouteReports().getReports());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void myTripsAreListedReorderedDeletedAndOpened() throws Exception {
        assertTrue(TrafficApi.registerUser("driver" + System.nanoTime() + "@example.com", "secret1", "Driver", false, false));
        saveTrip("To the mall", 40.0, -83.01);
        saveTrip("To city hall", 40.01, -83.02);
        saveTrip("To the station", 40.02, -83.02);
        final MyTripsFragment trips = openMyTrips();
        TestHost.idleUntil("the trips", () -> trips.routeReports != null);
        assertEquals(List.of("To the mall", "To city hall", "To the station"), names(trips.routeReports));

        trips.listView.moveItem(2, 0);
        TestHost.idleUntil("the new order", () -> serverNames().get(0).equals("To the station"));
        assertEquals(List.of("To the station", "To the mall", "To city hall"), serverNames());

        // a swipe marks the row for deletion once its slide-out has run
        trips.listView.removeItem(2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowLooper.idleMainLooper();
        assertTrue(trips.routeReports.get(2).isDeleting());
        View row = trips.adapter.getView(2, null, trips.listView);
        row.findViewById(ViewIds.textViewDeleted).performClick();
        TestHost.idleUntil("the delete", () -> serverNames().size() == 2);
        assertEquals(List.of("To the station", "To the mall"), names(trips.routeReports));

        trips.listView.performItemClick(null, 0, 0);
        Intent open = shadowOf(trips.getActivity()).getNextStartedActivity();
        assertEquals(TripReportActivity.class.getName(), open.getComponent().getClassName());
        int id = TripState.getInstance().getIndex();
        assertEquals(trips.routeReports.get(0).getId().intValue(), id);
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
}
