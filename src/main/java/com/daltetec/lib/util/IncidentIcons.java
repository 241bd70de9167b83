/*
 * Turns incident data into display values. It maps a numeric priority to a three-step Severity,
 * and a lower-cased incident type plus a Severity to a drawable resource id for a list icon or for
 * a map pin. It also builds a display title from an incident's fields and filters a list of
 * incidents by numeric severity and type. The two icon lookups consume the Severity that
 * severityForLevel yields, so its thresholds decide whether the red, orange or grey variant is
 * chosen. Both lookups test the user-generated flag first, then compare the type against fixed
 * strings in the same order, and fall back to generic icons for any other type. No method reads or
 * writes shared state, so the calls need no particular order.
 */
package com.daltetec.lib.util;

import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; each result depends on its arguments alone.
 */
public final class IncidentIcons {
    private static String staticMapUrl = "http://maps.googleapis.com/maps/api/staticmap";

    // Maps the mytraffic incident priority to a mytraffic severity level
    public static Severity severityForLevel(int level) {
        // Lower numbers are more severe. Worked cases: 0, 5 and 8 give MAJOR, 9 and 14 give
        // MODERATE, and 15 and above stay LOW. Negative levels also land in MAJOR because only an
        // upper bound is tested.
        Severity retVal = Severity.LOW; // Default
        if (level <= 8) {
            retVal = Severity.MAJOR;
        } else if (level > 8 && level <= 14) {
            retVal = Severity.MODERATE;
        }
        return retVal;
    }

