/*
 * Holds the library's colour ids as named int constants, so code outside the package can refer to
 * each colour through this class; each value is set once from R when the class loads. Some names
 * are shared by several constants, such as traffic levels, drive-bar levels, incident severities
 * and route lines.
 */
package com.daltetec.lib;

/**
 * Colour resource ids used by the library. Each field copies an id from R.color, so it holds a
 * resource id, not a colour value: resolve it with Resources.getColor.
 */
public final class ColorIds {
    public static final int C141414 = R.color.C141414;

    public static final int C252525 = R.color.C252525;

    public static final int C28a247 = R.color.C28a247;

    public static final int C383839 = R.color.C383839;

    public static final int C666666 = R.color.C666666;

    public static final int activity_background_color = R.color.activity_background_color;

    public static final int currentLocation = R.color.currentLocation;

    public static final int mytrips_drivebar_green = R.color.mytrips_drivebar_green;

    public static final int mytrips_drivebar_orange = R.color.mytrips_drivebar_orange;

    public static final int mytrips_drivebar_red = R.color.mytrips_drivebar_red;

    /**
     * route_polyline_deselected and route_polyline_selected are a pair, one id for each selection
     * state of a route line.
     */
    public static final int route_polyline_deselected = R.color.route_polyline_deselected;

    public static final int route_polyline_selected = R.color.route_polyline_selected;

    /**
     * severity_high, severity_moderate and severity_low form a three-step scale; this class does
     * not map a severity value to one of them.
     */
    public static final int severity_high = R.color.severity_high;

    public static final int severity_low = R.color.severity_low;

    public static final int severity_moderate = R.color.severity_moderate;

    public static final int sliding_menu_loading = R.color.sliding_menu_loading;

    /**
     * traffic_green, traffic_orange and traffic_red share the colour names of LinkGeomDTO's three
     * levels; this class does not map a level to an id.
     */
    public static final int traffic_green = R.color.traffic_green;

    public static final int traffic_orange = R.color.traffic_orange;

    public static final int traffic_red = R.color.traffic_red;

    public static final int translucent_black = R.color.translucent_black;

    public static final int ugc_button_white = R.color.ugc_button_white;

    public static final int white = R.color.white;
}
