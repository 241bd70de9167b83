/*
 * Holds drawable identifiers as public static final int fields that other code reads by name;
 * there are no methods and nothing changes after class initialization. Some fields carry their
 * number in the declaration and are compile-time constants, which javac copies into every class
 * that reads them. The rest are blank finals that the static block at the end fills in, and
 * callers read those from this class at run time. Both kinds draw on one run of numbers, from
 * 2130837504 for accident_grey up to 2130838023, so a value of one kind often sits right beside a
 * value of the other.
 */
package com.daltetec.lib;

/**
 * Final and made only of static fields, so callers write DrawableResources.name and never need a
 * subclass or an instance. The class body ends with the single static block that completes the
 * blank finals.
 */
public final class DrawableResources {
	/**
	 * Blank final set to 2130837839 in the static block. Reading it makes the JVM initialize this
	 * class first, and because it is not a constant expression it cannot appear as a switch case
	 * label or annotation value in a caller.
	 */
	public static final int ic_right_grey_arrow_dp;

	/**
	 * Like every field declared here without a value, it must get exactly one assignment in the
	 * static block; deleting that line or adding a second one stops this class from compiling.
	 */
	public static final int ic_list_on;


	/** Custom Compoenents **/
	public static final int default_list_selector = 2130837624;
    /**
     * Gets 2130837960 in the static block, one above the inline slidingmenu_rightinfo_bg at
     * 2130837959, which is one above slidingmenu_handle at 2130837958. The three slidingmenu
     * fields form one consecutive run even though two are blank finals and one is a constant.
     */
    public static final int slidingmenu_shadow;
	/**
	 * Its inline value 2130837507 falls between accident_red at 2130837506 and add_route_arrow at
	 * 2130837508. Numbers from static-block fields and inline fields interleave rather than
	 * forming separate ranges.
	 */
	public static final int action_bar_shadow_bottom = 2130837507;

	/**
	 * Set to 2130838003 in the static block, between twn_topbar at 2130838002 and uturn at
	 * 2130838004, both also blank finals.
	 */
	public static final int upload_success;

	public static final int slidingmenu_rightinfo_bg = 2130837959;

	/**Custom Scrollbar **/
	public static final int repeat_dots = 2130837938;
	
	/**Delay Stamps**/
	public static final int orange_delay_stamp = 2130837921;
	
	/**
	 * The orange delay fields hold 2130837920 for incident, 2130837921 for the plain stamp and
	 * 2130837922 for time, so their numbers follow name order, not the order they are declared in
	 * here.
	 */
	public static final int orange_delay_time_stamp = 2130837922;

	public static final int orange_delay_incident_stamp = 2130837920;
	
	/**
	 * The red delay pair at 2130837934 and 2130837935 has no plain red counterpart to
	 * orange_delay_stamp above.
	 */
	public static final int red_delay_time_stamp = 2130837935;
	
	public static final int red_delay_incident_stamp = 2130837934;
	
	/**Custom Progressbar **/
	public static final int greenprogress = 2130837655;

	/**
	 * The btn_ fields take 2130837523 to 2130837527 in name order: this one, btn_facebook,
	 * btn_grey_regular, btn_highlighted_reg and btn_orange_regular, though they are declared far
	 * apart in this class.
	 */
	public static final int btn_dark_over = 2130837523;

	/**
	 * Assigned 2130837957 in the static block, so code that needs this value as a constant
	 * expression cannot use this name.
	 */
	public static final int side_line_border;

	/**
	 * facebook_btn at 2130837635 and this over variant at 2130837636 form a pair separate from
	 * btn_facebook at 2130837524; the two names hold different numbers.
	 */
	public static final int facebook_btn_over = 2130837636;

	public static final int facebook_btn = 2130837635;

	public static final int btn_facebook = 2130837524;

	public static final int fb_small = 2130837638;

	/**
	 * Its value 2130837625 is followed directly by drawer_cell_divider at 2130837626 in the later
	 * drawer cell group, not by any of the separators declared next to it.
	 */
	public static final int divider = 2130837625;
	
	public static final int my_account_line = 2130837908;

	public static final int list_divider = 2130837902;

	public static final int horizontal_separator = 2130837661;

	public static final int vertical_separator = 2130838006;
	
	public static final int map_nav_divider = 2130837906;
	
	/**
	 * Set to 2130837947 in the static block, between search_icon_topnav at 2130837946 and
	 * selected_waypoint at 2130837948, which are also blank finals declared elsewhere in this
	 * class.
	 */
	public static final int search_list_selector;
	

	public static final int btn_grey_regular = 2130837525;

	public static final int add_route_arrow = 2130837508;

	public static final int card = 2130837531;
	
	/**
	 * The eighteen switch_ fields from here down take 2130837976 through 2130837993, one per
	 * declaration in the same order, with each dark variant one below its light partner.
	 */
	public static final int switch_bg_disabled_holo_dark = 2130837976;

	public static final int switch_bg_disabled_holo_light = 2130837977;

	public static final int switch_bg_focused_holo_dark = 2130837978;

	public static final int switch_bg_focused_holo_light = 2130837979;

	public static final int switch_bg_holo_dark = 2130837980;

	public static final int switch_bg_holo_light = 2130837981;

	public static final int switch_inner_holo_dark = 2130837982;

	public static final int switch_inner_holo_light = 2130837983;

	public static final int switch_thumb_activated_holo_dark = 2130837984;

	public static final int switch_thumb_activated_holo_light = 2130837985;

	public static final int switch_thumb_disabled_holo_dark = 2130837986;

	public static final int switch_thumb_disabled_holo_light = 2130837987;

	public static final int switch_thumb_holo_dark = 2130837988;

	public static final int switch_thumb_holo_light = 2130837989;

	public static final int switch_thumb_pressed_holo_dark = 2130837990;

	public static final int switch_thumb_pressed_holo_light = 2130837991;

	public static final int switch_track_holo_dark = 2130837992;

	public static final int switch_track_holo_light = 2130837993;
	
	
	/**
	 * Each generic incident variant appears twice, as an ic_mappin_ field and as a plain
	 * generic_incident_ field, and all six are blank finals. For grey they hold 2130837772 and
	 * 2130837649, so the two names of a pair are different numbers and cannot stand in for each
	 * other.
	 */
	public final static int ic_mappin_generic_mappin_incident_grey;

