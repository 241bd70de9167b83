/*
 * Turns route data into display values. Distances and durations become text or styled spans, and
 * traffic and closure state becomes colour and drawable ids. Maneuver types and highway shields
 * map to icons and margins, and link geometry becomes map points or polylines. Every method is
 * static and keeps no state. attachGeometry writes geometry into a report's links, which is what
 * toLatLngList and toPolylineOptions read through getGeometry.
 */
package com.daltetec.lib.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.text.spans.DimmedTypefaceSpan;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.RouteManeuver;
import com.daltetec.lib.mytraffic.entity.RouteReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RouteUtils {

    /**
     * Factor used by formatDistance to express a metric distance in miles.
     */
    private static final double MILES_PER_KILOMETER = 0.6213712096214294;

    public static String formatDistance(Context context, double pDistance,
                                        String pMeterUnit, String pMileCompUnit, String pMileUnit) {
        boolean useMetric = UnitPreferences.isMetricUnits(context);
        double distanceMiles = pDistance;
        // With metric units the input is in kilometres, so it is converted to miles. The first
        // threshold is therefore 1 mile in both systems. For example, 2 km gives 1.24, which takes
        // the large-unit branch, while 1.5 km gives 0.93 and falls through.
        if (useMetric) {
            distanceMiles = pDistance * MILES_PER_KILOMETER;
        }
        // The lower cutoff is 0.1 miles (≈0.161 km) for metric input, and 0.001 miles for imperial
        // input (pDistance * 1000 >= 1). Metric 0.5 km gives 0.31, so it shows in the smaller
        // unit; metric 0.1 km gives 0.062, so the result is the empty string. Both metric branches
        // append pMeterUnit.
        String distanceStr;
        if (distanceMiles >= 1.0) {
            // At least one whole large unit
            distanceStr =
                    GeoUtils.formatDistance(pDistance, useMetric, false, true) + " " +
                            (useMetric ? pMeterUnit : pMileUnit);
        } else if ((useMetric ? distanceMiles : pDistance * 1000) >= (useMetric ? 0.1 : 1)) {
            // Shown in the smaller unit
            distanceStr =
                    GeoUtils.formatDistance(pDistance, useMetric, !useMetric, useMetric) + " " +
                            (useMetric ? pMeterUnit : pMileCompUnit);
        } else {
            // Too short to display
            distanceStr = "";
        }
        return distanceStr;
    }


    /**
     * Takes a minute count and appends the unit strings with no space. 45 gives "45" +
     * pMinuteUnit; 125 gives "2" + pHourUnit + " 5" + pMinuteUnit; 120 drops the minutes part.
     * Values below 60, including zero and negatives, take the minutes-only form.
     */
    public static String formatDuration(int time, String pMinuteUnit, String pHourUnit) {
        String result;
        if (time < 60) {
            result = time + pMinuteUnit;
        } else {
            int hours = time / 60;
            int minutes = time % 60;
            result = hours + pHourUnit + (minutes > 0 ? " " + minutes + pMinuteUnit : "");
        }

        return result;
    }

    /**
     * Builds the same duration as styled text. Numbers use numberFontID and numberColor, unit
     * words use fontID and unitColor, and pEta uses etaColor with the byte-argument span. The eta
     * text is always separated by two spaces. time is in minutes.
     */
    public static CharSequence buildDurationSpan(int time, String pMinuteUnit, String pHourUnit,
                                                 String pDayUnit, int numberColor, int unitColor,
                                                 int etaColor, Typeface numberFontID, Typeface fontID, String pEta) {

        CharSequence spanText;

        // Strictly above 1440 minutes: exactly 1440 takes the else branch and shows as 24 hours.
        if (time > 24 * 60) {
            Spannable daySpan = new SpannableString(pDayUnit);
            daySpan.setSpan(new DimmedTypefaceSpan(fontID, unitColor), 0, daySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Spannable etaSpan = new SpannableString(pEta);
            etaSpan.setSpan(new DimmedTypefaceSpan(fontID, etaColor, (byte) 0), 0, etaSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Spannable hourUnitSpan = new SpannableString(pHourUnit);
            hourUnitSpan.setSpan(new DimmedTypefaceSpan(fontID, unitColor), 0, hourUnitSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Remaining hours beyond whole days, rounded to the nearest hour
            long extraMillis = (time * 60000L) % (24 * 60 * 60000L);
            // The leftover is rounded to the nearest hour, and exactly 30 minutes rounds down. For
            // example, 1530 minutes leaves 90 minutes, which becomes 1 hour; 1531 leaves 91
            // minutes, which becomes 2.
            int hours = (int) (extraMillis / 3600000L) + (extraMillis % 3600000L > (30 * 60000L) ? 1 : 0);
            Spannable hourSpan = new SpannableString("" + hours);
            hourSpan.setSpan(new DimmedTypefaceSpan(numberFontID, numberColor), 0, hourSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Whole 24-hour periods only; 1530 minutes gives 1 day.
            int days = (int) ((time * 60000L) / (24 * 60 * 60000L));
            Spannable daysSpan = new SpannableString("" + days);
            daysSpan.setSpan(new DimmedTypefaceSpan(numberFontID, numberColor), 0, daysSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // TextUtils.concat keeps each part's spans, so number and unit styling survives the
            // join.
            CharSequence hoursText = TextUtils.concat(hourSpan, " ", hourUnitSpan);
            CharSequence daysText = TextUtils.concat(daysSpan, " ", daySpan);
            if (days > 0) {
                spanText = TextUtils.concat(daysText, " ", hoursText, "  ", etaSpan);
            } else {
                spanText = TextUtils.concat(daysText, "  ", etaSpan);
            }
        } else {
            Spannable minuteSpan = new SpannableString(pMinuteUnit);
            minuteSpan.setSpan(new DimmedTypefaceSpan(fontID, unitColor), 0, minuteSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Spannable etaSpan = new SpannableString(pEta);
            etaSpan.setSpan(new DimmedTypefaceSpan(fontID, etaColor, (byte) 0), 0, etaSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The minutes-only form applies to any time below 60, including zero and negative
            // values.
            if (time < 60) {
                // Minutes only
                Spannable minSpan = new SpannableString(time + "");
                minSpan.setSpan(new DimmedTypefaceSpan(numberFontID, numberColor), 0, minSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanText = TextUtils.concat(minSpan, " ", minuteSpan, "  ", etaSpan);
            } else {
                // Hours and minutes
                Spannable hourUnitSpan = new SpannableString(pHourUnit);
                hourUnitSpan.setSpan(new DimmedTypefaceSpan(fontID, unitColor), 0, hourUnitSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 125 minutes gives an hour number of "2" and a minute number of "5".
                Spannable hourSpan = new SpannableString((time / 60) + "");
                hourSpan.setSpan(new DimmedTypefaceSpan(numberFontID, numberColor), 0, hourSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                Spannable minSpan = new SpannableString((time % 60) + "");
                minSpan.setSpan(new DimmedTypefaceSpan(numberFontID, numberColor), 0, minSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CharSequence hoursText = TextUtils.concat(hourSpan, " ", hourUnitSpan);
                CharSequence minutesText = TextUtils.concat(minSpan, " ", minuteSpan);
                // Whole hours omit the minutes part; 120 shows only the hours text and eta.
                if (time % 60 > 0) {
                    spanText = TextUtils.concat(hoursText, " ", minutesText, "  ", etaSpan);
                } else {
                    spanText = TextUtils.concat(hoursText, "  ", etaSpan);
                }
            }
        }

        return spanText;
    }


    /**
     * Returns true if any incident's type equals "roadclosure", ignoring case and severity. An
     * empty list gives false.
     */
    public static boolean hasRoadClosure(RouteReport route) {
        List<IncidentExtended> incidents = route.getIncidents();
        for (IncidentExtended inc : incidents) {
            if (inc.getType().equalsIgnoreCase("roadclosure")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Looks only at the first incident in list order. It returns true when that incident's
     * severity maps to something other than Severity.LOW. An empty list gives false.
     */
    public static boolean hasSignificantIncident(RouteReport route) {
        List<IncidentExtended> incidents = route.getIncidents();
        Iterator<IncidentExtended> iterator = incidents.iterator();
        if (iterator.hasNext()) {
            IncidentExtended first = iterator.next();
            Severity severity = IncidentIcons.severityForLevel(first.getSeverity());
            Severity minSeverity = Severity.LOW;
            if (severity != minSeverity) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns four ints. Index 0 is the car or closure drawable, 1 the row colour id, 2 the bar
     * drawable, and 3 is 1 when a road closure was applied and 0 otherwise.
     */
    public static int[] getRouteColors(RouteReport route) {
        int[] colorArray = new int[4];
        // In the following code, traffic colors are the following values:
        // 2 = moderate traffic ('orange')
        // 3 = high traffic ('red')
        // anything else = low traffic ('green')
        int tt = route.getTTColor();
        int carIcon;
        switch (tt) {
            case 2:
                carIcon = DrawableResources.orange_car;
                break;
            case 3:
                carIcon = DrawableResources.red_car;
                break;
            default:
                carIcon = DrawableResources.green_car;
                break;
        }
        colorArray[0] = carIcon;
        colorArray[3] = 0;

        // Row and bar colours follow the route's traffic code unless a qualifying closure
        // overrides it below.
        int car = tt;
        // Only a closure with severity 8 or less counts, and the first one stops the scan. For
        // example, traffic code 2 with a severity-5 closure gives red_closure, the red row, the
        // red bar and flag 1. A severity-9 closure changes nothing.
        for (IncidentExtended inc : route.getIncidents()) {
            if (inc.getSeverity() <= 8 && inc.getType().equalsIgnoreCase("roadclosure")) {
                // A road closure shows the closure icon and forces the red colors
                colorArray[0] = DrawableResources.red_closure;
                colorArray[3] = 1;
                car = 3;
                break;
            }
        }

        int rowColor;
        switch (car) {
            case 2:
                rowColor = ColorIds.mytrips_drivebar_orange;
                break;
            case 3:
                rowColor = ColorIds.mytrips_drivebar_red;
                break;
            default:
                rowColor = ColorIds.mytrips_drivebar_green;
                break;
        }
        colorArray[1] = rowColor;

        int barColor;
        switch (car) {
            case 2:
                barColor = DrawableResources.orange_bar;
                break;
            case 3:
                barColor = DrawableResources.red_bar;
                break;
            default:
                barColor = DrawableResources.green_bar;
                break;
        }
        colorArray[2] = barColor;
        return colorArray;
    }


    /**
     * A lower severity number counts as more severe, since the smallest value wins. A road closure
     * with severity 8 or less is returned as soon as it is reached. Ties keep the earlier
     * incident, and an empty list gives null. For example, severities 4, 2 and then a severity-7
     * closure return the closure. A severity-9 closure followed by 3 returns the 3.
     */
    public static IncidentExtended getMostSevereIncident(List<IncidentExtended> incidents) {
        int mostSevereIncidentValue = Integer.MAX_VALUE;
        IncidentExtended mostSevereIncident = null;
        for (IncidentExtended i : incidents) {
            if (i.getSeverity() <= 8 && i.getType().equalsIgnoreCase("roadclosure")) {
                mostSevereIncident = i;
                break;
            } else {
                if (i.getSeverity() < mostSevereIncidentValue) {
                    mostSevereIncidentValue = i.getSeverity();
                    mostSevereIncident = i;
                }
            }
        }

        return mostSevereIncident;
    }


    /**
     * Uses the same codes as the traffic colours in getRouteColors: 3 is high, 2 is moderate, and
     * anything else is low.
     */
    public static int severityColor(int severity) {
        int color;
        switch (severity) {
            case 3:
                color = ColorIds.severity_high;
                break;
            case 2:
                color = ColorIds.severity_moderate;
                break;
            default:
                color = ColorIds.severity_low;
                break;
        }
        return color;
    }


    /**
     * Flattens every link's geometry, in link order and then point order, into one list of Google
     * LatLng. An empty input gives an empty list.
     */
    public static List<LatLng> toLatLngList(List<LinkGeomDTO> pLinks) {
        List<com.google.android.gms.maps.model.LatLng> pointList =
                new ArrayList<com.google.android.gms.maps.model.LatLng>();
        for (LinkGeomDTO link : pLinks) {
            List<com.daltetec.lib.mytraffic.entity.LatLng> linePoints = link.getGeometry();
            for (com.daltetec.lib.mytraffic.entity.LatLng point : linePoints) {
                pointList.add(new com.google.android.gms.maps.model.LatLng(point.getLatitude(),
                        point.getLongitude()));
            }
        }

        return pointList;
    }


    /**
     * Adds the same flattened sequence of points to a new PolylineOptions.
     */
    public static PolylineOptions toPolylineOptions(List<LinkGeomDTO> pLinks) {
        PolylineOptions polylineOptions = new PolylineOptions();
        for (LinkGeomDTO link : pLinks) {
            List<com.daltetec.lib.mytraffic.entity.LatLng> linePoints = link.getGeometry();
            for (com.daltetec.lib.mytraffic.entity.LatLng point : linePoints) {
                polylineOptions.add(new com.google.android.gms.maps.model.LatLng(point.getLatitude(),
                        point.getLongitude()));
            }
        }

        return polylineOptions;
    }


    /**
     * Exit and Ramp share one icon, and any type not listed falls back to straight. A null type
     * throws NullPointerException from the switch.
     */
    public static int getManeuverIcon(RouteManeuver.IconType type) {
        int icon;
        switch (type) {
            case Left:
                icon = DrawableResources.left_turn;
                break;
            case SharpLeft:
                icon = DrawableResources.sharp_left;
                break;
            case SlightLeft:
                icon = DrawableResources.slight_left;
                break;
            case Right:
                icon = DrawableResources.right_turn;
                break;
            case SharpRight:
                icon = DrawableResources.sharp_right;
                break;
            case SlightRight:
                icon = DrawableResources.slight_right;
                break;
            case Uturn:
                icon = DrawableResources.uturn;
                break;
            case Exit:
            case Ramp:
                icon = DrawableResources.exit_ramp_right;
                break;
            case Merge:
                icon = DrawableResources.merge;
                break;
            case End:
                icon = DrawableResources.ic_drawer_mytrip_point_b;
                break;
            case Start:
                icon = DrawableResources.ic_drawer_mytrip_point_a;
                break;
            default:
                icon = DrawableResources.straight;
                break;
        }

        return icon;
    }


    /**
     * Matches type ignoring case. sign is read only for US_Interstate, choosing by whether it has
     * at most 2 characters, so it may be null for other types.
     */
    public static int getShieldIcon(String type, String sign) {
        int icon;
        if (type.equalsIgnoreCase("CANADA_King")) {
            icon = DrawableResources.shield_1;
        } else if (type.equalsIgnoreCase("US_Numbered")) {
            icon = DrawableResources.shield_2;
        } else if (type.equalsIgnoreCase("US_Interstate")) {
            if (sign.length() <= 2) {
                icon = DrawableResources.shield_3_1;
            } else {
                icon = DrawableResources.shield_3_2;
            }
        } else {
            icon = DrawableResources.shield_4;
        }

        return icon;
    }


    /**
     * Applies a typeface span to the first occurrence of the exit number, each road name, the
     * highway and the sign text within the view's current text. Empty strings are skipped, because
     * contains("") is true and would produce a zero-length span.
     */
    public static void highlightManeuverText(TextView target, Typeface font, RouteManeuver maneuver) {
        // The TextView must hold Spannable text, for example set with BufferType.SPANNABLE;
        // otherwise this cast throws ClassCastException.
        Spannable text = (Spannable) target.getText();

        if (!maneuver.getExitNum().isEmpty() && target.getText().toString().contains(maneuver.getExitNum())) {
            int startIndex = target.getText().toString().indexOf(maneuver.getExitNum());
            int endIndex = startIndex + maneuver.getExitNum().length();
            text.setSpan(new DimmedTypefaceSpan(font), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (String roadName : maneuver.getRoadNames()) {
            if (!roadName.isEmpty() && target.getText().toString().contains(roadName)) {
                int startIndex = target.getText().toString().indexOf(roadName);
                int endIndex = startIndex + roadName.length();
                text.setSpan(new DimmedTypefaceSpan(font), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (!maneuver.getHighway().isEmpty() && target.getText().toString().contains(maneuver.getHighway())) {
            int startIndex = target.getText().toString().indexOf(maneuver.getHighway());
            int endIndex = startIndex + maneuver.getHighway().length();
            text.setSpan(new DimmedTypefaceSpan(font), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!maneuver.getSignText().isEmpty() && target.getText().toString().contains(maneuver.getSignText())) {
            int startIndex = target.getText().toString().indexOf(maneuver.getSignText());
            int endIndex = startIndex + maneuver.getSignText().length();
            text.setSpan(new DimmedTypefaceSpan(font), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Uses the same branches as getShieldIcon, so each shield icon gets its matching top margin.
     */
    public static int getShieldMarginTop(String type, String sign) {
        int margin;
        if (type.equalsIgnoreCase("CANADA_King")) {
            margin = DimenIds.maneuver_shield_1_margin_top;
        } else if (type.equalsIgnoreCase("US_Numbered")) {
            margin = DimenIds.maneuver_shield_2_margin_top;
        } else if (type.equalsIgnoreCase("US_Interstate")) {
            if (sign.length() <= 2) {
                margin = DimenIds.maneuver_shield_3_1_margin_top;
            } else {
                margin = DimenIds.maneuver_shield_3_2_margin_top;
            }
        } else {
            margin = DimenIds.maneuver_shield_4_margin_top;
        }

        return margin;
    }

    /**
     * Pairs links with geoms by position, copying geometry and direction into the existing link
     * objects. geoms needs at least as many entries as there are links, or ArrayList.get throws
     * IndexOutOfBoundsException; extra entries are ignored. The same report is modified and
     * returned.
     */
    public static RouteReport attachGeometry(ArrayList<LinkGeomDTO> geoms, RouteReport routeReport) {
        ArrayList<LinkGeomDTO> completeLinks = new ArrayList<>();
        int iterator = 0;
        for (LinkGeomDTO link : routeReport.getLinks()) {
            link.setGeometry(geoms.get(iterator).getGeometry());
            link.setDir(geoms.get(iterator).getDir());
            completeLinks.add(link);
            iterator++;
        }

        // The new list holds the same link objects in the same order.
        routeReport.setLinks(completeLinks);
        return routeReport;
    }
}
