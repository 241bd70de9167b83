/*
 * Collects a trip's start and end, keeps an automatic route name in step with them, then checks
 * the form and starts trip creation. Each address field can be filled by a place search dialog, a
 * saved-location pick returned to onActivityResult, the launching intent's destination extra, or
 * the device location shown as the localized "My Location" text. The fields, the shared start/end
 * coordinates, the saved-location names and the startFromSaved/endFromSaved flags are read by
 * updateRouteName and checkFormAndCreateTrip. The text watchers clear those flags whenever a
 * field's text changes, so code that sets text on purpose detaches them first.
 * checkFormAndCreateTrip turns both fields into CreateTripPoints and runs CreateTripLoader through
 * a SpiceManager that must be started in onStart and is stopped in onStop.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.GeocodeCallback;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.CreateTripPoints;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.loaders.CreateTripLoader;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.widgets.GooglePlacesAutoCompleteTextView;
import com.daltetec.lib.widgets.PlaceSelectEvent;
import com.daltetec.lib.widgets.Switch;

import java.util.ArrayList;
import java.util.Locale;

public class CreateTripActivity extends ToolbarActivity implements GeocodeCallback {

    /**
     * Request manager tied to TNSpiceService; it only runs requests between its start in onStart
     * and shouldStop in onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    GooglePlacesAutoCompleteTextView start_autoComplete;
    GooglePlacesAutoCompleteTextView endB_autoComplete;
    EditText create_trip_route_name;
    private ImageButton switchRoute;
    private Button createRoute;
    private ImageButton bookmarkA;
    private ImageButton bookmarkB;
    private TextView startA_hint;
    private TextView endB_hint;
    private TextView routeNameHint;
    private Switch avoid_tolls_switch;
    private AdBannerView adView;
    private FrameLayout adViewWarpper;
    /**
     * Starts as English text and is replaced in onCreate by the localized string; every "is this
     * field My Location" test compares against this value.
     */
    String myLocationText = "My Location";
    /**
     * Street part of the cached device address, worked out in updateRouteName; it stands in for
     * "My Location" when the route name is built.
     */
    private String currentLocationName = "My Location";
    /**
     * Result of formatCurrentAddress, which is the literal "error" when no address is cached; it
     * is sent as the address of any point that uses My Location.
     */
    private String currentLocationAddress;
    /**
     * Coordinates of a saved start location, written in place by onActivityResult and read by
     * checkFormAndCreateTrip only while startFromSaved is true.
     */
    LatLng startLatLng = new LatLng();
    LatLng endLatLng = new LatLng();
    /**
     * Saved-location names, which replace the field text in the route name while the matching
     * fromSaved flag is set.
     */
    String startLocationName;
    String endLocationName;
    /**
     * True only while the field still shows a saved-location pick; the text watchers reset them on
     * any text change.
     */
    boolean startFromSaved = false;
    boolean endFromSaved = false;
    /**
     * Set by every change to the route name field, including the ones updateRouteName makes
     * itself, which is why that method resets it at its end; once the user types a name, automatic
     * naming stops.
     */
    boolean routeNameChanged = false;
    RouteReport report = null;
    /**
     * Mirrors whether the launching intent carried a destination; passed to updateRouteName so a
     * preset destination is not paired with an automatic "My Location" start.
     */
    private boolean hasDestinationExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Startup initialization runs here and again in onStart.
        AppStartupHelper.getInstance().initialize(this, true);
        setContentView(LayoutIds.activity_createtrip);

        // Both the comparison text and the fallback current-location name take the localized
        // string before any field is filled.
        myLocationText = getString(AppResourceIds.my_location);
        currentLocationName = getString(AppResourceIds.my_location);

        showDefaultBackButton();
        setTitleResource(AppResourceIds.new_trip);
        hideRightImageButton();
        hideRightButton();
        hideRefreshButton();

        adViewWarpper = (FrameLayout) findViewById(ViewIds.adViewWarpper);

        start_autoComplete = (GooglePlacesAutoCompleteTextView) findViewById(ViewIds.startA);
        endB_autoComplete = (GooglePlacesAutoCompleteTextView) findViewById(ViewIds.endB);
        create_trip_route_name = (EditText) findViewById(ViewIds.routeName);
        switchRoute = (ImageButton) findViewById(ViewIds.switchRoute);
        createRoute = (Button) findViewById(ViewIds.createRoute);
        bookmarkA = (ImageButton) findViewById(ViewIds.bookmarkA);
        bookmarkB = (ImageButton) findViewById(ViewIds.bookmarkB);
        startA_hint = (TextView) findViewById(ViewIds.textViewAddressAHint);
        endB_hint = (TextView) findViewById(ViewIds.textViewAddressBHint);
        routeNameHint = (TextView) findViewById(ViewIds.textViewTripNameLabel);
        avoid_tolls_switch = (Switch) findViewById(ViewIds.switchAvoidTolls);
        TextView textViewAvoidToll = (TextView) findViewById(ViewIds.textViewLabelAvoidTolls);
        TextView textViewCreateNameHint = (TextView) findViewById(ViewIds.textViewTripNameHint);


        start_autoComplete.setTypeface(regularTypeface);
        endB_autoComplete.setTypeface(regularTypeface);
        createRoute.setTypeface(regularTypeface);
        startA_hint.setTypeface(italicTypeface);
        endB_hint.setTypeface(italicTypeface);
        textViewCreateNameHint.setTypeface(italicTypeface);
        routeNameHint.setTypeface(lightTypeface);
        create_trip_route_name.setTypeface(lightTypeface);
        textViewAvoidToll.setTypeface(lightTypeface);

        // A destination handed over by the caller fills the end field and leaves the start field
        // empty for the user.
        if (getIntent().hasExtra("destination_location")) {
            PlaceDetail destinationHome = (PlaceDetail) getIntent().getExtras().getSerializable("destination_location");

            if (destinationHome != null) {
                start_autoComplete.setText("");
                start_autoComplete.setSelectedPlace(null);
                start_autoComplete.setSelectedPlaceRef("");
                // The end field gets the full place detail and its place id as a reference,
                // because checkFormAndCreateTrip reads the detail's address and, for a searched
                // place, sends only the reference.
                endB_autoComplete.setSelectedPlaceDetail(destinationHome);
                endB_autoComplete.setSelectedPlaceRef(destinationHome.getPlaceId());
                endB_autoComplete.setText(destinationHome.getPlaceHolderText());
                // A routing location on the place wins over its plain location when both exist.
                endLatLng = destinationHome.getRouteLocation() != null ? destinationHome.getRouteLocation() : destinationHome.getLocation();
                endB_autoComplete.clearFocus();
            } else {
                // Without a destination, only the start field is restyled, so a typed "my
                // location" or "current location" is turned into the localized form.
                styleAddressField(start_autoComplete);
            }
        } else {
            styleAddressField(start_autoComplete);
        }

        // Watchers are added after the programmatic setText calls above, so those did not clear
        // the fromSaved flags or restyle the fields.
        start_autoComplete.addTextChangedListener(startTextWatcher);
        endB_autoComplete.addTextChangedListener(endTextWatcher);

        ArrayList<String> customResults = new ArrayList<>();
        customResults.add(myLocationText);
        customResults.add("My");
        customResults.add("My ");


        // Both fields get the tracker's best location when a tracker instance exists; the tracker
        // may not have been created yet.
        if (LocationTracker.getInstance() != null) {
            start_autoComplete.setCurrentLocation(LocationTracker.getInstance().getBestLocation());
        }

        if (LocationTracker.getInstance() != null) {
            endB_autoComplete.setCurrentLocation(LocationTracker.getInstance().getBestLocation());
        }

        start_autoComplete.setAvoidAutocomplete(true);
        endB_autoComplete.setAvoidAutocomplete(true);

        // Input type 0 is InputType.TYPE_NULL, so the fields take no typed text; values arrive
        // through the click and focus listeners that open the place search.
        start_autoComplete.setInputType(0);
        endB_autoComplete.setInputType(0);


        // Swaps every piece of start and end state at once so the two fields stay consistent with
        // the coordinates, names and flags kept in fields.
        switchRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempA = start_autoComplete.getText().toString();

                start_autoComplete.setAvoidAutocomplete(true);
                endB_autoComplete.setAvoidAutocomplete(true);

                // Watchers are detached so the swapped text does not reset the swapped
                // startFromSaved and endFromSaved values.
                start_autoComplete.removeTextChangedListener(startTextWatcher);
                endB_autoComplete.removeTextChangedListener(endTextWatcher);

                start_autoComplete.setText(endB_autoComplete.getText());
                endB_autoComplete.setText(tempA);
                String tempPlaceRef = start_autoComplete.getSelectedPlaceRef();
                start_autoComplete.setSelectedPlaceRef(endB_autoComplete.getSelectedPlaceRef());
                endB_autoComplete.setSelectedPlaceRef(tempPlaceRef);

                PlaceSelectEvent tempPlace = start_autoComplete.getSelectedPlace();
                start_autoComplete.setSelectedPlace(endB_autoComplete.getSelectedPlace());
                endB_autoComplete.setSelectedPlace(tempPlace);

                PlaceDetail tempPlaceDetail = start_autoComplete.getSelectedPlaceDetail();
                start_autoComplete.setSelectedPlaceDetail(endB_autoComplete.getSelectedPlaceDetail());
                endB_autoComplete.setSelectedPlaceDetail(tempPlaceDetail);

                // Copies are made, not references swapped, so the two fields never share one
                // LatLng object that onActivityResult later changes in place; a null side stays
                // null.
                LatLng lt = startLatLng == null ? null : new LatLng(startLatLng.getLatitude(), startLatLng.getLongitude());
                startLatLng = endLatLng == null ? null : new LatLng(endLatLng.getLatitude(), endLatLng.getLongitude());
                endLatLng = lt;

                String tempStr = startLocationName;
                startLocationName = endLocationName;
                endLocationName = tempStr;

                boolean tempCheck = startFromSaved;
                startFromSaved = endFromSaved;
                endFromSaved = tempCheck;

                // Rebuilds the name from the swapped values, unless the user has typed their own
                // name.
                updateRouteName(false);
                start_autoComplete.addTextChangedListener(startTextWatcher);
                endB_autoComplete.addTextChangedListener(endTextWatcher);

                start_autoComplete.setAvoidAutocomplete(false);
                endB_autoComplete.setAvoidAutocomplete(false);
            }
        });

        // Hides the keyboard before validation so any alert shown is not covered.
        createRoute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideKeyboard();
                Analytics.trackEventValue(AnalyticsEvents.birthdaySlot, AnalyticsEvents.newTripCreate);
                checkFormAndCreateTrip();

            }
        });


        // Request codes 2 and 3 tell onActivityResult whether the saved location picked in
        // MyLocationsActivity belongs to the start or the end.
        bookmarkA.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateTripActivity.this, MyLocationsActivity.class);
                i.putExtra("SELECT", true);
                startActivityForResult(i, 2);
            }
        });

        bookmarkB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateTripActivity.this, MyLocationsActivity.class);
                i.putExtra("SELECT", true);
                startActivityForResult(i, 3);
            }
        });

        // Gaining focus opens the search dialog through performClick; losing it refreshes the
        // route name from whatever the field now holds.
        start_autoComplete.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    TravelersLog.error("a focus change");
                    updateRouteName(false);
                } else {
                    start_autoComplete.performClick();
                }
            }
        });

        endB_autoComplete.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    TravelersLog.error("b focus change");
                    updateRouteName(false);
                } else {
                    endB_autoComplete.performClick();
                }
            }
        });


        // One listener serves both fields and picks the target by view id.
        start_autoComplete.setOnClickListener(placeClickListener);
        endB_autoComplete.setOnClickListener(placeClickListener);

        // Any change marks the name as edited, so automatic names survive only until the user
        // types in this field.
        create_trip_route_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                routeNameChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Saved locations are offered only to logged-in users; onResume hides these buttons again
        // each time.
        if (!UserDefaultsHelper.getInstance().isLoggedIn()) {
            bookmarkA.setVisibility(View.GONE);
            bookmarkB.setVisibility(View.GONE);
        }

        // The toll switch starts from the stored preference, false when it is unset.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplication());
        boolean isAvoidTolls = pref.getBoolean("pref_key_avoid_tolls", false);
        avoid_tolls_switch.setChecked(isAvoidTolls);

        hasDestinationExtra = getIntent().hasExtra("destination_location");

        // Any earlier banner is destroyed and the wrapper is emptied before a new banner is added,
        // so the wrapper holds at most one ad.
        Analytics.configureTracking(this);
        initKeyboardListener();
        if (adView != null) {
            adView.destroyAd();
        }

        adViewWarpper.removeAllViews();
        adView = new AdBannerView(this, AdPaths.buildAdUnitPath(AdPaths.newTripScreen));

        LayoutParams adViewLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        adView.setLayoutParams(adViewLP);

        // The ad is set up with the best known location, or null when the tracker or its location
        // is missing.
        if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
            adView.setupAd(LocationTracker.getInstance().getBestLocation());
        } else {
            adView.setupAd(null);
        }
        adViewWarpper.addView(adView);
    }

    /**
     * Opens PlaceSearchFragment for whichever field was clicked; its boolean argument is true only
     * when neither field currently shows My Location.
     */
    private OnClickListener placeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == start_autoComplete.getId()) {
                PlaceSearchFragment.newInstance(new PlaceSelectListener() {
                    @Override
                    public void onPlaceSelected(PlaceDetail place) {
                        // Setting the text passes through the field's watcher, which clears
                        // startFromSaved, so a searched place replaces an earlier saved pick.
                        start_autoComplete.setSelectedPlaceDetail(place);
                        start_autoComplete.setSelectedPlaceRef(place.getPlaceId());
                        start_autoComplete.setText(place.getPlaceHolderText());
                        // Same preference as for the destination extra: routing location first,
                        // plain location otherwise.
                        startLatLng = place.getRouteLocation() != null ? place.getRouteLocation() : place.getLocation();
                        // True here skips the automatic My Location fill of the start field while
                        // the name is rebuilt.
                        updateRouteName(true);
                    }
                }, !start_autoComplete.getText().toString().equalsIgnoreCase(myLocationText) && !endB_autoComplete.getText().toString().equalsIgnoreCase(myLocationText)).show(getSupportFragmentManager(), "startA");
            } else if (v.getId() == endB_autoComplete.getId()) {
                PlaceSearchFragment.newInstance(new PlaceSelectListener() {
                    @Override
                    public void onPlaceSelected(PlaceDetail place) {
                        // The end field is handled the same way as the start; its watcher clears
                        // endFromSaved.
                        endB_autoComplete.setSelectedPlaceDetail(place);
                        endB_autoComplete.setSelectedPlaceRef(place.getPlaceId());
                        endB_autoComplete.setText(place.getPlaceHolderText());
                        endLatLng = place.getRouteLocation() != null ? place.getRouteLocation() : place.getLocation();
                        updateRouteName(true);
                    }
                }, !start_autoComplete.getText().toString().equalsIgnoreCase(myLocationText) && !endB_autoComplete.getText().toString().equalsIgnoreCase(myLocationText)).show(getSupportFragmentManager(), "endB");
            }
        }
    };

    /**
     * The result code is not checked; a non-null intent under request code 2 or 3 is enough to
     * apply a saved location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any returned pick, later name refreshes may again fill an empty start with My
        // Location.
        hasDestinationExtra = false;
        if (requestCode == 2) {
            if (data != null) {
                // The watcher is detached while the text is set so the styling and flag reset do
                // not run for this programmatic change.
                start_autoComplete.setAvoidAutocomplete(true);
                start_autoComplete.removeTextChangedListener(startTextWatcher);

                // A pick equal to the My Location text only sets the field text; coordinates and
                // the saved flag stay untouched, and checkFormAndCreateTrip then uses the device
                // location.
                if (data.getStringExtra("NAME").equals(myLocationText)) {
                    start_autoComplete.setText(myLocationText);
                } else {
                    startLocationName = data.getStringExtra("NAME");
                    // A saved pick shows as "Name (Address)", e.g. "Home (1 Main St)", while the
                    // route name uses only "Home" through startLocationName.
                    start_autoComplete.setText(startLocationName + " (" + data.getStringExtra("ADDRESS") + ")");
                    startFromSaved = true;
                    TravelersLog.debug("Rj : " + startLocationName);
                    // The existing startLatLng object is updated in place; a missing extra becomes
                    // 0.0.
                    startLatLng.setLatitude(data.getDoubleExtra("LAT", 0.0));
                    startLatLng.setLongitude(data.getDoubleExtra("LON", 0.0));
                }

                start_autoComplete.addTextChangedListener(startTextWatcher);
                start_autoComplete.setAvoidAutocomplete(false);
                // Moving focus to the end field triggers its focus listener, which opens the
                // search dialog for the destination.
                endB_autoComplete.requestFocus();
            }
        } else if (requestCode == 3) {
            if (data != null) {
                endB_autoComplete.setAvoidAutocomplete(true);
                endB_autoComplete.removeTextChangedListener(endTextWatcher);

                if (data.getStringExtra("NAME").equals(myLocationText)) {
                    endB_autoComplete.setText(myLocationText);
                } else {
                    endLocationName = data.getStringExtra("NAME");
                    TravelersLog.debug("Rj : " + endLocationName);
                    endB_autoComplete.setText(endLocationName + " (" + data.getStringExtra("ADDRESS") + ")");
                    endFromSaved = true;
                    endLatLng.setLatitude(data.getDoubleExtra("LAT", 0.0));
                    endLatLng.setLongitude(data.getDoubleExtra("LON", 0.0));
                }

                endB_autoComplete.addTextChangedListener(endTextWatcher);
                endB_autoComplete.setAvoidAutocomplete(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resumeAd();
        }

        // Asks the tracker to geocode the device location with this activity as the callback;
        // onGeocoded refreshes the route name once the address arrives.
        LocationTracker.getInstance().geocodeAddress(this);
        TravelersLog.error("onResume");

        // Refreshes now with whatever address is already cached.
        updateRouteName(hasDestinationExtra);

        // Hidden on every resume, whatever the login check in onCreate decided.
        bookmarkA.setVisibility(View.GONE);
        bookmarkB.setVisibility(View.GONE);


        // Padding is reapplied on each resume, the same value on all four sides.
        start_autoComplete.setPadding(getPaddingPx(), getPaddingPx(), getPaddingPx(), getPaddingPx());
        endB_autoComplete.setPadding(getPaddingPx(), getPaddingPx(), getPaddingPx(), getPaddingPx());

        Analytics.startTracking(this);
        Analytics.trackPageLink(AnalyticsEvents.myTripsCreateTrip, AnalyticsEvents.myTrips, AnalyticsEvents.trips);
    }

    /**
     * Scales 5 by the horizontal physical dots per inch over the 160 dpi baseline; at 320 xdpi
     * that is 320 / 160 * 5 = 10 px.
     */
    private int getPaddingPx() {
        float density = getResources().getDisplayMetrics().xdpi;
        float padding = 5;

        int paddingPx = Math.round(density / DisplayMetrics.DENSITY_DEFAULT * padding);

        return paddingPx;
    }


    /**
     * When nothing has focus, getCurrentFocus returns null and the resulting exception is
     * swallowed, so calling this is harmless at any time.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // do nothing
        }
    }


    @Override
    protected void onPause() {
        // The keyboard is hidden and the ad paused before the superclass pause, and tracking stops
        // after it.
        hideKeyboard();
        if (adView != null) {
            adView.pauseAd();
        }

        super.onPause();
        Analytics.stopTracking();
    }


    /**
     * The request manager starts on every onStart, to pair with shouldStop in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppStartupHelper.getInstance().initialize(this, true);
        spiceManager.start(this);

        // Drops cached route, weather and maneuver results stored under these keys before a new
        // trip is requested from this screen.
        spiceManager.removeDataFromCache(RouteReport.class, "smartroute.temp");

        spiceManager.removeDataFromCache(TnWeatherListDto.class, "tripreport.weather.temp");

        spiceManager.removeDataFromCache(RouteReport.class, "tripreport.temp");
        spiceManager.removeDataFromCache(RouteManeuvers.class, "tripreport.basicroute.maneuvers.temp");
        spiceManager.removeDataFromCache(RouteManeuvers.class, "tripreport.smartroute.maneuvers.temp");
    }

    @Override
    public void onStop() {
        // Only a manager that is running is asked to stop.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }

        super.onStop();
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroyAd();
        }

        super.onDestroy();
    }


    /**
     * Any start text change restyles the field and ends the saved-location state, so stale saved
     * coordinates are not sent with new text.
     */
    TextWatcher startTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // styleAddressField may call setText itself, which runs this method again; the second
            // pass finds the exact My Location text and only sets the color.
            styleAddressField(start_autoComplete);
            startFromSaved = false;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };

    /**
     * Same rules as the start watcher, applied to the end field and endFromSaved.
     */
    TextWatcher endTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            styleAddressField(endB_autoComplete);
            endFromSaved = false;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };

    /**
     * Geocoder callback: the new cached address can change the My Location part of the route name.
     */
    @Override
    public final void onGeocoded() {
        TravelersLog.error("onAddressReceived");
        updateRouteName(hasDestinationExtra);
    }

    /**
     * Rebuilds the name as "start → end" from the current fields unless the user has edited it;
     * hasPlaceDetail true skips filling an empty start with My Location.
     */
    private void updateRouteName(boolean hasPlaceDetail) {
        if (!routeNameChanged) {
            TravelersLog.error("No My Location : " + hasPlaceDetail);
            // Stored for checkFormAndCreateTrip even when the name is not rebuilt further; it is
            // "error" when no address is cached.
            currentLocationAddress = formatCurrentAddress();

            if (!hasPlaceDetail) {
                if (LocationTracker.getInstance().getBestLocation() != null) {
                    // An empty start becomes My Location only when the end is not already My
                    // Location, so both fields never get it automatically.
                    if (start_autoComplete.getText().toString().isEmpty() && !endB_autoComplete.getText().toString().equalsIgnoreCase(myLocationText)) {
                        start_autoComplete.setText(myLocationText);
                    }

                    try {
                        // Keeps the street part of the first address segment without its leading
                        // number: "12 Oak St, Springfield, IL" gives "12 Oak St" and then "Oak
                        // St". With no space, or with the "error" value, index 1 throws and the
                        // previous name is kept.
                        currentLocationName = currentLocationAddress.split(", ")[0].split(" ", 2)[1];

                    } catch (Exception e) {
                        TravelersLog.info("Unable to process currentLocationAddress Exception::" + e.getMessage());
                    }
                } else {
                    // Without any device location, a start that contains "Location" is cleared
                    // because it cannot be resolved.
                    if (start_autoComplete.getText().toString().contains("Location")) {
                        start_autoComplete.setText("");
                    }
                }
            }

            String startLocation;
            String endLocation;

            // A selected place's description is preferred over the raw field text.
            if (start_autoComplete.getSelectedPlace() != null) {
                startLocation = start_autoComplete.getSelectedPlace().getDescription();
            } else {
                startLocation = start_autoComplete.getText().toString();
            }

            if (endB_autoComplete.getSelectedPlace() != null) {
                endLocation = endB_autoComplete.getSelectedPlace().getDescription();
            } else {
                endLocation = endB_autoComplete.getText().toString();
            }

            // Saved-location names override the place text, and the My Location checks below
            // override both.
            if (startFromSaved) {
                startLocation = startLocationName;

            }

            if (endFromSaved) {
                endLocation = endLocationName;

            }

            if (start_autoComplete.getText().toString().equals(myLocationText)) {
                startLocation = currentLocationName;
            }

            if (endB_autoComplete.getText().toString().equals(myLocationText)) {
                endLocation = currentLocationName;
            }

            // Only the part before the first comma is kept, so "Central Park, New York, NY"
            // becomes "Central Park".
            if (startLocation != null) {
                if (!startLocation.toString().isEmpty()) {
                    startLocation = startLocation.toString().split(",")[0];
                }
            }

            if (endLocation != null) {
                if (!endLocation.toString().isEmpty()) {
                    endLocation = endLocation.toString().split(",")[0];
                }
            }

            // Emptiness is tested on the field text, not on the derived labels: one empty field
            // leaves a dangling arrow, e.g. "Central Park → ".
            if (start_autoComplete.getText().toString().equals("") && endB_autoComplete.getText().toString().equals("")) {
                create_trip_route_name.setText("");
            } else if (endB_autoComplete.getText().toString().equals("")) {
                create_trip_route_name.setText(startLocation + " \u2192 ");
            } else if (start_autoComplete.getText().toString().equals("")) {
                create_trip_route_name.setText(" \u2192 " + endLocation);
            } else {
                create_trip_route_name.setText(startLocation + " \u2192 " + endLocation);
            }
            // Undoes the flag set by the setText calls above, so the automatic name stays open to
            // later refreshes.
            routeNameChanged = false;
        }
    }

    /**
     * Gives the My Location color to the localized text, and rewrites a typed "my location" or
     * "current location" (in any case) to the localized text; anything else gets the normal text
     * color.
     */
    private void styleAddressField(GooglePlacesAutoCompleteTextView autoComplete) {
        if (autoComplete.getText().toString().equals(myLocationText)) {
            autoComplete.setTextColor(getResources().getColor(ColorIds.currentLocation));
        } else if (autoComplete.getText().toString().toLowerCase(Locale.getDefault()).equals("my location") || autoComplete.getText().toString().toLowerCase(Locale.getDefault()).equals("current location")) {
            autoComplete.setText(myLocationText);
            autoComplete.setTextColor(getResources().getColor(ColorIds.currentLocation));
        } else {
            autoComplete.setTextColor(getResources().getColor(ColorIds.C141414));
        }
    }

    /**
     * Joins the cached address's first line, locality and admin area with ", "; returns "error"
     * when nothing is cached or building the string throws.
     */
    private static String formatCurrentAddress() {

        String addressList = "error";
        if (LocationTracker.getInstance().getCachedAddress(false) != null) {
            try {
                Address tnAddress = LocationTracker.getInstance().getCachedAddress(false);
                addressList = tnAddress.getAddressLine(0) + ", " + tnAddress.getLocality() + ", " + tnAddress.getAdminArea();
            } catch (Exception e) {
                return addressList;
            }
        }

        return addressList;
    }

    /**
     * Refreshes the name, then runs the checks in order and stops at the first failure with an
     * alert; only a form that passes every check starts a request.
     */
    public final void checkFormAndCreateTrip() {
        TravelersLog.error("checkFormAndCreateTrip");

        updateRouteName(hasDestinationExtra);
        if (create_trip_route_name.getText().toString().equals("")) {
            DialogHelper.showAlert(this, "", getString(AppResourceIds.cannotcreateex),
                    null);
        } else if (create_trip_route_name.getText().toString().length() > 200) {
            DialogHelper.showAlert(this, "",
                    getString(AppResourceIds.routename_length_message), null);
        } else if (start_autoComplete.getText().toString().equals("") || start_autoComplete.getText().toString().equals(getString(AppResourceIds.enterstart)) || start_autoComplete.getText().toString().equals(getString(AppResourceIds.enterend))) {
            start_autoComplete.requestFocus();
            DialogHelper.showAlert(this, "", getString(AppResourceIds.cannotcreateex),
                    null);
        } else if (endB_autoComplete.getText().toString().equals("") || endB_autoComplete.getText().toString().equals(getString(AppResourceIds.enterstart)) || endB_autoComplete.getText().toString().equals(getString(AppResourceIds.enterend))) {
            endB_autoComplete.requestFocus();
            DialogHelper.showAlert(this, "", getString(AppResourceIds.cannotcreateex),
                    null);
        } else if (start_autoComplete.getText().toString().equalsIgnoreCase(endB_autoComplete.getText().toString())) {
            DialogHelper.showAlert(this, "", getString(AppResourceIds.cannotcreatesm),
                    null);
        } else if (LocationTracker.getInstance().getBestLocation() == null && (start_autoComplete.getText().toString().equals(myLocationText) || endB_autoComplete.getText().toString().equals(myLocationText))) {
            DialogHelper.showAlert(this, "", getString(AppResourceIds.cannotcreatenc),
                    null);
        } else {
            // Upper-cases only the first character, e.g. "oak St → Park" becomes "Oak St → Park";
            // this setText also marks the name as user-edited, so later automatic refreshes leave
            // it alone.
            create_trip_route_name.setText(Character.toUpperCase(create_trip_route_name.getText().charAt(0)) + create_trip_route_name.getText().toString().substring(1));

            com.daltetec.lib.helpers.Analytics.trackEvent(this, ScreenName.MYTRIPS_CREATE_TRIP, EventAction.CLICK, ActionLabel.CREATE);

            CreateTripPoints smartRouteA = new CreateTripPoints();
            CreateTripPoints smartRouteB = new CreateTripPoints();
            boolean isAvoidTolls = avoid_tolls_switch.isChecked();


            // A My Location end uses the geocoded current address; every other field takes the
            // address from its selected place detail.
            if (start_autoComplete.getText().toString().equals(myLocationText)) {
                smartRouteA.setAddress(currentLocationAddress);
            } else {
                smartRouteA.setAddress(start_autoComplete.getSelectedPlaceDetail().getAddress());
            }

            // Position priority: saved-pick coordinates, then the device location for My Location
            // (current fix first, best location otherwise), then just the place reference for a
            // searched place.
            if (startFromSaved) {

                smartRouteA.setPosition(startLatLng);

            } else if (start_autoComplete.getText().toString().equals(myLocationText)) {
                if (LocationTracker.getInstance().getLocation() != null) {
                    smartRouteA.setPosition(LatLngUtils.fromLocation(LocationTracker.getInstance().getLocation()));

                } else {
                    smartRouteA.setPosition(LatLngUtils.fromLocation(LocationTracker.getInstance().getBestLocation()));
                }
            } else if (start_autoComplete.getSelectedPlaceRef() != null) {
                smartRouteA.setReference(start_autoComplete.getSelectedPlaceRef());

            }

            // The end point follows the same address and position rules as the start.
            if (endB_autoComplete.getText().toString().equals(myLocationText)) {
                smartRouteB.setAddress(currentLocationAddress);
            } else {
                smartRouteB.setAddress(endB_autoComplete.getSelectedPlaceDetail().getAddress());
            }

            if (endFromSaved) {
                smartRouteB.setPosition(endLatLng);

            } else if (endB_autoComplete.getText().toString().equals(myLocationText)) {
                if (LocationTracker.getInstance().getLocation() != null) {
                    smartRouteB.setPosition(LatLngUtils.fromLocation(LocationTracker.getInstance().getLocation()));
                } else {
                    smartRouteB.setPosition(LatLngUtils.fromLocation(LocationTracker.getInstance().getBestLocation()));
                }
            } else if (endB_autoComplete.getSelectedPlaceRef() != null) {
                smartRouteB.setReference(endB_autoComplete.getSelectedPlaceRef());


            }


            try {

                // Logs both selected places as JSON; a serialization failure is only printed and
                // does not stop trip creation.
                TravelersLog.debug("TT - S - " + new ObjectMapper().writeValueAsString(start_autoComplete.getSelectedPlace()));
                TravelersLog.debug("TT - E - " + new ObjectMapper().writeValueAsString(endB_autoComplete.getSelectedPlace()));

            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            if (!start_autoComplete.getText().toString().isEmpty() && !endB_autoComplete.getText().toString().isEmpty()) {
                showLoading();

                // The page tracked depends on the toll choice.
                if (avoid_tolls_switch.isChecked()) {
                    Analytics.trackPage(AnalyticsEvents.eventSlot14);
                } else {
                    Analytics.trackPage(AnalyticsEvents.eventSlot7);
                }

                // The loader gets both points and the toll choice and runs through the
                // SpiceManager started in onStart; CreateTripListener2 receives this activity as
                // its context.
                spiceManager.execute(new CreateTripLoader(smartRouteA, smartRouteB, isAvoidTolls, this), new CreateTripListener2(this, (byte) 0));
            } else {
                DialogHelper.showAlert(this, "", getString(AppResourceIds.noresultfound),
                        null);
            }

        }

    }


    /**
     * The ad wrapper is shown again once the keyboard closes.
     */
    @Override
    protected final void onKeyboardHidden() {
        TravelersLog.info("onKeyBoardHidden");
        adViewWarpper.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onKeyboardShown() {
        TravelersLog.info("onKeyBoardVisible");
        adViewWarpper.setVisibility(View.GONE);
    }


    /**
     * Replaces the shared trip state with a fresh instance holding this route at index 0, marked
     * confirmed, then opens the report.
     */
    protected final void openTripReport(RouteReport route) {
        Intent intent = new Intent(this, TripReportActivity.class);
        TripState.clearInstance();
        TripState.getInstance().setRoute(route);
        TripState.getInstance().setIndex(0);
        TripState.getInstance().setConfirmed(true);

        startActivity(intent);
        // Finishing removes this form from the back stack, so going back from the report does not
        // return to it.
        finish();
    }

}