	public static final int generic_incident_grey;

	public final static int ic_mappin_generic_mappin_incident_orange;

	public static final int generic_incident_orange;

	public final static int ic_mappin_generic_mappin_incident_red;
	
	public static final int generic_incident_red;


	/**
	 * Accident icons exist under three separate names, each with its own value:
	 * ic_mappin_accident_grey gets 2130837760, accident_grey 2130837504, and the inline
	 * ic_accident_grey further down 2130837666.
	 */
	public final static int ic_mappin_accident_grey;

	public static final int accident_grey;

	public final static int ic_mappin_accident_orange;

	public static final int accident_orange;

	public final static int ic_mappin_accident_red;

	public static final int accident_red;


	/**
	 * The construction triples follow the accident layout. The ic_mappin_construction_ values run
	 * 2130837763 to 2130837765 in grey, orange, red order, and the plain construction_ values run
	 * 2130837597 to 2130837599.
	 */
	public final static int ic_mappin_construction_grey;

	public static final int construction_grey;

	public final static int ic_mappin_construction_orange;

	public static final int construction_orange;

	public final static int ic_mappin_construction_red;

	public static final int construction_red;


	/**
	 * Here the ic_mappin_ names say events while the plain names say event. Both triples are blank
	 * finals, at 2130837766 to 2130837768 and 2130837631 to 2130837633.
	 */
	public final static int ic_mappin_events_grey;

	public static final int event_grey;

	public final static int ic_mappin_events_orange;

	public static final int event_orange;

	public final static int ic_mappin_events_red;

	public static final int event_red;


	/**
	 * The flooding ic_mappin_ fields run 2130837769 to 2130837771 and the plain flooding values
	 * 2130837641 to 2130837643, both in grey, orange, red order like the triples above.
	 */
	public final static int ic_mappin_flooding_grey;

	public static final int flooding_grey;

	public final static int ic_mappin_flooding_orange;

	public static final int flooding_orange;

	public final static int ic_mappin_flooding_red;

	public static final int flooding_red;


	/**
	 * The three police_on_scene_ fields, 2130837923 to 2130837925, have no grey, orange or red
	 * ic_mappin_ counterparts. The only ic_mappin_ field for this kind is
	 * ic_mappin_police_on_scene_blue, declared later and set to 2130837777.
	 */
	public static final int police_on_scene_grey;

	public static final int police_on_scene_orange;

	public static final int police_on_scene_red;

	/**
	 * A single field set to 2130837779, with no grey, orange or red variants, unlike the kinds
	 * declared above it.
	 */
	public final static int ic_mappin_roadclosure;
	
	public final static int ic_incident;
	
	/**
	 * The suffixed road closure icons get 2130837748 to 2130837750, directly after the unsuffixed
	 * ic_incident_road_closure. That one is declared further down as a compile-time constant
	 * holding 2130837747.
	 */
	public static final int ic_incident_road_closure_grey;
	
	public static final int ic_incident_road_closure_orange;
	
	public static final int ic_incident_road_closure_red;
	

	/**
	 * These use different stems for the two names: ic_mappin_ugc_ at 2130837781 to 2130837783 and
	 * ic_user_generated_ at 2130837882 to 2130837884.
	 */
	public final static int ic_mappin_ugc_grey;

	public static final int ic_user_generated_grey;

	public final static int ic_mappin_ugc_orange;

	public static final int ic_user_generated_orange;

	public final static int ic_mappin_ugc_red;

	public static final int ic_user_generated_red;


	/**
	 * Each weather kind from here to the windy block pairs an ic_mappin_weather_ triple with a
	 * shorter plain triple. The ic_mappin_weather_ values run back to back from 2130837784 to
	 * 2130837801, six kinds of three.
	 */
	public final static int ic_mappin_weather_fog_grey;

	public static final int fog_grey;

	public final static int ic_mappin_weather_fog_orange;

	public static final int fog_orange;

	public final static int ic_mappin_weather_fog_red;

	public static final int fog_red;


	public final static int ic_mappin_weather_heavy_rain_grey;

	public static final int heavy_rain_grey;

	public final static int ic_mappin_weather_heavy_rain_orange;

	public static final int heavy_rain_orange;

	public final static int ic_mappin_weather_heavy_rain_red;

	public static final int heavy_rain_red;


	/**
	 * The ice_rain_ names sort after every ic_ name, and their values 2130837892 to 2130837894
	 * come just after the inline ic_windy_grey at 2130837891.
	 */
	public final static int ic_mappin_weather_ice_rain_grey;

	public static final int ice_rain_grey;

	public final static int ic_mappin_weather_ice_rain_orange;

	public static final int ice_rain_orange;

	public final static int ic_mappin_weather_ice_rain_red;

	public static final int ice_rain_red;


	public final static int ic_mappin_weather_snow_grey;

	public static final int snow_grey;

	public final static int ic_mappin_weather_snow_orange;

	public static final int snow_orange;

	public final static int ic_mappin_weather_snow_red;

	public static final int snow_red;


	public final static int ic_mappin_weather_visibility_grey;

	public static final int visibility_grey;

	public final static int ic_mappin_weather_visibility_orange;

	public static final int visibility_orange;

	public final static int ic_mappin_weather_visibility_red;

	public static final int visibility_red;


	/**
	 * The ic_mappin_ names say windy while the plain names say wind. The plain triple holds
	 * 2130838019 to 2130838021, near the top of this class's number range.
	 */
	public final static int ic_mappin_weather_windy_grey;

	public static final int wind_grey;

	public final static int ic_mappin_weather_windy_orange;

	public static final int wind_orange;

	public final static int ic_mappin_weather_windy_red;

	public static final int wind_red;


	/**
	 * A single purple field at 2130837780, with radar_grey at 2130837928 declared after it.
	 * radar_orange and radar_red follow a few lines below, after the point fields, at 2130837929
	 * and 2130837930.
	 */
	public final static int ic_mappin_traffic_mappin_camera_purple;

	public static final int radar_grey;

	public final static int ic_mappin_radar_blue;
	
	/**
	 * The point A and point B fields take the consecutive values 2130837775 and 2130837776.
	 * ic_route_point_a and ic_route_point_b further down are separate constants at 2130837842 and
	 * 2130837843.
	 */
	public final static int ic_mappin_point_a_blue;
	
