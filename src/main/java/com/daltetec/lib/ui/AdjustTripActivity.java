/*
 * Lets the user reshape the route held in the TripState singleton on a Google map. The user can
 * drag intermediate pins, drop a new pin at the map centre, remove pins through
 * AdjustRoutePinDialog, toggle tolls, rename the route, and save or update it on the server.
 * showRoute redraws the markers and polyline from TripState. Each marker's snippet records its
 * role and waypoint index, and the click, drag, dialog-result and recalculation code all read it
 * back. Network work runs through a robospice SpiceManager that is started in onStart and asked to
 * stop in onStop, with results delivered to AdjustTrip listener classes built around this
 * activity. finish copies a pending name edit into TripState.
 */
package com.daltetec.lib.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.loaders.RecalculateRouteRequest;
import com.daltetec.lib.loaders.RouteByNodesRequest;
import com.daltetec.lib.loaders.RouteManeuversRequest;
import com.daltetec.lib.loaders.RouteReportRequest;
import com.daltetec.lib.loaders.RouteUpdateRequest;
import com.daltetec.lib.loaders.SaveRouteRequest;
import com.daltetec.lib.loaders.SmartRouteRequest;
import com.daltetec.lib.loaders.UpdateRouteRequest;
import com.daltetec.lib.loaders.requests.retry.ServerErrorRetryPolicy;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.dialogs.AdjustRoutePinDialog;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.DialogUtils;
import com.daltetec.lib.util.GeoUtils;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.RouteUtils;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.widgets.Switch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Depends on ToolbarActivity for titleView, the shared typefaces, the toolbar button helpers and
 * the keyboard shown/hidden callbacks overridden below.
 */
public class AdjustTripActivity extends ToolbarActivity {

	/**
	 * Request code for the {@link AdjustRoutePinDialog}
	 */
	static int pinRequestCode = 200;

	/**
	 * Executes every route, save and update request issued here, and its cache removal is used by
	 * clearRouteCaches; it is started in onStart and asked to stop in onStop.
	 */
	com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

	/**
	 * Recreated in each onCreate and paused, resumed and destroyed together with the activity
	 * lifecycle.
	 */
	private AdBannerView adView;

	/**
	 * Holds the ad banner; it is hidden while the soft keyboard is shown so the route name field
	 * keeps its room.
	 */
	private FrameLayout adWrapper;
	/**
	 * Makes the press-and-hold hint toast appear only on the first tap of the add-pin button in
	 * this activity instance.
	 */
	boolean pressHoldShown = false;
	boolean modifiedFlag = false;
	private ScrollView mainScrollView;
	private TNSupportMapFragment mapFragment;
	/**
	 * Stays null when the fragment has no map yet, in which case no map listeners are attached and
	 * onCreate draws no route.
	 */
	GoogleMap mMap;
	/**
	 * Alternative route waiting for the user's confirmation
	 */
	RouteReport alternativeRoute;

	/**
	 * Currently selected marker
	 */
	Marker selectedMarker;
	/**
	 * Whether the tap hint message has already been shown
	 */
	boolean tapHintShown = false;
	/**
	 * Index of the waypoint being removed
	 */
	int selectedWaypointIndex;
	/**
	 * Waypoint being removed, kept until the new route arrives
	 */
	WayPoint removedWaypoint;
	/**
	 * Start and end pins are rebuilt by showRoute from the first and last waypoints and are never
	 * draggable.
	 */
	private Marker startMarker;
	private Marker endMarker;
	/**
	 * The single pin dropped by addUnroutedMarker, identified by the snippet "UNROUTEDMARKER";
	 * placing a new one removes the previous one first.
	 */
	private Marker unroutedMarker;

	/**
	 * List of route nodes as markers on the map.
	 */
	private List<Marker> waypointMarkers;
	/**
	 * Replaced on every showRoute call; the old line is removed from the map before a new one is
	 * added.
	 */
	private Polyline routePolyline;

	/**
	 * One dialog reference shared by all requests; several paths dismiss the old dialog before
	 * showing a new one so the reference is not overwritten while a dialog is still visible.
	 */
	ProgressDialog progressDialog;
	EditText routeNameEdit;
	/**
	 * Distance Text in the route information area.
	 */
	private TextView distanceText;
	/**
	 * Route name label.
	 */
	private TextView routeNameLabelView;
	/** Route name hint label. */
	private TextView routeNameHintView;
	/**
	 * Distance Unit Text in the route information area.
	 */
	private TextView distanceUnitText;
	/**
	 * Hours Text in the route information area.
	 */
	private TextView hoursText;
	/**
	 * Hours Unit Text in the route information area.
	 */
	private TextView hoursUnitText;
	/**
	 * Minutes text in the route information area.
	 */
	private TextView minutesText;
	/**
	 * Minutes unit text in the route information area.
	 */
	private TextView minutesUnitText;
	/**
	 * Switch to toggle tolls in route
	 */
	Switch avoidTollsSwitch;
	private Button addPinButton;
	Button saveButton;
	private ImageButton recenterButton;

