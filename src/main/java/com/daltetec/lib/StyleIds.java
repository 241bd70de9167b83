/*
 * Names int identifiers for styles and themes as public static final fields, read through the
 * class name. Declaration order often departs from value order, but the 170 fields still cover
 * every value from 2131296256 through 2131296425 exactly once. All but four take their value in
 * the declaration and are compile-time constants. Those four are blank finals assigned by the
 * static initializer at the end.
 */
package com.daltetec.lib;

public final class StyleIds {
    /**
     * Declared first but not lowest. Its 2131296415 places it among the theme values near the end
     * of the class, between ActionBar at 2131296414 and CustomTheme at 2131296416.
     */
    public static final int CustomWindowTitleBackground = 2131296415;
    /**
     * These four entries run downward from 2131296263 to 2131296260, and the next field continues
     * the count down to 2131296259. Adjacent declarations here step by minus one.
     */
    public static final int WalletFragmentDefaultStyle = 2131296263;
    public static final int WalletFragmentDefaultButtonTextAppearance = 2131296262;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131296261;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 2131296260;
    public static final int Theme_IAPTheme = 2131296259;
    public static final int Widget_Holo_CompoundButton_Switch = 2131296264;
    public static final int Widget_Holo_Light_CompoundButton_Switch = 2131296265;
    public static final int switchTextAppearance = 2131296266;
    /**
     * The two loginview entries hold the class's lowest values, 2131296256 and 2131296257, and
     * tooltip_bubble_text two lines down takes 2131296258.
     */
    public static final int com_facebook_loginview_default_style = 2131296256;
    public static final int com_facebook_loginview_silver_style = 2131296257;
    public static final int Widget_Button_Toggle = 2131296379;
    public static final int tooltip_bubble_text = 2131296258;
    /**
     * From hintText at 2131296267 to annotationsText at 2131296341, each field is one more than
     * the field above it, 75 values in a row. tripReportManeuverIconTextDark fills its slot,
     * 2131296319, from the static block rather than from its declaration.
     */
    public static final int hintText = 2131296267;
    public static final int editTextLabelText = 2131296268;
    public static final int checkTermsText = 2131296269;
    public static final int ORText = 2131296270;
    public static final int forgotPasswordText = 2131296271;
    public static final int incidentCommentTimeText = 2131296272;
    public static final int incidentCommentUserNameText = 2131296273;
    public static final int incidentCommentText = 2131296274;
    public static final int headingText = 2131296275;
    public static final int videoReportButtonText = 2131296276;
    public static final int adjustMyRouteButtonText = 2131296277;
    public static final int tripNameText = 2131296278;
    public static final int tripTravelTimeText = 2131296279;
    public static final int tripTravelTimeUnitText = 2131296280;
    public static final int tripDistanceText = 2131296281;
    public static final int tripTimeText = 2131296282;
    public static final int tripDelayText = 2131296283;
    public static final int hasTollsText = 2131296284;
    public static final int travelTimeText = 2131296285;
    public static final int tripDistanceUnitText = 2131296286;
    public static final int tripBlackBarText = 2131296287;
    public static final int incidentTitleText = 2131296288;
    public static final int incidentDescriptionText = 2131296289;
    public static final int incidentMetaDataText = 2131296290;
    public static final int routeTabTypeText = 2131296291;
    public static final int routeTabNoTimeText = 2131296292;
    public static final int routeTabTimeText = 2131296293;
    public static final int routeTabDistanceText = 2131296294;
    public static final int routeTabDistanceUnitText = 2131296295;
    public static final int fullMapRouteTypeText = 2131296296;
    public static final int fullMapRouteTimeText = 2131296297;
    public static final int fullMapRouteNoTimeText = 2131296298;
    public static final int fullMapRouteTimeUnitText = 2131296299;
    public static final int fullMapRouteDistanceText = 2131296300;
    public static final int fullMapRouteDistanceUnitText = 2131296301;
    public static final int cardTitleText = 2131296302;
    public static final int tripReportCameraTitleText = 2131296303;
    public static final int adjustTripCurrentTimeLabelText = 2131296304;
    public static final int adjustTripTimeDistanceText = 2131296305;
    public static final int adjustTripUnitText = 2131296306;
    public static final int myCameraRowTitleText = 2131296307;
    public static final int myLocationRowTitleText = 2131296308;
    public static final int myLocationRowTitleTextBlue = 2131296309;
    public static final int myLocationRowAddressText = 2131296310;
    public static final int dialogCameraTitleText = 2131296311;
    public static final int tripReportVideoTitleText = 2131296312;
    public static final int tripReportIncidentTitleText = 2131296313;
    public static final int tripReportIncidentTrafficImpactText = 2131296314;
    public static final int tripReportIncidentDescriptionText = 2131296315;
    public static final int tripReportManeuverDirectionText = 2131296316;
    public static final int tripReportManeuverDistanceTimeText = 2131296317;
    public static final int tripReportManeuverIconText = 2131296318;
    /**
     * Blank final: its 2131296319 is set in the static block. Unlike its neighbours it is not a
     * compile-time constant, so it cannot be a switch case label or annotation value, and reads of
     * it happen at run time.
     */
    public static final int tripReportManeuverIconTextDark;
    public static final int directionsManeuverDirectionText = 2131296320;
    public static final int directionsManeuverDistanceTimeText = 2131296321;
    public static final int standardHeaderText = 2131296322;
    public static final int standardDetailsText = 2131296323;
    public static final int standardDetailText = 2131296324;
    public static final int addCommentCloseTimerText = 2131296325;
    public static final int tripReportWeatherCityNameText = 2131296326;
    public static final int tripReportWeatherIconCaptionText = 2131296327;
    public static final int tripReportWeatherTempratureText = 2131296328;
    public static final int homeWeatherTempratureText = 2131296329;
    public static final int homeWeatherTempratureUnitText = 2131296330;
    public static final int fullMapWeatherCityNameText = 2131296331;
    public static final int notificationTitleText = 2131296332;
    public static final int notificationDetailsRouteNameStyle = 2131296333;
    public static final int notificationDetailsGroupTitleStyle = 2131296334;
    public static final int notificationDetailsBoldText = 2131296335;
    public static final int avoidTollsBoldText = 2131296336;
    public static final int incidentCommentDialogTitle = 2131296337;
    public static final int videosinUAOverviewLabelText = 2131296338;
    public static final int videosinUAOverviewTitleText = 2131296339;
    public static final int videosinUAVideoTitleText = 2131296340;
    public static final int annotationsText = 2131296341;
    /**
     * darkBlueButtonStyle at 2131296372 breaks the ascending run; the next line resumes it at
     * 2131296342, right after annotationsText.
     */
    public static final int darkBlueButtonStyle = 2131296372;
    public static final int standardButtonStyle = 2131296342;
    public static final int standardHighlightedButtonStyle = 2131296343;
    public static final int tripReportButtonStyle = 2131296344;
    public static final int tripReportButtonDetailsStyle = 2131296345;
    public static final int welcomeLoginWelcomeText = 2131296346;
    public static final int welcomeLoginRegisterToGetMostText = 2131296347;
    public static final int welcomeLoginWhyText = 2131296348;
    public static final int welcomeLoginWhyListItemText = 2131296349;
    public static final int orangeButtonStyle = 2131296350;
    public static final int textAppearanceForRegisterWithUs = 2131296376;
    public static final int textAppearanceTWNHeader = 2131296370;

