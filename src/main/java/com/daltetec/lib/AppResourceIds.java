/*
 * Gives the library one class of int constants, each copied from the field of the same name in
 * R.string, so that code can name a string resource through AppResourceIds instead of through R.
 * There are no imports, so R here resolves to the R class in com.daltetec.lib, and every
 * referenced name must exist in that class or this file will not compile. The values are resource
 * ids, not text. A caller turns one into a String with Resources.getString or a Context method, or
 * passes it to an API overload that takes a resource id. The class holds no state and declares no
 * methods or constructors, so no call order applies; the class being final only prevents
 * subclassing.
 */
package com.daltetec.lib;

/**
 * String resource ids used by the library.
 */
public final class AppResourceIds {
   /**
    * Whether this field is a compile-time constant depends on R.string.is_partner. If that field
    * is a constant variable, Java inlines the value into each caller. Otherwise the value is
    * assigned when AppResourceIds is first initialized, and callers read it at run time. Every
    * field below follows the same rule.
    */
   public static final int is_partner = R.string.is_partner;

   /**
    * The int is only an id, whatever text the resource holds. A caller receives that text as a
    * String from Resources, and any parsing is the caller's own job. Concatenating this field into
    * a message prints the id number, not the string.
    */
   public static final int oauth_id = R.string.oauth_id;

   public static final int show_userreported_icon = R.string.show_userreported_icon;

   /**
    * These two ids are separate fields, and nothing in this class ties one to the other. A caller
    * that uses them together must fetch each one itself.
    */
   public static final int vas_te_faire_x = R.string.vas_te_faire_x;
   public static final int vas_te_faire_y = R.string.vas_te_faire_y;

   /**
    * The initializer names R.string.savingroute directly. If the string resource is renamed or
    * removed, the build fails on this line instead of failing at run time. Renaming this field
    * means updating every caller that refers to it.
    */
   public static final int savingroute = R.string.savingroute;


   public static final int signinfailed = R.string.signinfailed;

   public static final int signupfailed = R.string.signupfailed;

   public static final int signinorsignup = R.string.signinorsignup;

   public static final int signin = R.string.signin;

   public static final int signup = R.string.signup;

   /**
    * close and closed point at two distinct R.string fields. Editing the text behind one leaves
    * the other unchanged.
    */
   public static final int close = R.string.close;

   public static final int closed = R.string.closed;

   public static final int back_button_label = R.string.back_button_label;

   public static final int skip_button_label = R.string.skip_button_label;

   public static final int next_button_label = R.string.next_button_label;

   /**
    * This id, and the other common_google_play_services_ ids further down, compile only while a
    * string with each exact name is present in R.string, whichever resource set supplies it.
    */
   public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;

   public static final int wallet_buy_button_place_holder = R.string.wallet_buy_button_place_holder;

   public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;

   public static final int routingfailed = R.string.routingfailed;


   public static final int noresultfound = R.string.noresultfound;


   public static final int alreadyhaveanaccount = R.string.alreadyhaveanaccount;

   public static final int anonymous_ack_msg = R.string.anonymous_ack_msg;

   public static final int anonymous_failed_msg = R.string.anonymous_failed_msg;

   public static final int anonymous_merge_msg = R.string.anonymous_merge_msg;

   public static final int anonymous_std_msg = R.string.anonymous_std_msg;

   public static final int app_name = R.string.app_name;

   public static final int app_version = R.string.app_version;

   public static final int gcm_sender_id = R.string.gcm_sender_id;

   public static final int cannotcreatenc = R.string.cannotcreatenc;

   public static final int cannotcreatesm = R.string.cannotcreatesm;

   public static final int cannotcreateex = R.string.cannotcreateex;

   public static final int routename_length_message = R.string.routename_length_message;

   public static final int start_address_required = R.string.start_address_required;

   public static final int end_address_required = R.string.end_address_required;

   public static final int route_too_short = R.string.route_too_short;

   public static final int route_too_long = R.string.route_too_long;

   public static final int mytrips_heading = R.string.mytrips_heading;

   public static final int myroutes_heading = R.string.myroutes_heading;

   public static final int mycameras_heading = R.string.mycameras_heading;

   public static final int mycameras = R.string.mycameras;

   public static final int noroutesmessage = R.string.noroutesmessage;

   public static final int noroutessecondmessage = R.string.noroutessecondmessage;

   public static final int nocamerasmessage = R.string.nocamerasmessage;

   public static final int nocamerasmessage2 = R.string.nocamerasmessage2;

   public static final int trafficReport = R.string.trafficReport;

   public static final int camera_added = R.string.camera_added;

   public static final int camera_added_already = R.string.camera_added_already;

