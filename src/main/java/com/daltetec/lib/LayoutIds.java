/*
 * Names int identifiers for layouts as public static final fields, read through the class name.
 * Fields are declared sorted by name in character order, and each one's value is exactly one more
 * than the field before it. So the 111 fields fill 2130903040 through 2130903150 with no gaps or
 * repeats. 34 fields take their value in the declaration and are compile-time constants. The other
 * 77 are blank finals that the static initializer assigns in the same ascending order.
 */
package com.daltetec.lib;

/**
 * Final, with only static members, so callers use LayoutIds.name without an instance.
 */
public final class LayoutIds {
    /**
     * As a blank final this is read at run time and cannot serve as a switch case label. Its
     * value, 2130903040, is the lowest in the class and is set in the static block.
     */
    public static final int activity_createtrip;
    public static final int activity_createtrip_flyout;
    public static final int activity_directions;
    public static final int activity_directions_map;
    public static final int activity_fullmap;
    public static final int activity_incident_detail;
    public static final int activity_main;
    public static final int activity_notification_details;
    public static final int activity_report_incident_detail_flyout;
    public static final int activity_report_incident_police_flyout;
    public static final int activity_report_incident_weather_flyout;
    public static final int activity_reportincident_flyout;
    public static final int activity_trip_report;
    public static final int activity_twn_interstitial_flyout;
    public static final int activity_web_view;
    public static final int activity_welcome_login_signup;
    public static final int add_incident_comment_dialog;
    public static final int add_location_activity;
    public static final int adjust_route_pin_dialog;
    public static final int adjust_trip_activity;
    public static final int audio_recording_dialog;
    public static final int camera_fragment;
    public static final int camera_image_column;
    public static final int city_weather_column;
    public static final int city_weather_row_map;
    /**
     * The fifteen entries with this prefix are compile-time constants, 2130903065 through
     * 2130903079. The compiler copies their numbers into any class that reads them, so such
     * classes need recompiling if a number here changes.
     */
    public static final int com_facebook_friendpickerfragment = 2130903065;
    public static final int com_facebook_login_activity_layout = 2130903066;
    public static final int com_facebook_picker_activity_circle_row = 2130903067;
    public static final int com_facebook_picker_checkbox = 2130903068;
    public static final int com_facebook_picker_image = 2130903069;
    public static final int com_facebook_picker_list_row = 2130903070;
    public static final int com_facebook_picker_list_section_header = 2130903071;
    public static final int com_facebook_picker_search_box = 2130903072;
    public static final int com_facebook_picker_title_bar = 2130903073;
    public static final int com_facebook_picker_title_bar_stub = 2130903074;
    public static final int com_facebook_placepickerfragment = 2130903075;
    public static final int com_facebook_placepickerfragment_list_row = 2130903076;
    public static final int com_facebook_search_bar_layout = 2130903077;
    public static final int com_facebook_tooltip_bubble = 2130903078;
    public static final int com_facebook_usersettingsfragment = 2130903079;
    public static final int confirm_incident_dialog;
    public static final int directions_list_fragment;
    public static final int directions_list_maneuver_row;
    public static final int directions_map_maneuver_header_row;
    public static final int empty_layout;
    public static final int flyout_header;
    public static final int flyout_layout;
    public static final int forgot_password_activity;
    public static final int fragment_home1;
    /**
     * fragment_home_horizontalbar and fragment_home_verticalbar are constants while fragment_home1
     * just above is not. A switch over these three layouts can therefore use only the first two as
     * case labels.
     */
    public static final int fragment_home_horizontalbar = 2130903089;
    public static final int fragment_home_verticalbar = 2130903090;
    public static final int fragment_incident_card;
    public static final int fragment_previewcard;
    public static final int fragment_previewcard_address = 2130903093;
    public static final int fragment_previewcard_route = 2130903094;
    public static final int fragment_search;
    public static final int home_layer = 2130903096;
    public static final int incident_detail_with_comments_fragment;
    public static final int incidents_around_me;
    public static final int incidents_around_me_row;
    public static final int incidents_comment_row;
    public static final int incidents_details_general_row;
    public static final int information_fragment;
    /**
     * list_empty_view at 2130903103 sits between information_fragment (2130903102) and menu_frame
     * (2130903104), both assigned in the static block. The one-step spacing holds across both
     * kinds of field.
     */
    public static final int list_empty_view = 2130903103;
    public static final int menu_frame;
    public static final int myaccount_logout;
    public static final int mycameras_fragment;
    public static final int mycameras_row;
    public static final int mylocations_currentlocation_row;
    public static final int mylocations_fragment;
    public static final int mylocations_row;
    public static final int mytrips_fragment_layout;
    public static final int mytrips_row1;
    /**
     * mytrips_row_route is a constant at 2130903113, between two static-block fields: mytrips_row1
     * (2130903112) and no_info_window (2130903114).
     */
    public static final int mytrips_row_route = 2130903113;
    public static final int no_info_window;
    public static final int notifications_fragment;
    public static final int notifications_row;
    /**
     * preference_list_fragment holds 2130903117, in the gap between notifications_row (2130903116)
     * and reportincident_row (2130903118), both from the static block.
     */
    public static final int preference_list_fragment = 2130903117;
    public static final int reportincident_row;
    public static final int route_details_layout;
    public static final int savelocation_layout;
    public static final int search_header_view;
    public static final int search_list_header;
    public static final int search_list_header_view = 2130903123;
    public static final int search_list_item;
    public static final int search_list_item2;
    public static final int shutdown_dialog;
    public static final int signin;
    public static final int signinsignupview1;
    public static final int signup;
    public static final int simple_list_item1;
    public static final int simple_list_item2;
    public static final int sliding_menu_list;
    public static final int slidingmenu_row;
    /**
     * slidingmenumain keeps 2130903134 in its declaration. It sits between slidingmenu_row at
     * 2130903133 and splash at 2130903135, which the static block assigns.
     */
    public static final int slidingmenumain = 2130903134;
    public static final int splash;
    public static final int splash_btt;
    public static final int sponsor_splash;
    public static final int thankyou_dialog;
    public static final int tn_spinner_dropdown_item;
    /**
     * From here the tripreport_ and ugc_ fields are constants from 2130903140 to 2130903148. Only
     * the last two fields, upgrade_dialog and window_custom_header, fall back to the static block.
     */
    public static final int tripreport_incident_row = 2130903140;
    public static final int tripreport_maneuver_row = 2130903141;
    public static final int tripreport_video_column = 2130903142;
    public static final int ugc_actions = 2130903143;
    public static final int ugc_direction = 2130903144;
    public static final int ugc_impact = 2130903145;
    public static final int ugc_police = 2130903146;
    public static final int ugc_spot = 2130903147;
    public static final int ugc_weather = 2130903148;
    public static final int upgrade_dialog;
    public static final int window_custom_header;