    /**
     * These five button styles continue on from orangeButtonStyle at 2131296350 with 2131296351 to
     * 2131296355. The field just below them, at 2131296375, pairs with
     * textAppearanceForRegisterWithUs above, which holds 2131296376.
     */
    public static final int facebookButtonStyle = 2131296351;
    public static final int marketingButton = 2131296352;
    public static final int newFacebookButtonStyle = 2131296353;
    public static final int registerButtonStyle = 2131296354;
    public static final int existingAccountButtonStyle = 2131296355;
    public static final int textAppearanceForRegisterWithUsTitle = 2131296375;

    /**
     * The three autocomplete entries share 2131296404 to 2131296406 out of order: the searchview
     * one is declared first but holds the highest.
     */
    public static final int autocompletesearchview = 2131296406;
    public static final int autocompletetext = 2131296404;
    public static final int autocompletetextview = 2131296405;
    public static final int lightBlueButtonStyle = 2131296371;
    /**
     * Another blank final, assigned 2131296369 in the static block, so it too is read at run time
     * and cannot be used where a constant expression is required.
     */
    public static final int textAppearanceLoading;
    /**
     * The 24 fields from here to incidentCardTitleText2 ascend by one, 2131296380 to 2131296403,
     * with the radio group styles taking 2131296380 to 2131296399.
     */
    public static final int ugcRadioGroupStyle = 2131296380;
    public static final int ugcDirectionRadioGroupStyle = 2131296381;
    public static final int ugcActionsRadioGroupStyle = 2131296382;
    public static final int ugcWeatherRadioGroupStyle = 2131296383;
    public static final int spot1RadioGroup = 2131296384;
    public static final int spot2RadioGroup = 2131296385;
    public static final int spot3RadioGroup = 2131296386;
    public static final int impactRadioGroup = 2131296387;
    public static final int noImpactRadioGroup = 2131296388;
    public static final int minorImpactRadioGroup = 2131296389;
    public static final int slowImpactRadioGroup = 2131296390;
    public static final int jammedImpactRadioGroup = 2131296391;
    public static final int radarRadioGroup = 2131296392;
    public static final int sceneRadioGroup = 2131296393;
    public static final int floodingRadioGroup = 2131296394;
    public static final int icyRadioGroup = 2131296395;
    public static final int windRadioGroup = 2131296396;
    public static final int rainRadioGroup = 2131296397;
    public static final int visibilityRadioGroup = 2131296398;
    public static final int snowRadioGroup = 2131296399;
    public static final int ReportIncidentListButtonStyle = 2131296400;
    public static final int ButtonStyle = 2131296401;
    public static final int incidentCardTitleText = 2131296402;
    public static final int incidentCardTitleText2 = 2131296403;
    /**
     * These eleven fields share 2131296358 to 2131296368 in mixed order, so no value can be
     * inferred from a neighbour. FlyoutHeaderTitleStyle, for instance, is declared before
     * CustomHeaderTitleStyle yet holds the larger value.
     */
    public static final int nowCardStyle = 2131296358;
    public static final int FlyoutHeaderTitleStyle = 2131296360;
    public static final int CustomHeaderTitleStyle = 2131296359;
    public static final int ReportIncidentListStyle = 2131296363;
    public static final int ReportIncidentTitleStyle = 2131296364;
    public static final int CustomHeaderRightButtonStyle = 2131296361;
    public static final int FlyoutHeaderRightButtonStyle = 2131296362;
    public static final int CustomCirclePageIndicator = 2131296367;
    public static final int SlidingMenuListStyle = 2131296368;
    public static final int MenuItemTitleStyle = 2131296365;
    public static final int MenuItemInfoTextStyle = 2131296366;