   /**
    * ok here and okay further down refer to two different resources. Screens that use one or the
    * other may therefore show different text for the same kind of button.
    */
   public static final int ok = R.string.ok;

   public static final int please_upgrade_cameras = R.string.please_upgrade_cameras;

   public static final int skip = R.string.skip;

   public static final int cancel = R.string.cancel;

   public static final int search = R.string.search;

   public static final int new_location = R.string.new_location;

   public static final int followme_disabled = R.string.followme_disabled;

   public static final int followme_enabled = R.string.followme_enabled;

   public static final int remove = R.string.remove;

   /**
    * km and miles here, and the unit_ ids further down, are independent resources. Choosing which
    * one to show for a given unit setting is left entirely to the caller.
    */
   public static final int km = R.string.km;

   public static final int miles = R.string.miles;

   public static final int currenttt = R.string.currenttt;

   public static final int tripnamehint = R.string.tripnamehint;

   public static final int datepickertitile = R.string.datepickertitile;

   public static final int please_login_tile = R.string.please_login_tile;

   public static final int please_login_save_trip = R.string.please_login_save_trip;

   public static final int please_login_setup_notification = R.string.please_login_setup_notification;

   public static final int please_login_ok = R.string.please_login_ok;

   public static final int please_login_cancel = R.string.please_login_cancel;

   public static final int loginregister = R.string.loginregister;

   public static final int login = R.string.login;

   public static final int updatefailed = R.string.updatefailed;

   /**
    * no_delay is an id like the rest. To compare a delay label against it, fetch the string first,
    * because the int itself carries no text.
    */
   public static final int no_delay = R.string.no_delay;

   public static final int or = R.string.or;

   public static final int waiting_for_location = R.string.waiting_for_location;

   public static final int traffic_cameras = R.string.traffic_cameras;

   public static final int enterstart = R.string.enterstart;

   public static final int enterend = R.string.enterend;

   public static final int currentlyCaps = R.string.currentlyCaps;

   public static final int loading = R.string.loading;

   public static final int incidents = R.string.incidents;

   public static final int please_login_setup_mylocations = R.string.please_login_setup_mylocations;

   public static final int please_login_setup_mycameras = R.string.please_login_setup_mycameras;

   public static final int construction = R.string.construction;

   public static final int hazard = R.string.hazard;

   public static final int report = R.string.report;

   public static final int weather = R.string.weather;

   public static final int police = R.string.police;

   public static final int accident = R.string.accident;

   public static final int directions = R.string.directions;

   public static final int home = R.string.home;

   public static final int my_trips = R.string.my_trips;

   public static final int no = R.string.no;

   public static final int yes = R.string.yes;

   public static final int traffic_reports = R.string.traffic_reports;

   public static final int waiting_splash_screen = R.string.waiting_splash_screen;

   public static final int waiting_for_location_try_again = R.string.waiting_for_location_try_again;

   public static final int generic_error_message = R.string.generic_error_message;

   public static final int safety_warning = R.string.safety_warning;

   public static final int safety_warning_message = R.string.safety_warning_message;

   public static final int check_location_settings = R.string.check_location_settings;

   public static final int notifications = R.string.notifications;

   public static final int locationnotempty = R.string.locationnotempty;

   public static final int locationnameverylong = R.string.locationnameverylong;

   public static final int unable_find_address = R.string.unable_find_address;

   public static final int updating_route = R.string.updating_route;

   public static final int no_traffic_reports_available = R.string.no_traffic_reports_available;

   public static final int mylocation_delete_message = R.string.mylocation_delete_message;

   public static final int deleteing_pleasewait = R.string.deleteing_pleasewait;

   public static final int adding_pleasewait = R.string.adding_pleasewait;

   public static final int deleteing_incident = R.string.deleteing_incident;

   public static final int comment_deleted_message = R.string.comment_deleted_message;

   public static final int no_trips_notifications = R.string.no_trips_notifications;


   /**
    * Each field is independent, so removing one that no caller uses only requires that no code
    * still references it. The matching R.string entry can stay or go without affecting the other
    * fields.
    */
   public static final int twice_back_to_exit = R.string.twice_back_to_exit;


   public static final int delete = R.string.delete;


   public static final int notifications_will_apply_to_device = R.string.notifications_will_apply_to_device;

   public static final int set_alert_time = R.string.set_alert_time;

   public static final int incident_alerts = R.string.incident_alerts;


   public static final int test_end_time = R.string.test_end_time;

   public static final int double_check_your_settings = R.string.double_check_your_settings;

   public static final int save = R.string.save;

   public static final int next_day = R.string.next_day;


   public static final int available = R.string.available;

   public static final int looks_good = R.string.looks_good;