    /**
     * Returns the list-icon drawable id. The isUserGenerated flag wins over the type. Otherwise
     * the lower-cased type picks an icon family and the Severity picks its red, orange or grey
     * variant. The type must be non-null for toLowerCase. The severity must be non-null because
     * switching on a null enum throws.
     */
    public static int iconFor(String incidentType, Severity severity, boolean isUserGenerated) {
        // Left unassigned here. Every branch below assigns it, and the default arms let the
        // compiler prove it is always set before the return.
        int iconResId;
        // Lower-casing makes the match case-insensitive, so "Accident" and "ACCIDENT" both reach
        // the accident branch. Every literal compared below is lower case.
        incidentType = incidentType.toLowerCase();

        // Checked before any type, so a user-generated accident still gets the user-generated icon
        // rather than the accident icon.
        if (isUserGenerated) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_user_generated_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_user_generated_grey;
                    break;

                case MODERATE:
                default:
                    // MODERATE shares the default arm, so any Severity constant not named falls to
                    // orange. As the last arm it needs no break.
                    iconResId = DrawableResources.ic_user_generated_orange;
            }
        } else if (incidentType.equals("accident")) {
            // "accident" and "injuryaccident" resolve to the same accident icons.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.accident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.accident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.accident_orange;
            }
        } else if (incidentType.equals("work")) {
            // "work" selects the construction icons. filterBySeverity removes the same type,
            // compared ignoring case, when work is not allowed.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.construction_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.construction_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.construction_orange;
            }
        } else if (incidentType.equals("warning")) {
            // "warning", "obstruction", "cms", "disabledvehicle", "brushfire", "fire", "animal"
            // and "weather" all give the generic icons. That is the same result the final fallback
            // gives, so for these types the explicit branch and the fallback agree.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.generic_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.generic_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.generic_incident_orange;
            }
        } else if (incidentType.equals("obstruction")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.generic_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.generic_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.generic_incident_orange;
            }
        } else if (incidentType.equals("cms")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.generic_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.generic_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.generic_incident_orange;
            }
        } else if (incidentType.equals("roadclosure")) {
            // Road closures keep a severity-coloured list icon here, unlike the single map pin
            // that mappinIconFor returns for them.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_incident_road_closure_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_incident_road_closure_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_incident_road_closure_orange;
            }
        } else if (incidentType.equals("plannedevent")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.event_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.event_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.event_orange;
            }
        } else if (incidentType.equals("injuryaccident")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.accident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.accident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.accident_orange;
            }
        } else if (incidentType.equals("disabledvehicle")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.generic_incident_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.generic_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.generic_incident_orange;
            }
        } else if (incidentType.equals("user_reported")) {
            // "user_reported" here and "user reported" with a space further down both give the
            // same user-generated icons that the isUserGenerated flag selects.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_user_generated_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_user_generated_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_user_generated_orange;
            }
        } else if (incidentType.equals("brushfire")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.generic_incident_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.generic_incident_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.generic_incident_orange;
            }
        } else if (incidentType.equals("fire")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.generic_incident_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.generic_incident_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.generic_incident_orange;
            }
        } else if (incidentType.equals("animal")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.generic_incident_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.generic_incident_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.generic_incident_orange;
            }
        } else if (incidentType.equals("weather")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.generic_incident_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.generic_incident_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.generic_incident_orange;
            }
        } else if (incidentType.equals("sigalert")) {
            // "sigalert" uses the police-on-scene icons in all three colours. Its map pin in
            // mappinIconFor is blue at every severity.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.police_on_scene_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.police_on_scene_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.police_on_scene_orange;
            }
        } else if (incidentType.equals("wind")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.wind_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.wind_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.wind_orange;
            }
        } else if (incidentType.equals("snow")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.snow_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.snow_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.snow_orange;
            }
        } else if (incidentType.equals("flooding")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.flooding_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.flooding_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.flooding_orange;
            }
        } else if (incidentType.equals("fog")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.fog_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.fog_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.fog_orange;
            }
        } else if (incidentType.equals("user reported")) {
            // Same user-generated icons as "user_reported". mappinIconFor maps this spelling to
            // the generic pin instead.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_user_generated_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_user_generated_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_user_generated_orange;
            }
        } else if (incidentType.equals("policeradar")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.radar_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.radar_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.radar_orange;
            }
        } else if (incidentType.equals("icy")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ice_rain_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.ice_rain_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.ice_rain_orange;
            }
        } else if (incidentType.equals("heavyrain")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.heavy_rain_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.heavy_rain_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.heavy_rain_orange;
            }
        } else if (incidentType.equals("visibility")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.visibility_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.visibility_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.visibility_orange;
            }
        } else {
            // Fallback for every type not matched above, including an empty string.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.generic_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.generic_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.generic_incident_orange;
            }
        }
        return iconResId;
    }

    /**
     * Returns the map-pin drawable id using the same flag-then-type order as iconFor. It differs
     * in three places: "roadclosure" gets one pin for every severity, "sigalert" and "policeradar"
     * always get a blue pin, and "user reported" with a space gets the generic pin while
     * "user_reported" gets the ugc pin. The type must be non-null. The severity must be non-null
     * for every type except "roadclosure", whose branch never reads it.
     */
    public static int mappinIconFor(String incidentType, Severity severity, boolean isUserGenerated) {
        int iconResId;
        incidentType = incidentType.toLowerCase();

        // User-generated incidents get the ugc pin whatever their type, exactly as in iconFor.
        if (isUserGenerated) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_ugc_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_ugc_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_ugc_orange;
            }
        } else if (incidentType.equals("accident")) {
            // Same accident pins as "injuryaccident" below.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_accident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_accident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_accident_orange;
            }
        } else if (incidentType.equals("work")) {
            // "work" uses the construction pins.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_construction_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_construction_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_construction_orange;
            }
        } else if (incidentType.equals("warning")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        } else if (incidentType.equals("obstruction")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        } else if (incidentType.equals("cms")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        } else if (incidentType.equals("roadclosure")) {
            // No switch here, so the Severity is ignored, and a null severity does not throw for
            // this type.
            iconResId = DrawableResources.ic_mappin_roadclosure;
        } else if (incidentType.equals("plannedevent")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_events_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_events_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_events_orange;
            }
        } else if (incidentType.equals("injuryaccident")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_accident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_accident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_accident_orange;
            }
        } else if (incidentType.equals("disabledvehicle")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        } else if (incidentType.equals("user_reported")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_ugc_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_ugc_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_ugc_orange;
            }
        } else if (incidentType.equals("brushfire")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        } else if (incidentType.equals("fire")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        } else if (incidentType.equals("animal")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        } else if (incidentType.equals("weather")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        } else if (incidentType.equals("sigalert")) {
            // All three arms assign the same blue pin, so severity has no visible effect for
            // "sigalert".
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_police_on_scene_blue;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_police_on_scene_blue;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_police_on_scene_blue;
            }
        } else if (incidentType.equals("wind")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_weather_windy_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_weather_windy_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_weather_windy_orange;
            }
        } else if (incidentType.equals("snow")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_weather_snow_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_weather_snow_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_weather_snow_orange;
            }
        } else if (incidentType.equals("flooding")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_flooding_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_flooding_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_flooding_orange;
            }
        } else if (incidentType.equals("fog")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_weather_fog_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_weather_fog_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_weather_fog_orange;
            }
        } else if (incidentType.equals("user reported")) {
            // Unlike "user_reported" above, this spelling maps to the generic pins, not the ugc
            // pins.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        } else if (incidentType.equals("policeradar")) {
            // Blue at every severity, like "sigalert".
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_radar_blue;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_radar_blue;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_radar_blue;
            }
        } else if (incidentType.equals("icy")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_weather_ice_rain_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_weather_ice_rain_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_weather_ice_rain_orange;
            }
        } else if (incidentType.equals("heavyrain")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_weather_heavy_rain_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_weather_heavy_rain_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_weather_heavy_rain_orange;
            }
        } else if (incidentType.equals("visibility")) {
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_weather_visibility_red;
                    break;
                case LOW:
                    iconResId = DrawableResources.ic_mappin_weather_visibility_grey;
                    break;
                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_weather_visibility_orange;
            }
        } else {
            // Fallback for unmatched types, giving the same generic pins as the listed generic
            // types.
            switch (severity) {
                case MAJOR:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_red;
                    break;

                case LOW:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_grey;
                    break;

                case MODERATE:
                default:
                    iconResId = DrawableResources.ic_mappin_generic_mappin_incident_orange;
            }
        }
        return iconResId;
    }

    /**
     * Returns the incident's own title when it is non-null and non-empty. Otherwise it builds one
     * from the capitalized type, the trimmed highway, the capitalized location description and the
     * upper-cased direction, treating a null highway, location or direction as empty. Parts are
     * joined with " - ", except that a location following a highway is joined with " & ".
     */
    public static String incidentTitle(IncidentExtended incident) {
        String title;
        // Null and empty titles both fall through to the assembled title. A title of only spaces
        // is returned as-is because it is not empty.
        if (incident.getTitle() != null && !incident.getTitle().isEmpty()) {
            title = incident.getTitle();
        } else {
            // Assemble a title from available fields
            title = StringUtils.capitalize(incident.getType()).trim();

            // Each optional part starts empty, so the tests below treat a null value and one that
            // is blank after trimming the same way.
            String highway = "";
            if (incident.getHighway() != null) {
                highway = incident.getHighway().trim();
            }
            String location = "";
            if (incident.getLocationDescription() != null) {
                location = StringUtils.capitalize(incident.getLocationDescription()).trim();
            }

            String dir = "";
            if (incident.getDirection() != null) {
                // Direction is upper-cased, so "nb" shows as "NB".
                dir = incident.getDirection().toUpperCase().trim();
            }

            // Taken only when all four parts are non-empty. With type T, highway I-5, location L
            // and direction "nb" the format yields "T - I-5 & L - NB". Any missing part sends
            // control to the piecewise build below.
            if ((!title.isEmpty() && !highway.isEmpty() && !location.isEmpty() && !dir.isEmpty())) {
                title = String.format("%s - %s & %s - %s", title, highway, location, dir)
                        .replace("-  &  -", " - ").replace("-  & ", "- ").replace(" &  -", " -");
            } else {
                if (title == "") {
                    title = "";
                }

                // Piecewise build: each present part is appended to the type text in a fixed
                // order. With type T, no highway, location L and direction "sb", the steps give "T
                // - L" and then "T - L - SB". With an empty type and only highway I-5, the result
                // is " - I-5".
                if (!highway.isEmpty()) {
                    title = String.format("%s - %s", title, highway);
                }

                // " & " is used only when a highway came before the location. Otherwise the
                // location is joined with " - ".
                if (!location.isEmpty() && !highway.isEmpty()) {
                    title = String.format("%s & %s", title, location);
                } else if (!location.isEmpty()) {
                    title = String.format("%s - %s", title, location);
                }

                // Direction, when present, is always appended last.
                if (!dir.isEmpty()) {
                    title = String.format("%s - %s", title, dir);
                }
            }
        }
        return title;
    }

    /**
     * Returns the incidents whose numeric severity is at most maxSeverityLevel. When allowWork is
     * false, it also drops those whose type equals "work", ignoring case. Input order is kept, and
     * an empty input gives an empty list. maxSeverityLevel is unboxed in the comparisons, so a
     * null value throws.
     */
    public static List<IncidentExtended> filterBySeverity(List<IncidentExtended> incidents, Integer maxSeverityLevel,
                                                          boolean allowWork) {
        // Shortcut: with work allowed and a limit of 20, the caller's own list object is returned
        // without checking any severity and without copying. Changes to the result therefore also
        // change the input. Every other call returns a new ArrayList.
        if (allowWork && maxSeverityLevel == 20) {
            return incidents;
        }
        List<IncidentExtended> retVal = new ArrayList<>();
        for (IncidentExtended incident : incidents) {
            // Filter based on severity
            if (incident.getSeverity() <= maxSeverityLevel) {
                // With work allowed, the severity test alone decides. For example, a limit of 10
                // keeps severities 3 and 10 and drops 11.
                if (allowWork) {
                    retVal.add(incident);
                } else {
                    // Only keep incidents not flagged as work
                    if (!incident.getType().equalsIgnoreCase("work")) {
                        // Reached only for non-work types. If getType returned null, the
                        // equalsIgnoreCase call just above would throw before this point.
                        retVal.add(incident);
                    }
                }
            }
        }
        return retVal;
    }
}
