package com.daltetec.lib.ads;

import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.util.TravelersLog;

public final class AdPaths {
    
    /**
     * The widget prefix is used only when AppConfig2 reports a partner build; both prefixes begin
     * and end with a slash so a screen name can be appended directly.
     */
    private static String widgetAdUnitPrefix     = "/YOUR_NETWORK_CODE/widgets-sample.example/";
    private static String mobileAppAdUnitPrefix  = "/YOUR_NETWORK_CODE/mobileapp-sample.example/";
    
    /**
     * Screen names are the last segment of the ad unit path built by buildAdUnitPath; changing one
     * moves that screen to a different ad unit.
     */
    public static String menuScreen = "menu";
    public static String accountInformationScreen = "account_information";
    public static String signInScreen = "signin";
	public static String signUpScreen = "signup";
	public static String signInUpScreen = "sign_in_up";
	
	public static String incidentsNearbyScreen = "incidents_nearby";
	public static String incidentsNearbyDetailsScreen = "incidents_nearby_details";
	public static String myTripsScreen = "my_trips";
	public static String myCamerasScreen = "my_cameras";
	public static String myLocationsScreen = "my_locations";
	
	public static String newTripScreen = "new_trip";
	public static String reportIncidentFlyoutScreen = "report_incident_flyout";
	public static String drawerMenuScreen = "drawer_menu";
	public static String videosScreen = "videos";

	public static String myAlertsScreen = "my_alerts";
	public static String editTripScreen = "edit_trip";
	
	public static String homeScreenMap = "home_screen_map";
	public static String tripReportMap = "trip_report_map";
	public static String directionsScreen = "directions";
	public static String directionsMapScreen = "directions_map";

	/**
	 * Util method to build an ad unit path with the given screen name.
	 *
	 * @param screenName 		Name of the screen (preferably snake case) where this ad will be shown
	 *
	 * @return 					Returns a complete ad unit id (derived from preset parameters).
	 */
	public static String buildAdUnitPath(String screenName) {
		// Partner builds put the AWS path between the prefix and the screen, e.g. prefix + "abc" +
		// "/" + "menu"; other builds use prefix + "menu" with no extra segment.
		if(AppConfig2.getInstance().getPartner()) {
            TravelersLog.info("ad unit id:" + widgetAdUnitPrefix + AppConfig2.getInstance().getAwsPath() + "/" + screenName);
			return widgetAdUnitPrefix + AppConfig2.getInstance().getAwsPath() + "/" + screenName;
		} else {
            // The screen name is appended unchanged, so a null name yields the text "null" at the
            // end of the path.
            return mobileAppAdUnitPrefix + screenName;
		}
	}
}
