/*
 * Names int identifiers for size values as public static final fields, read through the class name
 * since there are no instance members. Most fields get their value in the declaration. The rest
 * are blank finals filled by the static initializer, and only the first kind are compile-time
 * constants. The 88 fields cover every value from 2131099648 through 2131099735 exactly once, so
 * no two names share an identifier.
 */
package com.daltetec.lib;

public final class DimenIds {
    /**
     * A literal initializer makes this a constant variable: the compiler copies 2131099734 into
     * every class that reads it, so a changed number here reaches those classes only after they
     * are recompiled.
     */
    public static final int activity_horizontal_margin = 2131099734;
    public static final int activity_vertical_margin = 2131099735;
    /**
     * Blank final, so the static block must assign it exactly once. It is not a compile-time
     * constant, so it cannot be a switch case label or an annotation value. It is read at run
     * time, and that read triggers this class's initialization.
     */
    public static final int text_size_12sp;
    public static final int text_size_13sp = 2131099721;
    public static final int text_size_14sp;
    public static final int text_size_17sp = 2131099725;
    public static final int text_size_18sp = 2131099726;
    public static final int text_size_20sp = 2131099727;
    public static final int text_size_25sp;
    public static final int margin = 2131099697;
    public static final int txtSizeTimeDelay = 2131099695;
    public static final int topBottomPaddingTimeDelay = 2131099694;
    public static final int paddingTimeDelay = 2131099692;
    public static final int traffic_forecast_tittle_texte_size = 2131099693;
    public static final int marketingbuttonheight = 2131099691;
    public static final int marketingleftrightpadding = 2131099690;
    public static final int marketingtopbottompadding = 2131099689;
    public static final int marketingfontsize = 2131099688;
    public static final int walkthrough_vp_width = 2131099686;
    public static final int walkthrough_vp_height = 2131099687;
    public static final int upgrade_dialog_width;
    public static final int upgrade_dialog_height;
    public static final int tripreport_incident_row_padding_right = 2131099683;
    public static final int tripreport_video_row_padding_right = 2131099682;
    public static final int tripreport_maneuver_row_padding_right = 2131099673;
    public static final int tripreport_dynamic_cards_minheight;
    public static final int route_tab_leftright_margins = 2131099669;
    /**
     * The incident_card values rise in declaration order, 2131099701 to 2131099713, not in the
     * order of the size in each name: 25dp gets the lowest and 1dp falls between 5dp and 2dp.
     */
    public static final int incident_card_25dp = 2131099701;
    public static final int incident_card_15dp = 2131099702;
    public static final int incident_card_10dp = 2131099703;
    public static final int incident_card_4dp = 2131099704;
    public static final int incident_card_5dp = 2131099705;
    public static final int incident_card_1dp = 2131099706;
    public static final int incident_card_2dp = 2131099707;
    public static final int incident_card_3dp = 2131099708;
    public static final int incident_card_20dp = 2131099709;
    public static final int incident_card_9sp = 2131099710;
    public static final int incident_card_10sp = 2131099711;
    public static final int incident_card_11sp = 2131099712;
    public static final int incident_card_12sp = 2131099713;
    public static final int ugc_diraction_top_bottom_padding = 2131099714;
    public static final int ugc_weather_saperator_top_bottom_padding = 2131099715;
    public static final int ugc_weather_wrapper_padding = 2131099716;
    public static final int ugc_radiogroup_padding = 2131099717;
    /**
     * The text_size_ family runs in size order from 2131099718 for 10sp to 2131099728 for 25sp.
     * Five of its members are assigned in the static block, so the family is split between both
     * places.
     */
    public static final int text_size_10sp = 2131099718;
    public static final int text_size_11sp;
    public static final int text_size_15sp;
    public static final int text_size_16sp = 2131099724;
    public static final int shutdown_dialog_width;
    public static final int shutdown_dialog_height;
    public static final int ugc_impact_font_size = 2131099698;
    /**
     * All eight maneuver_ fields are blank finals; the static block gives them 2131099674 to
     * 2131099681, and the three exit_line entries take the lowest of these.
     */
    public static final int maneuver_shield_1_margin_top;
    public static final int maneuver_shield_2_margin_top;
    public static final int maneuver_shield_3_1_margin_top;
    public static final int maneuver_shield_3_2_margin_top;
    public static final int maneuver_shield_4_margin_top;
    public static final int maneuver_exit_line1_margin_top;
    public static final int maneuver_exit_line2_margin_left;
    public static final int maneuver_exit_line1_margin_left;
    public static final int mytrips_triptime_min_width = 2131099670;
    public static final int mytrips_triptime_font_size = 2131099671;
    public static final int preview_your_location_text_size = 2131099729;
    public static final int preview_change_text_size = 2131099730;
    public static final int preview_address_text_size = 2131099731;
    public static final int preview_duration_text_size = 2131099732;
    public static final int preview_distance_text_size = 2131099733;
    /**
     * This prefixed group holds the bottom of the range, 2131099648 to 2131099661, but not in
     * declaration order: the picker and usersettingsfragment entries take the four lowest values.
     */
    public static final int com_facebook_loginview_padding_left = 2131099652;
    public static final int com_facebook_loginview_padding_right = 2131099653;
    public static final int com_facebook_loginview_padding_top = 2131099654;
    public static final int com_facebook_loginview_padding_bottom = 2131099655;
    public static final int com_facebook_loginview_compound_drawable_padding = 2131099656;
    public static final int com_facebook_loginview_text_size = 2131099657;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131099658;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131099659;
    public static final int com_facebook_profilepictureview_preset_size_large = 2131099660;
    public static final int com_facebook_picker_divider_width = 2131099649;
    public static final int com_facebook_picker_place_image_size = 2131099648;
    public static final int com_facebook_tooltip_horizontal_padding = 2131099661;
    public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131099651;
    public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131099650;
    public static final int preference_fragment_padding_bottom = 2131099662;
    public static final int preference_fragment_padding_side = 2131099663;
    public static final int normal_height = 2131099664;
    public static final int expanded_height = 2131099665;
    public static final int slidingmenu_shadow_width;
    public static final int slidingmenu_offset;
    public static final int actionbar_height;
    /**
     * balloon_bottom is declared last and holds 2131099696; the largest value, 2131099735, is on
     * activity_vertical_margin.
     */
    public static final int balloon_bottom = 2131099696;

    static {
        // Runs once at class initialization and fills all 21 blank finals. The order differs from
        // declaration order, which changes nothing because no assignment reads another field.
        // Leaving one out or assigning one twice stops compilation.
        actionbar_height = 2131099668;
        slidingmenu_shadow_width = 2131099667;
        slidingmenu_offset = 2131099666;
        text_size_14sp = 2131099722;
        text_size_11sp = 2131099719;
        text_size_15sp = 2131099723;
        tripreport_dynamic_cards_minheight = 2131099672;
        maneuver_shield_1_margin_top = 2131099677;
        maneuver_shield_2_margin_top = 2131099678;
        maneuver_shield_3_1_margin_top = 2131099679;
        maneuver_shield_3_2_margin_top = 2131099680;
        maneuver_shield_4_margin_top = 2131099681;
        maneuver_exit_line1_margin_top = 2131099676;
        maneuver_exit_line2_margin_left = 2131099675;
        maneuver_exit_line1_margin_left = 2131099674;
        shutdown_dialog_width = 2131099699;
        shutdown_dialog_height = 2131099700;
        upgrade_dialog_height = 2131099685;
        upgrade_dialog_width = 2131099684;
        text_size_12sp = 2131099720;
        text_size_25sp = 2131099728;
    }
}