	public final static int ic_mappin_point_b_blue;


	public static final int radar_orange;
	public static final int radar_red;

	/**
	 * Inline blue and grey pairs, with blue one below grey in each pair: 2130837731 and 2130837732
	 * here, and the same step for the construction, accident, police and shoulder pairs below.
	 */
	public static final int ic_flooding_blue = 2130837731;
	public static final int ic_flooding_grey = 2130837732;

	/**
	 * Unlike the pairs around it, this grey member is a blank final set to 2130837736. Its blue
	 * partner ic_hazard_blue is declared much later as a constant at 2130837735, so only the blue
	 * one can be used in a switch label.
	 */
	public static final int ic_hazard_grey;

	public static final int ic_weather_grey = 2130837889;

	public static final int ic_construction_blue = 2130837696;
	public static final int ic_construction_grey = 2130837697;

	public static final int ic_accident_blue = 2130837665;
	public static final int ic_accident_grey = 2130837666;

	public static final int ic_police_blue = 2130837823;
	public static final int ic_police_grey = 2130837824;

	/**
	 * One of five ic_toggle_incident_ blank finals, which the static block sets to 2130837862
	 * through 2130837866 in name order: accident, hazard, police, weather, work.
	 */
	public static final int ic_toggle_incident_police;

	public static final int ic_shoulder_blue = 2130837846;
	public static final int ic_shoulder_grey = 2130837847;

	/**
	 * The four ic_incident_mod_ constants hold 2130837743 to 2130837746 in name order (checkmark,
	 * close, comments, right_arrow), not in the order declared here.
	 */
	public static final int ic_incident_mod_close = 2130837744;

	public static final int ic_incident_mod_right_arrow = 2130837746;

	public static final int ic_incident_mod_checkmark = 2130837743;

	public static final int ic_incident_mod_comments = 2130837745;

	public static final int ic_navbar_back = 2130837811;

	public static final int ic_toggle = 2130837855;

	public static final int ic_toggle_bg = 2130837856;

	public static final int ic_close_red = 2130837695;

	public static final int ic_back_arrow = 2130837678;

	public static final int ic_toggle_scene = 2130837870;

	public static final int ic_time = 2130837853;

	public static final int ic_toggle_previewcard_action_bg = 2130837867;

	public static final int ic_action_refresh = 2130837672;

	/**
	 * Set to 2130837804 in the static block, between the inline ic_maximize_over at 2130837803 and
	 * ic_minimize at 2130837805.
	 */
	public static final int ic_mic;

	public static final int bullet_point = 2130837529;

	/**
	 * The report_incident_ fields take 2130837939 to 2130837942 in name order: list_selector,
	 * listitem_pressed, over, regular.
	 */
	public static final int report_incident_regular = 2130837942;

	public static final int report_incident_listitem_pressed = 2130837940;
	
	public static final int report_incident_over = 2130837941;

	public static final int report_incident_list_selector = 2130837939;
	
	/** Previewcard components **/
	public static final int ic_distance = 2130837703;

	public static final int ic_divider = 2130837704;

	public static final int ic_incident_details_camera = 2130837742;

	/**
	 * The off variant gets 2130837688 and the on variant 2130837689 in the static block; they are
	 * one number apart, though on is declared before off here.
	 */
	public static final int ic_camera_fav_on;

	public static final int ic_camera_fav_off;

	public static final int shadow_bottom = 2130837949;

	public static final int twn_center = 2130838001;

	public static final int slidingmenu_handle;
	
	public static final int highlighted_button_background = 2130837660;
	
	public static final int standard_button_background = 2130837974;
	
	public static final int btn_highlighted_reg = 2130837526;
	

	/**
	 * The three bar fields are blank finals set to 2130837653, 2130837917 and 2130837931. They are
	 * far apart because values across both kinds of field mostly rise with the name, which puts
	 * green, orange and red among different neighbours.
	 */
	public static final int green_bar;

	public static final int orange_bar;

	public static final int red_bar;

	public static final int login_bg = 2130837903;

	public static final int dark_line_bg3 = 2130837623;
	
	public static final int bg_slice_incident_list = 2130837517;

	public final static int ic_ugcselector = 2130837880;

	/**
	 * Blank final set to 2130837907, while exit_ramp_right below gets 2130837634. Other turn
	 * fields such as right_turn and sharp_left are declared in separate places.
	 */
	public static final int merge;

	public static final int exit_ramp_right;

	/**
	 * The ic_map_ constants hold 2130837756, 2130837757 and 2130837759. This leaves 2130837758 to
	 * the blank final ic_map_on declared further down.
	 */
	public final static int ic_map_recenter = 2130837759;

	public final static int ic_recenter = 2130837832;

	public final static int ic_recenter_over = 2130837833;

	public final static int ic_map_minimize = 2130837757;

	public final static int ic_map_maximize = 2130837756;

	/**
	 * Each regular and over pair is consecutive, with regular below over: 2130837802 and
	 * 2130837803 for maximize, and 2130837805 and 2130837806 for minimize, while ic_recenter above
	 * holds 2130837832 and 2130837833.
	 */
	public final static int ic_maximize = 2130837802;

	public final static int ic_maximize_over = 2130837803;

	public final static int ic_minimize = 2130837805;

	public final static int ic_minimize_over = 2130837806;

	public final static int ic_toggle_radar = 2130837868;

	/**
	 * Turn fields are blank finals scattered through the number range: right_turn at 2130837943,
	 * left_turn at 2130837901 and uturn at 2130838004. None of them can be a switch case label or
	 * annotation value in a caller.
	 */
	public static final int right_turn;

	public static final int left_turn;

	public static final int uturn;

	public final static int ic_user_comment = 2130837881;

	public final static int ic_reorder = 2130837837;

	public final static int ic_drawer_locations;

	public final static int ic_switch_addresses = 2130837852;

	/**
	 * orange_car and red_car are blank finals at 2130837919 and 2130837932. green_car is declared
	 * much further down and set to 2130837654, and the solo_car_ constants that follow here are
	 * inline at 2130837966 to 2130837969.
	 */
	public static final int orange_car;

	public static final int red_car;

	public final static int solo_car_green = 2130837966;

	public final static int solo_car_orange = 2130837967;

	public final static int solo_car_red = 2130837968;