   public static final int smart_route = R.string.smart_route;

   public static final int basic_route = R.string.basic_route;

   public static final int basic_route_saved = R.string.basic_route_saved;

   public static final int adjust_route = R.string.adjust_route;

   public static final int delay = R.string.delay;

   public static final int delayCaps = R.string.delayCaps;

   public static final int video_report = R.string.video_report;

   public static final int saved = R.string.saved;

   /**
    * min10 is declared far from min15, min30 and min60, which appear in the order 30, 15, 60.
    * Declaration order carries no meaning at run time, so any ordered list of these intervals must
    * be built explicitly by the caller.
    */
   public static final int min10 = R.string.min10;


   public static final int notifications_with_asterick = R.string.notifications_with_asterick;

   public static final int type_in_address_or_choose_from_list = R.string.type_in_address_or_choose_from_list;

   public static final int reported_by = R.string.reported_by;

   public static final int comment_deleted = R.string.comment_deleted;

   public static final int add_comment_hint = R.string.add_comment_hint;

   public static final int settings = R.string.settings;

   public static final int select_an_incident_or_delay_alert = R.string.select_an_incident_or_delay_alert;

   public static final int select_atleast_one_day = R.string.select_atleast_one_day;

   public static final int set_alert_start_time = R.string.set_alert_start_time;

   public static final int set_alert_end_time = R.string.set_alert_end_time;

   public static final int select_from_and_to_time_that_are_not_same = R.string.select_from_and_to_time_that_are_not_same;

   public static final int iagree = R.string.iagree;

   public static final int email_hint = R.string.email_hint;

   public static final int nickname_hint = R.string.nickname_hint;

   public static final int password_conf_hint = R.string.password_conf_hint;

   public static final int title_activity_incident_detail = R.string.title_activity_incident_detail;

   public static final int iagreeterms = R.string.iagreeterms;

   public static final int iagreeterms_p = R.string.iagreeterms_p;


   public static final int traffic_impact = R.string.traffic_impact;

   public static final int is_weather_clickable = R.string.is_weather_clickable;


   public static final int cd_tn_logo = R.string.cd_tn_logo;

   public static final int mandatory_fields = R.string.mandatory_fields;


   /**
    * The eight compass ids plus bothways and unknown are separate ints assigned by the resource
    * build. Nothing guarantees they are consecutive or in compass order. Map a direction to its id
    * with a switch or an explicit array, rather than by adding an offset to
    * maneuver_direction_north.
    */
   public static final int maneuver_direction_north = R.string.maneuver_direction_north;

   public static final int maneuver_direction_south = R.string.maneuver_direction_south;

   public static final int maneuver_direction_east = R.string.maneuver_direction_east;

   public static final int maneuver_direction_west = R.string.maneuver_direction_west;

   public static final int maneuver_direction_northeast = R.string.maneuver_direction_northeast;

   public static final int maneuver_direction_northwest = R.string.maneuver_direction_northwest;

   public static final int maneuver_direction_southeast = R.string.maneuver_direction_southeast;

   public static final int maneuver_direction_southwest = R.string.maneuver_direction_southwest;


   public static final int maneuver_direction_bothways = R.string.maneuver_direction_bothways;

   public static final int map = R.string.map;

   /**
    * A caller that falls back to this id for directions it does not recognize must choose it
    * explicitly. No field here provides a default.
    */
   public static final int maneuver_direction_unknown = R.string.maneuver_direction_unknown;

   public static final int incident_reported = R.string.incident_reported;

   public static final int report_available = R.string.report_available;

   public static final int radio = R.string.radio;

   public static final int tv = R.string.tv;

   public static final int friend = R.string.friend;

   public static final int spice_notification_title = R.string.spice_notification_title;

   public static final int spice_notification_content = R.string.spice_notification_content;

   public static final int download_twn_app = R.string.download_twn_app;

   public static final int incidents_aroundme = R.string.incidents_aroundme;


   public static final int blank = R.string.blank;

   public static final int tripsaved = R.string.tripsaved;

   public static final int maneuver_ramp = R.string.maneuver_ramp;

   public static final int maneuver_exit = R.string.maneuver_exit;

   public static final int adjust_route_mline = R.string.adjust_route_mline;


   /**
    * Each id names one fixed resource. Showing a user name next to this text, for example, is done
    * by the caller, unless the resource text itself is a format passed to getString with
    * arguments.
    */
   public static final int loged_in_as = R.string.loged_in_as;

   /* my account */
   public static final int my_account = R.string.my_account;

   public static final int you_are_not_loged_in = R.string.you_are_not_loged_in;

   public static final int connect_with_facebook = R.string.connect_with_facebook;

   public static final int email = R.string.email;