	/**
	 * Builds the screen in a fixed order: it validates the TripState route, wires the views and
	 * listeners, fills the info area, then sets up the map and draws the route, and finally
	 * installs the ad banner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppStartupHelper.getInstance().initialize(this, true);

		// Set our layout.
		setContentView(LayoutIds.adjust_trip_activity);

		// Every later step reads the TripState route, so the screen closes without one. At this
		// point routeNameEdit is still null, so the overridden finish throws inside its try block,
		// and its catch lets super.finish still run.
		if (com.daltetec.lib.helpers.TripState.isInstanceCleared() || TripState.getInstance().getRoute() == null) {
			finish();
			return;
		}
		// Setup left action button
		showBackButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Setup title view
		titleView.setText(getString(AppResourceIds.adjust_route));
		// Hide refresh button
		hideRefreshButton();
		// Hide right action button
		hideRightButton();
		// Hide right image button
		hideRightImageButton();
		// The view lookups must come before the listeners and typefaces below, which dereference
		// these fields.
		adWrapper = (FrameLayout) findViewById(ViewIds.adViewWarpper);
		mainScrollView = (ScrollView) findViewById(ViewIds.adjustRouteMainScrollView);
		recenterButton = (ImageButton) findViewById(ViewIds.imageButtonRecenter);
		routeNameEdit = (EditText) findViewById(ViewIds.editTextRouteName);
		routeNameLabelView = (TextView) findViewById(ViewIds.textViewRouteNameLabel);
		routeNameHintView = (TextView) findViewById(ViewIds.textViewRouteNameHint);
		avoidTollsSwitch = (Switch) findViewById(ViewIds.switchAvoidTolls);

		// A tap on the layout background outside any input field hides the soft keyboard.
		LinearLayout mainlinearLayout = (LinearLayout) findViewById(ViewIds.mainlinearLayout);
		mainlinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyboard();
			}

		});
		// With no stored name, the field keeps whatever text the layout gives it.
		if (TripState.getInstance().getRoute().getName() != null) {
			routeNameEdit.setText(TripState.getInstance().getRoute().getName());
		}
		avoidTollsSwitch.setChecked(TripState.getInstance().getRoute().getAvoidTolls());

		routeNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Any edit to the name re-enables saving and marks the trip active, but only while
				// the route length is within the configured save_route_length_limit and the button
				// was disabled. Marking the trip active lets the save click pass its first check
				// even when the text matches the stored name.
				if (TripState.getInstance().getRoute().getLength() <= AppConfig.getInstance().getInteger(
						"save_route_length_limit").intValue() && !saveButton.isEnabled()) {
					saveButton.setEnabled(true);
					TripState.getInstance().setActive(true);
				}

			}
		});

		// Toggling tolls recomputes the route through the same waypoints with the new toll flag;
		// the result goes to AdjustTripSimpleRouteListener.
		avoidTollsSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The previous dialog is dismissed before the field is overwritten, so it cannot
				// be left on screen without a reference.
				DialogUtils.dismissDialog(AdjustTripActivity.this.progressDialog);
				AdjustTripActivity.this.progressDialog = DialogUtils.showProgressDialog(AdjustTripActivity.this, "",
						getString(AppResourceIds.loading));
				RouteByNodesRequest routeRequest = new RouteByNodesRequest(
						TripState.getInstance().getRoute().getName(), TripState.getInstance().getRoute()
								.getWaypoints(), AdjustTripActivity.this.avoidTollsSwitch.isChecked());
				// Set the retry policy
				routeRequest.setRetryPolicy(new ServerErrorRetryPolicy());
				AdjustTripActivity.this.spiceManager.execute(routeRequest, new AdjustTripSimpleRouteListener(
						AdjustTripActivity.this));
			}
		});

		this.distanceText = (TextView) findViewById(ViewIds.distance);
		this.distanceUnitText = (TextView) findViewById(ViewIds.textViewDistanceUnit);
		this.hoursText = (TextView) findViewById(ViewIds.timeHrs);
		this.hoursUnitText = (TextView) findViewById(ViewIds.textViewHrsUnit);
		this.minutesText = (TextView) findViewById(ViewIds.timeMins);
		this.minutesUnitText = (TextView) findViewById(ViewIds.textViewMinsUnit);

		this.saveButton = (Button) findViewById(ViewIds.buttonSave);
		// A route that is already stored (index above 0) starts with saving disabled until
		// something changes; a new route can be saved at once.
		if (TripState.getInstance().getIndex() > 0) {
			this.saveButton.setEnabled(false);
		} else {
			this.saveButton.setEnabled(true);
		}

		// On tap, an empty name falls back to the stored one, then the route is saved or updated
		// only when there is something to store.
		this.saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				TravelersLog.info("buttonSave onClick");
				// An empty field is refilled with the stored name, so the comparison below sees no
				// name change.
				if (AdjustTripActivity.this.routeNameEdit.getText().toString().equals("")) {
					AdjustTripActivity.this.routeNameEdit.setText(TripState.getInstance().getRoute().getName());
				}

				// Saving proceeds when the trip is marked active, when the trimmed name differs
				// from the stored name, or when the route has no stored index yet (null or 0).
				// Otherwise there is nothing to store, and the button is just disabled.
				if (TripState.getInstance().getActive()
						|| !AdjustTripActivity.this.routeNameEdit.getText().toString().trim()
								.equals(TripState.getInstance().getRoute().getName())
						|| TripState.getInstance().getIndex() == null
						|| TripState.getInstance().getIndex().intValue() == 0) {

					if (AdjustTripActivity.this.avoidTollsSwitch.isChecked()) {
						Analytics.trackPage(AnalyticsEvents.saveRouteAvoidTolls);
					} else {
						Analytics.trackPage(AnalyticsEvents.saveRouteWithTolls);
					}
					// The name is stored as typed, untrimmed, although the check above compares
					// the trimmed text.
					TripState.getInstance().getRoute().setName(AdjustTripActivity.this.routeNameEdit.getText().toString());
					// Decide if we should save or update
					TravelersLog.info("Decide to save or update?");
					// An index above 0 identifies a route already stored on the server, so it is
					// updated under that id; any other index creates a new route. Both paths
					// require a logged-in user, and a login prompt is shown instead when there is
					// none.
					if (TripState.getInstance().getIndex() != null
							&& TripState.getInstance().getIndex().intValue() > 0) {
						// Make an update call
						if (!UserDefaultsHelper.getInstance().isLoggedIn()) {
							DialogHelper.showLoginPrompt(AdjustTripActivity.this, AppResourceIds.please_login_save_trip);
						} else {
							AdjustTripActivity.this.progressDialog = DialogUtils.showProgressDialog(
									AdjustTripActivity.this, "", getString(AppResourceIds.updating_route));
							// The route id is set from the trip index so the update targets the
							// stored record.
							TripState.getInstance().getRoute().setId(TripState.getInstance().getIndex().intValue());
							UpdateRouteRequest updateRequest = new UpdateRouteRequest(TripState.getInstance()
									.getRoute());
							AdjustTripActivity.this.spiceManager.execute(updateRequest, new AdjustTripReloadListener(
									AdjustTripActivity.this));
						}
					} else {
						// Make a save call
						if (!UserDefaultsHelper.getInstance().isLoggedIn()) {
							DialogHelper.showLoginPrompt(AdjustTripActivity.this, AppResourceIds.please_login_save_trip);
						} else {
							AdjustTripActivity.this.progressDialog = DialogUtils.showProgressDialog(
									AdjustTripActivity.this, "", getString(AppResourceIds.savingroute));
							SaveRouteRequest saveRequest = new SaveRouteRequest(TripState.getInstance().getRoute());
							AdjustTripActivity.this.spiceManager.execute(saveRequest, new AdjustTripSaveListener(
									AdjustTripActivity.this));
						}
					}
				} else {
					AdjustTripActivity.this.saveButton.setEnabled(false);
				}
			}

		});

		this.addPinButton = (Button) findViewById(ViewIds.buttonAddPinPoint);
		// The first tap shows the press-and-hold hint; every tap drops a fresh unrouted pin at the
		// current map centre.
		this.addPinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AdjustTripActivity.this.pressHoldShown) {
					AdjustTripActivity.this.showToast(AppResourceIds.press_hold_drag_modify_route);
					AdjustTripActivity.this.pressHoldShown = true;
				}
				addUnroutedMarker();
			}

		});
		this.recenterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomToRoute();
			}
		});

		// Set our views with a typeface.
		this.routeNameLabelView.setTypeface(this.lightTypeface);
		this.routeNameHintView.setTypeface(this.italicTypeface);
		this.routeNameEdit.setTypeface(this.regularTypeface);
		this.saveButton.setTypeface(this.lightTypeface);
		this.addPinButton.setTypeface(this.lightTypeface);
		this.distanceText.setTypeface(this.boldTypeface);
		this.distanceUnitText.setTypeface(this.regularTypeface);
		this.hoursText.setTypeface(this.boldTypeface);
		this.minutesText.setTypeface(this.boldTypeface);
		this.hoursUnitText.setTypeface(this.regularTypeface);
		this.minutesUnitText.setTypeface(this.regularTypeface);

		// The info area is filled before the map setup, so distance and time show even when the
		// map is not available.
		updateRouteInfo();

		if (this.mapFragment == null) {
			this.mapFragment = (TNSupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map);
		}
		// The map listeners are attached only once a map exists; with a null map none of the pin
		// interactions work.
		if (this.mMap == null) {
			this.mMap = this.mapFragment.getMap();
			if (this.mMap != null) {
				this.mMap.setOnMarkerDragListener(new OnMarkerDragListener() {

					@Override
					public void onMarkerDragStart(Marker marker) {

					}

					@Override
					public void onMarkerDragEnd(Marker marker) {
						selectedMarker = marker;
						updatePinWaypoint();
					}

					@Override
					public void onMarkerDrag(Marker marker) {

					}
				});

				// ADD CLICK
				this.mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						// Start and end pins open no dialog. Returning true consumes every marker
						// click, so the map neither shows an info window nor moves the camera.
						if (!marker.getSnippet().contains("START") && !marker.getSnippet().contains("END")) {
							Intent intent = new Intent(AdjustTripActivity.this, AdjustRoutePinDialog.class);
							selectedMarker = marker;
							startActivityForResult(intent, AdjustTripActivity.pinRequestCode);
						}
						return true;
					}

				});
				// Zooming to bounds needs a laid-out map, so the first zoom waits for the first
				// camera change. The listener then removes itself, so this happens once.
				this.mMap.setOnCameraChangeListener(new OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition arg0) {
						zoomToRoute();
						AdjustTripActivity.this.mMap.setOnCameraChangeListener(null);
					}
				});
			}
		}
		if (this.mMap != null) {
			// The argument true keeps saving disabled for a route that is already stored until the
			// user changes it.
			showRoute(true);
		}

		if (TripState.getInstance().getRoute() != null) {
			RouteReport report = TripState.getInstance().getRoute();
			if (report != null) {
				report.getName();
				report.getAvoidTolls();
				report.getWaypoints().size();
			}
		}
		Analytics.configureTracking(this);
		initKeyboardListener();

		// The wrapper is emptied and a new banner is built each time, with the best known location
		// passed for ad setup when LocationTracker has one and null otherwise.
		if (this.adView != null) {
			this.adView.destroyAd();
		}
		this.adWrapper.removeAllViews();
		this.adView = new AdBannerView(this, AdPaths.buildAdUnitPath(AdPaths.editTripScreen));
		this.adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
			this.adView.setupAd(LocationTracker.getInstance().getBestLocation());
		} else {
			this.adView.setupAd(null);
		}

		this.adWrapper.addView(this.adView);
	}

	/**
	 * Starting the SpiceManager here pairs with the stop request in onStop; requests are executed
	 * while the activity is visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		this.spiceManager.start(this);
		AppStartupHelper.getInstance().initialize(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.adView != null) {
			this.adView.resumeAd();
		}
		Analytics.startTracking(this);
		Analytics.trackPageLink(AnalyticsEvents.tripReportAdjustTrip, AnalyticsEvents.tripReport, AnalyticsEvents.trips);
	}

	/**
	 * Copies a pending name edit into TripState and marks the trip active before closing, so the
	 * change is kept even without pressing save. An exception in this step is logged and closing
	 * still proceeds.
	 */
	@Override
	public void finish() {
		try {
			// An empty field is refilled from the stored name, so the comparison below sees no
			// change.
			if (this.routeNameEdit.getText().toString().equals("")) {
				this.routeNameEdit.setText(TripState.getInstance().getRoute().getName());
			}
			if (!this.routeNameEdit.getText().toString().trim()
					.equals(TripState.getInstance().getRoute().getName())) {
				TripState.getInstance().getRoute().setName(this.routeNameEdit.getText().toString());
				TripState.getInstance().setActive(true);
			}
		} catch (Exception e) {
			TravelersLog.info("PlayStore NPE");
		}
		super.finish();
	}

