/*
 * Pins the display rules of the route helpers: one comparator that orders trips by their stored
 * position, the distance formatter under both unit settings, and the icon and colour array chosen
 * for a route's traffic. Routes are built bare, with only the fields each rule reads, so each
 * expected value follows from those fields alone.
 */
package com.daltetec.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.mytraffic.entity.BasicRouteWithAlert;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.RouteReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the trip screens show routes by: their order in My Trips and in the alerts list, the
 * distance in the chosen units, and the traffic colour of a route.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

    /**
     * One comparator sorts both plain routes and alert wrappers, using only the order field.
     */
    private static final RouteReportComparator BY_ORDER = new RouteReportComparator(new SortCriteria(new SortField[] {SortField.ORDER_SORT}));

    private static RouteReport route(String name, Integer ordered) {
        RouteReport route = new RouteReport();
        // Every route gets the same id, so only the order field can tell them apart when sorting.
        route.setId(1);
        route.setName(name);
        route.setOrdered(ordered);
        return route;
    }

    @Test
    public void routesSortByTheirStoredOrderAndUnorderedOnesLast() {
        // A trip with no stored order, such as a new one, sorts after all ordered trips: 0, 1, 2,
        // then null.
        List<RouteReport> trips = new ArrayList<RouteReport>(Arrays.asList(route("b", 2), route("new", null), route("a", 0), route("c", 1)));
        Collections.sort(trips, BY_ORDER);
        List<String> names = new ArrayList<String>();
        for (RouteReport trip : trips) {
            names.add(trip.getName());
        }
        assertEquals(Arrays.asList("a", "c", "b", "new"), names);

        // Wrappers built from routes with orders 0 and 5 are expected to sort by those orders,
        // whatever order they start in.
        BasicRouteWithAlert first = new BasicRouteWithAlert(route("x", 0));
        BasicRouteWithAlert second = new BasicRouteWithAlert(route("y", 5));
        List<BasicRouteWithAlert> alerts = new ArrayList<BasicRouteWithAlert>(Arrays.asList(second, first));
        Collections.sort(alerts, BY_ORDER);
        assertEquals(Arrays.asList(first, second), alerts);
    }

    @Test
    public void distancesShowInMilesByDefaultAndInKilometresOrMetres() {
        Application app = RuntimeEnvironment.getApplication();
        // The distance is passed in kilometres and shown in miles by default: 2.0 km becomes 1.2
        // mi and 0.5 km becomes 0.3 mi, while 0.1 km gives an empty string.
        assertEquals("1.2 mi", RouteUtils.formatDistance(app, 2.0, "mi", "m", "km"));
        assertEquals("0.3 mi", RouteUtils.formatDistance(app, 0.5, "mi", "m", "km"));
        assertEquals("", RouteUtils.formatDistance(app, 0.1, "mi", "m", "km"));

        // Storing "1" as the unit preference gives metric output: kilometres with one decimal,
        // whole metres below a kilometre (0.45 km is 450 m), and again an empty string for a tiny
        // distance.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_unit_of_measurement", "1").commit();
        assertEquals("2.0 km", RouteUtils.formatDistance(app, 2.0, "mi", "m", "km"));
        assertEquals("450 m", RouteUtils.formatDistance(app, 0.45, "mi", "m", "km"));
        assertEquals("", RouteUtils.formatDistance(app, 0.0005, "mi", "m", "km"));
    }

    private static RouteReport traffic(int ttColor, IncidentExtended... incidents) {
        RouteReport route = new RouteReport();
        route.setTTColor(ttColor);
        route.setIncidents(new ArrayList<IncidentExtended>(Arrays.asList(incidents)));
        return route;
    }

    private static IncidentExtended incident(String type, int severity) {
        IncidentExtended incident = new IncidentExtended();
        incident.setType(type);
        incident.setSeverity(severity);
        return incident;
    }

    @Test
    public void aRouteIsColouredByItsTrafficUnlessASevereClosureMakesItRed() {
        // The array holds the car or closure icon, the drive-bar colour, the bar drawable and a
        // flag that these tests expect to be 1 only in the closure case.
        int[] green = {DrawableResources.green_car, ColorIds.mytrips_drivebar_green, DrawableResources.green_bar, 0};
        assertArrayEquals(green, RouteUtils.getRouteColors(traffic(1)));
        // A severity-3 accident leaves the colour alone; traffic colours 1, 2 and 3 map to green,
        // orange and red.
        assertArrayEquals(new int[] {DrawableResources.orange_car, ColorIds.mytrips_drivebar_orange, DrawableResources.orange_bar, 0},
                RouteUtils.getRouteColors(traffic(2, incident("accident", 3))));
        assertArrayEquals(new int[] {DrawableResources.red_car, ColorIds.mytrips_drivebar_red, DrawableResources.red_bar, 0},
                RouteUtils.getRouteColors(traffic(3)));

        // A "RoadClosure" incident at severity 8 turns a green route red with the closure icon;
        // the lower-case type at severity 9 is not matched, so that route stays green.
        assertArrayEquals(new int[] {DrawableResources.red_closure, ColorIds.mytrips_drivebar_red, DrawableResources.red_bar, 1},
                RouteUtils.getRouteColors(traffic(1, incident("RoadClosure", 8))));
        assertArrayEquals(green, RouteUtils.getRouteColors(traffic(1, incident("roadclosure", 9))));
    }
}