    /**
     * The two widget themes are declared in the reverse of their values, 2131296357 and
     * 2131296356. They fill the slots between existingAccountButtonStyle and nowCardStyle.
     */
    public static final int AutoCompleteTextWidgetsTheme = 2131296357;
    public static final int EditTextWidgetsTheme = 2131296356;

    /**
     * createtrip_tripname through commentDialogButtonStyle continue upward from 2131296407 to
     * 2131296411, one step per field.
     */
    public static final int createtrip_tripname = 2131296407;
    public static final int preview_address_line1 = 2131296408;
    public static final int preview_address_line2 = 2131296409;
    public static final int preview_address_line3 = 2131296410;
    public static final int commentDialogButtonStyle = 2131296411;
    public static final int SpinnerCustomTheme = 2131296373;
    public static final int SpinnerDropDownItemCustomTheme = 2131296374;
    public static final int previewActionStyle = 2131296377;
    public static final int ugcButton = 2131296378;
    /**
     * Together with CustomWindowTitleBackground at the top of the class, the theme fields from
     * here to FullMapTheme hold all twelve values 2131296414 to 2131296425. Two of them are set
     * through the static block.
     */
    public static final int ActionBar = 2131296414;
    public static final int CustomTheme = 2131296416;
    public static final int VideoPlayerTheme = 2131296425;
    public static final int CustomThemeTranslucentWindow = 2131296422;
    public static final int CustomThemeNoWindow = 2131296421;
    public static final int CustomThemeSplash = 2131296420;
    public static final int WhiteLabelThemeSplash = 2131296419;
    public static final int CustomThemeNoHeader = 2131296418;
    /**
     * These two blank finals get 2131296417 and 2131296423 in the static block. Because they are
     * unset here, they are read at run time rather than copied into callers.
     */
    public static final int CustomDialogTheme;
    public static final int CustomDialogThemeNoWindow;
    public static final int FullMapTheme = 2131296424;

    /**
     * The MyTrips pair, 2131296412 and 2131296413, sits just below ActionBar's 2131296414 in
     * value, though it is declared after the themes.
     */
    public static final int MyTripsHeaderText = 2131296412;
    public static final int MyTripsContentText = 2131296413;

    static {
        // Runs once at class initialization and assigns the four blank finals. Each must be
        // assigned exactly once or compilation fails, and their order does not matter because no
        // line reads another field.
        CustomDialogTheme = 2131296417;
        CustomDialogThemeNoWindow = 2131296423;
        textAppearanceLoading = 2131296369;
        tripReportManeuverIconTextDark = 2131296319;
    }
}