	public final static int solo_car_red_closure = 2130837969;

	public final static int ic_location = 2130837753;

	public final static int ic_map_on;

	public static final int gradient_box = 2130837652;

	public static final int ic_directions = 2130837700;

	/**
	 * Blank final at 2130837948, while regular_waypoint below gets 2130837937. Their values are
	 * not adjacent despite the paired names.
	 */
	public static final int selected_waypoint;

	public static final int regular_waypoint;

	public final static int ic_current_location = 2130837699;

	public final static int ic_add_comment = 2130837673;

	public static final int road_closure = 2130837944;

	public final static int ic_adjust_route = 2130837677;

	public final static int ic_radar_grey = 2130837830;

	public final static int ic_pick_from_bookmarks = 2130837816;

	public final static int ic_incident_road_closure = 2130837747;

	public final static int ic_recent_delete = 2130837831;

	/**
	 * The twenty-two customtheme_ constants from here on run from 2130837601 to 2130837622 without
	 * gaps, one per declaration in the same order.
	 */
	public static final int customtheme_btn_radio_holo_light = 2130837601;

	public static final int customtheme_btn_radio_off_disabled_focused_holo_light = 2130837602;

	public static final int customtheme_btn_radio_off_disabled_holo_light = 2130837603;

	public static final int customtheme_btn_radio_off_focused_holo_light = 2130837604;

	public static final int customtheme_btn_radio_off_holo_light = 2130837605;

	public static final int customtheme_btn_radio_off_pressed_holo_light = 2130837606;

	public static final int customtheme_btn_radio_on_disabled_focused_holo_light = 2130837607;

	public static final int customtheme_btn_radio_on_disabled_holo_light = 2130837608;

	public static final int customtheme_btn_radio_on_focused_holo_light = 2130837609;

	public static final int customtheme_btn_radio_on_holo_light = 2130837610;

	public static final int customtheme_btn_radio_on_pressed_holo_light = 2130837611;

	public static final int customtheme_list_focused_holo = 2130837612;

	public static final int customtheme_list_longpressed_holo = 2130837613;

	public static final int customtheme_list_pressed_holo_light = 2130837614;

	public static final int customtheme_list_selector_background_transition_holo_light = 2130837615;

	public static final int customtheme_list_selector_disabled_holo_light = 2130837616;

	public static final int customtheme_list_selector_holo_light = 2130837617;

	public static final int customtheme_spinner_background_holo_light = 2130837618;

	public static final int customtheme_spinner_default_holo_light = 2130837619;

	public static final int customtheme_spinner_disabled_holo_light = 2130837620;

	public static final int customtheme_spinner_focused_holo_light = 2130837621;

	public static final int customtheme_spinner_pressed_holo_light = 2130837622;
	
	public static final int ic_close = 2130837693;
	
	public static final int incident_red = 2130837900;
	
	public static final int incident_org = 2130837899;
	
	/**
	 * Set to 2130837751 in the static block, between ic_incident_road_closure_red at 2130837750
	 * and ic_list_on at 2130837752, both also blank finals.
	 */
	public static final int ic_launcher;
	
	public static final int ic_video_play = 2130837885;
	
	public static final int ic_btt = 2130837686;
	
	public static final int ic_play_video_over = 2130837818;
	
	public static final int btt_logo_tripreport = 2130837528;
	
	public static final int ic_nav_logo = 2130837810;
	
	public static final int ic_about;
	
	public static final int ic_play_audio_btn = 2130837817;
	
	public static final int button_toggle_bg = 2130837530;
	
	public static final int black_square_border = 2130837518;

	public static final int blue_arrow_left = 2130837519;
	
	public static final int orange_button_background = 2130837918;

	public static final int blue_arrow_right = 2130837520;
	
	public static final int grey_arrow_left = 2130837656;
	
	public static final int twn_topbar;
	
	/**
	 * Set to 2130837694 in the static block, between the constants ic_close at 2130837693 and
	 * ic_close_red at 2130837695, so this run of three is split across both kinds of field.
	 */
	public final static int ic_close_dp;
	
	public final static int adjust_waypoint;
	
	/**
	 * The drop pin car fields take 2130837725 to 2130837727 in green, orange, red order. Each
	 * plain car icon below sits one under its selected form, for example ic_orange_car at
	 * 2130837813 and ic_orange_car_selected at 2130837814.
	 */
	public static final int ic_drop_pin_green_car = 2130837725;
	
	public static final int ic_drop_pin_orange_car = 2130837726;
	
	public static final int ic_drop_pin_red_car = 2130837727;

	public static final int ic_green_car = 2130837733;
	
	public static final int ic_orange_car = 2130837813;
	
	public static final int ic_red_car = 2130837834;
	
	public static final int ic_green_car_selected = 2130837734;
	
	public static final int ic_orange_car_selected = 2130837814;
	
	public static final int ic_red_car_selected = 2130837835;
	
	/**
	 * Blank final at 2130837710, inside a run with the inline ic_drawer_incident_detail_plus at
	 * 2130837708, its blue form at 2130837709, and ic_drawer_incidents_checkmark_blue at
	 * 2130837711.
	 */
	public final static int ic_drawer_incidents;
	
	public final static int ic_drawer_incidents_checkmark_blue = 2130837711;
	
	/**
	 * Set to 2130837637 in the static block, between the constants facebook_btn_over at 2130837636
	 * and fb_small at 2130837638.
	 */
	public final static int failback_ad;
	
	public final static int red_closure;

	public static final int connectwithfbselector = 2130837596;
	
	public static final int registernowselector = 2130837936;
	
	public static final int alreadyhaveanaccountselector = 2130837511;
	
	public static final int android_best_route = 2130837512;
	
	public static final int search_icon_topnav;
	
	public static final int x_search_topnav;
	
	public static final int all_clear_notext = 2130837510;
	
	public static final int edit_text_tn = 2130837630;
	
	public static final int textfield_active_tn = 2130837995;
	
	public static final int textfield_default_tn = 2130837996;
	
	/**
	 * The ic_action_ fields from 2130837668 to 2130837672 are blank finals except the last,
	 * ic_action_refresh at 2130837672, which is an inline constant.
	 */
	public static final int ic_action_action_history;
	
	public static final int feedback_on = 2130837640;
	
	public static final int feedback_off = 2130837639;
	