   public static final int password_hint = R.string.password_hint;

   public static final int password_hint_old = R.string.password_hint_old;

   public static final int example_username = R.string.example_username;

   /**
    * The common_google_play_services_ ids from here through unsupported_date_text need the same
    * exact names in R.string as the one declared earlier.
    */
   public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;

   public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;

   public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;

   public static final int common_google_play_services_error_notification_requested_by_msg = R.string.common_google_play_services_error_notification_requested_by_msg;

   public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;

   public static final int common_google_play_services_install_text_phone = R.string.common_google_play_services_install_text_phone;

   public static final int common_google_play_services_install_text_tablet = R.string.common_google_play_services_install_text_tablet;

   public static final int common_google_play_services_needs_enabling_title = R.string.common_google_play_services_needs_enabling_title;

   public static final int common_google_play_services_network_error_text = R.string.common_google_play_services_network_error_text;

   public static final int common_google_play_services_network_error_title = R.string.common_google_play_services_network_error_title;

   public static final int common_google_play_services_notification_needs_installation_title = R.string.common_google_play_services_notification_needs_installation_title;

   public static final int common_google_play_services_notification_needs_update_title = R.string.common_google_play_services_notification_needs_update_title;

   public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;

   public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;

   public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;

   public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;

   public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;

   public static final int common_google_play_services_invalid_account_text = R.string.common_google_play_services_invalid_account_text;

   public static final int common_google_play_services_invalid_account_title = R.string.common_google_play_services_invalid_account_title;

   public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;

   public static final int common_google_play_services_unsupported_title = R.string.common_google_play_services_unsupported_title;

   public static final int common_google_play_services_unsupported_date_text = R.string.common_google_play_services_unsupported_date_text;

   /**
    * gone and still_there are two unrelated ids. Nothing here pairs them as answers to one
    * question.
    */
   public static final int gone = R.string.gone;


   public static final int still_there = R.string.still_there;


   public static final int todo = R.string.todo;


   public static final int get_started = R.string.get_started;

   public static final int where_did_you_hear_aboutus = R.string.where_did_you_hear_aboutus;


   /**
    * billboard and other are plain ids, and nothing in this class groups them with radio, tv or
    * friend above. A caller that offers these as choices must list them itself.
    */
   public static final int billboard = R.string.billboard;

   public static final int other = R.string.other;

   public static final int incident_description_sample = R.string.incident_description_sample;

   public static final int incident_description2_sample = R.string.incident_description2_sample;


   public static final int address_example_a = R.string.address_example_a;

   public static final int address_example_b = R.string.address_example_b;

   public static final int search_place_holder = R.string.search_place_holder;


   public static final int save_to_my_locations = R.string.save_to_my_locations;


   public static final int new_trip = R.string.new_trip;

   public static final int example_route_name = R.string.example_route_name;

   public static final int example_location_name = R.string.example_location_name;

   public static final int add_pinpoint = R.string.add_pinpoint;

   public static final int overview = R.string.overview;


   public static final int route_has_tolls = R.string.route_has_tolls;

   public static final int never = R.string.never;

   public static final int noalert = R.string.noalert;

   public static final int send_incident_alerts_for = R.string.send_incident_alerts_for;

   public static final int send_delay_alerts_exceeding = R.string.send_delay_alerts_exceeding;

   /**
    * Each ugc_ id, here and below, is independent. A caller that maps a report category to one of
    * them must keep that mapping itself, since this class offers no lookup from a code to an id.
    */
   public static final int ugc_police_radar = R.string.ugc_police_radar;

   public static final int ugc_police_scene = R.string.ugc_police_scene;

   public static final int allow_us_to_send_u = R.string.allow_us_to_send_u;

   public static final int twn_mobile_web = R.string.twn_mobile_web;

   public static final int avoid_tolls_switch_message = R.string.avoid_tolls_switch_message;

   public static final int registerwithus_title = R.string.registerwithus_title;

   public static final int registerwithus_line = R.string.registerwithus_line;

   public static final int registernow = R.string.registernow;


   public static final int title_activity_report_incident_detail_flyout = R.string.title_activity_report_incident_detail_flyout;


   public static final int tap_addpinpoint_tomodify = R.string.tap_addpinpoint_tomodify;

   public static final int press_hold_drag_modify_route = R.string.press_hold_drag_modify_route;


   public static final int route_adjusted_tap_pin = R.string.route_adjusted_tap_pin;

   public static final int marketingbuttonsweight = R.string.marketingbuttonsweight;


   /**
    * The ugc_ lane, direction, impact and weather ids that follow are declared in groups by name
    * only. Neither grouping nor order is visible at run time.
    */
   public static final int ugc_shoulder = R.string.ugc_shoulder;