	/**
	 * Handles the two results of AdjustRoutePinDialog, which is opened only for pins other than
	 * start and end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AdjustTripActivity.pinRequestCode) {
			// A chosen place moves the selected marker there and recalculates the route exactly as
			// a drag would.
			if (resultCode == AdjustRoutePinDialog.RESULT_PLACE_SELECTED
					&& data.hasExtra(AdjustRoutePinDialog.EXTRA_LOCATION)) {
				try {
					// The extra carries the app's own LatLng entity, which is converted to the
					// Maps LatLng type before the marker is moved.
					LatLng latLng = LatLngUtils.toGoogleLatLng((com.daltetec.lib.mytraffic.entity.LatLng) data
							.getExtras().get(AdjustRoutePinDialog.EXTRA_LOCATION));
					this.selectedMarker.setPosition(latLng);
					updatePinWaypoint();
				} catch (Exception e) {
					com.c.a.d_2.a(e);
				}

			}

			// A removal result is handled by pin type: routed waypoints trigger a new route
			// request, while unrouted or unknown pins are only taken off the map.
			if (resultCode == AdjustRoutePinDialog.RESULT_PIN_REMOVED) {
				try {
					if (this.selectedMarker.getSnippet().contains("ROUTEDWAYPOINT")) {
						// The index is the second dash-separated field of the snippet. For
						// example, "ROUTEDWAYPOINT-3" splits into "ROUTEDWAYPOINT" and "3", giving
						// index 3.
						this.selectedWaypointIndex = Integer.parseInt(this.selectedMarker.getSnippet().trim()
								.split("-")[1]);
						TravelersLog.info("Way Point Index:" + this.selectedWaypointIndex);
						// get the way point we are removing
						this.removedWaypoint = TripState.getInstance().getRoute().getWaypoints()
								.get(this.selectedWaypointIndex);
						// remove the way point
						TripState.getInstance().getRoute().getWaypoints().remove(this.selectedWaypointIndex);
						DialogUtils.dismissDialog(this.progressDialog);
						this.progressDialog = DialogUtils.showProgressDialog(AdjustTripActivity.this, "",
								getString(AppResourceIds.loading));
						// Call route by ways
						RouteByNodesRequest routeRequest = new RouteByNodesRequest(TripState.getInstance().getRoute()
								.getName(), TripState.getInstance().getRoute().getWaypoints(),
								AdjustTripActivity.this.avoidTollsSwitch.isChecked());
						// Set the retry policy
						routeRequest.setRetryPolicy(new ServerErrorRetryPolicy());
						// Make the request
						this.spiceManager.execute(routeRequest, new AdjustTripRemoveWaypointListener(this));
						TravelersLog.info("REMOVE WAY POINT");
					} else if (this.selectedMarker.getSnippet().contains("UNROUTEDMARKER")) {
						// The unrouted pin was never part of the route, so removing it from the
						// map is enough and no request is made.
						this.selectedMarker.remove();
						this.unroutedMarker = null;
						this.selectedMarker = null;
					} else {
						this.selectedMarker.remove();

						this.selectedMarker = null;
					}
				} catch (Exception e) {
					TravelersLog.info("PlayStore NPE");
				}
				// This runs for every pin-removed result, whichever branch was taken and even when
				// that branch threw.
				TripState.getInstance().decrementRetryCount();
			}

		}
	}

	@Override
	protected void onPause() {
		if (this.adView != null) {
			this.adView.pauseAd();
		}
		super.onPause();
		Analytics.stopTracking();
	}

	@Override
	protected void onStop() {
		// shouldStop is requested only for a manager that is started.
		if (this.spiceManager.isStarted()) {
			this.spiceManager.shouldStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (this.adView != null) {
			this.adView.destroyAd();
		}
		super.onDestroy();
	}

	@Override
	protected final void onKeyboardHidden() {
		TravelersLog.info("onKeyBoardHidden");
		// Restores the ad banner that onKeyboardShown hid.
		this.adWrapper.setVisibility(View.VISIBLE);

	}

	@Override
	protected final void onKeyboardShown() {
		TravelersLog.info("onKeyBoardVisible");

		this.adWrapper.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		// Back goes through finish so pending name edits reach TripState.
		finish();
	}

	final void hideKeyboard() {
		try {
			InputMethodManager iMm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus; the exception that follows
			// is swallowed, so the keyboard is simply left as it is.
			iMm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes also hide the keyboard; the event is still passed
		// on.
		hideKeyboard();
		return super.onTouchEvent(event);
	}

	@SuppressLint("ShowToast")
	void showToast(int message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		// The toast is pinned near the top with a 150 dp offset converted to pixels. For example,
		// at density 2.0 it sits 300 px below the top.
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics()));
		toast.show();

	}

	/**
	 * Zooms into the bounds of the current route nodes.
	 */