	public static final int time_blue_underline = 2130837997;
	
	/**
	 * Blank final at 2130837848, whereas ic_big_timer below is an inline constant at 2130837679,
	 * so the two timer names cannot be handled the same way in a switch.
	 */
	public static final int ic_small_timer;
	
	public static final int ic_big_timer = 2130837679;
	
	public static final int android_tr_btns_selected = 2130837514;
	
	public static final int android_tr_btn_right = 2130837513;
	
	public static final int btn_orange_regular = 2130837527;
	
	/** Camera Drawable **/
	public static final int ic_camera;

	/**
	 * Set to 2130837698 in the static block, between the constants ic_construction_grey at
	 * 2130837697 and ic_current_location at 2130837699.
	 */
	public final static int ic_create_on;

	public final static int create_route_dotted = 2130837600;

	/**
	 * The blue and grey save fields get 2130837844 and 2130837845 in the static block, directly
	 * after the inline ic_route_point_b at 2130837843.
	 */
	public final static int ic_save_blue_dp;

	public final static int ic_save_grey_dp;

	public final static int ic_road;

	public final static int green_car;

	public final static int ic_drawer_mytrip_point_a;

	public final static int ic_drawer_mytrip_point_b;

	/**
	 * Seven drawer icons are declared together here but spread from 2130837706 for cameras to
	 * 2130837724 for video. They interleave with inline drawer constants such as
	 * ic_drawer_settings_grey at 2130837722.
	 */
	public final static int ic_drawer_home;
	public final static int ic_drawer_trip;
	public final static int ic_drawer_cameras;
	public final static int ic_drawer_my_account;
	public final static int ic_drawer_notifications;
	public final static int ic_drawer_settings;
	public final static int ic_drawer_video;

	public static final int ic_ugc;

	public static final int ic_email_notification;

	public static final int ic_toggle_incident_accident;

	public static final int ic_toggle_incident_work;

	public static final int ic_toggle_incident_weather;

	/**
	 * The ic_toggle_ fields from here on are inline constants, such as ic_toggle_rain at
	 * 2130837869, unlike the ic_toggle_incident_ fields around them, which come from the static
	 * block.
	 */
	public static final int ic_toggle_rain = 2130837869;

	public static final int ic_toggle_icy = 2130837858;

	public static final int ic_toggle_wind = 2130837876;

	public static final int ic_toggle_snow = 2130837871;

	public static final int ic_toggle_visibility = 2130837875;

	public static final int ic_toggle_incident_hazard;

	public static final int ic_toggle_flooding = 2130837857;

	public static final int ic_toggle_impact_no = 2130837860;

	public static final int ic_toggle_impact_slow = 2130837861;

	public static final int ic_toggle_impact_jammed = 2130837859;

	/**
	 * barkblue is 2130837675 and lightblue 2130837676, both set in the static block, so their
	 * values run opposite to the order declared here.
	 */
	public static final int ic_adjust_pin_lightblue;

	public static final int ic_adjust_pin_barkblue;

	/**
	 * The six ic_bottom_nav_ blank finals run 2130837680 to 2130837685 as camera, incident,
	 * weather, with each plain form one below its over form, whatever the declaration order.
	 */
	public final static int ic_bottom_nav_weather;

	public final static int ic_bottom_nav_weather_over;

	public final static int ic_bottom_nav_incident;

	public final static int ic_bottom_nav_incident_over;

	public final static int ic_toggle_spot1 = 2130837872;

	public final static int ic_toggle_spot2 = 2130837873;

	public final static int ic_toggle_spot3 = 2130837874;

	public final static int ic_bottom_nav_camera;

	public final static int ic_bottom_nav_camera_over;

	public static final int route_tabs_wrapper_background = 2130837945;

	public static final int tab_background_seleted = 2130837994;

	/**
	 * These four inline constants, 2130837714 to 2130837719 for switch and address book, bracket
	 * the blank finals ic_drawer_mytrip_point_a and point_b at 2130837716 and 2130837717.
	 */
	public final static int ic_drawer_mytrip_switch = 2130837718;

	public final static int ic_drawer_mytrip_switch_over = 2130837719;

	public final static int ic_drawer_mytrip_address_book = 2130837714;

	public final static int ic_drawer_mytrip_address_book_over = 2130837715;

	public static final int bottom_nav_bg = 2130837521;

	/**
	 * Declared as tall, standard, small, medium, these hold 2130837822 down to 2130837819, so
	 * their values fall in declaration order.
	 */
	public final static int ic_plusone_tall_off_client = 2130837822;

	public final static int ic_plusone_standard_off_client = 2130837821;

	public final static int ic_plusone_small_off_client = 2130837820;

	public final static int ic_plusone_medium_off_client = 2130837819;

	public static final int nav_bar_background = 2130837909;

	public static final int nav_bottom_background = 2130837910;

	public static final int splash_screen = 2130837973;

	public final static int ic_myaccount_profile;

	public final static int ic_partner_logo;

	public static final int vertical_divider_left_bg = 2130838005;

	public final static int ic_mappin_police_on_scene_blue;

	public final static int ic_add_pin = 2130837674;

	public final static int ic_hazard_blue = 2130837735;

	public final static int ic_weather_blue = 2130837888;

	public final static int ic_drawer_incident_detail_plus = 2130837708;

	public final static int ic_drawer_incident_detail_plus_blue = 2130837709;

	/**
	 * Blank final at 2130837851, between the inline ic_snow_grey at 2130837850 and
	 * ic_switch_addresses at 2130837852.
	 */
	public final static int ic_stat_notification_bar;

	public final static int walkthrough_buttons_regular = 2130838010;

	public final static int walkthrough_buttons_selected = 2130838011;

	/**
	 * Set to 2130838012 in the static block, directly after walkthrough_buttons_selected at
	 * 2130838011 and before welcome_box at 2130838013.
	 */
	public final static int walkthrough_logo;

	public static final int badgecircledrawable = 2130837515;

	public static final int bg_header_tile = 2130837516;

	public static final int bottom_shadow = 2130837522;

