/*
 * Shared table of integer indices and label strings used with Analytics. The int fields are
 * numbers passed as the first argument of tracker calls, for example languageSlot, genderSlot,
 * birthdaySlot and userTypeSlot in Analytics, and the strings are the page, section, link and
 * event texts passed as values. Every field is public static and not final, so an assignment
 * anywhere changes what each later reader sees. Strings containing %s are format patterns that
 * need one String.format argument before use.
 */
package com.daltetec.lib.analytics;

public final class AnalyticsEvents {
    /**
     * Twenty strings, event1 through event20, matching maxEventSlots declared further down;
     * declaring 12 before 11 has no effect on their values.
     */
    public static String eventSlot1 = "event1";
    public static String eventSlot2 = "event2";
    public static String eventSlot3 = "event3";
    public static String eventSlot4 = "event4";
    public static String eventSlot5 = "event5";
    public static String eventSlot6 = "event6";
    public static String eventSlot7 = "event7";
    public static String eventSlot8 = "event8";
    public static String eventSlot9 = "event9";
    public static String eventSlot10 = "event10";
    public static String eventSlot12 = "event12";
    public static String eventSlot11 = "event11";
    public static String eventSlot13 = "event13";
    public static String eventSlot14 = "event14";
    public static String eventSlot15 = "event15";
    public static String eventSlot16 = "event16";
    public static String eventSlot17 = "event17";
    public static String eventSlot18 = "event18";
    public static String eventSlot19 = "event19";
    public static String eventSlot20 = "event20";

    /**
     * Menu values follow a "section: item" pattern; menuLabel and menuSection differ only by
     * capitalization, which counts as a different string in any exact comparison.
     */
    public static String menuLabel = "Menu";
    public static String menuSection = "menu";
    public static String menuMyTrips = "menu: my trips";
    public static String menuMyCameras = "menu: my cameras";
    public static String menuNotifications = "menu: notifications";
    public static String menuInformation = "menu: information";
    public static String menuSettings = "menu: settings";
    public static String menuIncidentsNearby = "menu: incidents nearby";

    public static String menuTrafficReports = "menu: traffic reports";

    public static String menuHome = "menu: home";
    public static String menuMyAccount = "menu: my account";

    public static String menuLocations = "menu: locations";

    /**
     * setUserVariables passes "n/a" or the stored gender at this index.
     */
    public static int genderSlot = 2;

    /**
     * All three hold "home", so anything receiving them cannot tell them apart.
     */
    public static String homeScreen = "home";
    public static String homeLandingPage = "home";
    public static String homeSection = "home";

    public static String homeMenuIncidents = "home: menu incidents";
    public static String homeMenuCamera = "home: menu camera";
    public static String homeMenuVideo = "home: menu video";
    public static String homeMenuWeather = "home: menu weather";
    public static String homeNewTrip = "home: new trip";
    public static String homeNewTripReverse = "home: new trip reverse";
    public static String homeNewTripCreate = "home: new trip: create";

    /**
     * Display-count labels are values of their own, separate from the matching action labels such
     * as homeNewTrip.
     */
    public static String homeNewTripDisplayCount = "home screen: new trip add display count";

    public static String homeVideoOnMapDisplayCount = "home screen: video on map display count";
    public static String homeVideoPlay = "home: video play";

    //languageslot = 1
    public static int maxEventSlots = 20;
    /**
     * configureTracking passes Locale.getDefault().getLanguage() at this index.
     */
    public static int languageSlot = 1;
    /**
     * Generic on/off and location-choice values, with no index of their own here.
     */
    public static String enabledValue = "enabled";
    public static String disabledValue = "disabled";
    public static String locationYes = "use current location: yes";
    public static String locationNo = "use current location: no";

    /**
     * Same number as the literal 7 that setUserVariables uses for the total alert count.
     */
    public static int sessionSlot = 7;

    public static String myTrips = "my trips";
    public static String newTrips = "new trips";
    public static String tripReport = "trip report";
    public static String trips = "trips";

    /**
     * Trip report labels nest with ": " separators; saveRouteAvoidTolls extends
     * tripReportAdjustTrip with ": save avoid tolls".
     */
    public static String tripReportMain = "trip report: main";
    public static String tripReportFullMapView = "trip report: full map view";
    public static String tripReportAdjustTrip = "trip report: adjust trip";
    public static String saveRouteAvoidTolls = "trip report: adjust trip: save avoid tolls";
    public static String saveRouteWithTolls = "trip report: adjust trip: save with tolls";
    public static String alternativeRouteAccepted = "trip report: adjust trip: alternative route: yes";
    public static String alternativeRouteDeclined = "trip report: adjust trip: alternative route: no";

