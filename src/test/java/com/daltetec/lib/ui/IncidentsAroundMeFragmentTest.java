package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.util.GeoUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Incidents near me (J4): the list of the incidents around the driver's location, nearest first,
 * filtered by the incident settings, opening an incident's page.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentsAroundMeFragmentTest {

    private static final LatLng CITY_HALL = new LatLng(40.0102, -83.0248);

    private Application app;

    @Before
    public void freshApp() {
        TestHost.startServer();
        LocationTracker.reset();
        app = TestHost.freshApp();
        TNCacheDataBaseHelper.initInstance(app);
        TestHost.bindSpiceService();
    }

    @After
    public void closeDatabase() {
        TNCacheDataBaseHelper.deallocInctance();
        OpenHelperManager.releaseHelper();
    }

    private void fixAt(LatLng where) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(where.getLatitude());
        fix.setLongitude(where.getLongitude());
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The screen as the app's deep link (and menu row 2) opens it. */
    private IncidentsAroundMeFragment openIncidentsNearby() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("daltetec://app?p=incidents_nearby"))).setup().get();
        main.getSupportFragmentManager().executePendingTransactions();
        return (IncidentsAroundMeFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
    }

    private static List<Integer> ids(List<IncidentExtended> incidents) {
        List<Integer> ids = new ArrayList<Integer>();
        for (IncidentExtended incident : incidents) {
            ids.add(incident.getId());
        }
        return ids;
    }

    private static List<Integer> loaded(final IncidentsAroundMeFragment fragment, final List<IncidentExtended> before) {
        TestHost.idleUntil("the incidents", () -> fragment.incidents != null && fragment.incidents != before);
        return ids(fragment.incidents);
    }

    @Test
    public void listsTheIncidentsAroundTheDriverNearestFirstAndOpensOne() {
        fixAt(CITY_HALL);
        IncidentsAroundMeFragment fragment = openIncidentsNearby();
        List<Integer> ids = loaded(fragment, null);

        // the running seed incidents within 10 km; road work is hidden by default, an ended
        // incident and one 180 km away are not listed
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList(1, 3, 4, 6)));
        assertFalse(ids.contains(2));
        assertFalse(ids.contains(5));
        assertFalse(ids.contains(7));
        double last = 0;
        for (IncidentExtended incident : fragment.incidents) {
            double km = GeoUtils.distanceKm(CITY_HALL, incident.getLocation());
            assertTrue(ids.toString(), km >= last);
            last = km;
        }
        ListView list = (ListView) fragment.getView().findViewById(ViewIds.incidentsAroundMeList);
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
        shadowOf(fragment.getActivity()).receiveResult(page, Activity.RESULT_CANCELED, null);
        row.performClick();
        assertEquals(IncidentDetailActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIncidentSettingsChooseSeverityAndConstruction() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_incidents_severity", "8").commit();
        fixAt(CITY_HALL);
        IncidentsAroundMeFragment fragment = openIncidentsNearby();
        List<Integer> ids = loaded(fragment, null);
        assertTrue(ids.toString(), ids.contains(1) && ids.contains(4));
        for (IncidentExtended incident : fragment.incidents) {
            assertTrue(ids.toString(), incident.getSeverity() <= 8);
        }

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_incidents_severity", "20")
                .putBoolean("pref_key_show_constructions", true).commit();
        fragment.onRefresh();
        ids = loaded(fragment, fragment.incidents);
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList(1, 2, 3, 4, 6)));
    }

    @Test
    public void withoutALocationItWaitsAndTriesAgainInThreeMinutes() {
        IncidentsAroundMeFragment fragment = openIncidentsNearby();
        assertEquals(app.getString(com.daltetec.lib.AppResourceIds.waiting_for_location), ShadowToast.getTextOfLatestToast());
        assertNull(fragment.incidents);

        fixAt(CITY_HALL);
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertTrue(loaded(fragment, null).contains(1));
    }
}
