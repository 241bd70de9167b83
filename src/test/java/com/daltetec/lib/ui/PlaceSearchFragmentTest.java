package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.google.android.gms.maps.CameraUpdateFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's search field opens the place search, which asks the local server's places
 * autocomplete and merges in recent and saved places; the picked place's details put it on Home's
 * map. The other cases show the search as Home and the trip screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchFragmentTest {

    /**
     * Set again before each test: the fragment manager of a bare FragmentActivity, which show()
     * puts the dialog in.
     */
    private FragmentManager fm;
    /**
     * Every place the listener receives, in order. It stays empty when a row picks nothing.
     */
    private final List<PlaceDetail> picked = new ArrayList<PlaceDetail>();

    @Rule
    public final TestRule host = TestHost.rule();

    @Before
    public void openSearch() {
        fm = Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager();
    }

    /** Opens the dialog as HomeFragment.onShowDialog does and waits for its first answer. */
    private PlaceSearchFragment show() {
        // The listener only records the pick, so a test can read picked right after a row is
        // clicked.
        PlaceSearchFragment.newInstance(new PlaceSelectListener() {
            @Override
            public void onPlaceSelected(PlaceDetail place) {
                picked.add(place);
            }
        }, false).show(fm.beginTransaction(), "show");
        // show() only commits the transaction. Without this step the tag lookup below finds
        // nothing.
        fm.executePendingTransactions();
        return answered((PlaceSearchFragment) fm.findFragmentByTag("show"));
    }

    /** The search asks at once with the empty text; a later answer replaces the list. */
    private static PlaceSearchFragment answered(final PlaceSearchFragment search) {
        // The progress wrapper turning GONE marks the first answer. Reading places before then
        // would see a list that is about to be replaced.
        TestHost.idleUntil("the first answer",
                () -> search.getView().findViewById(ViewIds.progressWrapper).getVisibility() == View.GONE);
        return search;
    }

    /** The first row of the list is its header. */
    private static void pick(PlaceSearchFragment search, int index) {
        ((ListView) search.getView().findViewById(ViewIds.listView1)).performItemClick(null, index + 1, index + 1);
    }

    /**
     * Hands the defaults a list of exactly one saved location.
     */
    private static void saveLocation(String name, String address, LatLng position) {
        MyLocation location = new MyLocation();
        location.setName(name);
        location.setAddress(address);
        location.setPosition(position);
        ArrayList<MyLocation> saved = new ArrayList<MyLocation>();
        saved.add(location);
        UserDefaultsHelper.getInstance().setLocations(saved);
    }

    @Test
    public void homeSearchFindsAPlaceAndShowsItsCard() {
        MainActivity main = TestHost.openMain(null).get();
        final HomeFragment home = TestHost.content(main);

        // a tap on the search field in the header opens the search
        home.searchField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        home.searchField.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        main.getSupportFragmentManager().executePendingTransactions();
        final PlaceSearchFragment search = answered((PlaceSearchFragment) main.getSupportFragmentManager().findFragmentByTag("show"));
        search.searchView.setText("central station");
        // The autocomplete answers asynchronously, so wait for the list to fill before counting
        // it.
        TestHost.idleUntil("the station", () -> !search.places.isEmpty());
        assertEquals(1, search.places.size());
        assertEquals("Central Station, 1 Elm St, Centerville, OH 43000, US", search.places.get(0).getAddress());
        // Row 0 of places is list position 1, below the header.
        pick(search, 0);

        // its details put the place on Home's map, with its card (HomeFragmentTest follows the card)
        TestHost.idleUntil("the place's card", () -> home.getChildFragmentManager().findFragmentByTag("preview") != null);
        assertNull("the search closed", main.getSupportFragmentManager().findFragmentByTag("show"));
        // Picking an autocomplete result records it as the newest recent.
        assertEquals("pl-station", TNCacheDataBaseHelper.getInstance().getRecents().get(0).getPlaceId());

        // the place is offered again as a recent, which moves Home to it with its card
        home.clearSearchClick.onClick(null);
        // The card closes first, so the VISIBLE check below can only be met by the recent's own
        // card.
        TestHost.runUntil("the card closed", () -> home.previewContainer.getVisibility() == View.GONE);
        home.onShowDialog(true);
        main.getSupportFragmentManager().executePendingTransactions();
        final PlaceSearchFragment again = answered((PlaceSearchFragment) main.getSupportFragmentManager().findFragmentByTag("show"));
        // The recent is found by equality with the stored record, not at a fixed position.
        int recent = again.places.indexOf(TNCacheDataBaseHelper.getInstance().getRecents().get(0));
        // The camera is moved away to 41.5, -81.7 first, so the latitude check proves that picking
        // the recent moved it back.
        home.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(41.5, -81.7), 13));
        pick(again, recent);
        TestHost.runUntil("the recent's card", () -> home.previewContainer.getVisibility() == View.VISIBLE);
        // 1e-4 degrees of latitude is about 11 m of slack.
        assertEquals(40.0203, home.map.getCameraPosition().target.latitude, 1e-4);
    }

    @Test
    public void aSavedPlaceIsListedOnceFirstAndNotKeptAsRecent() {
        saveLocation("Shopping", "Oak Street Mall, 300 Oak St, Centerville, OH 43000, US", new LatLng(40.0003, -83.0102));
        final PlaceSearchFragment search = show();

        // the autocomplete finds the mall too; it is listed once, as the saved place
        search.searchView.setText("Oak Street");
        // The wait also needs the first row to be the saved one, so the count below is taken after
        // the merge.
        TestHost.idleUntil("the mall", () -> !search.places.isEmpty() && search.places.get(0).isSaved());
        assertEquals(1, search.places.size());
        // The row shows the saved name, not the autocomplete's name for the same place.
        assertEquals("Shopping", search.places.get(0).getName());

        pick(search, 0);

        // The pick carries the saved position unchanged.
        assertEquals(new LatLng(40.0003, -83.0102), picked.get(0).getLocation());
        // A saved place is never added to the recents.
        assertTrue(TNCacheDataBaseHelper.getInstance().getRecents().isEmpty());
    }

    @Test
    public void theEmptySearchOffersTheSavedPlaces() {
        saveLocation("Home", "12 Elm St, Centerville", new LatLng(40.02, -83.02));
        final PlaceSearchFragment search = show();
        // Before any typing the list holds one row: the toggle, not the saved place itself.
        assertEquals(1, search.places.size());
        assertEquals("Pick from My Locations", search.places.get(0).getName());

        pick(search, 0);

        // Picking the toggle expands it in place. It becomes the hide row, followed by the one
        // saved place.
        TestHost.idleUntil("the saved places", () -> search.places.size() == 2);
        assertEquals("Hide My Locations", search.places.get(0).getName());
        assertEquals("Home", search.places.get(1).getName());
        assertTrue("a toggle row picks nothing", picked.isEmpty());
    }
}
