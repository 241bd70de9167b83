/*
 * Builds the new-trip screen, where the user sets a start and an end place, names the route, picks
 * whether to avoid tolls, and submits a create-trip request. Each place field can be filled from a
 * place-search dialog, a bookmark pick, intent extras, or the device's own position, which the
 * field shows as the "My Location" label. Text watchers clear each field's "location set" flag on
 * any edit, and refreshRouteName builds a "start → end" name from whichever source is current
 * until the user types a name. createTrip checks the fields, builds a CreateTripPoints for each
 * end and runs a CreateTripLoader through the SpiceManager, which is started in onStart and
 * stopped in onStop. A banner ad, with a spinner and a fallback image, fills the ad area and is
 * hidden while the keyboard is up.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.AnimIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.ads.BannerAdCallback;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.GeocodeCallback;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.CreateTripLoader;
import com.daltetec.lib.loaders.GeocodeLoader;
import com.daltetec.lib.mytraffic.entity.CreateTripPoints;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.FlyoutActivity;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.widgets.GooglePlacesAutoCompleteTextView;
import com.daltetec.lib.widgets.PlaceSelectEvent;
import com.daltetec.lib.widgets.Switch;

import java.util.ArrayList;
import java.util.Locale;

public class CreateTripFlyOutActivity extends FlyoutActivity implements GeocodeCallback {

	/**
	 * Banner created near the end of onCreate, then resumed, paused and destroyed along with the
	 * activity's lifecycle.
	 */
	private AdBannerView adView;
	private Button createRouteButton;
	EditText routeNameEdit;
	/**
	 * The two place fields are not typed into (onCreate sets TYPE_NULL). A click or focus opens
	 * PlaceSearchFragment instead.
	 */
	GooglePlacesAutoCompleteTextView startAutoComplete;
	GooglePlacesAutoCompleteTextView endAutoComplete;

	private ImageButton startBookmarkButton;
	private ImageButton endBookmarkButton;
	private TextView startAddressHint;
	private TextView endAddressHint;
	private TextView tripNameLabel;
	private View dottedSeparator;
	private FrameLayout adWrapper;
	private Switch avoidTollsSwitch;

	/**
	 * Bookmark names. refreshRouteName uses them in place of the field text while the matching
	 * start/end LocationSet flag is true.
	 */
	String startPlaceName, endPlaceName;

	ProgressBar progressBar2;
	/**
	 * Replaced in onCreate by the localized resource before any comparison. A field whose text
	 * equals this label stands for the device's current position.
	 */
	String myLocationLabel = "My Location";
	private ImageView failbackAdView;
	/**
	 * Short street name for the current position, derived in refreshRouteName from the geocoded
	 * address. It becomes the route-name part for a field showing the label.
	 */
	private String currentLocationName = "My Location";
	/**
	 * Coordinates sent to the loader only while startLocationSet or endLocationSet is true. The
	 * reverse button swaps them, and a search pick or the endLocation extra replaces the object.
	 */
	LatLng startLocation = new LatLng();
	LatLng endLocation = new LatLng();

	/**
	 * True only when coordinates came from a bookmark, the endLocation extra, or a swap. Any text
	 * change while a watcher is attached resets them to false.
	 */
	boolean startLocationSet = false;
	boolean endLocationSet = false;
	/**
	 * Raised by the route name watcher on every text change. refreshRouteName resets it after its
	 * own setText, so only edits made outside that method keep it true and freeze the name.
	 */
	boolean routeNameChanged = false;

	RouteReport routeReport = null;
	/**
	 * Bound to TNSpiceService. It runs the geocode and create-trip loaders and must be started
	 * (onStart) before execute is called.
	 */
	private SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
	private Button createCloseButton;
	private ImageButton switchRouteButton;
	/**
	 * Set from getCurrentAddress on each refreshRouteName call that runs while the name is not
	 * hand-edited. createTrip sends it as the address of any end showing the label.
	 */
	private String currentLocationAddress;

	TextWatcher startWatcher = new TextWatcher() {

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			// updateTextColor may call setText to normalize the text to the label, which re-enters
			// this method once. The second pass finds an exact match and only sets the color.
			updateTextColor(startAutoComplete);
			// Any text change while this watcher is attached marks the stored coordinates stale.
			// That is why code that sets text with known coordinates removes the watcher first.
			startLocationSet = false;
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Do nothing.

		}

		@Override
		public final void afterTextChanged(Editable s) {
			// The name is rebuilt here only when the field becomes empty, so that end drops out of
			// it. Non-empty changes reach the name on focus loss or after a place is picked.
			if (TextUtils.isEmpty(startAutoComplete.getText())) {
				refreshRouteName();
			}
		}

	};

	TextWatcher endWatcher = new TextWatcher() {

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			updateTextColor(endAutoComplete);
			endLocationSet = false;
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Do nothing.
		}

		@Override
		public final void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(endAutoComplete.getText())) {
				refreshRouteName();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Also called again in each onStart.
		AppStartupHelper.getInstance().initialize(this, true);

		setContentView(LayoutIds.activity_createtrip_flyout);

		// Both the label and the fallback location name use the localized string from here on.
		myLocationLabel = getString(AppResourceIds.my_location);
		currentLocationName = getString(AppResourceIds.my_location);
		
		setTitleResource(AppResourceIds.new_trip);
		hideRightImageButton();
		setRightButton(AppResourceIds.close, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hideRefreshButton();
		hideLogo();

		adWrapper = (FrameLayout) findViewById(ViewIds.adViewWarpper);
		startAutoComplete = (GooglePlacesAutoCompleteTextView) findViewById(ViewIds.startA);
		endAutoComplete = (GooglePlacesAutoCompleteTextView) findViewById(ViewIds.endB);
		routeNameEdit = (EditText) findViewById(ViewIds.routeName);
		switchRouteButton = (ImageButton) findViewById(ViewIds.switchRoute);
		createRouteButton = (Button) findViewById(ViewIds.createRoute);
		createCloseButton = (Button) findViewById(ViewIds.createClose);
		startBookmarkButton = (ImageButton) findViewById(ViewIds.bookmarkA);
		endBookmarkButton = (ImageButton) findViewById(ViewIds.bookmarkB);

		startAddressHint = (TextView) findViewById(ViewIds.textViewAddressAHint);
		endAddressHint = (TextView) findViewById(ViewIds.textViewAddressBHint);
		TextView tripNameHint = (TextView) findViewById(ViewIds.textViewTripNameHint);
		tripNameLabel = (TextView) findViewById(ViewIds.textViewTripNameLabel);
		dottedSeparator = findViewById(ViewIds.viewDottedSeprator);

		avoidTollsSwitch = (Switch) findViewById(ViewIds.switchAvoidTolls);
		TextView labelAvoidTolls = (TextView) findViewById(ViewIds.textViewLabelAvoidTolls);

		startAutoComplete.setTypeface(lightTypeface);
		endAutoComplete.setTypeface(lightTypeface);

		createRouteButton.setTypeface(regularTypeface);

		startAddressHint.setTypeface(italicTypeface);
		endAddressHint.setTypeface(italicTypeface);
		tripNameHint.setTypeface(italicTypeface);

		tripNameLabel.setTypeface(lightTypeface);
		routeNameEdit.setTypeface(lightTypeface);

		labelAvoidTolls.setTypeface(lightTypeface);

		// The name UI is hidden only when this extra is present and true. onKeyboardShown can show
		// these views again, but not tripNameHint.
		if (getIntent().hasExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.firstTimeLaunch") && getIntent().getExtras().getBoolean("com.daltetec.lib.ui.CreateTripFlyOutActivity.firstTimeLaunch") ) {
			createRouteButton.setVisibility(View.GONE);
			routeNameEdit.setVisibility(View.GONE);
			tripNameLabel.setVisibility(View.GONE);
			dottedSeparator.setVisibility(View.GONE);
			tripNameHint.setVisibility(View.GONE);
		}

		// The watchers are not attached yet, so this prefill neither clears endLocationSet nor
		// rebuilds the route name.
		if (getIntent().hasExtra("to")) {
			endAutoComplete.setText(getIntent().getExtras().getString("to"));
		}

		// Only the start field is colored before the watchers are attached. The end field is
		// colored on its next text change.
		updateTextColor(startAutoComplete);
		startAutoComplete.addTextChangedListener(startWatcher);
		endAutoComplete.addTextChangedListener(endWatcher);

		ArrayList<String> exclusions = new ArrayList<String>();
		exclusions.add(myLocationLabel);
		exclusions.add("My");
		exclusions.add("My ");

		// The tracker is checked on each use because getInstance can return null here.
		if (LocationTracker.getInstance()!=null) {
			startAutoComplete.setCurrentLocation(LocationTracker.getInstance().getBestLocation());
		}
		if (LocationTracker.getInstance()!=null) {
			endAutoComplete.setCurrentLocation(LocationTracker.getInstance().getBestLocation());
		}
		// Both fields are set up so their text comes only from the search dialog, bookmarks or
		// extras, never from the soft keyboard.
		startAutoComplete.setAvoidAutocomplete(true);
		endAutoComplete.setAvoidAutocomplete(true);
		startAutoComplete.setInputType(InputType.TYPE_NULL);
		endAutoComplete.setInputType(InputType.TYPE_NULL);

		// Reverse swaps every piece of per-field state: text, place ref, selected place, place
		// detail, coordinates, bookmark names and set flags. If any one were left out, the two
		// ends would mix data.
		switchRouteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEventValue(AnalyticsEvents.languageSlot,AnalyticsEvents.homeNewTripReverse);
				String tempString;
				LatLng tempLatLng = null;
				boolean tempLocationSet;

				tempString = startAutoComplete.getText().toString();

				startAutoComplete.setAvoidAutocomplete(true);
				endAutoComplete.setAvoidAutocomplete(true);

				// The watchers are removed so the two setText calls don't reset the flags that are
				// swapped below.
				startAutoComplete.removeTextChangedListener(startWatcher);
				endAutoComplete.removeTextChangedListener(endWatcher);

				startAutoComplete.setText(endAutoComplete.getText());
				endAutoComplete.setText(tempString);
				// tempString is reused, now holding the start field's place ref.
				tempString = startAutoComplete.getSelectedPlaceRef();

				startAutoComplete.setSelectedPlaceRef(endAutoComplete.getSelectedPlaceRef());
				endAutoComplete.setSelectedPlaceRef(tempString);

				PlaceSelectEvent temp = startAutoComplete.getSelectedPlace();
				startAutoComplete.setSelectedPlace(endAutoComplete.getSelectedPlace());
				endAutoComplete.setSelectedPlace(temp);

				PlaceDetail tempDetail = startAutoComplete.getSelectedPlaceDetail();
				startAutoComplete.setSelectedPlaceDetail(endAutoComplete.getSelectedPlaceDetail());
				endAutoComplete.setSelectedPlaceDetail(tempDetail);

				// Copies go into fresh LatLng objects, and a null side stays null. For example,
				// start (1,2) and end (3,4) become start (3,4) and end (1,2).
				tempLatLng = startLocation==null?null:new LatLng(startLocation.getLatitude(),startLocation.getLongitude());
				startLocation = endLocation==null?null:new LatLng(endLocation.getLatitude(),endLocation.getLongitude());
				endLocation = tempLatLng;

				tempString = startPlaceName;
				startPlaceName = endPlaceName;
				endPlaceName = tempString;

				tempLocationSet = startLocationSet;
				startLocationSet = endLocationSet;
				endLocationSet = tempLocationSet;
				// The name is rebuilt while the watchers are still detached, so a My Location fill
				// of an empty start does not reset the swapped flags.
				refreshRouteName();
				startAutoComplete.addTextChangedListener(startWatcher);
				endAutoComplete.addTextChangedListener(endWatcher);
				// The swap ends with autocomplete enabled on both fields.
				startAutoComplete.setAvoidAutocomplete(false);
				endAutoComplete.setAvoidAutocomplete(false);

			}
		});

		createRouteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The keyboard is hidden before createTrip, which may show a validation alert.
				hideKeyboard();
				Analytics.trackEventValue(AnalyticsEvents.birthdaySlot,AnalyticsEvents.homeNewTripCreate);
				createTrip();
			}
		});
		
		// The layout may not contain this button, hence the null check.
		if (createCloseButton!=null) {
			createCloseButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					finish();
				}
			});
		}

		// Request codes 2 (start) and 3 (end) tell onActivityResult which field the bookmark is
		// for. The "SELECT" extra is passed to MyLocationsActivity.
		startBookmarkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent bookmarkPickerIntent = new Intent(
						CreateTripFlyOutActivity.this,
						MyLocationsActivity.class);
				bookmarkPickerIntent.putExtra("SELECT", true);
				startActivityForResult(bookmarkPickerIntent, 2);

			}
		});

		endBookmarkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent bookmarkPickerIntent = new Intent(
						CreateTripFlyOutActivity.this,
						MyLocationsActivity.class);
				bookmarkPickerIntent.putExtra("SELECT", true);
				startActivityForResult(bookmarkPickerIntent, 3);

			}
		});

		// Gaining focus performs a click, which opens the search dialog through
		// placeClickListener. Losing focus rebuilds the route name.
		startAutoComplete.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					refreshRouteName();
				} else {
					startAutoComplete.performClick();
				}
			}
		});

		endAutoComplete.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					refreshRouteName();
				} else {
					endAutoComplete.performClick();
				}
			}
		});

		startAutoComplete.setOnClickListener(placeClickListener);
		endAutoComplete.setOnClickListener(placeClickListener);

		routeNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public final void onTextChanged(final CharSequence s, final int start, final int before,
					final int count) {
				// Also fires for programmatic setText, including the ones in refreshRouteName and
				// createTrip.
				routeNameChanged = true;
			}

			@Override
			public final void beforeTextChanged(final CharSequence s, final int start, final int count,
					final int after) {
			}

			@Override
			public final void afterTextChanged(Editable s) {

			}
		});

		// Bookmark buttons are hidden for anonymous users. onResume then hides both on every
		// resume regardless of login.
		if (!UserDefaultsHelper.getInstance().isLoggedIn()) {
			// anonymous user
			startBookmarkButton.setVisibility(View.GONE);
			endBookmarkButton.setVisibility(View.GONE);
		}

		// The avoid-tolls switch starts from the default shared preferences, and is false when the
		// key is unset.
		boolean avoidTolls = PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean("pref_key_avoid_tolls", false);
		avoidTollsSwitch.setChecked(avoidTolls);

		Analytics.configureTracking(this);

		// onKeyboardShown and onKeyboardHidden below override FlyoutActivity hooks.
		initKeyboardListener();
		
		// adView is still null on a fresh create. The guard only matters if a banner already
		// exists before the wrapper is emptied.
		if (adView!=null) {
			adView.destroyAd();
		}
		adWrapper.removeAllViews();

		// The spinner stays in the wrapper until the banner loads or fails.
		progressBar2 = new ProgressBar(this);

		// Calculate ProgressBar size.
		final int progressBarDimension = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics());

		progressBar2.setLayoutParams(new FrameLayout.LayoutParams(
				progressBarDimension, progressBarDimension, Gravity.CENTER));

		adWrapper.addView(progressBar2);

		adView = new AdBannerView(this, AdPaths.buildAdUnitPath(AdPaths.newTripScreen));
		adView.setLoadAnimationResource(AnimIds.fade_in);
		// A loaded banner hides the spinner. A failed one swaps in the fallback image through
		// showFailbackAd, which also hides the spinner.
		adView.setTNAdListener(new BannerAdCallback() {

			@Override
			public void onBannerLoaded() {
				progressBar2.setVisibility(View.GONE);
			}

			@Override
			public void onBannerFailed() {
				showFailbackAd();
			}

		});
		adView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL));
		// The best location is passed to setupAd when one exists, and null otherwise.
		if (LocationTracker.getInstance()!=null && LocationTracker.getInstance().getBestLocation()!=null) {
			adView.setupAd(LocationTracker.getInstance().getBestLocation());
		} else {
			adView.setupAd(null);
		}
		adWrapper.addView(adView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 2 fills the start field and 3 the end field. A null data Intent leaves the field
		// unchanged.
		if (requestCode == 2) {
			if (data != null) {
				// The watcher is detached so setText does not reset startLocationSet right after
				// it is set.
				startAutoComplete.setAvoidAutocomplete(true);
				startAutoComplete.removeTextChangedListener(startWatcher);
				// Picking the label entry only sets the text and leaves the flag and coordinates
				// as they were. createTrip then resolves the device position for that end.
				if (data.getStringExtra("NAME").equals(myLocationLabel)) {
					startAutoComplete.setText(myLocationLabel);
				} else {
					startPlaceName = data.getStringExtra("NAME");
					// The field shows "NAME (ADDRESS)", for example "Home (A)", while the route
					// name uses just "Home" because the flag is set.
					startAutoComplete.setText(startPlaceName + " ("
							+ data.getStringExtra("ADDRESS") + ")");
					startLocationSet = true;
					// A missing LAT or LON extra reads as 0. This writes into the existing
					// startLocation object rather than replacing it.
					startLocation.setLatitude(data
							.getDoubleExtra("LAT", 0));
					startLocation.setLongitude(data
							.getDoubleExtra("LON", 0));
				}
				startAutoComplete.addTextChangedListener(startWatcher);
				startAutoComplete.setAvoidAutocomplete(false);
				// Moving focus to the end field makes its focus listener perform a click, which
				// opens the end search dialog.
				endAutoComplete.requestFocus();
			}
		} else {
			if (requestCode == 3) {
				if (data != null) {
					endAutoComplete.setAvoidAutocomplete(true);
					endAutoComplete.removeTextChangedListener(endWatcher);
					if (data.getStringExtra("NAME").equals(myLocationLabel)) {
						endAutoComplete.setText(myLocationLabel);
					} else {
						endPlaceName = data.getStringExtra("NAME");
						endAutoComplete.setText(endPlaceName + " ("
								+ data.getStringExtra("ADDRESS") + ")");
						endLocationSet = true;
						endLocation.setLatitude(data
								.getDoubleExtra("LAT", 0));
						endLocation.setLongitude(data
								.getDoubleExtra("LON", 0));
					}
					endAutoComplete.addTextChangedListener(endWatcher);
					endAutoComplete.setAvoidAutocomplete(false);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adView!=null) {
			adView.resumeAd();
		}

		// Passes this activity as the GeocodeCallback. onGeocoded rebuilds the route name when
		// geocoding reports back.
		LocationTracker.getInstance().geocodeAddress(this);
		refreshRouteName();
		startBookmarkButton.setVisibility(View.GONE);
		endBookmarkButton.setVisibility(View.GONE);

		// The padding comes from getTouchPadding (5 units scaled by the horizontal dpi) on all
		// four sides.
		startAutoComplete.setPadding(getTouchPadding(), getTouchPadding(), getTouchPadding(),
				getTouchPadding());
		endAutoComplete.setPadding(getTouchPadding(), getTouchPadding(), getTouchPadding(),
				getTouchPadding());

		Analytics.startTracking(this);

		Analytics.trackPageLink(AnalyticsEvents.newTripsMain,AnalyticsEvents.newTrips,AnalyticsEvents.trips);

		UserDefaultsHelper.getInstance().markPendingSync();
	}

	final void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus. The resulting exception, like
			// any other failure here, is caught and ignored.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e) {
		}
	}
	
	@Override
	protected void onPause() {
		// The keyboard is hidden and the ad paused before the superclass pause.
		hideKeyboard();

		if (adView!=null) {
			adView.pauseAd();
		}
		super.onPause();
		Analytics.stopTracking();
	}

	@Override
	protected void onStart() {
		super.onStart();

		AppStartupHelper.getInstance().initialize(this, true);

		// Started on every onStart, matching shouldStop in onStop. The removals drop any cached
		// route, weather and maneuver results stored under these keys.
		spiceManager.start(CreateTripFlyOutActivity.this);
		spiceManager.removeDataFromCache(RouteReport.class,
				"smartroute.temp");
		spiceManager.removeDataFromCache(TnWeatherListDto.class,
				"tripreport.weather.temp");
		spiceManager.removeDataFromCache(RouteReport.class,
				"tripreport.temp");
		spiceManager.removeDataFromCache(RouteManeuvers.class,
				"tripreport.basicroute.maneuvers.temp");
		spiceManager.removeDataFromCache(RouteManeuvers.class,
				"tripreport.smartroute.maneuvers.temp");

		// The watcher is attached at this point, so this setText clears endLocationSet. The
		// endLocation block below runs next and sets it again, so the order matters.
		if (getIntent().hasExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress")) {
			endAutoComplete.setText(getIntent().getStringExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress"));
			endPlaceName =  getIntent().getStringExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress");
		}

		if (getIntent().hasExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endLocation")) {
			endLocationSet = true;
			// Replaces endLocation with the deserialized coordinates from the extras.
			endLocation = (LatLng) getIntent().getExtras().getSerializable("com.daltetec.lib.ui.CreateTripFlyOutActivity.endLocation");

			// The coordinates are geocoded only when no end text was supplied. TripNameListener
			// receives the loader's result.
			if (endAutoComplete.getText().toString().isEmpty()) {
				GeocodeLoader geocodeLoader = new GeocodeLoader(endLocation, CreateTripFlyOutActivity.this);
				spiceManager.execute(geocodeLoader, new TripNameListener(CreateTripFlyOutActivity.this));
			}
		}
	}

	@Override
	public void onStop() {
		// Stops only if the manager was started, pairing with start in onStart.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();

		}
		super.onStop();
	}
	
	@Override
	public void onDestroy() {

		if (adView!=null) {
			adView.destroyAd();
		}
		super.onDestroy();
	}

	private OnClickListener placeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's id selects which field the dialog fills. Each dialog has its own
			// fragment tag, "startA" or "endB".
			if (v.getId() == startAutoComplete.getId()) {
				// The second argument is true only when neither field shows the label (compared
				// ignoring case).
				PlaceSearchFragment.newInstance(new PlaceSelectListener() {
					@Override
					public void onPlaceSelected(PlaceDetail place) {
						startAutoComplete.setSelectedPlaceDetail(place);
						startAutoComplete.setSelectedPlaceRef(place.getPlaceId());
						// The watcher is attached, so this setText resets startLocationSet.
						// createTrip then sends the place id as the reference, not these
						// coordinates.
						startAutoComplete.setText(place.getPlaceHolderText());
						// The route location is used when present, and the plain location
						// otherwise.
						startLocation = place.getRouteLocation() != null ? place.getRouteLocation() : place.getLocation();
						refreshRouteName();
					}
				}, !startAutoComplete.getText().toString().equalsIgnoreCase(myLocationLabel) && !endAutoComplete.getText().toString().equalsIgnoreCase(myLocationLabel)).show(getSupportFragmentManager(), "startA");
			} else if (v.getId() == endAutoComplete.getId()) {
				PlaceSearchFragment.newInstance(new PlaceSelectListener() {
					@Override
					public void onPlaceSelected(PlaceDetail place) {
						endAutoComplete.setSelectedPlaceDetail(place);
						endAutoComplete.setSelectedPlaceRef(place.getPlaceId());
						endAutoComplete.setText(place.getPlaceHolderText());
						endLocation = place.getRouteLocation() != null ? place.getRouteLocation() : place.getLocation();
						refreshRouteName();
					}
				}, !startAutoComplete.getText().toString().equalsIgnoreCase(myLocationLabel) && !endAutoComplete.getText().toString().equalsIgnoreCase(myLocationLabel)).show(getSupportFragmentManager(), "endB");
			}
		}
	};

	/**
	 * Horizontal dpi divided by the 160 dpi baseline, times 5, rounded. For example, xdpi 320
	 * gives round(320 / 160 × 5) = 10 px.
	 */
	private int getTouchPadding() {
		final float scale = getResources().getDisplayMetrics().xdpi;
		return Math.round(scale / DisplayMetrics.DENSITY_DEFAULT * 5);
	}

	/**
	 * Shows a fallback ad image in place of the banner.
	 */
	protected final void showFailbackAd() {
		// Each call adds a new ImageView on top of whatever the wrapper holds and fades it in.
		progressBar2.setVisibility(View.GONE);
		failbackAdView = new ImageView(this);
		Animation alphaAnimation = AnimationUtils
				.loadAnimation(this, AnimIds.fade_in);
		failbackAdView.setImageResource(DrawableResources.failback_ad);
		failbackAdView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		adWrapper.addView(failbackAdView);
		failbackAdView.startAnimation(alphaAnimation);

		failbackAdView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					final Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// The click opens the URL stored under failbackAdUrlKey in AppConfig. Any
					// failure to build or start the intent is only logged.
					intent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey)));
					startActivity(intent);
				} catch (Exception e) {
					TravelersLog.info("Unable to handle click through for failback ad");
				}
			}
		});
	}

	final void refreshRouteName() {
		String startAddress = null;
		String endAddress = null;
		// Does nothing once the user has typed a name. The reset at the end cancels the flag that
		// this method's own setText raises through the name watcher.
		if (!routeNameChanged) {
			// Holds "error" when no cached address can be read.
			currentLocationAddress = getCurrentAddress();

			if (LocationTracker.getInstance().getBestLocation()!=null) {

				// With a location fix, an empty start is filled with the label, unless the end
				// already shows it (ignoring case). The start watcher sees that setText.
				if (startAutoComplete.getText().toString().isEmpty()
						&& !endAutoComplete.getText().toString()
								.equalsIgnoreCase(myLocationLabel)) {
					startAutoComplete.setText(myLocationLabel);
				}

				// Takes the text before the first ", " and drops its first word. For example, "12
				// Main Street, City, State" gives "Main Street". With no space (such as "error")
				// index 1 throws, and the previous name is kept.
				try {
					currentLocationName = currentLocationAddress
							.split(", ")[0].split(" ", 2)[1];

				}
				catch (Exception e) {
					TravelersLog.info("Unable to process currentLocationAddress Exception::"+e.getMessage());
				}

			} else {
				// Without a fix, start text containing "Location" is cleared. That makes the start
				// watcher re-enter this method once with an empty start before this call
				// continues.
				if (startAutoComplete.getText().toString().contains("Location")) {
					startAutoComplete.setText("");
				}
			}

			// Precedence for each end's name part: selected place name, else field text; then the
			// bookmark name if the set flag is true; then currentLocationName if the field exactly
			// shows the label.
			if (startAutoComplete.getSelectedPlace()!=null) {
				startAddress =  startAutoComplete.getSelectedPlace().getName();
			} else {
				startAddress =  startAutoComplete.getText().toString();
			}

			if (endAutoComplete.getSelectedPlace()!=null) {
				endAddress = endAutoComplete.getSelectedPlace().getName();
			} else {
				endAddress = endAutoComplete.getText().toString();
			}

			if (startLocationSet) {
				startAddress = startPlaceName;
			}

			if (endLocationSet) {
				endAddress = endPlaceName;
			}

			if (startAutoComplete.getText().toString().equals(myLocationLabel)) {
				startAddress = currentLocationName;
			}

			if (endAutoComplete.getText().toString().equals(myLocationLabel)) {
				endAddress = currentLocationName;
			}

			// Only the text before the first comma is kept.
			if (startAddress!=null && !startAddress.toString().isEmpty()) {
				startAddress = startAddress.split(",")[0];
			}
			if (endAddress!=null && !endAddress.toString().isEmpty()) {
				endAddress = endAddress.split(",")[0];
			}

			// Both ends empty gives an empty name. A missing end gives "A → ", a missing start
			// gives " → B", and both give "A → B". For example, start "Home" with end as the label
			// and currentLocationName "Main Street" gives "Home → Main Street".
			if (startAutoComplete.getText().toString().equals("")
					&& endAutoComplete.getText().toString().equals("")) {
				routeNameEdit.setText("");
			} else {
				if (endAutoComplete.getText().toString().equals("")) {
					routeNameEdit.setText(startAddress + " " + "\u2192"
							+ " ");
				} else {
					if (startAutoComplete.getText().toString().equals("")) {
						routeNameEdit.setText(" " + "\u2192" + " "
								+ endAddress);
					} else {
						routeNameEdit.setText(startAddress + " "
								+ "\u2192" + " " + endAddress);
					}
				}
			}
			routeNameChanged = false;
		}
	}

	private void updateTextColor(GooglePlacesAutoCompleteTextView textView) {

		// An exact label match only gets the location color. A case-insensitive "my location" or
		// "current location" is rewritten to the label, which fires the field's watcher. Anything
		// else gets the plain color.
		if (textView.getText().toString().equals(myLocationLabel)) {
			textView.setTextColor(getResources().getColor(ColorIds.currentLocation));
		} else {
			if (textView.getText().toString().toLowerCase(Locale.getDefault()).equals("my location") 
					|| textView.getText().toString().toLowerCase(Locale.getDefault()).equals("current location")) {
				textView.setText(myLocationLabel);
				textView.setTextColor(getResources().getColor(ColorIds.currentLocation));
			} else {
				textView.setTextColor(getResources().getColor(ColorIds.C141414));
			}
		}
	}

	private static String getCurrentAddress() {
		String currentLocationAddress = "error";
		if (LocationTracker.getInstance().getCachedAddress(false)!=null) {
			try {
				Address currentAddress = LocationTracker.getInstance().getCachedAddress(false);
				currentLocationAddress = currentAddress.getAddressLine(0) +", "
						+ currentAddress.getLocality() + ", "
						+ currentAddress.getAdminArea();
				return currentLocationAddress;
			} catch (Exception e) {

			}
		}
		return currentLocationAddress;
	}

	/**
	 * Starts the process of creating the trip after a pre-validation.
	 */
	public final void createTrip() {

		// The name is rebuilt first, which also refreshes currentLocationAddress, unless the name
		// was edited by hand.
		refreshRouteName();

		// Checks run in this order, and the first failure shows its alert and stops: empty name;
		// name over 200 characters; start empty or equal to a prompt string; same for end; same
		// text at both ends ignoring case; the label used with no location fix.
		if (routeNameEdit.getText().toString().equals("")) {
			DialogHelper.showAlert(CreateTripFlyOutActivity.this, "",
					getString(AppResourceIds.cannotcreateex), null);
		} else {
			if (routeNameEdit.getText().toString().length() > 200) {
				DialogHelper.showAlert(CreateTripFlyOutActivity.this, "",
						getString(AppResourceIds.routename_length_message), null);
			} else {
				if (startAutoComplete.getText().toString().equals("")
						|| startAutoComplete.getText().toString()
								.equals(getString(AppResourceIds.enterstart))
						|| startAutoComplete.getText().toString()
								.equals(getString(AppResourceIds.enterend))) {
					DialogHelper.showAlert(CreateTripFlyOutActivity.this, "",
							getString(AppResourceIds.cannotcreateex), null);
				} else {
					if (endAutoComplete.getText().toString().equals("")
							|| endAutoComplete.getText().toString()
									.equals(getString(AppResourceIds.enterstart))
							|| endAutoComplete.getText().toString()
									.equals(getString(AppResourceIds.enterend))) {
						DialogHelper.showAlert(CreateTripFlyOutActivity.this, "",
								getString(AppResourceIds.cannotcreateex), null);
					} else {
						if (startAutoComplete.getText().toString()
								.equalsIgnoreCase(
										endAutoComplete.getText().toString())) {
							DialogHelper.showAlert(CreateTripFlyOutActivity.this,
									"", getString(AppResourceIds.cannotcreatesm), null);
						} else {
							if (LocationTracker.getInstance().getBestLocation() == null
									&& (startAutoComplete.getText().toString().equals(myLocationLabel)
											|| endAutoComplete.getText().toString()
													.equals(myLocationLabel))) {
								DialogHelper.showAlert(CreateTripFlyOutActivity.this,
										"",
										getString(AppResourceIds.cannotcreatenc), null);
							} else {
								// Capitalizes the first character. The name is non-empty here, and
								// this setText raises routeNameChanged, so later rebuilds leave
								// the name alone.
								routeNameEdit.setText(Character
										.toUpperCase(routeNameEdit.getText()
												.charAt(0))
										+ routeNameEdit.getText().toString()
												.substring(1));
								com.daltetec.lib.helpers.Analytics.trackEvent(CreateTripFlyOutActivity.this,ScreenName.HOME_CREATE_TRIP,EventAction.CLICK,ActionLabel.CREATE);

								CreateTripPoints startPoints = new CreateTripPoints();
								CreateTripPoints endPoints = new CreateTripPoints();
								boolean avoidTolls = false;

								avoidTolls = avoidTollsSwitch.isChecked();
								// A label end sends the geocoded current address. Any other start
								// sends the raw field text.
								if (startAutoComplete.getText().toString().equals(myLocationLabel)) {
									startPoints.setAddress(currentLocationAddress);
								} else {
									startPoints.setAddress(startAutoComplete.getText().toString());
								}

								// Position precedence: stored coordinates when the flag is set;
								// else the device position for the label (getLocation, falling
								// back to getBestLocation); else the selected place ref as a
								// reference. Failing all of these, neither a position nor a
								// reference is set.
								if (startLocationSet) {
									startPoints.setPosition(startLocation);
								} else {
									if (startAutoComplete.getText().toString()
											.equals(myLocationLabel)) {
										if (LocationTracker.getInstance().getLocation() != null) {
											startPoints.setPosition(LatLngUtils
													.fromLocation(LocationTracker.getInstance()
																			.getLocation()));
										} else {
											startPoints.setPosition(LatLngUtils
														.fromLocation(LocationTracker.getInstance()
																			.getBestLocation()));
										}
									} else {
										if (startAutoComplete.getSelectedPlaceRef() != null) {
											startPoints.setReference(startAutoComplete.getSelectedPlaceRef());
										}
									}
								}

								if (endAutoComplete.getText().toString().equals(myLocationLabel)) {
									endPoints.setAddress(currentLocationAddress);
								} else {
									// Uses the selected place detail's address; a linked or
									// bookmarked end has none and uses the field text.
									endPoints.setAddress(endAutoComplete.getSelectedPlaceDetail() != null ? endAutoComplete.getSelectedPlaceDetail().getAddress() : endAutoComplete.getText().toString());
								}

								// The end follows the same precedence as the start.
								if (endLocationSet) {
									endPoints.setPosition(endLocation);
								} else {
									if (endAutoComplete.getText().toString().equals(myLocationLabel)) {
										if (LocationTracker.getInstance().getLocation() != null) {
											endPoints.setPosition(LatLngUtils
													.fromLocation(LocationTracker.getInstance()
																			.getLocation()));
										} else {
											endPoints.setPosition(LatLngUtils
														.fromLocation(LocationTracker.getInstance()
																			.getBestLocation()));
										}
									} else {
										if (endAutoComplete.getSelectedPlaceRef()!=null) {
											endPoints.setReference(endAutoComplete.getSelectedPlaceRef());
										}
									}
								}

								if (!startAutoComplete.getText().toString().isEmpty()
										&& !endAutoComplete.getText().toString()
												.isEmpty()) {

									rootLayout.setVisibility(View.VISIBLE);
									if (avoidTollsSwitch.isChecked()) {
										Analytics.trackPage(AnalyticsEvents.eventSlot14);

									} else {
										Analytics.trackPage(AnalyticsEvents.eventSlot7);
									}
									// Logs "start -> end" from the two points' string forms.
									String myStr1 = startPoints.toString();
									String myStr2 = endPoints.toString();
									myStr1 = myStr1 + " -> " + myStr2;
									TravelersLog.error(myStr1);

									// Avoid-tolls comes from the switch at submit time.
									// CreateTripFlyOutListener receives the loader's result.
									CreateTripLoader loader = new CreateTripLoader(startPoints, endPoints, avoidTolls, CreateTripFlyOutActivity.this);
									spiceManager.execute(loader, new CreateTripFlyOutListener(CreateTripFlyOutActivity.this));
								} else {
									DialogHelper.showAlert(CreateTripFlyOutActivity.this, "",
											getString(AppResourceIds.noresultfound), null);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected final void onKeyboardHidden() {
		TravelersLog.info("onKeyBoardHidden");
		// The ad area comes back when the keyboard closes.
		adWrapper.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onKeyboardShown() {
		TravelersLog.info("onKeyBoardVisible");
		// The ads are hidden while typing. When arrangeFlyoutLayout returns true, the wrapper is
		// pinned bottom-center and the name UI is shown, including after a firstTimeLaunch hid it.
		adWrapper.setVisibility(View.GONE);
		if (arrangeFlyoutLayout()) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adWrapper.setLayoutParams(layoutParams);

			createRouteButton.setVisibility(View.VISIBLE);
			routeNameEdit.setVisibility(View.VISIBLE);
			tripNameLabel.setVisibility(View.VISIBLE);
			dottedSeparator.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Opens the Trip Report Activity for the given route and closes this screen.
	 * @param routeReport the calculated route to show.
	 */
	protected final void openTripReport(final RouteReport routeReport) {
		final Intent intent = new Intent(this, TripReportActivity.class);
		// Clears the TripState singleton before storing the route, so no state from an earlier
		// trip stays in it. Index 0 and confirmed are set before the report opens.
		TripState.clearInstance();
		TripState.getInstance().setRoute(routeReport);
		TripState.getInstance().setIndex(0);
		TripState.getInstance().setConfirmed(true);
		startActivity(intent);
		// Finishing removes this screen, so Back from the report does not return to it.
		finish();
	}

	@Override
	public final void onGeocoded() {
		// Called after the geocodeAddress request made in onResume, so a "My Location" end gets
		// the new street name.
		refreshRouteName();
	}

}