	/**
	 * The forty com_facebook_ constants run from 2130837532 to 2130837571 in declaration order.
	 * The one exception is com_facebook_picker_default_separator_color, which holds 2130838023,
	 * the largest value in this class.
	 */
	public static final int com_facebook_button_blue = 2130837532;
	public static final int com_facebook_button_blue_focused = 2130837533;
	public static final int com_facebook_button_blue_normal = 2130837534;
	public static final int com_facebook_button_blue_pressed = 2130837535;
	public static final int com_facebook_button_check = 2130837536;
	public static final int com_facebook_button_check_off = 2130837537;
	public static final int com_facebook_button_check_on = 2130837538;
	public static final int com_facebook_button_grey_focused = 2130837539;
	public static final int com_facebook_button_grey_normal = 2130837540;
	public static final int com_facebook_button_grey_pressed = 2130837541;
	public static final int com_facebook_close = 2130837542;
	public static final int com_facebook_inverse_icon = 2130837543;
	public static final int com_facebook_list_divider = 2130837544;
	public static final int com_facebook_list_section_header_background = 2130837545;
	public static final int com_facebook_loginbutton_silver = 2130837546;
	public static final int com_facebook_logo = 2130837547;
	public static final int com_facebook_picker_default_separator_color = 2130838023;
	public static final int com_facebook_picker_item_background = 2130837548;
	public static final int com_facebook_picker_list_focused = 2130837549;
	public static final int com_facebook_picker_list_longpressed = 2130837550;
	public static final int com_facebook_picker_list_pressed = 2130837551;
	public static final int com_facebook_picker_list_selector = 2130837552;
	public static final int com_facebook_picker_list_selector_background_transition = 2130837553;
	public static final int com_facebook_picker_list_selector_disabled = 2130837554;
	public static final int com_facebook_picker_magnifier = 2130837555;
	public static final int com_facebook_picker_top_button = 2130837556;
	public static final int com_facebook_place_default_icon = 2130837557;
	public static final int com_facebook_profile_default_icon = 2130837558;
	public static final int com_facebook_profile_picture_blank_portrait = 2130837559;
	public static final int com_facebook_profile_picture_blank_square = 2130837560;
	public static final int com_facebook_tooltip_black_background = 2130837561;
	public static final int com_facebook_tooltip_black_bottomnub = 2130837562;
	public static final int com_facebook_tooltip_black_topnub = 2130837563;
	public static final int com_facebook_tooltip_black_xout = 2130837564;
	public static final int com_facebook_tooltip_blue_background = 2130837565;
	public static final int com_facebook_tooltip_blue_bottomnub = 2130837566;
	public static final int com_facebook_tooltip_blue_topnub = 2130837567;
	public static final int com_facebook_tooltip_blue_xout = 2130837568;
	public static final int com_facebook_top_background = 2130837569;
	public static final int com_facebook_top_button = 2130837570;
	public static final int com_facebook_usersettingsfragment_background_gradient = 2130837571;

	/**
	 * Twenty-four common_signin_btn_ constants, 2130837572 through 2130837595, each one above the
	 * line before it.
	 */
	public static final int common_signin_btn_icon_dark = 2130837572;
	public static final int common_signin_btn_icon_disabled_dark = 2130837573;
	public static final int common_signin_btn_icon_disabled_focus_dark = 2130837574;
	public static final int common_signin_btn_icon_disabled_focus_light = 2130837575;
	public static final int common_signin_btn_icon_disabled_light = 2130837576;
	public static final int common_signin_btn_icon_focus_dark = 2130837577;
	public static final int common_signin_btn_icon_focus_light = 2130837578;
	public static final int common_signin_btn_icon_light = 2130837579;
	public static final int common_signin_btn_icon_normal_dark = 2130837580;
	public static final int common_signin_btn_icon_normal_light = 2130837581;
	public static final int common_signin_btn_icon_pressed_dark = 2130837582;
	public static final int common_signin_btn_icon_pressed_light = 2130837583;
	public static final int common_signin_btn_text_dark = 2130837584;
	public static final int common_signin_btn_text_disabled_dark = 2130837585;
	public static final int common_signin_btn_text_disabled_focus_dark = 2130837586;
	public static final int common_signin_btn_text_disabled_focus_light = 2130837587;
	public static final int common_signin_btn_text_disabled_light = 2130837588;
	public static final int common_signin_btn_text_focus_dark = 2130837589;
	public static final int common_signin_btn_text_focus_light = 2130837590;
	public static final int common_signin_btn_text_light = 2130837591;
	public static final int common_signin_btn_text_normal_dark = 2130837592;
	public static final int common_signin_btn_text_normal_light = 2130837593;
	public static final int common_signin_btn_text_pressed_dark = 2130837594;
	public static final int common_signin_btn_text_pressed_light = 2130837595;

	/**
	 * The four drawer cell constants run 2130837626 to 2130837629 in the order declared: divider,
	 * bottom, middle, top.
	 */
	public static final int drawer_cell_divider = 2130837626;
	public static final int drawer_cells_bottom = 2130837627;
	public static final int drawer_cells_middle = 2130837628;
	public static final int drawer_cells_top = 2130837629;

	/**
	 * Blank finals set to 2130837647 for over and 2130837648 for regular, between the fog and
	 * generic incident triples in the static block.
	 */
	public static final int follow_me_over;
	public static final int follow_me_regular;

	public static final int ic_1lane_blue = 2130837662;
	public static final int ic_1lane_grey = 2130837663;

	public static final int ic_account = 2130837667;

	public static final int ic_action_bar_notification_off;
	public static final int ic_action_bar_notification_on;
	public static final int ic_action_maps_pin_drop;

	public static final int ic_check_mark = 2130837690;
	public static final int ic_check_mark_green = 2130837691;
	public static final int ic_city_overview = 2130837692;

	public static final int ic_directions_pager_left = 2130837701;
	public static final int ic_directions_pager_right = 2130837702;

	public static final int ic_drawer_action_refresh = 2130837705;
	public static final int ic_drawer_settings_grey = 2130837722;

	/**
	 * Set to 2130837729 in the static block, one above the blank final ic_email_notification at
	 * 2130837728, which is declared much earlier.
	 */
	public static final int ic_email_notification_selected;

	public static final int ic_facebook = 2130837730;

	public static final int ic_heavy_rain_blue = 2130837737;
	public static final int ic_heavy_rain_grey = 2130837738;
	public static final int ic_icy_blue = 2130837739;
	public static final int ic_icy_grey = 2130837740;

