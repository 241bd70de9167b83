/*
 * Drives the adjust screen through two trips. One trip is built on the local server, saved,
 * reopened from its trip report and edited. The other is held only in TripState and never saved.
 * Both tests share the TripState singleton, so each clears it before setting the route or index
 * the screen reads when it is created. markerWith finds map markers by their snippet, and mapOf
 * gives the map fragment that TestHost's touch and tap helpers act on. Steps that wait on routing
 * or saving poll through TestHost.idleUntil, since that work finishes on later loops.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.SaveRouteRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.ui.dialogs.AdjustRoutePinDialog;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The adjust screen of a saved trip takes a dropped pin as a new stop, drops a stop again,
 * and saves the renamed trip; turning on "avoid tolls" where no toll-free way exists asks before
 * taking the route with tolls.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustTripTest {

    @Rule
    public final TestRule host = TestHost.rule();

    /**
     * Scans the screen's map markers for an exact snippet match and fails the test if none has it;
     * with several matches, the first in the map's marker order is returned.
     */
    private static Marker markerWith(AdjustTripActivity adjust, String snippet) {
        for (Marker marker : adjust.mMap.getMarkers()) {
            if (snippet.equals(marker.getSnippet())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + snippet);
    }

    /**
     * The map fragment is looked up by its view id in the activity's own fragment manager, not in
     * a child fragment manager.
     */
    private static SupportMapFragment mapOf(AdjustTripActivity adjust) {
        return (SupportMapFragment) adjust.getSupportFragmentManager().findFragmentById(ViewIds.map);
    }

    @Test
    public void aSavedTripGetsAStopDropsItAndIsSavedRenamed() throws Exception {
        TestHost.signUp("Driver");
        // The trip is routed on the local server directly rather than through the screens, so the
        // test begins from a trip that already exists; the empty strings fill the two name
        // arguments.
        RouteReport trip = TrafficApi.createRouteByLatLng("", "", new LatLng(40.01, -83.03), new LatLng(40.01, -83.0), false);
        trip.setName("Main St");
        // Saving through the request itself gives the id the server assigns, which is what the
        // trip report is later pointed at.
        final int id = ((RouteReport) new SaveRouteRequest(trip).loadDataFromNetwork()).getId();
        // opened from My Trips, then "Adjust route"
        TripState.clearInstance();
        // Only the index is set, not the route, so the trip report has to fetch the trip by id;
        // the wait below ends once that fetch has filled TripState's route.
        TripState.getInstance().setIndex(id);
        TripReportActivity report = Robolectric.buildActivity(TripReportActivity.class).setup().get();
        TestHost.idleUntil("the trip", () -> TripState.getInstance().getRoute() != null);
        report.findViewById(ViewIds.buttonAdjustRoute).performClick();
        // Robolectric does not open the adjust screen on its own; the intent the report fired is
        // taken and used to build it, so it carries whatever extras the report put on it.
        Intent open = shadowOf(report).getNextStartedActivity();
        final AdjustTripActivity adjust = Robolectric.buildActivity(AdjustTripActivity.class, open).setup().get();
        // A saved trip that has not been changed cannot be saved yet, unlike the unsaved trip of
        // the second test.
        assertFalse(adjust.saveButton.isEnabled());

        // a pin added and dragged up to Elm St becomes a stop of the route
        adjust.findViewById(ViewIds.buttonAddPinPoint).performClick();
        // The new pin is found by the snippet it has before it becomes part of the route.
        Marker pin = markerWith(adjust, "UNROUTEDMARKER");
        // A 1000 ms press on the pin followed by a move to 40.02, -83.02 drags it there. The wait
        // then expects three waypoints (start, the new stop, end), with the stop at index 1.
        TestHost.touchMap(mapOf(adjust), pin.getPosition(), 1000, new com.google.android.gms.maps.model.LatLng(40.02, -83.02));
        TestHost.idleUntil("the route through the stop", () -> TripState.getInstance().getRoute().getWaypoints().size() == 3);
        // The stop's latitude is checked only to within 0.001 degree, about 111 m.
        assertEquals(40.02, TripState.getInstance().getRoute().getWaypoints().get(1).getLatitude(), 1e-3);
        assertTrue(adjust.saveButton.isEnabled());

        adjust.routeNameEdit.setText("Via Elm St");
        adjust.saveButton.performClick();
        // Saving turns the button off again, which is the sign that the save has finished.
        TestHost.idleUntil("the save", () -> !adjust.saveButton.isEnabled());
        // The renamed trip must keep the original id, so the save updated the trip rather than
        // adding a second one; get(0) expects it to be the first listed report.
        RouteReport saved = TrafficApi.getRouteReports().getReports().get(0);
        assertEquals(Integer.valueOf(id), saved.getId());
        assertEquals("Via Elm St", saved.getName());
        // The geometry read back from the server has the three waypoints, so the stop was saved
        // with the trip and is not only held on the device.
        assertEquals(3, TrafficApi.getReportGeometry(id).getWaypoints().size());

        // the stop's pin removed in its dialog takes the stop out again
        TestHost.tapMap(mapOf(adjust), markerWith(adjust, "ROUTEDWAYPOINT-1").getPosition());
        // Tapping the routed stop's pin must open AdjustRoutePinDialog for a result; the test then
        // answers with the removal result itself instead of running the dialog.
        Intent pinDialog = shadowOf(adjust).getNextStartedActivityForResult().intent;
        assertEquals(AdjustRoutePinDialog.class.getName(), pinDialog.getComponent().getClassName());
        shadowOf(adjust).receiveResult(pinDialog, AdjustRoutePinDialog.RESULT_PIN_REMOVED, null);
        // The removal counts as done only when all three hold: the screen's pending
        // removedWaypoint is cleared, the route is back to two waypoints, and saving is enabled
        // again.
        TestHost.idleUntil("the route without the stop", () -> adjust.removedWaypoint == null
                && TripState.getInstance().getRoute().getWaypoints().size() == 2 && adjust.saveButton.isEnabled());
        assertTrue(TripState.getInstance().getActive());
    }

    @Test
    public void avoidingTollsWhereNoneCanBeAvoidedAsksFirst() throws Exception {
        // This end point has no toll-free route on the local server; CreateTripTest's toll
        // question uses the same point. The trip is never saved, so the screen reads it straight
        // from TripState.
        RouteReport trip = TrafficApi.createRouteByLatLng("", "", new LatLng(40.01, -83.03), new LatLng(39.994, -83.015), false);
        trip.setName("To Hwy 9");
        TripState.clearInstance();
        TripState.getInstance().setRoute(trip);
        final AdjustTripActivity adjust = Robolectric.buildActivity(AdjustTripActivity.class).setup().get();
        // a trip not saved yet can be saved at once
        assertTrue(adjust.saveButton.isEnabled());

        // Turning the switch on asks for a toll-free route, and the alert comes because none
        // exists for this trip.
        adjust.avoidTollsSwitch.performClick();
        AlertDialog ask = TestHost.nextAlert(null);
        assertEquals("No toll-free route was found. Show the route with tolls?", TestHost.message(ask));
        // Declining leaves both the switch and the route's avoid-tolls flag off.
        TestHost.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(adjust.avoidTollsSwitch.isChecked());
        assertFalse(TripState.getInstance().getRoute().getAvoidTolls());

        adjust.avoidTollsSwitch.performClick();
        // The earlier alert is passed in when the second one is fetched. Accepting keeps the route
        // with tolls, with the switch on and avoid-tolls recorded on it.
        TestHost.tap(TestHost.nextAlert(ask).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TripState.getInstance().getRoute().getAvoidTolls());
        assertTrue(TripState.getInstance().getRoute().getHasTolls());
        assertTrue(adjust.avoidTollsSwitch.isChecked());
        // Rerouting keeps the trip's name.
        assertEquals("To Hwy 9", TripState.getInstance().getRoute().getName());
    }
}