	final void zoomToRoute() {
		try {
			if (this.mMap != null) {

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				List<LatLng> latLngs = RouteUtils.toLatLngList(TripState.getInstance().getRoute().getLinks());
				for (LatLng l : latLngs) {
					builder.include(l);
				}

				LatLngBounds bounds = builder.build();
				if (bounds != null) {
					// default padding 100
					this.mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100),
							new CancelableCallback() {

								@Override
								public void onFinish() {
									if (!AdjustTripActivity.this.tapHintShown) {
										showToast(AppResourceIds.tap_addpinpoint_tomodify);
										AdjustTripActivity.this.tapHintShown = true;
									}
								}

								@Override
								public void onCancel() {
									if (!AdjustTripActivity.this.tapHintShown) {
										showToast(AppResourceIds.tap_addpinpoint_tomodify);
										AdjustTripActivity.this.tapHintShown = true;
									}
								}
							});
				}
			}
		} catch (Exception e) {
			TravelersLog.info("Map dose not have a size yet");
		}
	}

	/**
	 * Updates the route information displayed in the information area above the
	 * map given a route report
	 */
	private void updateRouteInfo() {
		/** Distance */

		String distance = RouteUtils.formatDistance(this, TripState.getInstance().getRoute().getLength()
				.doubleValue(), getString(AppResourceIds.miles), getString(AppResourceIds.unit_meters),
				getString(AppResourceIds.km));

		if (distance.isEmpty()) {
			this.distanceText.setVisibility(View.GONE);
			this.distanceUnitText.setVisibility(View.GONE);
		} else {
			String[] split = distance.split(" ");
			this.distanceText.setText(split[0]);
			this.distanceUnitText.setText(split[1]);
		}

		/** Travel Time */
		/**
		 * Convert the current travel time to minutes
		 */
		int travelTime = GeoUtils.millisToMinutes(TripState.getInstance().getRoute().getCurrentTravelTime()
				.intValue());

		// Above 24 hours, the hours views show days and the minutes views show hours, and leftover
		// minutes are folded into the hours. For example, 1530 minutes gives 1 day and 90 minutes
		// over, which is 5,400,000 ms. That is 1 hour with 1,800,000 ms remaining, which is not
		// above the 30-minute threshold, so the display is 1 day 1 h.
		if (travelTime > 24 * 60) {
			// For calculating the additional days & hours
			long millisMinuseDays = (long) travelTime * 60 * 1000 % (24 * 60 * 60 * 1000);
			// Calculates the days rounded down
			int days = (int) ((long) travelTime * 60 * 1000 / (24 * 60 * 60 * 1000));
			// Get the additional hours
			int hours = (int) (millisMinuseDays / (60 * 60 * 1000));
			// Get the remaining milliseconds below a full hour
			int mins = (int) (millisMinuseDays % (60 * 60 * 1000));
			// A remainder strictly over 30 minutes rounds the hour up. For example, 1 day 1 h 31
			// min shows as 1 day 2 h.
			if (mins > 30 * 60 * 1000) {
				// Increase one hour if round off is larger than 30 minutes
				hours++;
			}

			if (days > 0) {
				this.hoursText.setText(days + "");
				this.hoursUnitText.setText(AppResourceIds.unit_day);
				this.hoursText.setTextColor(getResources().getColor(
						RouteUtils.severityColor(TripState.getInstance().getRoute().getTTColor().intValue())));
				this.hoursText.setVisibility(View.VISIBLE);
				this.hoursUnitText.setVisibility(View.VISIBLE);
			} else {
				this.hoursText.setVisibility(View.GONE);
				this.hoursUnitText.setVisibility(View.GONE);
			}
			if (hours > 0) {
				this.minutesText.setText(hours + "");
				this.minutesUnitText.setText(AppResourceIds.unit_h);
				this.minutesText.setTextColor(getResources().getColor(
						RouteUtils.severityColor(TripState.getInstance().getRoute().getTTColor().intValue())));
				this.minutesText.setVisibility(View.VISIBLE);
				this.minutesUnitText.setVisibility(View.VISIBLE);
			} else {
				this.minutesText.setVisibility(View.GONE);
				this.minutesUnitText.setVisibility(View.GONE);
			}
		} else {
			// Up to 24 hours the time shows as hours and minutes, and a zero part is hidden. For
			// example, 135 gives 2 hr 15 min, 60 gives 1 hr with minutes hidden, and 0 hides both.
			int hours = travelTime / 60;
			int minutes = travelTime % 60;

			if (hours > 0) {
				this.hoursText.setText(hours + "");
				this.hoursUnitText.setText(AppResourceIds.unit_hr);
				this.hoursText.setTextColor(getResources().getColor(
						RouteUtils.severityColor(TripState.getInstance().getRoute().getTTColor().intValue())));
				this.hoursText.setVisibility(View.VISIBLE);
				this.hoursUnitText.setVisibility(View.VISIBLE);
			} else {
				this.hoursText.setVisibility(View.GONE);
				this.hoursUnitText.setVisibility(View.GONE);
			}

			if (minutes > 0) {
				this.minutesText.setText(minutes + "");
				this.minutesUnitText.setText(AppResourceIds.unit_min);
				this.minutesText.setTextColor(getResources().getColor(
						RouteUtils.severityColor(TripState.getInstance().getRoute().getTTColor().intValue())));
				this.minutesText.setVisibility(View.VISIBLE);
				this.minutesUnitText.setVisibility(View.VISIBLE);
			} else {
				this.minutesText.setVisibility(View.GONE);
				this.minutesUnitText.setVisibility(View.GONE);
			}
		}
		// Keeps the switch in step with the toll setting of the route currently in TripState.
		this.avoidTollsSwitch.setChecked(TripState.getInstance().getRoute().getAvoidTolls());
	}

	/** Adds a pin on the current map center */
	protected final void addUnroutedMarker() {
		// Only one unrouted pin exists at a time, so a previous one is removed before the new one
		// is placed.
		if (this.unroutedMarker != null) {
			this.unroutedMarker.remove();
			this.unroutedMarker = null;
		}
		// The pin goes at the camera target, which is the centre of the visible map, and is
		// draggable so a drag end triggers recalculation.
		LatLng latLng = this.mMap.getCameraPosition().target;
		MarkerOptions markerOptions = new MarkerOptions().icon(
				BitmapDescriptorFactory.fromResource(DrawableResources.ic_adjust_pin_lightblue)).draggable(true)
				.position(latLng);
		markerOptions.snippet("UNROUTEDMARKER");

		this.unroutedMarker = this.mMap.addMarker(markerOptions);
		Projection projection = this.mMap.getProjection();

		Point p = projection.toScreenLocation(latLng);

	}

	/**
	 * Rebuilds all route markers and the polyline from TripState, clearing the previous ones
	 * first. With reloadReport true saving stays disabled for an already saved route; otherwise
	 * it depends on the length limit.
	 */
	private void showRoute(boolean reloadReport) {
		TravelersLog.info("SHOW ROUTE CALLED");
		/** Clear all markers & polyline */
		if (this.routePolyline != null) {
			this.routePolyline.remove();
		}
		if (this.waypointMarkers != null) {
			for (Marker marker : this.waypointMarkers) {
				marker.remove();
			}
		}
		if (this.unroutedMarker != null) {
			this.unroutedMarker.remove();
		}
		// The marker list is rebuilt from scratch after the old markers, the polyline and the
		// unrouted pin have been removed from the map.
		this.waypointMarkers = new ArrayList<Marker>();
		// build markers for START and Finish

		MarkerOptions sMaMarkerOptions = new MarkerOptions().draggable(false).icon(
				BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_point_a_blue));
		MarkerOptions fMaMarkerOptions = new MarkerOptions().draggable(false).icon(
				BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_point_b_blue));

		int wayPointIndex = 0;
		Iterator<WayPoint> iterator = TripState.getInstance().getRoute().getWaypoints().iterator();
		while (iterator.hasNext()) {

			WayPoint wayPoint = iterator.next();

			// The role of each marker follows from its position in the list. The first waypoint is
			// the fixed start pin, the last is the fixed end pin, and the others are draggable
			// pins whose snippet carries their index for later parsing. A route with a single
			// waypoint gets only a start pin.
			if (wayPointIndex == 0) {
				sMaMarkerOptions.position(new LatLng(wayPoint.getLatitude(), wayPoint.getLongitude()));
				sMaMarkerOptions.snippet("ROUTEDWAYPOINT-" + wayPointIndex + "-START");
				this.startMarker = this.mMap.addMarker(sMaMarkerOptions);
				this.waypointMarkers.add(this.startMarker);
			} else if (wayPointIndex == TripState.getInstance().getRoute().getWaypoints().size() - 1) {
				fMaMarkerOptions.position(new LatLng(wayPoint.getLatitude(), wayPoint.getLongitude()));
				fMaMarkerOptions.snippet("ROUTEDWAYPOINT-" + wayPointIndex + "-END");
				this.endMarker = this.mMap.addMarker(fMaMarkerOptions);
				this.waypointMarkers.add(this.endMarker);
			} else {
				MarkerOptions markerOptions = new MarkerOptions().icon(
						BitmapDescriptorFactory.fromResource(DrawableResources.ic_adjust_pin_barkblue)).draggable(
						true).position(new LatLng(wayPoint.getLatitude(), wayPoint.getLongitude()));
				markerOptions.snippet("ROUTEDWAYPOINT-" + wayPointIndex);
				this.waypointMarkers.add(this.mMap.addMarker(markerOptions));
			}
			wayPointIndex++;
		}

		// Zooming happens before the polyline is added because the bounds come from the route
		// links, not from the drawn shapes.
		zoomToRoute();

		TravelersLog.info("TOTAL WAY POINTS NOW::" + wayPointIndex);
		/**
		 * Prepare PolyLine Options from route links
		 */
		PolylineOptions polylineOptions = RouteUtils.toPolylineOptions(TripState.getInstance().getRoute().getLinks());
		/**
		 * Use the selected route color.
		 */
		polylineOptions.color(getResources().getColor(ColorIds.route_polyline_selected));
		/**
		 * Add polyline to the map
		 */
		this.routePolyline = this.mMap.addPolyline(polylineOptions);
		/**
		 * Update route information in the UI
		 */
		updateRouteInfo();
		this.avoidTollsSwitch.setChecked(TripState.getInstance().getRoute().getAvoidTolls());
		// The selection and removal state is reset because every marker it referred to has just
		// been replaced.
		this.selectedMarker = null;
		this.selectedWaypointIndex = -1;
		this.removedWaypoint = null;
		// For example, reloadReport true with index 5 disables saving, while reloadReport false
		// with a length inside the limit enables it. A length over the limit always disables it.
		if ((!reloadReport || TripState.getInstance().getIndex() == null
				|| TripState.getInstance().getIndex().intValue() <= 0)
				&& TripState.getInstance().getRoute().getLength() <= AppConfig.getInstance().getInteger(
						"save_route_length_limit").intValue()) {
			this.saveButton.setEnabled(true);
		} else {
			this.saveButton.setEnabled(false);
		}
	}

	/**
	 * Handles calculating a modified route based on the position of a pin
	 */
	final void updatePinWaypoint() {
		// Show Progress dialog
		DialogUtils.dismissDialog(this.progressDialog);
		this.progressDialog = DialogUtils.showProgressDialog(AdjustTripActivity.this, "",
				getString(AppResourceIds.loading));
		boolean avoidTolls = this.avoidTollsSwitch.isChecked();
		/**
		 * Update a routed waypoint
		 */
		if (this.selectedMarker.getSnippet().contains("ROUTEDWAYPOINT")) {
			com.daltetec.lib.mytraffic.entity.LatLng currentPoint = new com.daltetec.lib.mytraffic.entity.LatLng();
			currentPoint.setLatitude(this.selectedMarker.getPosition().latitude);
			currentPoint.setLongitude(this.selectedMarker.getPosition().longitude);
			// The index is the second dash-separated snippet field, for example 2 from
			// "ROUTEDWAYPOINT-2".
			int waypointIndex = Integer.parseInt(this.selectedMarker.getSnippet().split("-")[1]);
			RecalculateRouteRequest recalculateRequest = new RecalculateRouteRequest(TripState.getInstance()
					.getRoute(), currentPoint, avoidTolls, waypointIndex, computePinRadius());
			recalculateRequest.setRetryPolicy(new ServerErrorRetryPolicy());
			this.spiceManager.execute(recalculateRequest, new AdjustTripRouteListener(this));
		} else if (this.selectedMarker.getSnippet().contains("UNROUTEDMARKER")) {
			com.daltetec.lib.mytraffic.entity.LatLng currentPoint = new com.daltetec.lib.mytraffic.entity.LatLng();
			currentPoint.setLatitude(this.selectedMarker.getPosition().latitude);
			currentPoint.setLongitude(this.selectedMarker.getPosition().longitude);
			RouteUpdateRequest recalculateRequest = new RouteUpdateRequest(TripState.getInstance().getRoute(),
					currentPoint, avoidTolls, computePinRadius());
			recalculateRequest.setRetryPolicy(new ServerErrorRetryPolicy());
			this.spiceManager.execute(recalculateRequest, new AdjustTripRouteListener(this));
		} else {
			/**
			 * Should never happen but incase it does remove the marker.
			 */
			this.selectedMarker.remove();
			this.selectedMarker = null;
			Toast.makeText(this, AppResourceIds.generic_error_message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Convert screen coordinates to ground distance relative to the selected
	 * pin.
	 * 
	 * @return the calculated radius distance
	 */
	private int computePinRadius() {
		Point screenCoordinates = this.mMap.getProjection().toScreenLocation(this.selectedMarker.getPosition());
		float pixelRadius = 8; // 8 dip's
		Point pinRadiusCoordinate = new Point(screenCoordinates.x + (int) (pixelRadius * getResources()
				.getDisplayMetrics().density), screenCoordinates.y);
		LatLng pinRadiusLatLng = this.mMap.getProjection().fromScreenLocation(pinRadiusCoordinate);
		float radius = LatLngUtils.distanceBetween(this.selectedMarker.getPosition(), pinRadiusLatLng);
		// Values below 20 are raised to 20; anything larger is truncated toward zero, not rounded.
		return radius < 20 ? 20 : (int) radius;
	}

	/**
	 * Applies a recalculated route, asking the user first when it is an
	 * alternative route.
	 */
	final void handleRecalculatedRoute(RouteReport report) {
		if (report.isAlternativeRoute()) {
			this.alternativeRoute = report;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(report.getStatus().getDescription())
					.setPositiveButton(AppResourceIds.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Analytics.trackPage(AnalyticsEvents.alternativeRouteAccepted);
							dialog.dismiss();
							applyReport(AdjustTripActivity.this.alternativeRoute);
							AdjustTripActivity.this.alternativeRoute = null;
						}
					}).setNegativeButton(AppResourceIds.no, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Analytics.trackPage(AnalyticsEvents.alternativeRouteDeclined);
							dialog.dismiss();
							AdjustTripActivity.this.alternativeRoute = null;
							showRoute(false);
						}
					});
			builder.create().show();
		} else {
			applyReport(report);
			this.alternativeRoute = null;
		}
	}

	void applyReport(RouteReport newRoute) {
		// The new report takes the trip's index as its id, so a later update targets the same
		// stored route.
		newRoute.setId(TripState.getInstance().getIndex());
		TripState.getInstance().setRoute(newRoute);
		TripState.getInstance().setActive(true);
		// showRoute(false) below sets the final enabled state, which also depends on the length
		// limit.
		this.saveButton.setEnabled(true);
		showRoute(false);
		// Caches are cleared after TripState holds the new route, so the cache keys are built from
		// it and its id.
		clearRouteCaches();
	}

	/**
	 * Called to flush all the caches for the current loaded route.
	 */
	final void clearRouteCaches() {
		TravelersLog.info("Removing Cache After Adjust");

		// clear the official caches
		/** remove route report for smart route */
		SmartRouteRequest smartRouteRequest = new SmartRouteRequest(TripState.getInstance().getRoute());
		this.spiceManager.removeDataFromCache(RouteReport.class, smartRouteRequest.getCacheKey());
		/** remove route report for current route cache */
		RouteReportRequest reportRequest = new RouteReportRequest(TripState.getInstance().getRoute());
		this.spiceManager.removeDataFromCache(RouteReport.class, reportRequest.cacheKey());
		/** remove the route maneuvers */
		this.spiceManager.removeDataFromCache(RouteManeuvers.class, RouteManeuversRequest.cacheKeyFor(TripState.getInstance().getRoute()
				.getId(), false));
		/** remove the route maneuvers of the other variant */
		this.spiceManager.removeDataFromCache(RouteManeuvers.class, RouteManeuversRequest.cacheKeyFor(TripState.getInstance().getRoute()
				.getId(), true));
		/** clear the current alternative route state */
		TripState.getInstance().setAltRoute(null);

	}

}
