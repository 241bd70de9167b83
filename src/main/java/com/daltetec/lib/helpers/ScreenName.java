/*
 * Screen identifiers, each with a label whose colon-separated parts name a screen and a sub-view,
 * such as "Home:CreateTrip".
 */
package com.daltetec.lib.helpers;

public enum ScreenName {
    //TRIP SCREENS
    HOME("Home"),
    HOME_CREATE_TRIP("Home:CreateTrip"),
    HOME_INCIDENTLAYER("Home:IncidentLayer"),
    HOME_CAMERALAYER("Home:CameraLayer"),
    HOME_CAMERA("Home:Camera"),
    HOME_FOLLOWME("Home:FollowMe"),
    HOME_REPORTINCIDENT("Home:ReportIncident"),
    HOME_CENTERMAP("Home:CenterMap"),
    MYCAMERAS("MyCameras"),
    REPORTINCIDENT("ReportIncident"),
    SEARCH_RESULTS("Search Results"),

    //MAP PREVIEW CARD
    HOME_PREVIEW_CARD("Home:PreviewCard"),
    HOME_PREVIEW_CARD_SAVE_LOCATION("Home:PreviewCard:SaveLocation"),

    // INCIDENTS NEAR BY (FRAGMENT, DETAIL, REPORT)
    HOME_INCIDENT_CARD("Home:IncidentPreviewCard"), //TODO what's the diff here vs HOME_INCIDENTLAYER?
    INCIDENT_DETAIL("Home:IncidentDetail"),
    INCIDENT_DETAIL_DIALOG("IncidentNearBy:IncidentDetail"),

    //MY TRIPS
    MYTRIPS("MyTrips"),
    MYTRIPS_CREATE_TRIP("MyTrips:CreateTrip"),

    //MY TRIPS - REPORT
    TRIPREPORT("TripReport"),
    TRIPREPORT_CAMERA("TripReport:Camera"),
    ADDLOCATION("AddLocation"),
    TRIPREPORT_NOTIFICATION_SETTINGS("TripReport:NotificationSettings"),
    TRIPREPORT_NOFITIFACATION_DETAILS("TripReport:NotificationDetail"),
    NOTIFICATIONS_NOFITIFACATION_DETAILS("Notifications:NotificationDetail"),

    //SIDEMENU
    SLIDINGMENU("SlidingMenu"),

    //DIRECTIONS
    DIRECTIONS_LIST("Directions:List"),
    DIRECTIONS_MAP("Directions:Map");

    private String label;

    /**
     * Each constant here is given distinct label text, so a label maps back to a single constant.
     */
    private ScreenName(String label)
    {
        this.label = label;
    }

    /**
     * Final, so constants cannot override it. Printing a constant gives its label, but valueOf
     * expects the identifier, so valueOf("Home:Camera") throws IllegalArgumentException.
     */
    @Override
    final public String toString()
    {
        return label;
    }

}