	/**
	 * ic_location_marker and its circle form are blank finals at 2130837754 and 2130837755,
	 * directly above the inline ic_location at 2130837753.
	 */
	public static final int ic_location_marker;
	public static final int ic_location_marker_circle;

	public static final int ic_multilane_blue = 2130837807;
	public static final int ic_multilane_grey = 2130837808;

	public static final int ic_notifications_settings = 2130837812;

	/**
	 * The blue member is a blank final at 2130837825 and the grey one an inline constant at
	 * 2130837826. Of this pair, only grey can be used where a constant expression is required.
	 */
	public static final int ic_police_on_scene_blue;
	public static final int ic_police_on_scene_grey = 2130837826;

	/**
	 * Both are blank finals, set to 2130837827 and 2130837828, directly after
	 * ic_police_on_scene_grey at 2130837826.
	 */
	public static final int ic_push_notification;
	public static final int ic_push_notification_selected;

	public static final int ic_radar_blue = 2130837829;

	public static final int ic_red_minus = 2130837836;

	public static final int ic_report_incident = 2130837838;

	public static final int ic_road_blue = 2130837841;

	public static final int ic_route_point_a = 2130837842;
	public static final int ic_route_point_b = 2130837843;

	public static final int ic_snow_blue = 2130837849;
	public static final int ic_snow_grey = 2130837850;

	public static final int ic_timer_blue = 2130837854;

	public static final int ic_top_left_video = 2130837877;

	public static final int ic_ugc_direction_selector = 2130837879;

	public static final int ic_visibility_blue = 2130837886;
	public static final int ic_visibility_grey = 2130837887;

	public static final int ic_windy_blue = 2130837890;
	public static final int ic_windy_grey = 2130837891;

	public static final int incident_card_button_bg_pressed = 2130837895;
	public static final int incident_card_button_bg_regular = 2130837896;
	public static final int incident_card_button_bg_selector = 2130837897;
	public static final int incident_dialog_background = 2130837898;

	public static final int logo_with_drawer_dots_blue = 2130837904;
	public static final int logo_with_drawer_dots_grey = 2130837905;

	public static final int next_left_blue = 2130837911;
	public static final int next_left_grey = 2130837912;
	public static final int next_right_blue = 2130837913;
	public static final int next_right_grey = 2130837914;

	public static final int nocameras = 2130837915;

	public static final int notification_settings_line = 2130837916;

	public static final int powered_by_google_dark = 2130837926;
	public static final int powered_by_google_light = 2130837927;

	/**
	 * These are blank finals set to 2130837950 through 2130837956 in declaration order, sharp_left
	 * through shield_4. slight_left, slight_right and straight below get 2130837961, 2130837962
	 * and 2130837975.
	 */
	public static final int sharp_left;
	public static final int sharp_right;
	public static final int shield_1;
	public static final int shield_2;
	public static final int shield_3_1;
	public static final int shield_3_2;
	public static final int shield_4;

	public static final int slight_left;
	public static final int slight_right;

	/**
	 * The splash constants run 2130837970 to 2130837972, and splash_screen, declared far above,
	 * continues the run at 2130837973.
	 */
	public static final int splash = 2130837970;
	public static final int splash_background = 2130837971;
	public static final int splash_logo = 2130837972;

	public static final int straight;

	public static final int trash = 2130837998;

	public static final int trip_report_button_background_left = 2130837999;
	public static final int trip_report_button_background_right = 2130838000;

	public static final int welcome_box = 2130838013;
	public static final int welcome_checkmarks = 2130838014;

	/**
	 * Four white_box_ constants at 2130838015 to 2130838018, consecutive in declaration order.
	 */
	public static final int white_box_list_selector = 2130838015;
	public static final int white_box_with_shadow_box = 2130838016;
	public static final int white_box_with_shadow_normal = 2130838017;
	public static final int white_box_with_shadow_pressed = 2130838018;

