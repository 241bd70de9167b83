/*
 * Checks the cache database's recent places through the search request that lists them: a picked
 * place is stored or updated by its placeId, an empty query lists recents with the latest access
 * first, a place matching a saved location comes back as that saved place and is not kept, and
 * rows accessed more than thirty days ago drop out. The TestHost rule sets up the database before
 * each test and openDatabase takes that instance; the country search reads the location tracker's
 * last address.
 */
package com.daltetec.lib.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.loaders.PlaceSearchRequest;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.PlaceDetails;

import android.location.Address;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Places picked in the search are kept as recents in the cache database (as PlaceSearchFragment
 * and PlaceDetailRequestListener store them) and come back in the search list
 * (PlaceSearchRequest).
 */
@RunWith(RobolectricTestRunner.class)
public class RecentPlacesTest {

    @Rule
    public final TestRule host = TestHost.rule();

    private TNCacheDataBaseHelper db;

    @Before
    public void openDatabase() {
        // TestHost's rule has already called initInstance, since a JUnit rule wraps the @Before
        // methods.
        db = TNCacheDataBaseHelper.getInstance();
    }

    private static PlaceDetail suggestion(String address, String placeId) {
        PlaceDetail place = new PlaceDetail();
        place.setAddress(address);
        place.setPlaceId(placeId);
        return place;
    }

    private static List<PlaceDetail> search(String query) {
        // loadDataFromNetwork runs on the test thread, without the spice service; its result is
        // cast to PlaceDetails to reach the list.
        return ((PlaceDetails) new PlaceSearchRequest(query).loadDataFromNetwork()).getPlaceDetails();
    }

    @Test
    public void pickedPlacesAreListedMostRecentFirst() throws Exception {
        // A stored recent gets a database id above zero; a later update with the same placeId
        // keeps this id.
        PlaceDetail tower = db.addUpdateRecent(suggestion("CN Tower, Toronto, ON", "tower"));
        assertTrue(tower.getId() > 0);
        // The pauses give each place a distinct access time, so the order by access cannot tie.
        Thread.sleep(5);
        db.addUpdateRecent(suggestion("Union Station, Toronto, ON", "union"));
        Thread.sleep(5);

        // the details of the first place arrive: the same recent row is updated, not duplicated
        PlaceDetail details = suggestion("290 Bremner Blvd, Toronto, ON", "tower");
        details.setName("CN Tower");
        details.setLocation(new LatLng(43.6426, -79.3871));
        db.addUpdateRecent(details);

        // An empty query lists recents only, the tower first because its details were stored last.
        List<PlaceDetail> recents = search("");
        assertEquals(2, recents.size());
        PlaceDetail first = recents.get(0);
        assertEquals(tower.getId(), first.getId());
        assertEquals("CN Tower", first.getName());
        assertEquals("290 Bremner Blvd, Toronto, ON", first.getAddress());
        assertEquals(new LatLng(43.6426, -79.3871), first.getLocation());
        assertEquals("Union Station, Toronto, ON", recents.get(1).getAddress());

        // Only one result for "29": the tower's new address matches, Union Station's does not.
        assertEquals(1, search("29").size());
    }

    @Test
    public void aSearchListsEachPlaceOnceAndGoesOnWithoutACountry() {
        Address here = new Address(Locale.US);
        here.setCountryCode("US");
        // The last address gives the search its country, US here.
        LocationTracker.getInstance().setLastAddress(here);
        List<String> found = new ArrayList<String>();
        for (PlaceDetail place : search("Central Station")) {
            found.add(place.getPlaceId());
        }
        assertTrue(found.contains("pl-station"));
        // Copying through a LinkedHashSet drops repeats but keeps order, so equality means no
        // place id appears twice.
        assertEquals(new ArrayList<String>(new LinkedHashSet<String>(found)), found);

        // an address with no country searches as with no address: Canada, then the US
        here.setCountryCode(null);
        assertTrue(search("Central Station").size() > 0);
    }

    @Test
    public void aPlaceSavedAsMyLocationIsNotKeptAsRecent() {
        MyLocation home = new MyLocation();
        home.setName("Home");
        home.setAddress("12 Main St, Springfield");
        ArrayList<MyLocation> locations = new ArrayList<MyLocation>();
        locations.add(home);
        UserDefaultsHelper.getInstance().setLocations(locations);

        // The address equals the saved Home location's, so the returned place is that saved
        // location, named Home, and no recent row is written.
        PlaceDetail picked = db.addUpdateRecent(suggestion("12 Main St, Springfield", "main"));

        assertTrue(picked.isSaved());
        assertEquals("Home", picked.getName());
        assertEquals(0, db.getRecents().size());
    }

    @Test
    public void recentsUnusedForThirtyDaysLeaveTheList() {
        db.addUpdateRecent(suggestion("Old Mill, Toronto", "old"));
        db.addUpdateRecent(suggestion("Ontario Place, Toronto", "new"));
        // Thirty-one days back, one day past the thirty-day limit the test's name gives.
        long monthAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31);
        // Raw SQL backdates only the old row's access time; the array fills the two placeholders
        // in order.
        db.getWritableDatabase().execSQL("UPDATE placedetail SET accessed = ? WHERE placeId = ?",
                new Object[] {monthAgo, "old"});

        // The new row, accessed just now, is the only one left.
        List<PlaceDetail> recents = search("");
        assertEquals(1, recents.size());
        assertEquals("new", recents.get(0).getPlaceId());
    }
}
