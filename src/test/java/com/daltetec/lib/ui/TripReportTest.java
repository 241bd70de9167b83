package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.daltetec.lib.ColorIds;
import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The report of a new trip along Main St (one link crawling) shows its traffic,
 * incident, cameras, the weather on the way and a faster smart route; it opens the full map and
 * the turn-by-turn directions, and saves the trip.
 */
@RunWith(RobolectricTestRunner.class)
public class TripReportTest {

    @Rule
    public final TestRule host = TestHost.rule();

    /** A new trip handed to the report as the create-trip screens hand it. */
    static TripReportActivity openNewTrip() throws Exception {
        // Both ends lie at the same latitude, a short east-west trip.
        RouteReport trip = TrafficApi.createRouteByLatLng("Home", "Work", new LatLng(40.01, -83.03), new LatLng(40.01, -83.0), false);
        trip.setName("Home \u2192 Work");
        // Dropped so a trip or smart route from an earlier test cannot satisfy the waits below.
        TripState.clearInstance();
        TripState.getInstance().setRoute(trip);
        // Index 0 marks an unsaved trip; saving sets it to the saved trip's id.
        TripState.getInstance().setIndex(0);
        TripState.getInstance().setConfirmed(true);
        final TripReportActivity report = Robolectric.buildActivity(TripReportActivity.class).setup().get();
        // The smart route, the weather and the maneuvers arrive after setup, and the tests assert
        // on them at once.
        TestHost.idleUntil("the smart route and the weather", () -> TripState.getInstance().getAltRoute() != null
                && TripState.getInstance().getWeather() != null && TripState.getInstance().getRoute().getManeuvers() != null);
        return report;
    }

