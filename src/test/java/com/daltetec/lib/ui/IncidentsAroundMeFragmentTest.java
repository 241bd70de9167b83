/*
 * Robolectric tests for the nearby incidents screen, opened through MainActivity's
 * incidents_nearby route with the device location fixed at CITY_HALL. They rely on the server's
 * seed incidents by id and on two default SharedPreferences keys, one for the severity limit and
 * one that shows constructions. loaded() blocks until the fragment's incidents field is filled
 * with a list other than the one passed, so a refresh is followed by passing the previous list.
 * The last test covers the screen opened with no location fixed, then retried later.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.util.GeoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Incidents near me: the list of the incidents around the driver's location, nearest first,
 * filtered by the incident settings, opening an incident's page.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentsAroundMeFragmentTest {

    /**
     * Fixed location for the device; every distance in the order check is measured from here.
     */
    private static final LatLng CITY_HALL = new LatLng(40.0102, -83.0248);

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule host = TestHost.rule();

    /**
     * Has to run before the screen opens for the first load to have a location.
     */
    private static void fixAtCityHall() {
        TestHost.fixAt(CITY_HALL.getLatitude(), CITY_HALL.getLongitude());
    }

    /** The screen as the app's deep link (and menu row 2) opens it. */
    private static IncidentsAroundMeFragment openIncidentsNearby() {
        return TestHost.content(TestHost.openMain("incidents_nearby").get());
    }

    private static List<Integer> ids(List<IncidentExtended> incidents) {
        List<Integer> ids = new ArrayList<Integer>();
        for (IncidentExtended incident : incidents) {
            ids.add(incident.getId());
        }
        return ids;
    }

    /**
     * The check is by identity: passing null waits for the first load, and passing the current
     * list waits for a new list object even if its contents are equal.
     */
    private static List<Integer> loaded(final IncidentsAroundMeFragment fragment, final List<IncidentExtended> before) {
        TestHost.idleUntil("the incidents", () -> fragment.incidents != null && fragment.incidents != before);
        return ids(fragment.incidents);
    }

    @Test
    public void listsTheIncidentsAroundTheDriverNearestFirstAndOpensOne() {
        fixAtCityHall();
        IncidentsAroundMeFragment fragment = openIncidentsNearby();
        List<Integer> ids = loaded(fragment, null);

        // the running seed incidents within 10 km; road work is hidden by default, an ended
        // incident and one 180 km away are not listed
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList(1, 3, 4, 6)));
        assertFalse(ids.contains(2));
        assertFalse(ids.contains(5));
        assertFalse(ids.contains(7));
        // last starts at 0 and each distance must be at least the one before, so ties pass: 0.8,
        // 2.1, 2.1 km passes, while 2.1 then 0.8 km fails.
        double last = 0;
        for (IncidentExtended incident : fragment.incidents) {
            double km = GeoUtils.distanceKm(CITY_HALL, incident.getLocation());
            assertTrue(ids.toString(), km >= last);
            last = km;
        }
        ListView list = (ListView) fragment.getView().findViewById(ViewIds.incidentsAroundMeList);
        // Adapter count equals the list size, so there are no header rows to skip and position 0
        // is the nearest incident.
        assertEquals(fragment.incidents.size(), list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent page = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(IncidentDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(fragment.incidents.get(0).getId(),
                ((IncidentExtended) page.getSerializableExtra(IncidentDetailActivity.EXTRA_INCIDENT)).getId());
        // a second tap while the page opens opens nothing; back from the page, rows open again
        row.performClick();
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
        // Handing the page's result back with RESULT_CANCELED stands for the driver returning from
        // the page, after which rows open again.
        shadowOf(fragment.getActivity()).receiveResult(page, Activity.RESULT_CANCELED, null);
        row.performClick();
        assertEquals(IncidentDetailActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIncidentSettingsChooseSeverityAndConstruction() {
        // The severity limit is stored as a string; with "8" each incident listed has severity 8
        // or lower.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_incidents_severity", "8").commit();
        fixAtCityHall();
        IncidentsAroundMeFragment fragment = openIncidentsNearby();
        List<Integer> ids = loaded(fragment, null);
        assertTrue(ids.toString(), ids.contains(1) && ids.contains(4));
        for (IncidentExtended incident : fragment.incidents) {
            assertTrue(ids.toString(), incident.getSeverity() <= 8);
        }

        // Raising the limit to 20 and turning constructions on brings back id 2, the road work
        // hidden by default.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_incidents_severity", "20")
                .putBoolean("pref_key_show_constructions", true).commit();
        fragment.onRefresh();
        // The old list is passed so loaded() waits for the refreshed one.
        ids = loaded(fragment, fragment.incidents);
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList(1, 2, 3, 4, 6)));
    }

    @Test
    public void withoutALocationItWaitsAndTriesAgainInThreeMinutes() {
        // No location is fixed before opening, so the screen shows the waiting toast and loads
        // nothing.
        IncidentsAroundMeFragment fragment = openIncidentsNearby();
        assertEquals(app.getString(com.daltetec.lib.AppResourceIds.waiting_for_location), ShadowToast.getTextOfLatestToast());
        assertNull(fragment.incidents);

        fixAtCityHall();
        // Advancing the main looper by three minutes runs the scheduled retry, which now finds the
        // fixed location.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertTrue(loaded(fragment, null).contains(1));
    }
}
