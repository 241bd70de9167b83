/*
 * Fixed set of user-action names, each carrying readable text. toString returns that text, so
 * printing or concatenating a constant gives "Pin Drop" rather than PIN_DROP, while name() still
 * returns the identifier.
 */
package com.daltetec.lib.helpers;

public enum ActionLabel {

    PIN_DROP("Pin Drop"),
    SAVE_TO_MY_LOCATIONS("Save to My Locations"),
    VIEW_IN_MY_LOCATIONS("View in My Locations"),
    SAVE("Save"),
    CHANGE("Change"),
    ROUTE_INFO("Route Info"),
    X_CLEAR("X - Clear PreviewCard"),
    INCIDENT_PIN("Incident Pin"),
    INCIDENT_DETAILS("Incident Details"),
    VIEW_FULL_REPORT("View Full Report"),
    DELETE("Delete"),
    READ_MORE("Read More"),
    CREATE_TRIP("Create Trip"),
    CREATE("Create"),           
    TRIP_CELL("Trip Cell"),
    NOTIFICATION_BELL("Notification Bell"),
    DIRECTIONS("Directions"),
    LIST("List"),
    MAP("Map"),
    DIRECTION_CELL("Direction Cell"),
    HEADER_ARROWS("Header Arrows"),
    TRIP_REPORT("Trip Report"),
    ADD_LOCATION("Add Location"),
    CAMERA_DIALOG("Camera Dialog"),
    NOTIFICATION_DETAIL("Notification Detail"), 
    SHOW_INCIDENTS("Show Incidents"),
    SHOW_CAMERAS("Show Cameras"),
    FOLLOW_ME("Follow Me Enabled"),
    CAMERA_IMAGE("Camera Image"),
    REPORT_INCIDENT("Report Incident"),
    /**
     * Unlike most entries, this label is a full sentence rather than a short control name.
     */
    REPORT_INCIDENT_NO("Reporting is not for Current Location"),
    ACCIDENT("Accident"),
    HAZARD("Hazard"),
    CONSTRUCTION("Construction"),
    POLICE("Police"),
    WEATHER("Weather"),
    CENTER_MAP("Center Map"),
    SLIDING_MENU("Sliding Menu"),
    SMART_ROUTE("Smart Route");

    private String label;

    private ActionLabel(String label)
    {
        this.label = label;
    }

    /**
     * Final, so no constant body can replace it. valueOf matches identifiers only, so passing it a
     * label such as "Route Info" throws IllegalArgumentException.
     */
    @Override
    final public String toString()
    {
        return label;
    }

}