   public static final int ugc_1lane = R.string.ugc_1lane;

   public static final int ugc_multilanes = R.string.ugc_multilanes;

   public static final int ugc_direction_op = R.string.ugc_direction_op;

   public static final int ugc_direction_my = R.string.ugc_direction_my;

   public static final int ugc_impact_no = R.string.ugc_impact_no;

   public static final int ugc_impact_minor = R.string.ugc_impact_minor;

   public static final int ugc_impact_slow = R.string.ugc_impact_slow;

   public static final int ugc_impact_jammed = R.string.ugc_impact_jammed;

   public static final int ugc_weather_flooding = R.string.ugc_weather_flooding;

   public static final int ugc_weather_icy = R.string.ugc_weather_icy;

   public static final int ugc_weather_high_winds = R.string.ugc_weather_high_winds;

   public static final int ugc_weather_heavy_rain = R.string.ugc_weather_heavy_rain;

   public static final int ugc_weather_visibility = R.string.ugc_weather_visibility;

   public static final int ugc_weather_snow = R.string.ugc_weather_snow;


   public static final int report_incident_centertocurrent_location_alert_title = R.string.report_incident_centertocurrent_location_alert_title;

   public static final int report_incident_centertocurrent_location_alert_message = R.string.report_incident_centertocurrent_location_alert_message;

   public static final int invalid_search_alert_title = R.string.invalid_search_alert_title;

   public static final int invalid_search_alert_message = R.string.invalid_search_alert_message;

   public static final int invalid_search_alert_cancelbutton = R.string.invalid_search_alert_cancelbutton;


   /**
    * empty_search_results is an id for a resource. Fetch the string to learn its text; the int
    * reveals nothing about it.
    */
   public static final int empty_search_results = R.string.empty_search_results;


   public static final int empty_name_alert_title = R.string.empty_name_alert_title;

   public static final int empty_name_alert_message = R.string.empty_name_alert_message;


   public static final int save_trips_for_quickaccess = R.string.save_trips_for_quickaccess;

   public static final int register_and_get_most = R.string.register_and_get_most;

   public static final int welcome_to_travelers = R.string.welcome_to_travelers;

   public static final int create_a_trip = R.string.create_a_trip;

   public static final int setup_traffic_alert_notifications = R.string.setup_traffic_alert_notifications;

   public static final int bookmark_traffic_cameras = R.string.bookmark_traffic_cameras;

   public static final int why_register = R.string.why_register;

   public static final int discard_changes_warning = R.string.discard_changes_warning;


   public static final int how_you_view_weather = R.string.how_you_view_weather;


   public static final int no_incidents = R.string.no_incidents;

   public static final int twn_interstitial_activity_title = R.string.twn_interstitial_activity_title;

   public static final int incident_expired = R.string.incident_expired;

   public static final int dismiss = R.string.dismiss;


   public static final int my_location = R.string.my_location;

    /**
     * From here on the fields are indented one extra space. This has no effect on compilation or
     * on the values.
     */
    public static final int report_incident = R.string.report_incident;

    public static final int terms_of_service = R.string.terms_of_service;

    /**
     * Sunday through Saturday and the abbreviated Sun through Sat form two sets of seven ids, and
     * the resource build assigns the numbers. Code must not compute Monday as Sunday plus one; it
     * should index an array it builds in the wanted order.
     */
    public static final int Sunday = R.string.Sunday;

    public static final int Monday = R.string.Monday;

    public static final int Tuesday = R.string.Tuesday;

    public static final int Wenesday = R.string.Wenesday;

    public static final int Thursday = R.string.Thursday;

    public static final int Friday = R.string.Friday;

    public static final int Saturday = R.string.Saturday;

    public static final int Sun = R.string.Sun;

    public static final int Mon = R.string.Mon;

    public static final int Tue = R.string.Tue;

    public static final int Wen = R.string.Wen;

    public static final int Thu = R.string.Thu;

    public static final int Fri = R.string.Fri;

    public static final int Sat = R.string.Sat;

    /**
     * min30, min15 and min60 follow the same rule as min10. Their ids are unordered numbers, so
     * sort intervals by a value the caller holds, not by these ints.
     */
    public static final int min30 = R.string.min30;

    public static final int min15 = R.string.min15;

    public static final int min60 = R.string.min60;

    public static final int add_incident_thanks_info = R.string.add_incident_thanks_info;

    public static final int previous = R.string.previous;


    /**
     * The three severity fields are resource ids, not ranks. Comparing LOW, MODERATE and MAJOR
     * numerically does not order severity, so a caller that ranks severity needs its own scale.
     */
    public static final int TRAFFIC_IMPACT_SEVERITY_LOW = R.string.TRAFFIC_IMPACT_SEVERITY_LOW;

