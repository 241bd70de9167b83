/*
 * Robolectric tests that run My Locations and its add screen as real activities, seed saved places
 * through TrafficApi, and check the fragments' fields, the started and returned intents, and the
 * server. Each flow has the same shape: build an activity, fetch its fragment from the content
 * container, then block in TestHost.idleUntil until an asynchronous load sets a field. The
 * add-screen tests share findPlace and latestAlert, and one test reaches the list through Home's
 * sliding menu instead.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.MyLocation;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;

/**
 * My Locations lists the user's saved places from the local server; "New location" opens the
 * add screen, whose search finds a place and saves it (signing a signed-out user up anonymously
 * first); a place is removed from the list; a tap hands it back to the trip screens' pick, or, from
 * the menu, to Home's map, whose header then names it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocationsTest {

    /**
     * Address stored with the seeded Work place; no assertion reads it back.
     */
    private static final String HALL = "City Hall, 100 Main St, Centerville, OH 43000, US";

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule host = TestHost.rule();

    /**
     * Runs the activity through its full lifecycle, then waits for the list's first load, since
     * locations stays null until it answers; callers can read it at once.
     */
    private MyLocationsActivity openMyLocations(Intent intent) {
        MyLocationsActivity activity = Robolectric.buildActivity(MyLocationsActivity.class, intent).setup().get();
        final MyLocationsFragment list = listOf(activity);
        TestHost.idleUntil("the saved places", () -> list.locations != null);
        return activity;
    }

    /**
     * The fragment sits directly in android.R.id.content, so it is found by that container id.
     */
    private static MyLocationsFragment listOf(MyLocationsActivity activity) {
        return (MyLocationsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static LocationEditFragment editorOf(AddLocationActivity activity) {
        return (LocationEditFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Types into the add screen's search field and taps the first suggestion. */
    private static LocationEditFragment findPlace(AddLocationActivity adding, String query) {
        // Setting the text starts the autocomplete; the wait ends once the adapter holds a
        // suggestion.
        final LocationEditFragment edit = editorOf(adding);
        edit.placeSearchView.setText(query);
        TestHost.idleUntil("suggestions", () -> edit.placeSearchView.getAdapter().getCount() > 0);
        // Calls the listener directly with a null parent and view, so only position 0 reaches it.
        edit.placeSearchView.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking loads the place's details; the caller can save only after location is set and
        // the field is enabled again, so both are awaited.
        TestHost.idleUntil("the place", () -> edit.location != null && edit.placeSearchView.isEnabled());
        return edit;
    }

    private static String latestAlert() {
        return TestHost.message(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPlaceFoundOnTheAddScreenIsSavedAndListed() throws Exception {
        // One saved place, so the list starts with the single row Work.
        TestHost.signUp("Driver");
        TrafficApi.addFavorite("Work", 0, new LatLng(40.0102, -83.0248), HALL);
        MyLocationsActivity activity = openMyLocations(new Intent(app, MyLocationsActivity.class));
        final MyLocationsFragment list = listOf(activity);
        assertEquals(1, list.locations.size());
        assertEquals("Work", list.locations.get(0).getName());

        // The header's right button starts the add screen for a result; that intent is replayed
        // into a real AddLocationActivity and reused to answer the request.
        activity.rightButton.performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddLocationActivity adding = Robolectric.buildActivity(AddLocationActivity.class, add).setup().get();
        LocationEditFragment edit = findPlace(adding, "oak street");
        assertEquals("Oak Street Mall", edit.nameField.getText().toString());
        edit.saveButton.performClick();
        // Saving runs asynchronously, so the test waits for the add screen to finish before
        // reading its result code.
        TestHost.idleUntil("the save", adding::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());

        // Compared by identity: a reload puts a new list object into locations.
        final List<MyLocation> before = list.locations;
        // Delivers the OK result to My Locations, which loads its places again.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        TestHost.idleUntil("the list again", () -> list.locations != before);
        assertEquals(2, list.locations.size());
        // The new place follows Work, at index 1, with the coordinates its details gave.
        MyLocation mall = list.locations.get(1);
        assertEquals("Oak Street Mall", mall.getName());
        assertEquals(new LatLng(40.0003, -83.0102), mall.getPosition());
    }

    @Test
    public void aRemovedPlaceLeavesTheListAndAPickedOneGoesBackToTheTripScreen() throws Exception {
        TestHost.signUp("Driver");
        TrafficApi.addFavorite("Work", 0, new LatLng(40.0102, -83.0248), HALL);
        TrafficApi.addFavorite("Station", 0, new LatLng(40.0203, -83.018), "1 Elm St, Centerville");
        // the trip screens open it so
        Intent pick = new Intent(app, MyLocationsActivity.class).putExtra("SELECT", true);
        MyLocationsActivity activity = openMyLocations(pick);
        final MyLocationsFragment list = listOf(activity);
        assertEquals(2, list.locations.size());

        final List<MyLocation> before = list.locations;
        // Menu item 2, with menu info for adapter position 0, acts on Work, the first row;
        // getMenuInfo is overridden to carry the position a long press would.
        list.onContextItemSelected(new RoboMenuItem(2) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        TestHost.idleUntil("the list again", () -> list.locations != before);
        assertEquals(1, list.locations.size());
        assertEquals(1, TrafficApi.getFavorites().getFavoriteLocations().size());

        ((ListView) list.getView().findViewById(ViewIds.myLocationsListView)).performItemClick(null, 0, 0);

        // Tapping row 0, now Station, finishes the picker without any idling and hands the place
        // back in the NAME, ADDRESS, LAT and LON extras.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Station", result.getStringExtra("NAME"));
        assertEquals("1 Elm St, Centerville", result.getStringExtra("ADDRESS"));
        assertEquals(40.0203, result.getDoubleExtra("LAT", 0), 1e-9);
        assertEquals(-83.018, result.getDoubleExtra("LON", 0), 1e-9);
    }

    @Test
    public void aPlaceTappedInTheMenusListGoesToHome() throws Exception {
        // no geocoder answers here: Home takes the saved place as it is
        ShadowGeocoder.setIsPresent(false);
        TestHost.signUp("Driver");
        TrafficApi.addFavorite("Station", 0, new LatLng(40.0203, -83.018), "1 Elm St, Centerville");
        // Home with no deep link; the header button is found on the activity, so it stays usable
        // after the content fragment changes.
        MainActivity main = TestHost.openMain(null).get();
        ImageButton headerButton = main.findViewById(ViewIds.imageButtonRight);
        HomeFragment start = (HomeFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
        // The search field and its hint appear only after Home sets up, so both are awaited before
        // the first header check.
        TestHost.idleUntil("Home's header", () -> start.searchField != null && start.searchField.getHint() != null);
        assertHeader(main, start, main.getString(AppResourceIds.search_place_holder), DrawableResources.ic_drawer_trip);
        main.getWindow().getDecorView().findViewById(ViewIds.imageButtonMenuHandle).performClick();
        ListView menu = ((SlidingMenuFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.menu_frame)).getListView();
        // My Locations is the fourth row after Home while the traffic reports row is off
        menu.performItemClick(null, 4, 4);
        // The menu tap replaces the content fragment in a transaction; running pending
        // transactions makes My Locations findable now.
        main.getSupportFragmentManager().executePendingTransactions();
        final MyLocationsFragment list = (MyLocationsFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
        // Waits for a non-empty list, not just a loaded one, so row 0 exists for the tap.
        TestHost.idleUntil("the saved places", () -> list.locations != null && !list.locations.isEmpty());

        ((ListView) list.getView().findViewById(ViewIds.myLocationsListView)).performItemClick(null, 0, 0);

        main.getSupportFragmentManager().executePendingTransactions();
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
        // The preview card is a child fragment tagged preview; its presence marks that Home has
        // taken the place.
        TestHost.runUntil("the place's card", () -> home.getChildFragmentManager().findFragmentByTag("preview") != null);
        assertEquals("Station", home.selectedPlace.getName());
        assertEquals(40.0203, home.map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-83.018, home.map.getCameraPosition().target.longitude, 1e-9);
        // With a place shown, the header names it and its right button becomes the close icon.
        assertHeader(main, home, "Station", DrawableResources.ic_close_dp);

        // The close button clears the place: the card container goes GONE, selectedPlace becomes
        // null and the header returns to its start state.
        headerButton.performClick();
        TestHost.runUntil("the card hidden", () -> home.previewContainer.getVisibility() == View.GONE);
        assertEquals(null, home.selectedPlace);
        assertHeader(main, home, main.getString(AppResourceIds.search_place_holder), DrawableResources.ic_drawer_trip);
    }

    /** Home's header field shows the hint, and its right button the drawable. */
    private static void assertHeader(MainActivity main, HomeFragment home, String hint, int button) {
        assertEquals(hint, home.searchField.getHint().toString());
        ImageButton right = main.findViewById(ViewIds.imageButtonRight);
        assertEquals(View.VISIBLE, right.getVisibility());
        // The drawable is checked by the resource id Robolectric recorded when creating it.
        assertEquals(button, shadowOf(right.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSignedOutUserIsSignedUpAnonymouslyToSave() throws Exception {
        AddLocationActivity adding = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        LocationEditFragment edit = findPlace(adding, "central station");

        // Saving while signed out first signs up an anonymous user, then saves under that account.
        edit.saveButton.performClick();

        TestHost.idleUntil("the save", adding::isFinishing);
        // The stored token's user now has the anonymous email suffix, and the server holds exactly
        // one place.
        assertTrue(UserDefaultsHelper.getInstance().getTokenEntity().getUser().getEmail().endsWith("@anonymous.btt"));
        List<MyLocation> saved = TrafficApi.getFavorites().getFavoriteLocations();
        assertEquals(1, saved.size());
        assertEquals("Central Station", saved.get(0).getName());
    }

    @Test
    public void savingNeedsAPlaceAndAShortName() throws Exception {
        TestHost.signUp("Driver");
        AddLocationActivity adding = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        LocationEditFragment edit = editorOf(adding);

        // A save before any place is picked is refused with the empty-address alert.
        edit.saveButton.performClick();
        assertEquals(adding.getString(AppResourceIds.add_location_address_empty), latestAlert());

        edit = findPlace(adding, "central station");
        edit.nameField.setText(new String(new char[101]).replace('\0', 'x'));
        // A name this long is refused; the button stays enabled for another try and nothing
        // reaches the server.
        edit.saveButton.performClick();
        assertEquals(adding.getString(AppResourceIds.locationnameverylong), latestAlert());
        assertTrue(edit.saveButton.isEnabled());
        assertTrue(TrafficApi.getFavorites().getFavoriteLocations().isEmpty());
    }

    @Test
    public void anAddressThatCannotBeFoundIsReported() {
        // a device without a platform geocoder; the web geocoder has no keys here
        ShadowGeocoder.setIsPresent(false);
        AddLocationActivity adding = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        final LocationEditFragment edit = editorOf(adding);

        edit.placeSearchView.setText("1 Nowhere Lane");
        // The keyboard's search action looks the typed address up directly.
        edit.placeSearchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The field is disabled during the lookup, so its return to enabled marks the answer.
        TestHost.idleUntil("the answer", edit.placeSearchView::isEnabled);
        assertEquals(adding.getString(AppResourceIds.unable_find_address), latestAlert());
        assertEquals(null, edit.location);
    }
}