    static {
        // Runs once when the class is initialized and assigns all 77 blank finals, in declaration
        // order and so in ascending value order. Each blank final must be assigned here exactly
        // once, and a missing or repeated line is a compile error. No line reads another field, so
        // reordering them would not change any value.
        activity_createtrip = 2130903040;
        activity_createtrip_flyout = 2130903041;
        activity_directions = 2130903042;
        activity_directions_map = 2130903043;
        activity_fullmap = 2130903044;
        activity_incident_detail = 2130903045;
        activity_main = 2130903046;
        activity_notification_details = 2130903047;
        activity_report_incident_detail_flyout = 2130903048;
        activity_report_incident_police_flyout = 2130903049;
        activity_report_incident_weather_flyout = 2130903050;
        activity_reportincident_flyout = 2130903051;
        activity_trip_report = 2130903052;
        activity_twn_interstitial_flyout = 2130903053;
        activity_web_view = 2130903054;
        activity_welcome_login_signup = 2130903055;
        add_incident_comment_dialog = 2130903056;
        add_location_activity = 2130903057;
        adjust_route_pin_dialog = 2130903058;
        adjust_trip_activity = 2130903059;
        audio_recording_dialog = 2130903060;
        camera_fragment = 2130903061;
        camera_image_column = 2130903062;
        city_weather_column = 2130903063;
        city_weather_row_map = 2130903064;
        // The jump from city_weather_row_map at 2130903064 to confirm_incident_dialog at
        // 2130903080 is where the fifteen constants 2130903065 to 2130903079 declared above fit.
        confirm_incident_dialog = 2130903080;
        directions_list_fragment = 2130903081;
        directions_list_maneuver_row = 2130903082;
        directions_map_maneuver_header_row = 2130903083;
        empty_layout = 2130903084;
        flyout_header = 2130903085;
        flyout_layout = 2130903086;
        forgot_password_activity = 2130903087;
        fragment_home1 = 2130903088;
        fragment_incident_card = 2130903091;
        fragment_previewcard = 2130903092;
        fragment_search = 2130903095;
        incident_detail_with_comments_fragment = 2130903097;
        incidents_around_me = 2130903098;
        incidents_around_me_row = 2130903099;
        incidents_comment_row = 2130903100;
        incidents_details_general_row = 2130903101;
        information_fragment = 2130903102;
        menu_frame = 2130903104;
        myaccount_logout = 2130903105;
        mycameras_fragment = 2130903106;
        mycameras_row = 2130903107;
        mylocations_currentlocation_row = 2130903108;
        mylocations_fragment = 2130903109;
        mylocations_row = 2130903110;
        mytrips_fragment_layout = 2130903111;
        mytrips_row1 = 2130903112;
        no_info_window = 2130903114;
        notifications_fragment = 2130903115;
        notifications_row = 2130903116;
        reportincident_row = 2130903118;
        route_details_layout = 2130903119;
        savelocation_layout = 2130903120;
        search_header_view = 2130903121;
        search_list_header = 2130903122;
        search_list_item = 2130903124;
        search_list_item2 = 2130903125;
        shutdown_dialog = 2130903126;
        // signin, signinsignupview1 and signup take 2130903127 to 2130903129; the middle name
        // sorts between the other two character by character.
        signin = 2130903127;
        signinsignupview1 = 2130903128;
        signup = 2130903129;
        simple_list_item1 = 2130903130;
        simple_list_item2 = 2130903131;
        sliding_menu_list = 2130903132;
        slidingmenu_row = 2130903133;
        splash = 2130903135;
        splash_btt = 2130903136;
        sponsor_splash = 2130903137;
        thankyou_dialog = 2130903138;
        tn_spinner_dropdown_item = 2130903139;
        // upgrade_dialog and window_custom_header take the two highest values, 2130903149 and
        // 2130903150, after the constants that end at 2130903148.
        upgrade_dialog = 2130903149;
        window_custom_header = 2130903150;
    }
}