	// Assigned at class initialization, so these are not compile-time constants.
	static {
		// Runs once, when the JVM initializes this class, for example on the first read of any
		// blank final here. The assignments are listed in name order, and their values rise with
		// each line, from 2130837504 here to 2130838022 at the end; keeping a new line in that
		// order makes it easy to see which neighbouring numbers are taken.
		accident_grey = 2130837504;
		accident_orange = 2130837505;
		accident_red = 2130837506;
		adjust_waypoint = 2130837509;
		construction_grey = 2130837597;
		construction_orange = 2130837598;
		construction_red = 2130837599;
		event_grey = 2130837631;
		event_orange = 2130837632;
		event_red = 2130837633;
		exit_ramp_right = 2130837634;
		failback_ad = 2130837637;
		flooding_grey = 2130837641;
		flooding_orange = 2130837642;
		flooding_red = 2130837643;
		fog_grey = 2130837644;
		fog_orange = 2130837645;
		fog_red = 2130837646;
		follow_me_over = 2130837647;
		follow_me_regular = 2130837648;
		generic_incident_grey = 2130837649;
		generic_incident_orange = 2130837650;
		generic_incident_red = 2130837651;
		green_bar = 2130837653;
		green_car = 2130837654;
		heavy_rain_grey = 2130837657;
		heavy_rain_orange = 2130837658;
		heavy_rain_red = 2130837659;
		ic_about = 2130837664;
		ic_action_action_history = 2130837668;
		ic_action_bar_notification_off = 2130837669;
		ic_action_bar_notification_on = 2130837670;
		ic_action_maps_pin_drop = 2130837671;
		ic_adjust_pin_barkblue = 2130837675;
		ic_adjust_pin_lightblue = 2130837676;
		ic_bottom_nav_camera = 2130837680;
		ic_bottom_nav_camera_over = 2130837681;
		ic_bottom_nav_incident = 2130837682;
		ic_bottom_nav_incident_over = 2130837683;
		ic_bottom_nav_weather = 2130837684;
		ic_bottom_nav_weather_over = 2130837685;
		ic_camera = 2130837687;
		ic_camera_fav_off = 2130837688;
		ic_camera_fav_on = 2130837689;
		ic_close_dp = 2130837694;
		ic_create_on = 2130837698;
		ic_drawer_cameras = 2130837706;
		ic_drawer_home = 2130837707;
		ic_drawer_incidents = 2130837710;
		ic_drawer_locations = 2130837712;
		ic_drawer_my_account = 2130837713;
		ic_drawer_mytrip_point_a = 2130837716;
		ic_drawer_mytrip_point_b = 2130837717;
		ic_drawer_notifications = 2130837720;
		ic_drawer_settings = 2130837721;
		ic_drawer_trip = 2130837723;
		ic_drawer_video = 2130837724;
		ic_email_notification = 2130837728;
		ic_email_notification_selected = 2130837729;
		ic_hazard_grey = 2130837736;
		ic_incident = 2130837741;
		ic_incident_road_closure_grey = 2130837748;
		ic_incident_road_closure_orange = 2130837749;
		ic_incident_road_closure_red = 2130837750;
		ic_launcher = 2130837751;
		ic_list_on = 2130837752;
		ic_location_marker = 2130837754;
		ic_location_marker_circle = 2130837755;
		ic_map_on = 2130837758;
		ic_mappin_accident_grey = 2130837760;
		ic_mappin_accident_orange = 2130837761;
		ic_mappin_accident_red = 2130837762;
		ic_mappin_construction_grey = 2130837763;
		ic_mappin_construction_orange = 2130837764;
		ic_mappin_construction_red = 2130837765;
		ic_mappin_events_grey = 2130837766;
		ic_mappin_events_orange = 2130837767;
		ic_mappin_events_red = 2130837768;
		ic_mappin_flooding_grey = 2130837769;
		ic_mappin_flooding_orange = 2130837770;
		ic_mappin_flooding_red = 2130837771;
		ic_mappin_generic_mappin_incident_grey = 2130837772;
		ic_mappin_generic_mappin_incident_orange = 2130837773;
		ic_mappin_generic_mappin_incident_red = 2130837774;
		ic_mappin_point_a_blue = 2130837775;
		ic_mappin_point_b_blue = 2130837776;
		ic_mappin_police_on_scene_blue = 2130837777;
		ic_mappin_radar_blue = 2130837778;
		ic_mappin_roadclosure = 2130837779;
		ic_mappin_traffic_mappin_camera_purple = 2130837780;
		ic_mappin_ugc_grey = 2130837781;
		ic_mappin_ugc_orange = 2130837782;
		ic_mappin_ugc_red = 2130837783;
		ic_mappin_weather_fog_grey = 2130837784;
		ic_mappin_weather_fog_orange = 2130837785;
		ic_mappin_weather_fog_red = 2130837786;
		ic_mappin_weather_heavy_rain_grey = 2130837787;
		ic_mappin_weather_heavy_rain_orange = 2130837788;
		ic_mappin_weather_heavy_rain_red = 2130837789;
		ic_mappin_weather_ice_rain_grey = 2130837790;
		ic_mappin_weather_ice_rain_orange = 2130837791;
		ic_mappin_weather_ice_rain_red = 2130837792;
		ic_mappin_weather_snow_grey = 2130837793;
		ic_mappin_weather_snow_orange = 2130837794;
		ic_mappin_weather_snow_red = 2130837795;
		ic_mappin_weather_visibility_grey = 2130837796;
		ic_mappin_weather_visibility_orange = 2130837797;
		ic_mappin_weather_visibility_red = 2130837798;
		ic_mappin_weather_windy_grey = 2130837799;
		ic_mappin_weather_windy_orange = 2130837800;
		ic_mappin_weather_windy_red = 2130837801;
		ic_mic = 2130837804;
		ic_myaccount_profile = 2130837809;
		ic_partner_logo = 2130837815;
		ic_police_on_scene_blue = 2130837825;
		ic_push_notification = 2130837827;
		ic_push_notification_selected = 2130837828;
		// ic_right_grey_arrow_dp, the first field declared in this class, is assigned here among
		// the other ic_r names, not at the top of the block.
		ic_right_grey_arrow_dp = 2130837839;
		ic_road = 2130837840;
		ic_save_blue_dp = 2130837844;
		ic_save_grey_dp = 2130837845;
		ic_small_timer = 2130837848;
		ic_stat_notification_bar = 2130837851;
		ic_toggle_incident_accident = 2130837862;
		ic_toggle_incident_hazard = 2130837863;
		ic_toggle_incident_police = 2130837864;
		ic_toggle_incident_weather = 2130837865;
		ic_toggle_incident_work = 2130837866;
		ic_ugc = 2130837878;
		ic_user_generated_grey = 2130837882;
		ic_user_generated_orange = 2130837883;
		ic_user_generated_red = 2130837884;
		ice_rain_grey = 2130837892;
		ice_rain_orange = 2130837893;
		ice_rain_red = 2130837894;
		left_turn = 2130837901;
		merge = 2130837907;
		orange_bar = 2130837917;
		orange_car = 2130837919;
		police_on_scene_grey = 2130837923;
		police_on_scene_orange = 2130837924;
		police_on_scene_red = 2130837925;
		radar_grey = 2130837928;
		radar_orange = 2130837929;
		radar_red = 2130837930;
		red_bar = 2130837931;
		red_car = 2130837932;
		red_closure = 2130837933;
		regular_waypoint = 2130837937;
		right_turn = 2130837943;
		search_icon_topnav = 2130837946;
		search_list_selector = 2130837947;
		selected_waypoint = 2130837948;
		sharp_left = 2130837950;
		sharp_right = 2130837951;
		shield_1 = 2130837952;
		shield_2 = 2130837953;
		shield_3_1 = 2130837954;
		shield_3_2 = 2130837955;
		shield_4 = 2130837956;
		side_line_border = 2130837957;
		slidingmenu_handle = 2130837958;
		slidingmenu_shadow = 2130837960;
		slight_left = 2130837961;
		slight_right = 2130837962;
		snow_grey = 2130837963;
		snow_orange = 2130837964;
		snow_red = 2130837965;
		straight = 2130837975;
		twn_topbar = 2130838002;
		upload_success = 2130838003;
		uturn = 2130838004;
		visibility_grey = 2130838007;
		visibility_orange = 2130838008;
		visibility_red = 2130838009;
		walkthrough_logo = 2130838012;
		wind_grey = 2130838019;
		wind_orange = 2130838020;
		wind_red = 2130838021;
		// The last and largest value set in this block, 2130838022; the only larger value in the
		// class is the inline com_facebook_picker_default_separator_color at 2130838023.
		x_search_topnav = 2130838022;
	}
}