    public static String myTripsMain = "my trips: main";
    public static String newTripsMain = "new trips: main";
    public static String myTripsCreateTrip = "my trips: create trip";
    public static String myTripsCreateNewTrip = "my trips: create new trip";
    public static String myTripsDelete = "my trips: delete";

    /**
     * Basic and smart variants differ only in the route word, giving each menu action one label
     * per route type.
     */
    public static String tripReportBasicMenuIncidents = "trip report: basic route: menu incidents";
    public static String tripReportSmartMenuIncidents = "trip report: smart route: menu incidents";
    public static String tripReportBasicMenuCamera = "trip report: basic route: menu camera";
    public static String tripReportSmartMenuCamera = "trip report: smart route: menu camera";
    public static String tripReportBasicMenuVideo = "trip report: basic route: menu video";
    public static String tripReportSmartMenuVideo = "trip report: smart route: menu video";
    public static String tripReportBasicMenuWeather = "trip report: basic route: menu weather";
    public static String tripReportSmartMenuWeather = "trip report: smart route: menu weather";
    public static String tripReportForecastClick = "trip report: forecast click";
    public static String tripReportAdjustRoute = "trip report: adjust route";
    public static String tripReportIncident = "trip report: incident";
    public static String tripReportRefresh = "trip report: refresh";
    public static String eventPageSmartRouteCreated = "trip report: smart route created";
    public static String newTripCreate = "new trip: create";

    public static String tripReportSmartDisplayCount = "trip report: smart route display count";
    public static String tripReportGtaVideoDisplayCount = "trip report: gta video display count";
    public static String tripReportSmartVideoDisplayCount = "trip report: smart route video display count";
    public static String tripReportBasicVideoDisplayCount = "trip report: basic route: video report display count";
    public static String tripReportIncidentDisplayCount = "trip report: incident display count";

    public static int tripSlot = 19;
    /**
     * setUserVariables passes the birth year or "n/a" at this index.
     */
    public static int birthdaySlot = 3;

    //directions
    public static String directions = "directions";
    /**
     * These capitalized TBT strings and the lowercase tbt strings below are distinct values for
     * any exact comparison.
     */
    public static String tbtDirections = "TBT Directions";
    public static String tbtDirectionsRegularRoute = "TBT Directions: Regular Route";
    public static String tbtDirectionsSmartRoute = "TBT Directions: Smart Route";
    public static String tbtDirectionsMaps = "TBT Directions: Maps";

    public static String tbtDirectionsMapView = "tbt directions: map view";
    public static String tbtDirectionsSmartListView = "tbt directions: smart route: list view";
    public static String tbtDirectionsRegularListView = "tbt directions: regular route: list view";
    public static String tbtDirectionsFromTripReport = "tbt directions: from trip report: detailed list";
    public static String tbtDirectionsListClick = "tbt directions: list view: list click";
    public static String tbtDirectionsListToMap = "tbt directions: list view: click to map";
    public static String tbtDirectionsMapBar = "tbt directions: map view: direction bar";
    public static String tbtDirectionsMapRoute = "tbt directions: map view: map route";

    /**
     * Same number as the literal 9 that configureTracking uses for the app version name.
     */
    public static int tbtSlot = 9;

    //my account and login
    public static String accountInfoLabel = "account Info";
    /**
     * Differs from accountInfoLabel only by the capital I.
     */
    public static String accountInfo = "account info";
    public static String accountRegister = "account: register";
    public static String accountLoginOrRegister = "account: login or register";
    public static String accountLogin = "account: login";
    public static String accountMyAccount = "account: my account";

    public static String myAccountNativeLogin = "my account: native login";
    public static String myAccountRegister = "my account: register";
    public static String myAccountFacebookLogin = "my account: facebook login";
    public static String signUp = "my account: sign up";

    //cameras
    public static String cameras = "cameras";
    public static String myCameras = "my cameras";
    public static String camerasSection = "cameras";
    public static String myCamerasMain = "my cameras:  main";
    public static String cameraAddCamera = "camera: add camera";
    /**
     * Pattern with one argument: String.format(cameraViewCamera, "12") gives "camera: view camera:
     * 12".
     */
    public static String cameraViewCamera = "camera: view camera: %s";

    /**
     * Same number as the literal 6 that setUserVariables uses for the total route count.
     */
    public static int cameraSlot = 6;

    //incidents
    public static String incidents = "incidents";
    public static String incidentsSection = "incidents";
    public static String incidentsMain = "incidents: main";
    public static String incidentsListMain = "incidents: list";
    /**
     * String.format(incidentsDetail, "42") gives "incidents: detail: 42"; incidentReport below
     * takes one argument the same way.
     */
    public static String incidentsDetail = "incidents: detail: %s";
    public static String incidentsClickToDetails = "incidents: click to details";
    public static String incidentsAddComment = "incidents: add comment";
    public static String incidentAddIncident = "incident: add incident";