    public static final int TRAFFIC_IMPACT_SEVERITY_MODERATE = R.string.TRAFFIC_IMPACT_SEVERITY_MODERATE;

    public static final int TRAFFIC_IMPACT_SEVERITY_MAJOR = R.string.TRAFFIC_IMPACT_SEVERITY_MAJOR;

    public static final int Done = R.string.Done;

    public static final int add_comment = R.string.add_comment;

    public static final int add_comment_thanks_info = R.string.add_comment_thanks_info;

    public static final int add_location_address_empty = R.string.add_location_address_empty;

    public static final int adjust_my_route = R.string.adjust_my_route;

    public static final int all_day_label = R.string.all_day_label;

    public static final int anonymous = R.string.anonymous;

    public static final int auth_client_needs_enabling_title = R.string.auth_client_needs_enabling_title;

    public static final int auth_client_needs_installation_title = R.string.auth_client_needs_installation_title;

    public static final int auth_client_needs_update_title = R.string.auth_client_needs_update_title;

    public static final int auth_client_play_services_err_notification_msg = R.string.auth_client_play_services_err_notification_msg;

    public static final int auth_client_requested_by_msg = R.string.auth_client_requested_by_msg;

    public static final int auth_client_using_bad_version_title = R.string.auth_client_using_bad_version_title;

    /**
     * aws_path and server_url are string resources like the rest. Changing what they hold means
     * editing the resource value, not this line, and the caller receives them only as text from
     * Resources.
     */
    public static final int aws_path = R.string.aws_path;

    public static final int server_url = R.string.server_url;

    public static final int change = R.string.change;

    public static final int clear = R.string.clear;

    /**
     * The com_facebook_ ids from here through usersettingsfragment_not_logged_in compile only
     * while strings with those exact names exist in R.string.
     */
    public static final int com_facebook_choose_friends = R.string.com_facebook_choose_friends;

    public static final int com_facebook_dialogloginactivity_ok_button = R.string.com_facebook_dialogloginactivity_ok_button;

    public static final int com_facebook_internet_permission_error_message = R.string.com_facebook_internet_permission_error_message;

    public static final int com_facebook_internet_permission_error_title = R.string.com_facebook_internet_permission_error_title;

    public static final int com_facebook_loading = R.string.com_facebook_loading;

    public static final int com_facebook_loginview_cancel_action = R.string.com_facebook_loginview_cancel_action;

    public static final int com_facebook_loginview_log_in_button = R.string.com_facebook_loginview_log_in_button;

    public static final int com_facebook_loginview_log_out_action = R.string.com_facebook_loginview_log_out_action;

    public static final int com_facebook_loginview_log_out_button = R.string.com_facebook_loginview_log_out_button;

    public static final int com_facebook_loginview_logged_in_as = R.string.com_facebook_loginview_logged_in_as;

    public static final int com_facebook_loginview_logged_in_using_facebook = R.string.com_facebook_loginview_logged_in_using_facebook;

    public static final int com_facebook_logo_content_description = R.string.com_facebook_logo_content_description;

    public static final int com_facebook_nearby = R.string.com_facebook_nearby;

    public static final int com_facebook_picker_done_button_text = R.string.com_facebook_picker_done_button_text;

    public static final int com_facebook_placepicker_subtitle_catetory_only_format = R.string.com_facebook_placepicker_subtitle_catetory_only_format;

    public static final int com_facebook_placepicker_subtitle_format = R.string.com_facebook_placepicker_subtitle_format;

    public static final int com_facebook_placepicker_subtitle_were_here_only_format = R.string.com_facebook_placepicker_subtitle_were_here_only_format;

    public static final int com_facebook_requesterror_password_changed = R.string.com_facebook_requesterror_password_changed;

    public static final int com_facebook_requesterror_permissions = R.string.com_facebook_requesterror_permissions;

    public static final int com_facebook_requesterror_reconnect = R.string.com_facebook_requesterror_reconnect;

    public static final int com_facebook_requesterror_relogin = R.string.com_facebook_requesterror_relogin;

    public static final int com_facebook_requesterror_web_login = R.string.com_facebook_requesterror_web_login;

    public static final int com_facebook_tooltip_default = R.string.com_facebook_tooltip_default;

    public static final int com_facebook_usersettingsfragment_log_in_button = R.string.com_facebook_usersettingsfragment_log_in_button;

    public static final int com_facebook_usersettingsfragment_logged_in = R.string.com_facebook_usersettingsfragment_logged_in;

    public static final int com_facebook_usersettingsfragment_not_logged_in = R.string.com_facebook_usersettingsfragment_not_logged_in;

