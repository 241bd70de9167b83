/*
 * Tests open MainActivity through TestHost so that Home is its content fragment, then keep main,
 * home and Home's map in fields for the helpers. Markers are told apart by title (INCIDENT,
 * CAMERA, PLACE), and ids reads the number after the dash in each marker's snippet. Most waits use
 * TestHost.runUntil on the map camera or on fragments found by tag, in the activity's or in Home's
 * child fragment manager. Taps and long presses on markers go through the map fragment. openHome
 * sets a fix at City Hall first, while the follow-me test without a fix opens Home with none.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.ReportIncidentRequest2;
import com.daltetec.lib.loaders.requests.retry.errors.ApiException;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.ReportIncidentModel;
import com.daltetec.lib.ui.dialogs.CameraDialog;
import com.daltetec.lib.util.LatLngUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Home as the app hosts it (MainActivity's first screen), over the local server: incidents,
 * cameras and weather on the map, the incident and camera cards, the place preview card and the
 * banner's failback ad.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openHomeWithoutAFix; null until a test opens Home.
     */
    private MainActivity main;
    private HomeFragment home;
    /**
     * Home's own map object, read once when Home opens; tests move its camera directly.
     */
    private GoogleMap map;

    @Rule
    public final TestRule host = TestHost.rule();

    /**
     * The map fragment is a child of Home, so it is found in Home's child fragment manager, not in
     * the activity's.
     */
    private SupportMapFragment mapView() {
        return (SupportMapFragment) home.getChildFragmentManager().findFragmentById(ViewIds.map_frame);
    }

    /** Home on the device at City Hall, in the seeded town. */
    private void openHome() {
        // The fix is set before Home opens so that Home can centre on it; the wait then ends when
        // the camera reaches zoom 13.
        TestHost.fixAt(40.0102, -83.0248);
        openHomeWithoutAFix();
        TestHost.runUntil("the map on the device's position", () -> map.getCameraPosition().zoom == 13);
    }

    private void openHomeWithoutAFix() {
        // Passing null opens MainActivity on its first screen, Home.
        main = TestHost.openMain(null).get();
        home = TestHost.content(main);
        map = home.map;
    }

    private void runUntilTheMapIsOn(final double latitude, final double longitude) {
        // The camera target is compared to within 1e-6 degree, about 0.1 m, so small rounding in
        // the camera does not fail the wait.
        TestHost.runUntil("the map on " + latitude + "," + longitude, () -> Math.abs(map.getCameraPosition().target.latitude - latitude) < 1e-6
                && Math.abs(map.getCameraPosition().target.longitude - longitude) < 1e-6);
    }

    /**
     * Collects each marker with exactly this title, in the map's marker order; ids and the index
     * lookups in the tests rely on that same order.
     */
    private List<Marker> markers(String title) {
        List<Marker> found = new ArrayList<Marker>();
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                found.add(m);
            }
        }
        return found;
    }

    /** The ids in the markers' "index-id" snippets. */
    private List<Integer> ids(String title) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Marker m : markers(title)) {
            // For a snippet such as 3-7, split gives 3 and 7 and the 7 is kept; the index before
            // the dash is ignored.
            ids.add(Integer.valueOf(m.getSnippet().split("-")[1]));
        }
        return ids;
    }

    @Test
    public void incidentsButtonPutsTheIncidentsInViewOnTheMap() {
        openHome();
        // The incident layer starts off, so no incident markers exist before the button is
        // pressed.
        assertTrue(markers("INCIDENT").isEmpty());

        home.incidentsButton.performClick();
        // Markers appear only after the incidents for the view have loaded, hence the wait.
        TestHost.runUntil("incident markers", () -> !markers("INCIDENT").isEmpty());
        List<Integer> shown = ids("INCIDENT");
        // a crash and a driver's report nearby; road work only with the construction setting, and
        // the incident in another town is out of view
        assertTrue(shown.toString(), shown.contains(1) && shown.contains(6));
        assertFalse(shown.contains(2));
        assertFalse(shown.contains(7));
        // a marker's snippet index finds its incident, as a tap on it does
        assertEquals(Integer.valueOf(1), home.incidents.get(shown.indexOf(1)).getId());
        // The button shows ic_bottom_nav_incident_over while the layer is on.
        assertEquals(DrawableResources.ic_bottom_nav_incident_over, shadowOf(home.incidentsButton.getDrawable()).getCreatedFromResId());

        // the layer follows the map to the other town
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.5, -81.7), 13));
        // The camera moves to the other town at zoom 13 with no button press, so incident 7 can
        // only appear if the layer reloads for the new view.
        TestHost.runUntil("the incident of the other town", () -> ids("INCIDENT").contains(7));
        // its card: the incident is outside the cached area, so the card has nothing to show
        TestHost.tapMap(mapView(), markers("INCIDENT").get(ids("INCIDENT").indexOf(7)).getPosition());
        // The card counts as shown once its fragment exists and also has a view, so its buttons
        // can be read.
        TestHost.runUntil("the incident card", () -> main.getSupportFragmentManager().findFragmentByTag("incident_dialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("incident_dialog").getView() != null);
        IncidentDetailFragment card = (IncidentDetailFragment) main.getSupportFragmentManager().findFragmentByTag("incident_dialog");
        // With nothing cached for incident 7, the read-more button stays gone.
        assertEquals(View.GONE, card.getView().findViewById(ViewIds.buttonReadMore).getVisibility());
        card.dismiss();

        // A second press turns the layer off and clears its markers at once, so no wait is needed.
        home.incidentsButton.performClick();
        assertTrue(markers("INCIDENT").isEmpty());
        assertFalse(home.incidentLayerVisible);
    }

    @Test
    public void incidentLayerNeedsZoomNineAndKeepsToTheSeveritySettings() {
        openHome();
        // Zoom 8 is below the layer's minimum of 9, so the button refuses with a toast and leaves
        // the layer off.
        map.moveCamera(CameraUpdateFactory.zoomTo(8));
        TestHost.runUntil("zoom 8", () -> map.getCameraPosition().zoom == 8);
        home.incidentsButton.performClick();
        assertEquals(app.getString(AppResourceIds.zoom_in_turn_on_layer), ShadowToast.getTextOfLatestToast());
        assertFalse(home.incidentLayerVisible);

        // road work shows with the construction setting
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_show_constructions", true).commit();
        // Construction is turned on before the layer goes on, so road work (id 2) shows on the
        // next load.
        map.moveCamera(CameraUpdateFactory.zoomTo(13));
        home.incidentsButton.performClick();
        TestHost.runUntil("road work", () -> ids("INCIDENT").contains(2));

        // major incidents only: severity up to 8
        home.incidentsButton.performClick();
        // The press above turned the layer off. The severity is stored while it is off, and the
        // next press turns the layer on to load with the new setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_incidents_severity", "8").commit();
        home.incidentsButton.performClick();
        TestHost.runUntil("major incidents", () -> !markers("INCIDENT").isEmpty());
        List<Integer> shown = ids("INCIDENT");
        // At severity 8, incidents 1 and 4 show, while 2 and 5 do not, even with construction
        // still on.
        assertTrue(shown.toString(), shown.contains(1) && shown.contains(4));
        assertFalse(shown.contains(2));
        assertFalse(shown.contains(5));
    }

    @Test
    public void ownReportedIncidentOpensItsCardAndIsDeletedFromIt() throws Exception {
        openHome();
        // a report sent as the report screen sends it, answered to Home's callback
        ReportIncidentModel report = new ReportIncidentModel();
        report.setType("accident");
        // The report's position is the tracker's best fix, City Hall, so its marker lands in view.
        report.setLocation(LatLngUtils.fromLocation(LocationTracker.getInstance().getBestLocation()));
        report.setBuuId(UserDefaultsHelper.getInstance().getDeviceBuuid());
        report.setIsUserReported(true);
        home.spiceManager.execute(new ReportIncidentRequest2(report), home.createIncidentCallback());
        // The incident layer is still off, as Home opens with it, so the one incident marker is
        // the user's own report.
        TestHost.runUntil("the reported incident on the map", () -> markers("INCIDENT").size() == 1);
        Marker marker = markers("INCIDENT").get(0);
        // Its id is read from the snippet, since the server assigns it.
        final int id = ids("INCIDENT").get(0);

        TestHost.tapMap(mapView(), marker.getPosition());
        TestHost.runUntil("the incident card", () -> main.getSupportFragmentManager().findFragmentByTag("incident_dialog") != null);
        final IncidentDetailFragment card = (IncidentDetailFragment) main.getSupportFragmentManager().findFragmentByTag("incident_dialog");
        // The card exists before its delete button is shown, so the wait is on the button's
        // visibility.
        TestHost.runUntil("the card's delete button", () -> card.deleteButton != null && card.deleteButton.getVisibility() == View.VISIBLE);
        // The card of the user's own report has no read-more button.
        assertEquals(View.GONE, card.readMoreButton.getVisibility());

        final Intent[] deleted = new Intent[1];
        // The deletion is announced through the local broadcast manager, so a receiver registered
        // there catches the intent with the deleted incident as its extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deleted[0] = intent;
            }
        }, new IntentFilter(IncidentDetailFragment.incidentDeleteAction));
        card.deleteButton.performClick();
        TestHost.runUntil("the delete", () -> deleted[0] != null);
        assertEquals(Integer.valueOf(id), ((IncidentExtended) deleted[0].getSerializableExtra("incident")).getId());
        // The id is also dropped from the device's list of reported incidents.
        assertFalse(UserDefaultsHelper.getInstance().getReportedIncidentIdList().contains(id));
        // Asking the server for the deleted id must fail with an ApiException whose code is the
        // incident_expired string id; reaching the next line means the server still returned the
        // incident.
        try {
            TrafficApi.getIncidentById(id);
            throw new AssertionError("the server still has the incident");
        } catch (ApiException e) {
            assertEquals(Integer.valueOf(AppResourceIds.incident_expired), e.getErrorCode());
        }
    }

    @Test
    public void camerasInViewShowAndACameraMarkerOpensItsDialog() {
        openHome();
        // the camera layer is on from the start
        TestHost.runUntil("camera markers", () -> !markers("CAMERA").isEmpty());
        // Around City Hall, cameras 201 and 202 show and 204 does not.
        List<Integer> shown = ids("CAMERA");
        assertTrue(shown.toString(), shown.contains(201) && shown.contains(202));
        assertFalse(shown.contains(204));

        // As with incidents, the camera's position in the id list picks its marker.
        Marker camera = markers("CAMERA").get(shown.indexOf(202));
        TestHost.tapMap(mapView(), camera.getPosition());
        TestHost.runUntil("the camera dialog", () -> main.getSupportFragmentManager().findFragmentByTag("camera_dialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("camera_dialog").getView() != null);
        CameraDialog dialog = (CameraDialog) main.getSupportFragmentManager().findFragmentByTag("camera_dialog");
        assertEquals("Main St at 3rd Ave", ((TextView) dialog.getView().findViewById(ViewIds.textViewCameraTitle)).getText().toString());
        dialog.dismiss();
        // Pending transactions run so the dismissal is done before the later checks look for
        // dialogs by tag.
        main.getSupportFragmentManager().executePendingTransactions();

        // a long press drops the user's own pin, which is no card's marker
        LatLng pin = new LatLng(40.0, -83.0);
        // A 1000 ms touch that ends where it began is a long press on that point.
        TestHost.touchMap(mapView(), pin, 1000, pin);
        // Exactly one PLACE marker appears, at the pressed point to within 0.001 degree.
        assertEquals(1, markers("PLACE").size());
        assertEquals(40.0, markers("PLACE").get(0).getPosition().latitude, 1e-3);
        TestHost.tapMap(mapView(), markers("PLACE").get(0).getPosition());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("camera_dialog"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("incident_dialog"));

        // The camera layer, on from the start, turns off at the first press, and its markers go at
        // once.
        home.camerasButton.performClick();
        assertTrue(markers("CAMERA").isEmpty());
    }

    @Test
    public void followMeReportIncidentAndMyLocationButtonsWorkFromTheFix() {
        openHome();
        // With a fix present, follow me turns on directly with a toast, unlike the test without a
        // fix.
        home.followMeButton.performClick();
        assertTrue(home.followMeLayerEnabled);
        assertEquals(DrawableResources.follow_me_over, shadowOf(home.followMeButton.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(AppResourceIds.followme_enabled), ShadowToast.getTextOfLatestToast());
        // the map follows the next fix
        TestHost.fixAt(40.015, -83.02);
        // While follow me is on, the new fix at 40.015, -83.02 is enough to move the camera there.
        runUntilTheMapIsOn(40.015, -83.02);
        home.followMeButton.performClick();
        assertFalse(home.followMeLayerEnabled);
        assertEquals(app.getString(AppResourceIds.followme_disabled), ShadowToast.getTextOfLatestToast());

        // my location brings the map back to the fix
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.5, -81.7), 13));
        // My location centres on the latest fix, the one set above, not City Hall.
        home.getView().findViewById(ViewIds.imageButtonMyLocation).performClick();
        runUntilTheMapIsOn(40.015, -83.02);

        // with the fix out of view, reporting asks to recentre first; in view, it opens the report
        View report = home.getView().findViewById(ViewIds.imageButtonReportIncident);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.5, -81.7), 13));
        // The wait compares latitude 41.5 exactly, so the report button is pressed only after the
        // fix has left the view.
        TestHost.runUntil("the map moved away", () -> map.getCameraPosition().target.latitude == 41.5);
        report.performClick();
        AlertDialog recentre = TestHost.nextAlert(null);
        assertEquals(app.getString(AppResourceIds.report_incident_centertocurrent_location_alert_message), TestHost.message(recentre));
        // Accepting recentres the map on the fix but starts no activity; only the next press opens
        // the report screen.
        TestHost.tap(recentre.getButton(AlertDialog.BUTTON_POSITIVE));
        runUntilTheMapIsOn(40.015, -83.02);
        assertNull(shadowOf(main).getNextStartedActivity());
        report.performClick();
        assertEquals(ReportIncidentFlyOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followMeWithoutAFixAsksForTheLocationSettingsAndStartsOnTheWayBack() {
        // No fix is set, so follow me cannot start and asks to open the location settings instead.
        openHomeWithoutAFix();
        home.followMeButton.performClick();
        AlertDialog ask = TestHost.nextAlert(null);
        assertEquals(app.getString(AppResourceIds.check_location_settings), TestHost.message(ask));
        TestHost.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        // The settings are opened for a result, which the test answers itself.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertFalse(home.followMeLayerEnabled);

        // back from the settings with a fix
        TestHost.fixAt(40.0102, -83.0248);
        // The fix is set before the result comes back, so Home finds it on return and turns follow
        // me on.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(home.followMeLayerEnabled);
        assertEquals(app.getString(AppResourceIds.followme_enabled), ShadowToast.getTextOfLatestToast());
        runUntilTheMapIsOn(40.0102, -83.0248);
    }

    @Test
    public void weatherBadgeShowsTheNearestCity() {
        openHome();
        // The badge counts as shown once Home holds weather data and the temperature wrapper is
        // visible.
        TestHost.runUntil("the weather", () -> home.weather != null && home.temperatureWrapper.getVisibility() == View.VISIBLE);
        assertEquals("CTR001", home.weatherOverlayWrapper.getTag());
        TextView temperature = (TextView) home.getView().findViewById(ViewIds.textViewTemprature);
        TextView unit = (TextView) home.getView().findViewById(ViewIds.textViewTemratureUnit);
        assertEquals("64", temperature.getText().toString());
        assertEquals(app.getString(AppResourceIds.unit_fahrenheit), unit.getText().toString());

        // The weather button switches the overlay between INVISIBLE and VISIBLE, not GONE, so the
        // overlay keeps its place in the layout.
        home.weatherButton.performClick();
        assertEquals(View.INVISIBLE, home.weatherOverlayWrapper.getVisibility());
        home.weatherButton.performClick();
        assertEquals(View.VISIBLE, home.weatherOverlayWrapper.getVisibility());
    }

    @Test
    public void pickedPlaceShowsItsPreviewCardWithARouteAndSave() {
        openHome();
        // as the place search hands over a suggestion: no location yet, only its place id
        PlaceDetail picked = new PlaceDetail();
        // Only the place id and address are set, so Home must look the place up to get the name
        // and location that the title and camera checks below read.
        picked.setPlaceId("pl-station");
        picked.setAddress("1 Elm St, Centerville, OH");
        home.onPlaceSelected(picked);

        // The preview card is a child fragment of Home tagged preview; it counts as shown once its
        // view exists.
        TestHost.runUntil("the preview card", () -> home.getChildFragmentManager().findFragmentByTag("preview") != null
                && home.getChildFragmentManager().findFragmentByTag("preview").getView() != null);
        assertEquals(View.VISIBLE, home.previewContainer.getVisibility());
        final PreviewCardFragment card = (PreviewCardFragment) home.getChildFragmentManager().findFragmentByTag("preview");
        final View view = card.getView();
        assertEquals("Central Station", ((TextView) view.findViewById(ViewIds.textPlaceTitle)).getText().toString());
        // The camera has moved to the looked-up place, latitude 40.0203, to within 1e-4 degree.
        assertEquals(40.0203, map.getCameraPosition().target.latitude, 1e-4);

        // route here: the travel time from the device's position, which opens the trip report
        TestHost.runUntil("the route's travel time", () -> ((TextView) view.findViewById(ViewIds.textDuration)).getText().length() > 0);
        // Once the travel time is filled in, tapping it opens the trip report.
        view.findViewById(ViewIds.textDuration).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(TripReportActivity.class.getName(), report.getComponent().getClassName());

        // save this place: the location form takes the card's place
        assertEquals(DrawableResources.ic_save_grey_dp, shadowOf(((ImageView) view.findViewById(ViewIds.imageSave)).getDrawable()).getCreatedFromResId());
        // Before the tap the icon shows ic_save_grey_dp. The tap adds a LocationEditFragment
        // tagged save to the activity, not to Home, and shows the card's save container.
        view.findViewById(ViewIds.imageSave).performClick();
        // Runs now so the form can be found by tag straight away.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("save") instanceof LocationEditFragment);
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.saveLocationContainer).getVisibility());
    }

    @Test
    public void aPlacePickedAfterAClearedPinIsShownWhereItIs() {
        openHome();
        // The pin is dropped away from the station, at 39.99, -83.04, and cleared before the place
        // is picked.
        com.google.android.gms.maps.model.LatLng pin = new com.google.android.gms.maps.model.LatLng(39.99, -83.04);
        TestHost.touchMap(mapView(), pin, 1000, pin);
        TestHost.runUntil("the pin", () -> home.placeMarkerDropped);
        // The clear-search listener is called directly, with a null view.
        home.clearSearchClick.onClick(null);

        PlaceDetail picked = new PlaceDetail();
        picked.setPlaceId("pl-station");
        picked.setAddress("1 Elm St, Centerville, OH");
        home.onPlaceSelected(picked);
        TestHost.runUntil("the preview card", () -> home.getChildFragmentManager().findFragmentByTag("preview") != null);
        // The camera must reach the station at 40.0203, -83.0180 rather than stay where the
        // cleared pin was.
        runUntilTheMapIsOn(40.0203, -83.0180);
    }

    @Test
    public void bannerWithoutAnAdShowsTheFailbackAdThatOpensItsPage() {
        openHome();
        // The wait is on the wrapper having more than two children, and the failback image is then
        // taken as its last child.
        TestHost.runUntil("the failback ad", () -> home.adViewWarpper.getChildCount() > 2);
        ImageView failback = (ImageView) home.adViewWarpper.getChildAt(home.adViewWarpper.getChildCount() - 1);
        assertEquals(DrawableResources.failback_ad, shadowOf(failback.getDrawable()).getCreatedFromResId());
        // The progress view is gone once the failback shows.
        assertEquals(View.GONE, home.adProgress.getVisibility());

        failback.performClick();
        // The click opens WebViewActivity with the failback URL from AppConfig as the intent's
        // data.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey), page.getDataString());
    }
}