    //incidents value
    public static String incidentReport = "incident: report: %s";

    public static String incidentMainDisplayCount = "incident: main page display count";

    public static int incidentSlot = 22;
    /**
     * Equals the literal 5 that trackPageLink and trackPageLinkWithValue use.
     */
    public static int pageDetailSlot = 5;

    //welcome screen
    public static String welcome = "welcome";
    public static String welcomeSection = "welcome";
    public static String welcomeSplashScreen = "welcome: splash screen";
    public static String welcomeWalkthrough = "welcome: walkthrough: app overview ";
    public static String welcomeLogin = "welcome screen: login";
    public static String welcomeRegister = "welcome screen: register";
    public static String welcomeGetStarted = "welcome screen: get started";

    //videos
    public static String videos = "videos";
    public static String videosSection = "videos";
    public static String trafficReportsMain = "traffic reports: main";

    //value
    public static String videoReportsTripReport = "video reports: trip report: %s";
    /**
     * Both video patterns take one argument, so String.format(videosMainMap, "north") gives
     * "videos main: map: north".
     */
    public static String videosMainMap = "videos main: map: %s";
    public static String videosMainVideoList = "videos main: video list: %s";

    public static String videosMainGtaDisplayCount = "videos main: gta overview video display count";

    public static int videoSlot = 21;

    /**
     * Equals the literal 4 that trackPageLink and trackPageLinkWithValue use for their second
     * argument.
     */
    public static int pageNameSlot = 4;

    //notifications
    public static String notifications = "notifications";
    public static String notificationsSection = "notifications";
    public static String notificationsMain = "notifications: main";
    public static String notificationsDetail = "notifications: detail";
    public static String notificationsSettings = "notifications: settings";
    public static String notificationsOn = "notifications: on";
    public static String notificationsOff = "notifications: off";

    public static String pushDelayDisplay = "push notification: delay display";
    public static String pushIncidentDisplay = "push notification: incident display";
    public static String pushDelayClick = "push notification: delay click";
    public static String pushIncidentClick = "push notification: incident click";
    public static String pushViewInTripReport = "push notification: view in trip report";
    public static String notificationsExpired = "notifications: expired";
    /**
     * setUserVariables passes one of these two at userTypeSlot, chosen by getGcmEnabled.
     */
    public static String pushActiveUsers = "push notification: active users";
    public static String pushNonUsers = "push notification: non users";

    /**
     * Six labels covering incident, delay and both, each as enabled or disabled.
     */
    public static String pushIncidentEnabled = "push notification: incident: enabled";
    public static String pushDelayEnabled = "push notification: delay: enabled";
    public static String pushBothEnabled = "push notification: both: enabled";
    public static String pushIncidentDisabled = "push notification: incident: disabled";
    public static String pushDelayDisabled = "push notification: delay: disabled";
    public static String pushBothDisabled = "push notification: both: disabled";

    /**
     * Same number as the literal 10 configureTracking passes the OS release with, though that goes
     * through tracker.b while this index goes through tracker.a.
     */
    public static int userTypeSlot = 10;

    public static String twnInterstitial = "twn interstitial";
    public static String twnInterstitialSection = "twn interstitial";
    public static String twnInterstitialMain = "twn interstitial: main";
    public static String twnInterstitialDownloadApp = "twn interstitial: download app";
    public static String twnInterstitialWebsite = "twn interstitial: website";
    public static String twnInterstitialCancel = "twn interstitial: cancel";

    /**
     * Same number as the literal 13 that configureTracking uses for the hour bucket.
     */
    public static int appStateSlot = 13;

    public static String information = "information";
    public static String settings = "settings";
    public static String dataAttribution = "data attribution";

    public static String informationSection = "information";
    public static String settingsSection = "settings";
    public static String tutorial = "tutorial";
    public static String tutorialSkip = "tutorial: skip";

    /**
     * welcomeSkipScreen and welcomeSkipSection hold identical text.
     */
    public static String welcomeSkipScreen = "welcome screen: skip";
    public static String welcomeSkipSection = "welcome screen: skip";
    public static String welcomeFacebookLogin = "welcome screen: facebook login";
    public static String welcomeNewAccount = "welcome screen: new account";
    public static String welcomeSignIn = "welcome screen: sign in";

    public static String settingsMain = "settings: main";
    public static String settingsFeedback = "settings: feedback";
    public static String informationMain = "information: main";
    public static String informationFaq = "information: faq";
    public static String informationPrivacyPolicy = "information: privacy policy";
    public static String informationUserAgreement = "information: user agreement";
}