    /**
     * If the text behind comment_row_username_format or the other _format ids contains format
     * specifiers, a caller must pass matching arguments to getString(int, Object...). A mismatch
     * fails at run time, not at compile time.
     */
    public static final int comment_row_username_format = R.string.comment_row_username_format;

    public static final int common_signin_button_text = R.string.common_signin_button_text;

    public static final int contentdesc_showroute = R.string.contentdesc_showroute;

    public static final int conversion_tracking_id = R.string.conversion_tracking_id;

    public static final int conversion_tracking_label = R.string.conversion_tracking_label;

    public static final int create_new_trip = R.string.create_new_trip;

    /**
     * deep_link_host and deep_link_scheme are read from resources at run time. Code comparing an
     * incoming value against them must fetch the strings first.
     */
    public static final int deep_link_host = R.string.deep_link_host;

    public static final int deep_link_scheme = R.string.deep_link_scheme;

    public static final int deleteing_comment = R.string.deleteing_comment;

    public static final int emailinvalid = R.string.emailinvalid;

    public static final int emailnotempty = R.string.emailnotempty;

    /**
     * empty_string and blank are ids like any other. Testing the field itself tells nothing about
     * the text it names; fetch the string.
     */
    public static final int empty_string = R.string.empty_string;

    public static final int end = R.string.end;

    public static final int end_time_label = R.string.end_time_label;

    public static final int flag = R.string.flag;

    public static final int flaging_comment = R.string.flaging_comment;

    public static final int forgotpass = R.string.forgotpass;

    public static final int iagreeproductupdate = R.string.iagreeproductupdate;

    public static final int iagreeupdates = R.string.iagreeupdates;

    public static final int impact_on_traffic = R.string.impact_on_traffic;

    public static final int inapp_http_scheme = R.string.inapp_http_scheme;

    public static final int incident_asof_format = R.string.incident_asof_format;

    public static final int incident_deleted = R.string.incident_deleted;

    public static final int incident_deleted_message = R.string.incident_deleted_message;

    public static final int incident_reportedby_format = R.string.incident_reportedby_format;

    public static final int incidenttype = R.string.incidenttype;

    public static final int information = R.string.information;

    public static final int label_name = R.string.label_name;

    public static final int logout = R.string.logout;

    public static final int menu = R.string.menu;

    public static final int menu_incidents = R.string.menu_incidents;

    public static final int menu_map = R.string.menu_map;

    public static final int menu_my_account = R.string.menu_my_account;

    public static final int menu_my_alerts = R.string.menu_my_alerts;

    public static final int menu_my_trips = R.string.menu_my_trips;

    public static final int menu_newtrip = R.string.menu_newtrip;

    public static final int menu_settings = R.string.menu_settings;

    public static final int menu_traffic_cams = R.string.menu_traffic_cams;

    public static final int menu_videos = R.string.menu_videos;

    public static final int my_locations = R.string.my_locations;

    public static final int next = R.string.next;

    public static final int nickname = R.string.nickname;

    public static final int nicknamenotempty = R.string.nicknamenotempty;

    public static final int notification_settings = R.string.notification_settings;

    public static final int notmatching = R.string.notmatching;

    public static final int okay = R.string.okay;

    public static final int pass = R.string.pass;

    public static final int pass_hint = R.string.pass_hint;

    public static final int passconf = R.string.passconf;

    public static final int passinvalid = R.string.passinvalid;

    public static final int passlength = R.string.passlength;

    public static final int passnotempty = R.string.passnotempty;

    public static final int powered_by_btt = R.string.powered_by_btt;

    public static final int pref_clear_recents_title = R.string.pref_clear_recents_title;

    public static final int pref_general_title = R.string.pref_general_title;

    /**
     * pref_incidents_severity_default and pref_unit_default name resources. Code that compares a
     * stored preference against them must first fetch the string and compare text, not the int.
     */
    public static final int pref_incidents_severity_default = R.string.pref_incidents_severity_default;

    public static final int pref_incidents_severity_title = R.string.pref_incidents_severity_title;

    public static final int pref_incidents_title = R.string.pref_incidents_title;

    public static final int pref_recents_title = R.string.pref_recents_title;

    public static final int pref_routing_title = R.string.pref_routing_title;

    public static final int pref_summary_avoid_tolls = R.string.pref_summary_avoid_tolls;

    public static final int pref_summary_clear_recents = R.string.pref_summary_clear_recents;

    public static final int pref_summary_show_constructions = R.string.pref_summary_show_constructions;

    public static final int pref_title_avoid_tolls = R.string.pref_title_avoid_tolls;

    public static final int pref_title_show_constructions = R.string.pref_title_show_constructions;