    private static int count(GoogleMap map, int color) {
        int n = 0;
        for (Polyline line : map.getPolylines()) {
            // Counts by exact colour, so the argument must be a resolved colour, not a resource
            // id.
            n += line.getColor() == color ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theReportShowsTrafficIncidentsCamerasWeatherAndTheSmartRoute() throws Exception {
        TripReportActivity report = openNewTrip();
        RouteReport trip = TripState.getInstance().getRoute();

        // 3 is the red level, as in RouteRulesTest; the crawling link is the single red line and
        // the rest is green.
        assertEquals(3, trip.getTTColor().intValue());
        assertEquals(1, count(report.googleMap, report.getResources().getColor(ColorIds.traffic_red)));
        assertTrue(count(report.googleMap, report.getResources().getColor(ColorIds.traffic_green)) > 0);
        int incidents = 0;
        for (Marker marker : report.googleMap.getMarkers()) {
            incidents += TripReportActivity.INCIDENT_MARKER_TITLE.equals(marker.getTitle()) ? 1 : 0;
        }
        // Each incident gets one marker with this title; the other markers are not counted.
        assertEquals(trip.getIncidents().size(), incidents);
        assertEquals("accident", trip.getIncidents().get(0).getType());
        assertEquals(View.VISIBLE, report.findViewById(ViewIds.relativeLayoutCamerasWrapper).getVisibility());
        assertEquals(2, trip.getCameras().size());
        // The weather of the towns on the way
        assertEquals("Centerville", ((TextView) report.weatherWrapper.findViewById(ViewIds.textViewCityName)).getText().toString());
        assertEquals("Home \u2192 Work", ((TextView) report.findViewById(ViewIds.textViewTripName)).getText().toString());

        // the smart route avoids the crawling link and is quicker now
        RouteReport smart = TripState.getInstance().getAltRoute();
        assertTrue(smart.getCurrentTravelTime() < trip.getCurrentTravelTime());
        assertEquals(View.VISIBLE, report.findViewById(ViewIds.linearTabsWrapper).getVisibility());
        report.findViewById(ViewIds.relativeLayoutSmartRoute).performClick();
        assertEquals(RouteType.SmartRoute, report.routeType);
        // No red line once the smart route is shown, as it avoids the crawling link.
        assertEquals(0, count(report.googleMap, report.getResources().getColor(ColorIds.traffic_red)));
        // The smart route's directions load only after it is chosen.
        TestHost.idleUntil("the smart route's directions", () -> smart.getManeuvers() != null);
    }

    @Test
    public void theFullMapAndTheDirectionsOpenFromTheReport() throws Exception {
        TripReportActivity report = openNewTrip();

        // a tap on the report's small map, away from its pins
        SupportMapFragment small = (SupportMapFragment) report.getSupportFragmentManager().findFragmentById(ViewIds.map);
        TestHost.tapMap(small, report.googleMap.getProjection().fromScreenLocation(new Point(10, 10)));
        // The tap on the small map starts the full map; its intent is passed on to build that
        // screen as the report would.
        Intent full = shadowOf(report).getNextStartedActivity();
        TripReportFullMapActivity map = Robolectric.buildActivity(TripReportFullMapActivity.class, full).setup().get();
        // Both routes with the basic one's traffic, the basic one selected, and its pins
        assertEquals(1, count(map.map, map.getResources().getColor(ColorIds.traffic_red)));
        // The full map keeps its route type as an int, unlike the report's RouteType; 1 is the
        // basic route here.
        assertEquals(1, map.routeType);
        assertEquals(View.VISIBLE, map.findViewById(ViewIds.linearTabsWrapper).getVisibility());
        assertFalse(map.map.getMarkers().isEmpty());

        // The directions of the basic route (along Main St, then the arrival), a pin each
        report.findViewById(ViewIds.routeDirections).performClick();
        Intent directions = shadowOf(report).getNextStartedActivity();
        assertEquals(RouteType.BasicRoute, directions.getSerializableExtra("TripDirectionsMapActivity.RouteType"));
        TripDirectionsMapActivity turns = Robolectric.buildActivity(TripDirectionsMapActivity.class, directions).setup().get();
        int maneuvers = TripState.getInstance().getRoute().getManeuvers().size();
        // The directions map has one marker per maneuver plus one per incident, so taking away the
        // incidents leaves the maneuvers.
        assertEquals(maneuvers, turns.map.getMarkers().size() - TripState.getInstance().getRoute().getIncidents().size());
        assertEquals(2, maneuvers);
        assertEquals("Arrive at Work", TripState.getInstance().getRoute().getManeuvers().get(1).getText());
        // once the map is laid out it fits the route and selects the first maneuver
        TestHost.runUntil("the first maneuver", () -> turns.findViewById(ViewIds.imageButtonPrevious).getVisibility() == View.INVISIBLE);
        assertEquals(0, turns.selectedIndex);
        turns.findViewById(ViewIds.imageButtonNext).performClick();
        assertEquals(1, turns.selectedIndex);
        // the list drawer opens from the toolbar and closes when a maneuver is picked from it
        turns.findViewById(ViewIds.imageButtonRight).performClick();
        assertTrue(turns.drawer.isOpened());
        // Called as a pick from the drawer's list would call it.
        turns.onManeuverSelected(0);
        assertFalse(turns.drawer.isOpened());
        assertEquals(0, turns.selectedIndex);
    }

    @Test
    public void aNewTripIsSavedForASignedOutUserAfterAnAnonymousSignUp() throws Exception {
        TripReportActivity report = openNewTrip();
        // The save button shows only for an unsaved trip and is gone once saved.
        assertEquals(View.VISIBLE, report.rightButton.getVisibility());

        report.rightButton.performClick();

        // The index turns from 0 to the saved trip's id once the save returns.
        TestHost.idleUntil("the saved trip", () -> TripState.getInstance().getIndex() > 0);
        assertTrue(UserDefaultsHelper.getInstance().getTokenEntity().getUser().getEmail().endsWith("@anonymous.btt"));
        // get(0) holds because the new anonymous user has no other trips.
        RouteReport saved = TrafficApi.getRouteReports().getReports().get(0);
        assertEquals(TripState.getInstance().getIndex(), saved.getId());
        assertEquals("Home \u2192 Work", saved.getName());
        assertEquals(View.GONE, report.rightButton.getVisibility());
    }
}