    public static final int pref_unit_default = R.string.pref_unit_default;

    public static final int pref_unit_title = R.string.pref_unit_title;

    public static final int preview_from_your_location = R.string.preview_from_your_location;

    public static final int privacy_policy = R.string.privacy_policy;

    public static final int record_memo = R.string.record_memo;

    public static final int register = R.string.register;

    /**
     * Each sample_ id is a separate resource. Using one in production text still goes through
     * Resources like any other id.
     */
    public static final int sample_distance = R.string.sample_distance;

    public static final int sample_distance_withunits = R.string.sample_distance_withunits;

    public static final int sample_temp = R.string.sample_temp;

    public static final int sample_temp_unit_celsius = R.string.sample_temp_unit_celsius;

    public static final int sample_time_hm = R.string.sample_time_hm;

    public static final int sample_time_hr_min_withunits = R.string.sample_time_hr_min_withunits;

    public static final int sample_time_hrs = R.string.sample_time_hrs;

    public static final int sample_time_mins = R.string.sample_time_mins;

    public static final int sample_time_mins_withunits_wrapped = R.string.sample_time_mins_withunits_wrapped;

    public static final int save_adjustments_alert_message = R.string.save_adjustments_alert_message;

    public static final int save_adjustments_alert_title = R.string.save_adjustments_alert_title;

    public static final int saved_to_my_locations = R.string.saved_to_my_locations;

    public static final int saving_location = R.string.saving_location;

    public static final int send = R.string.send;

    public static final int set_alert_days = R.string.set_alert_days;

    public static final int splash = R.string.splash;

    public static final int start = R.string.start;

    public static final int start_time_label = R.string.start_time_label;

    public static final int stop = R.string.stop;

    public static final int suggested_searches = R.string.suggested_searches;

    public static final int switch_off = R.string.switch_off;

    public static final int switch_on = R.string.switch_on;

    public static final int tab_basicroute = R.string.tab_basicroute;

    public static final int tab_smartroute = R.string.tab_smartroute;

    public static final int take_a_pic = R.string.take_a_pic;

    public static final int test_start_time = R.string.test_start_time;

    public static final int title_activity_incidents_around_me = R.string.title_activity_incidents_around_me;

    public static final int title_activity_trip_report = R.string.title_activity_trip_report;

    public static final int title_report_dialog = R.string.title_report_dialog;

    public static final int trip_name = R.string.trip_name;

    public static final int trip_report_checking = R.string.trip_report_checking;

    public static final int trip_report_closure = R.string.trip_report_closure;

    public static final int trip_report_closure_location_details = R.string.trip_report_closure_location_details;

    public static final int trip_report_details_closure = R.string.trip_report_details_closure;

    public static final int trip_report_recommended_route = R.string.trip_report_recommended_route;

    public static final int trip_report_tap = R.string.trip_report_tap;

    public static final int trip_report_traffic_report = R.string.trip_report_traffic_report;

    public static final int tripreport_close_save_dialog_message = R.string.tripreport_close_save_dialog_message;

    public static final int tripreport_refresh_dialog_message = R.string.tripreport_refresh_dialog_message;

    /**
     * These unit_ ids add to km and miles declared near the top. Two fields for similar units are
     * still separate resources, so changing one never changes the other.
     */
    public static final int unit_celsius = R.string.unit_celsius;

    public static final int unit_day = R.string.unit_day;

    public static final int unit_fahrenheit = R.string.unit_fahrenheit;

    public static final int unit_h = R.string.unit_h;

    public static final int unit_hr = R.string.unit_hr;

    public static final int unit_km = R.string.unit_km;

    public static final int unit_m = R.string.unit_m;

    public static final int unit_meters = R.string.unit_meters;

    public static final int unit_min = R.string.unit_min;

    public static final int unit_mins = R.string.unit_mins;

    public static final int update = R.string.update;

    public static final int update_now = R.string.update_now;

    public static final int user_confirmation = R.string.user_confirmation;

    public static final int videos = R.string.videos;

    public static final int youmustagree = R.string.youmustagree;

    public static final int zoom_in_turn_on_layer = R.string.zoom_in_turn_on_layer;

    /**
     * Messages shown by LocationEditFragment when saving or geocoding a location.
     */
    public static final int location_save_fail = R.string.location_save_fail;

    /**
     * The success and failure ids are separate fields. The caller picks one per outcome, and
     * nothing here couples them.
     */
    public static final int location_save_success = R.string.location_save_success;

    /**
     * unable_to_geocode must, like every field above, match a string of exactly that name in
     * R.string, or the class fails to compile.
     */
    public static final int unable_to_geocode = R.string.unable_to_geocode;


}
