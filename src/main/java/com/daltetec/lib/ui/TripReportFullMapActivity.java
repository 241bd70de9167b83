/*
 * Shows the current trip on a full-screen Google map. It draws waypoint pins, the regular route
 * and any alternate route, traffic-coloured segments, and toggleable camera, incident and weather
 * layers. It also shows a live location marker and a banner ad. All route data is read from the
 * TripState singleton: onCreate wires the buttons and map listeners, draws the static overlays,
 * then calls selectRegularRoute or selectSmartRoute, which recolour the polylines and rebuild the
 * traffic lines and marker layers for that route. A marker's snippet is an index into the active
 * route's camera or incident list, so routeType must match the list the markers were built from.
 * Location fixes arrive between onStart and onStop; tapping the map hides or shows the floating
 * bars, which also hide themselves 30 seconds after being shown.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.loopj.android.image.SmartImageView;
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
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.mytraffic.entity.TnWeatherDto;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.sensor.ShakeDetector;
import com.daltetec.lib.sensor.ShakeListener;
import com.daltetec.lib.ui.activity.BaseActivity;
import com.daltetec.lib.ui.dialogs.CameraDialog;
import com.daltetec.lib.ui.dialogs.IncidentDetailDialogFragment;
import com.daltetec.lib.ui.fragments.RouteDetailsFragment;
import com.daltetec.lib.util.ImagePathBuilder;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.RouteUtils;
import com.daltetec.lib.util.Severity;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.util.UnitPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * As a LocationListener it receives fixes from LocationTracker under the "fullmap" key. As a
 * ShakeListener it receives callbacks from the ShakeDetector, and a shake opens incident
 * reporting.
 */
public class TripReportFullMapActivity extends BaseActivity implements LocationListener, ShakeListener {
	
	// request code for when returning from location settings changes
	static int locationSettingsRequestCode = 100;
	
	// number of regions (height and width) to divide the view with for determining camera clusters  
	private static int clusterDivisor = 15;	 
	
	/**
	 * Marker titles act as type tags: onMarkerClick compares them with contentEquals to pick the
	 * camera dialog or the incident pane. Markers without a title, such as waypoint pins and the
	 * location marker, fall through both checks.
	 */
	static String cameraMarkerTitle = "CAMERA";
	static String incidentMarkerTitle = "INCIDENT";
	static String incidentBarrierMarkerTitle = "INCIDENT-BARRIER";
	/**
	 * The selected route is drawn in the selected colour at z-index 150 and the other in the
	 * deselected colour at 100. Traffic lines start at 160, so they sit above both.
	 */
	private Polyline regularRoutePolyline;
	private Polyline smartRoutePolyline;
	private Marker startMarker;
	private Marker endMarker;
	/**
	 * Holds the start pin, any stop-over markers and the end pin, in waypoint order; onCreate
	 * removes and rebuilds them.
	 */
	private List<Marker> waypointMarkers;	
	/**
	 * Stays null when the map fragment returns no map, and then onCreate finishes the activity
	 * instead of drawing the route.
	 */
	GoogleMap map;
	private ImageButton incidentsToggleButton;
	private ImageButton camerasToggleButton;
	private ImageButton weatherButton;
	private ImageButton minimizeButton;
	private RelativeLayout incidentsTriggerWrapper;
	private RelativeLayout camerasTriggerWrapper;
	private RelativeLayout weatherTriggerWrapper;
	private HorizontalScrollView layerButtonsScrollView;
	private LinearLayout weatherOverlayWrapper;
	private TextView regularRouteText;
	private TextView smartRouteText;
	private Typeface mediumTypeface;
	private Typeface boldTypeface;
	private RelativeLayout regularRouteButton;
	private RelativeLayout smartRouteButton;
	
	private LinearLayout floatingBarRight;
	private LinearLayout tabsWrapper;
	
	private AdBannerView adView;
	private FrameLayout adViewWrapper;
	ImageButton followMeButton;
	private ImageButton reportIncidentButton;
	ProgressBar progressBar;
	private ImageView failbackAdView;
	
	private Marker locationMarker;
	private Circle accuracyCircle;
	
	Location lastLocation;
	private SensorManager sensorManager;
	private ShakeDetector orientationListener;
	
	/**
	 * Reclusters cameras on every pan or zoom, but only after the one-shot fit-to-route listener
	 * has replaced itself with this one.
	 */
	GoogleMap.OnCameraChangeListener cameraChangeListener; 
	
	// 1 = basic route, 2 = smart route
	int routeType = 1;
	/**
	 * Only read in toggleIncidents, where it is added to the alternate route's incident count
	 * before that sum is compared with the number of incident markers.
	 */
	private int incidentOffset = 0;
	
	/**
	 * Incident markers in the same order as the source incident list, so each marker's position in
	 * the list equals its snippet index.
	 */
	private List<Marker> incidentMarkers = new ArrayList<Marker>();
	/**
	 * Every camera marker of the active route in list order; updateCameraClusters decides which of
	 * them are shown.
	 */
	private List<Marker> cameraMarkers = new ArrayList<Marker>();
	/**
	 * Cameras kept by the last clustering pass; each pass replaces it with a new list.
	 */
	private List<Marker> visibleCameraMarkers = new ArrayList<Marker>();
	/**
	 * Traffic polylines drawn by drawTrafficLines; their map shapes are removed at the start of
	 * each redraw.
	 */
	private List<Polyline> trafficPolylines = new ArrayList<Polyline>();
	/**
	 * The camera layer starts off, so camera markers are built only when the user first toggles
	 * it. The incident layer starts on, so selecting a route adds incident markers straight away.
	 */
	boolean camerasVisible = false;
	private boolean incidentsVisible = true;
	private boolean weatherVisible = false;
	boolean followMe = false;
	/**
	 * Read by the 30-second auto-hide runnables and the map-tap handler to decide whether to hide
	 * or show the bars.
	 */
	boolean floatingBarVisible = true;
	
	/**
	 * Consumed at most once in onStart, and it takes priority over centring on the user's
	 * location.
	 */
	private CameraPosition pendingCameraPosition = null;
	/**
	 * Set only after a successful first centring in onStart. A failure, such as no location yet,
	 * leaves it false so the next onStart tries again.
	 */
	private boolean initialCameraMoved = false;
	
	/**
	 * Bound to the main thread looper, so the delayed auto-hide runnables can animate views
	 * directly.
	 */
	private Handler handler = new Handler();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs app-wide startup setup before the layout is inflated; onStart repeats it for
		// restarts that skip onCreate.
		AppStartupHelper.getInstance().initialize(this, true);
				
		setContentView(LayoutIds.activity_fullmap);
		
		// The shake detector gets its accelerometer registration in onResume and loses it in
		// onPause, so shakes are only acted on while the screen is in front.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		orientationListener = new ShakeDetector();
		orientationListener.setListener(this);
		
		tabsWrapper = (LinearLayout) findViewById(ViewIds.linearTabsWrapper);
		adViewWrapper = (FrameLayout) findViewById(ViewIds.adViewWarpper);
		
		incidentsToggleButton = (ImageButton) findViewById(ViewIds.imageButtonIncidents);
		camerasToggleButton = (ImageButton) findViewById(ViewIds.imageButtonCameras);
		weatherButton = (ImageButton) findViewById(ViewIds.imageButtonWeather);
		
		incidentsTriggerWrapper = (RelativeLayout) findViewById(ViewIds.incidentsOverlayTriggerWrapper);
		camerasTriggerWrapper = (RelativeLayout) findViewById(ViewIds.camerasOverlayTriggerWrapper);
		weatherTriggerWrapper = (RelativeLayout) findViewById(ViewIds.weatherOverlayTriggerWrapper);
		
		weatherOverlayWrapper = (LinearLayout) findViewById(ViewIds.linearLayoutWeatherOverlayWrapper);
		
		layerButtonsScrollView = (HorizontalScrollView) findViewById(ViewIds.horizontalScrollViewLayerButtons);
		layerButtonsScrollView.setHorizontalScrollBarEnabled(false);
		
		minimizeButton = (ImageButton) findViewById(ViewIds.imageButtonMinimize);		
		
		regularRouteText = (TextView) findViewById(ViewIds.textViewRegularRoute);
		smartRouteText = (TextView) findViewById(ViewIds.textViewSmartRoute);
		
		
		// Without an alternate route there is nothing to switch between, so the route tabs are
		// hidden; onPostCreate repeats this check.
		if (TripState.getInstance().getAltRoute() == null) {
			tabsWrapper.setVisibility(View.GONE);
		}		
		
		floatingBarRight = (LinearLayout) findViewById(ViewIds.linearLayoutFloatingBarRight);
		followMeButton = (ImageButton) findViewById(ViewIds.imageButtonFollowMe);
		reportIncidentButton = (ImageButton) findViewById(ViewIds.imageButtonReportIncident);
		regularRouteButton = (RelativeLayout) findViewById(ViewIds.relativeLayoutRegularRoute);
		regularRouteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the tab that is already selected is ignored, which avoids rebuilding
				// the details fragment and every marker layer.
				if (routeType != 1) {					
					selectRegularRoute();
				}
			}
		});		
				
		smartRouteButton = (RelativeLayout) findViewById(ViewIds.relativeLayoutSmartRoute);
		smartRouteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (routeType != 2) {
					selectSmartRoute();
					
					// only set this for an actual click so that the finished logic will be triggered on each onResume otherwise
					TripState.getInstance().markFinished();
				}				
			}
		});
				
		// Medium is used for the unselected tab label and bold for the selected one; both select
		// methods swap them.
		mediumTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
		boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
		
		regularRouteText.setTypeface(mediumTypeface);
		smartRouteText.setTypeface(mediumTypeface);
		
		incidentsToggleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				toggleIncidents();
			}
		});
		
		camerasToggleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleCameras();
			}
		});
		
		// handle clickable weather as per app config
		if (AppConfig2.getInstance().getWeatherClickable()) {
			// The weather layer button gets a listener only when weather is configured as
			// clickable; otherwise its wrapper is GONE, which also counts towards hiding the whole
			// layer bar.
			weatherTriggerWrapper.setVisibility(View.VISIBLE);			
			weatherButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toggleWeather();
				}		
			});
		}
		else {
			weatherTriggerWrapper.setVisibility(View.GONE);						
		}
		
		followMeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//show the bar when follow me is clicked
				if (!floatingBarVisible) {
					// Tapping follow-me while the bars are hidden brings them back, which also
					// starts a new 30-second auto-hide timer.
					showFloatingBar();
				}
				
				// Turning follow-me off also lets the screen sleep again. Turning it on needs a
				// known location; without one the location-settings prompt is shown and followMe
				// stays false.
				if (followMe) {
					Analytics.trackEventValue(AnalyticsEvents.sessionSlot, AnalyticsEvents.disabledValue);
					followMeButton.setImageResource(DrawableResources.follow_me_regular);
					followMeButton.setKeepScreenOn(false);
					followMe = false;
					Toast.makeText(TripReportFullMapActivity.this, AppResourceIds.followme_disabled, Toast.LENGTH_SHORT).show();
				}
				else {
					Analytics.trackEventValue(AnalyticsEvents.sessionSlot, AnalyticsEvents.enabledValue);
					
					// also track activation as a page
					Analytics.trackPage(AnalyticsEvents.eventSlot10);
					
					if (lastLocation != null) {
						followMeButton.setImageResource(DrawableResources.follow_me_over);
						followMeButton.setKeepScreenOn(true);
						followMe = true;
						// followMe is already true here, so if the camera move throws, only the
						// toast changes to waiting-for-location and follow mode stays on for the
						// next fix.
						try {
							animateToLocation(lastLocation, false, false);
							Toast.makeText(TripReportFullMapActivity.this, AppResourceIds.followme_enabled, Toast.LENGTH_SHORT).show();
						}
						catch (Exception e) {
							Toast.makeText(TripReportFullMapActivity.this, AppResourceIds.waiting_for_location, Toast.LENGTH_SHORT).show();
						}
					}
					else {
						// The message content is ignored; any message makes the handler show the
						// location-settings dialog.
						locationSettingsHandler.sendEmptyMessage(0);
					}
				}
			}
		});
		
		reportIncidentButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEventValue(AnalyticsEvents.pageDetailSlot, AnalyticsEvents.tripReportIncident);
				
				//show the bar when report incident is clicked
				if (!floatingBarVisible) {
					showFloatingBar();
				}
				
				Intent intent = new Intent(TripReportFullMapActivity.this, ReportIncidentFlyOutActivity.class);
				// This extra tells the report screen which screen opened it; the shake path in
				// onShake starts the same screen without it.
				intent.putExtra("com.daltetec.lib.ui.ReportIncidentFlyOutActivity.startedBy", "TripReportFullMapActivity");
				startActivity(intent);
				
				overridePendingTransition(AnimIds.flyout_slide_up, 0);
			}
		});
		
		
		minimizeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Minimising just closes this activity and returns to the previous screen.
				finish();
			}
		});
		
		if (map == null) {
			// The map is fetched synchronously from the fragment and may be null. In that case no
			// listeners or UI settings are applied and the route block below is skipped, so the
			// activity finishes.
			map = ((TNSupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map)).getMap();
			if (map != null) {
				map.setOnMapClickListener(new OnMapClickListener() {
					
					@Override
					public void onMapClick(LatLng point) {
						//close the incident detail pane if it is open
						boolean handledHiding = false;
						// A map tap first closes the incident detail pane when it is showing. Only
						// when no pane was closed does the tap toggle the floating bars.
						if (findViewById(ViewIds.incidentContainer).getVisibility() != View.GONE) {	
							Animation slideUpAnimation = AnimationUtils.loadAnimation(TripReportFullMapActivity.this, AnimIds.slide_incident_up);
							slideUpAnimation.setAnimationListener(new MapAnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									// Route details and, when an alternate route exists, the route
									// tabs are restored as soon as the pane starts sliding away,
									// so they show through during the animation.
									findViewById(ViewIds.routeContainer).setVisibility(View.VISIBLE);
									
									if (TripState.getInstance().getAltRoute() != null) {
										findViewById(ViewIds.linearTabsWrapper).setVisibility(View.VISIBLE);
									}
									else {
										findViewById(ViewIds.linearTabsWrapper).setVisibility(View.GONE);
									}
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									// The fragment tagged "incident" is removed and its container
									// set to GONE, so the next showIncidentDetails call takes its
									// animated path again.
									IncidentDetailFragment fragment = (IncidentDetailFragment) getSupportFragmentManager().findFragmentByTag("incident");
									if (fragment != null) {
										getSupportFragmentManager().beginTransaction().remove(fragment).commit();
									}
									findViewById(ViewIds.incidentContainer).setVisibility(View.GONE);
								}
							});
							findViewById(ViewIds.incidentContainer).startAnimation(slideUpAnimation);
							handledHiding = true;
						}
						
						if (!handledHiding) {
							// if no other floating window just toggle the floating icons
							if (floatingBarVisible) {
								hideFloatingBar();
							}
							else {
								showFloatingBar();
							}
						}									
					}
				});
				// The built-in my-location layer and button are off because updateLocationMarker
				// draws its own marker and accuracy circle.
				map.setMyLocationEnabled(false);
				map.getUiSettings().setZoomControlsEnabled(false);
				map.getUiSettings().setCompassEnabled(true);
				map.getUiSettings().setMyLocationButtonEnabled(false);
				map.setBuildingsEnabled(false);
				
				map.setIndoorEnabled(false);
				
				//set the map padding
				int mapTowDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
				map.setPadding(0, mapTowDp, 0, mapTowDp);
			}
		}
		
		//hide the buttons after 30 seconds
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The flag is checked because the user may already have hidden the bars by tapping
				// the map.
				if (floatingBarVisible) {
					hideFloatingBar();
				}
			}
		}, 30000);
		
		// only add route if there is one and the map is ready, otherwise these accesses would cause an NPE
		if (map != null && !TripState.isInstanceCleared() && TripState.getInstance().getRoute() != null) {			
			// Created now but installed only by the fit-to-route listener below, after its single
			// run.
			cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
				
				@Override
				public void onCameraChange(CameraPosition position) {
					// only recluster while cameras are shown
					if (camerasVisible) {
						updateCameraClusters();
					}
				}
			};
			// Both methods return an empty layout, so marker taps and showInfoWindow never display
			// the default info bubble.
			map.setInfoWindowAdapter(new InfoWindowAdapter() {
				
				@Override
				public View getInfoWindow(Marker marker) {
					View v = getLayoutInflater().inflate(LayoutIds.no_info_window, null);
					return v;
				}
				
				@Override
				public View getInfoContents(Marker marker) {
					View v = getLayoutInflater().inflate(LayoutIds.no_info_window, null);
					return v;
				}
			});
			
			// zoom and center to route
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				
				@Override
				public void onCameraChange(CameraPosition position) {
					// The first camera change arrives once the map has a size. The bounds of every
					// route link coordinate are then fitted with 100 px padding. newLatLngBounds
					// throws before layout and LatLngBounds.Builder.build throws when no point was
					// included; both cases are caught and only logged.
					try {
						if (map != null) {
							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							List<LatLng> latLngs = RouteUtils.toLatLngList(TripState.getInstance().getRoute().getLinks());
							for (LatLng coord : latLngs) {
								builder.include(coord);
							}
							LatLngBounds bounds = builder.build();
							if (bounds != null) {
				                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
				                map.animateCamera(cu);
							}
						}
					}
					catch (Exception e) {
						TravelersLog.info("Map dose not have a size yet");
					}
					
					// Replaces this listener whether or not the fit succeeded, so the route fit
					// runs at most once and later camera moves only recluster cameras.
					map.setOnCameraChangeListener(cameraChangeListener);
				}
			});
			
			map.setOnMarkerClickListener(new OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Returning true consumes every marker click, so the map neither recentres on
					// the marker nor opens an info window, even for untitled markers.
					if (marker.getTitle() != null) { 
						if (marker.getTitle().contentEquals(cameraMarkerTitle)) {
							showCameraDialog(marker);
						}
						if (marker.getTitle().contentEquals(incidentMarkerTitle) 
								|| marker.getTitle().contentEquals(incidentBarrierMarkerTitle)) {
							showIncidentDetails(marker);
						}
					}
					return true;
				}
			});
						
			// The list is null on a fresh instance; the removal branch only matters if this block
			// runs again on the same instance.
			if (waypointMarkers != null) {
				for (Marker marker : waypointMarkers) {
					marker.remove();
				}
				waypointMarkers.clear();
				
				startMarker = null;
				endMarker = null;
			}
			else {
				waypointMarkers = new ArrayList<Marker>();
			}
			MarkerOptions startMarkerOptions = new MarkerOptions().draggable(false).icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_point_a_blue));
			MarkerOptions endMarkerOptions = new MarkerOptions().draggable(false).icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_point_b_blue));		
			// The first waypoint gets pin A, the last gets pin B and every one in between gets a
			// flat, centred stop-over icon. With two waypoints, i=0 gives A and i=1 equals size-1
			// and gives B. A single waypoint gets only A.
			int i = 0;
			for (WayPoint wp : TripState.getInstance().getRoute().getWaypoints()) {			
				if (i == 0) {
					startMarkerOptions.position(new LatLng(wp.getLatitude(), wp.getLongitude()));
					startMarker = map.addMarker(startMarkerOptions);
					waypointMarkers.add(startMarker);
				}
				else if (i == TripState.getInstance().getRoute().getWaypoints().size() - 1) {
					endMarkerOptions.position(new LatLng(wp.getLatitude(), wp.getLongitude()));
					endMarker = map.addMarker(endMarkerOptions);
					waypointMarkers.add(endMarker);
				}
				else {
					MarkerOptions stopOverMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(DrawableResources.adjust_waypoint)).draggable(false).position(new LatLng(wp.getLatitude(), wp.getLongitude()));
					stopOverMarkerOptions.anchor(0.5f, 0.5f);
					stopOverMarkerOptions.flat(true);
					waypointMarkers.add(map.addMarker(stopOverMarkerOptions));
				}
				
				i++;
			}
			// The regular route is first drawn in the selected colour at width 12; the select
			// methods below then set the final colours and z-order.
			if (regularRoutePolyline != null) {
				regularRoutePolyline.remove();
			}
			PolylineOptions polyOptions = RouteUtils.toPolylineOptions(TripState.getInstance().getRoute().getLinks());
			polyOptions.color(getResources().getColor(ColorIds.route_polyline_selected));
			polyOptions.width(12);
			regularRoutePolyline = map.addPolyline(polyOptions);
			
						
			// add weather
			if (TripState.getInstance().getWeather() != null) {
				// Builds the weather rows but leaves the overlay INVISIBLE until toggleWeather
				// shows it.
				showWeather();
			}
			
			// Without an alternate route the smart tab label is hidden and smartRoutePolyline
			// stays null.
			if (TripState.getInstance().getAltRoute() != null) {
				if (smartRoutePolyline != null) {
					smartRoutePolyline.remove();
				}
				PolylineOptions altPolyOptions = RouteUtils.toPolylineOptions(TripState.getInstance().getAltRoute().getLinks());
				altPolyOptions.color(getResources().getColor(ColorIds.route_polyline_selected));
				altPolyOptions.width(12);
				smartRoutePolyline = map.addPolyline(altPolyOptions);
			}
			else {
				smartRouteText.setVisibility(View.INVISIBLE);
			}
			
			// The caller can ask for the smart route, but that is honoured only when an alternate
			// route exists; every other case selects the regular route. This must run after both
			// polylines are added, because the select methods recolour them.
			if (getIntent().hasExtra("com.daltetec.lib.ui.TripReportFullMapActivity.currentActiveRoute")) {
				RouteType activeRouteType = (RouteType) getIntent().getExtras().getSerializable("com.daltetec.lib.ui.TripReportFullMapActivity.currentActiveRoute");
				if (TripState.getInstance().getAltRoute() != null && activeRouteType == RouteType.SmartRoute) {
					selectSmartRoute();
				}
				else {
					selectRegularRoute();
				}
			}
			else {
				selectRegularRoute();
			}
			
			// The incidentId extra is used as a position in the regular route's incident list, not
			// as an identifier, and it opens the incident dialog straight away.
			if (getIntent().hasExtra("com.daltetec.lib.ui.TripReportFullMapActivity.incidentId")) {
				int pos = getIntent().getExtras().getInt("com.daltetec.lib.ui.TripReportFullMapActivity.incidentId");
				IncidentDetailDialogFragment.newInstance(TripState.getInstance().getRoute().getIncidents().get(pos)).show(getSupportFragmentManager().beginTransaction(), "incident_dialog");
			}
			
		}
		else { 
			// finish only schedules the close, so the ad setup below still runs for this instance.
			finish();
		}
		
		Analytics.configureTracking(this);				
		
		// Any previous ad is destroyed and the wrapper emptied before a new spinner and banner are
		// added.
		if (adView != null) {
			adView.destroyAd();
		}			
		adViewWrapper.removeAllViews();
		
		//add the progress bar
		progressBar = new ProgressBar(this);
		// A centred 30 dp spinner fills the ad slot until the banner loads; on failure
		// showFailbackAd hides it and adds a fallback image.
		int widthAndHieght = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(widthAndHieght, widthAndHieght, Gravity.CENTER);
		progressBar.setLayoutParams(progressLayoutParams);
		adViewWrapper.addView(progressBar);
		
		adView = new AdBannerView(this, AdPaths.buildAdUnitPath(AdPaths.tripReportMap));
		adView.setLoadAnimationResource(AnimIds.fade_in);
		adView.setTNAdListener(new BannerAdCallback() {
			
			@Override
			public void onBannerLoaded() {
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onBannerFailed() {
				showFailbackAd();
			}
		});
		
		LayoutParams adViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		adView.setLayoutParams(adViewParams);
		// The ad is requested with the tracker's best known location when there is one, otherwise
		// with null.
		if (LocationTracker.getInstance() != null 
				&& LocationTracker.getInstance().getBestLocation() != null) {
			adView.setupAd(LocationTracker.getInstance().getBestLocation());
		}
		else {
			adView.setupAd(null);
		}
		adViewWrapper.addView(adView);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Repeats the startup setup for restarts that skip onCreate.
		AppStartupHelper.getInstance().initialize(this, true);
		
		if (map != null) {
			// request location updates
			LocationTracker.getInstance().requestUpdates(500, 1, LocationTracker.getBatteryCriteria(), this, "fullmap");		
			try {
				
				lastLocation = LocationTracker.getInstance().getBestLocation();
				// A pending camera position wins. Otherwise only the first start centres on the
				// user at zoom 13 while keeping the current tilt. With no best location yet, both
				// animateToLocation and updateLocationMarker throw on null, the catch shows a
				// toast, and initialCameraMoved stays false so a later start retries.
				if (pendingCameraPosition != null) {
					map.animateCamera(CameraUpdateFactory.newCameraPosition(pendingCameraPosition), 500, null);
					pendingCameraPosition = null;
				}
				else if (!initialCameraMoved) {
					animateToLocation(lastLocation, false, true);
					initialCameraMoved = true;
				}
				updateLocationMarker(lastLocation);
			}
			catch (Exception e) {
				Toast.makeText(this, getString(AppResourceIds.waiting_for_location), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);		
		
		// Runs after onCreate and replaces the details fragment that the select method just added
		// with a new one for the same routeType.
		if (TripState.getInstance().getAltRoute() == null) {
			tabsWrapper.setVisibility(View.GONE);
		}
		
		Fragment fragment = RouteDetailsFragment.newInstance(this, routeType == 1 ? RouteType.BasicRoute : RouteType.SmartRoute);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.routeContainer, fragment).commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The accelerometer listener is active only while the activity is resumed; onPause removes
		// it.
		sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		
		Analytics.startTracking(this);
		Analytics.trackPageLink(AnalyticsEvents.tripReportFullMapView, AnalyticsEvents.tripReport, AnalyticsEvents.trips);
		
		// set the regular route
		if (TripState.getInstance().getIndex() > 0) {
			regularRouteText.setText(AppResourceIds.basic_route_saved);
		}
		else {
			regularRouteText.setText(AppResourceIds.basic_route);	
		}
		
		// Until the trip is marked finished, the smart tab reads as the smart route label followed
		// by "available". Characters 12 to 21 of that joined text are superscripted, shrunk to 75%
		// and coloured, so the offsets must match the string resources. setSpan throws if the text
		// is shorter than 21 characters.
		if (!TripState.getInstance().getFinished()) {
			Spannable span = new SpannableString(new StringBuilder(getString(AppResourceIds.smart_route)).append(" ").append(getString(AppResourceIds.available)).toString());
			span.setSpan(new SuperscriptSpan(), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(0.75f), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.C28a247)), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			smartRouteText.setText(span);
		}
		else {
			smartRouteText.setText(AppResourceIds.smart_route);
		}
		
		if (adView != null) {
			adView.resumeAd();
		}
	}	
	
	@Override
	protected void onPause() {
		// The shake listener and the ad are paused before super.onPause, and analytics tracking
		// stops afterwards.
		sensorManager.unregisterListener(orientationListener);		
		
		if (adView != null) {
			adView.pauseAd();
		}
		super.onPause();
		Analytics.stopTracking();
	}
	
	@Override
	public void onStop() {
		// Location updates stop whenever the activity is no longer visible; onStart registers them
		// again.
		LocationTracker.getInstance().removeRequest("fullmap");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroyAd();
		}
		super.onDestroy();
	}
	
	@Override
	public void onShake() {
		// A shake opens incident reporting without the startedBy extra that the report button
		// sends.
		Intent intent = new Intent(this, ReportIncidentFlyOutActivity.class);
		startActivity(intent);
		
		overridePendingTransition(AnimIds.flyout_slide_up, 0);
	}
	
	
	// show the failback ad if ad not available
	protected void showFailbackAd() {
		// Replaces the spinner with a fixed fallback image that fades in. Tapping it opens the URL
		// stored in AppConfig; any failure, such as a bad URL or no app to handle it, is only
		// logged.
		progressBar.setVisibility(View.GONE);
		
		failbackAdView = new ImageView(this);
		Animation fadeAnimation = AnimationUtils.loadAnimation(this, AnimIds.fade_in);
				
		failbackAdView.setImageResource(DrawableResources.failback_ad);
		
		LayoutParams adViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		failbackAdView.setLayoutParams(adViewParams);
		adViewWrapper.addView(failbackAdView);
		failbackAdView.startAnimation(fadeAnimation);
		
		failbackAdView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey)));
					startActivity(intent);
				}
				catch (Exception e) {
					TravelersLog.info("Unable to handle click through for failback ad");
				}
			}
		});
	}
	
	// hide the bars on the bottom and at the right side
	public void hideFloatingBar() {
		
		// The flag is set before the animations start, so a map tap during the slide already
		// counts as hidden.
		floatingBarVisible = false;		
		
		// The right bar slides right by its width minus 30 px, leaving a 30 px strip on screen; a
		// 120 px bar moves 90 px. The layer bar slides down by its full height.
		com.nineoldandroids.animation.ObjectAnimator barAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(floatingBarRight, "translationX", new float[] { floatingBarRight.getWidth() - 30 });
		barAnimator.setDuration(500L);
		barAnimator.start();
		
		com.nineoldandroids.animation.AnimatorListenerAdapter listener = new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				//set the map padding
				if (map != null) { 
					// After the layer bar is gone, the bottom padding drops to 0 so the map can
					// use the freed space at the bottom.
					int mapTowDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
					map.setPadding(0, mapTowDp, 0, 0);
				}
			}
		};
		
		com.nineoldandroids.animation.ObjectAnimator layerAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(layerButtonsScrollView, "translationY", new float[] { layerButtonsScrollView.getHeight() });
		layerAnimator.setDuration(500L);
		layerAnimator.addListener(listener);
		layerAnimator.start();
	}
		
	// show the bars on the bottom and at the right side again
	public void showFloatingBar() {		
		
		// Set before animating, so any pending auto-hide runnable sees the bars as visible.
		floatingBarVisible = true;		
				
		// Both bars slide back to translation 0; the bottom map padding is restored only when the
		// layer animation ends.
		com.nineoldandroids.animation.ObjectAnimator barAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(floatingBarRight, "translationX", new float[] { 0.0f });
		barAnimator.setDuration(500L);
		barAnimator.start();
		
		com.nineoldandroids.animation.AnimatorListenerAdapter listener = new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				//set the map padding
				if (map != null) {
					int mapTowDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
					map.setPadding(0, mapTowDp, 0, mapTowDp);
				}
			}
		};
		
		com.nineoldandroids.animation.ObjectAnimator layerAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(layerButtonsScrollView, "translationY", new float[] { 0.0f });
		layerAnimator.setDuration(500L);
		layerAnimator.addListener(listener);
		layerAnimator.start();
		
		// Every show posts a new 30-second auto-hide runnable on the shared handler.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (floatingBarVisible) {
					hideFloatingBar();
				}
			}
		}, 30000);
	}
		
	/**
	 * Needs a non-null alternate route and smartRoutePolyline, since both are dereferenced without
	 * checks. The tab text is reset to the plain smart label, which drops the "available" styling
	 * set in onResume.
	 */
	final void selectSmartRoute() {
		routeType = 2;
		
		regularRouteButton.setSelected(false);
		smartRouteButton.setSelected(true);
		
		smartRouteText.setText(getString(AppResourceIds.smart_route));
		
		Fragment fragment = RouteDetailsFragment.newInstance(this, routeType == 1 ? RouteType.BasicRoute : RouteType.SmartRoute);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.routeContainer, fragment).commit();
		
		regularRouteText.setTypeface(mediumTypeface);
		smartRouteText.setTypeface(boldTypeface);
		
		if (regularRoutePolyline != null) {
			regularRoutePolyline.setColor(getResources().getColor(ColorIds.route_polyline_deselected));			
			regularRoutePolyline.setZIndex(100);
		}
		smartRoutePolyline.setColor(getResources().getColor(ColorIds.route_polyline_selected));			
		smartRoutePolyline.setZIndex(150);
		
		// Traffic lines, camera markers and incident markers are rebuilt from the alternate route,
		// so every snippet index then refers to the alternate route's lists.
		drawTrafficLines(TripState.getInstance().getAltRoute().getLinks());
					
		clearCameraMarkers();					
		
		// The camera button is shown only when the alternate route has cameras, and markers are
		// built only if the camera layer is already on.
		if (TripState.getInstance().getAltRoute().getCameras() != null
				&& TripState.getInstance().getAltRoute().getCameras().size() > 0) {
			camerasTriggerWrapper.setVisibility(View.VISIBLE);
			if (camerasVisible) {
				addSmartCameraMarkers();
			}
		}
		else {
			camerasTriggerWrapper.setVisibility(View.GONE);
		}
		
		clearIncidentMarkers();
		
		// fall back to the regular route's incidents to decide whether the incident layer is shown
		if (TripState.getInstance().getAltRoute().getIncidents() != null
				&& TripState.getInstance().getAltRoute().getIncidents().size() > 0) {
			incidentsTriggerWrapper.setVisibility(View.VISIBLE);
			if (incidentsVisible) {
				addSmartIncidentMarkers();
			}
		}
		else if (TripState.getInstance().getRoute().getIncidents() != null
				&& TripState.getInstance().getRoute().getIncidents().size() > 0) {
			incidentsTriggerWrapper.setVisibility(View.VISIBLE);
			if (incidentsVisible) {
				addSmartIncidentMarkers();
			}
		}
		else {
			incidentsTriggerWrapper.setVisibility(View.GONE);
		}
		
		// When all three layer buttons are GONE, the whole layer bar is hidden; otherwise it is
		// shown.
		if (camerasTriggerWrapper.getVisibility() == View.GONE && incidentsTriggerWrapper.getVisibility() == View.GONE && weatherTriggerWrapper.getVisibility() == View.GONE) {
			layerButtonsScrollView.setVisibility(View.GONE);
		} else {
			layerButtonsScrollView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Mirror of selectSmartRoute for the regular route. regularRoutePolyline must already exist,
	 * while the smart polyline is optional here.
	 */
	final void selectRegularRoute() {		
		routeType = 1;
		
		regularRouteButton.setSelected(true);
		smartRouteButton.setSelected(false);
				
		Fragment fragment = RouteDetailsFragment.newInstance(this, routeType == 1 ? RouteType.BasicRoute : RouteType.SmartRoute);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.routeContainer, fragment).commit();
		
		regularRouteText.setTypeface(boldTypeface);
		smartRouteText.setTypeface(mediumTypeface);
		
		if (smartRoutePolyline != null) {
			smartRoutePolyline.setColor(getResources().getColor(ColorIds.route_polyline_deselected));
			smartRoutePolyline.setZIndex(100);
		}
		regularRoutePolyline.setColor(getResources().getColor(ColorIds.route_polyline_selected));
		regularRoutePolyline.setZIndex(150);
		
		drawTrafficLines(TripState.getInstance().getRoute().getLinks());
					
		clearCameraMarkers();	
		
		if (TripState.getInstance().getRoute().getCameras() != null
				&& TripState.getInstance().getRoute().getCameras().size() > 0) {
			camerasTriggerWrapper.setVisibility(View.VISIBLE);
			if (camerasVisible) {
				addRegularCameraMarkers();
			}
		}
		else {
			camerasTriggerWrapper.setVisibility(View.GONE);
		}
		
		clearIncidentMarkers();
		if (TripState.getInstance().getRoute().getIncidents() != null
				&& TripState.getInstance().getRoute().getIncidents().size() > 0) {
			incidentsTriggerWrapper.setVisibility(View.VISIBLE);
			if (incidentsVisible) {
				addRegularIncidentMarkers();
			}
		}
		else {
			incidentsTriggerWrapper.setVisibility(View.GONE);
		}
		
		if (camerasTriggerWrapper.getVisibility() == View.GONE && incidentsTriggerWrapper.getVisibility() == View.GONE && weatherTriggerWrapper.getVisibility() == View.GONE) {
			layerButtonsScrollView.setVisibility(View.GONE);
		} else {
			layerButtonsScrollView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Merges consecutive links of the same colour code into one polyline. Colour codes 1, 2 and 3
	 * map to green, orange and red; any other code builds options that are never added. Example
	 * with link colours [1,1,2,3,3]: links 0 and 1 make one green line at z 160, link 2 an orange
	 * line at 161, then links 3 and 4 each get their own red line at 162 and 163. For the last two
	 * indexes the look-ahead is skipped and each link is drawn on its own.
	 */
	private void drawTrafficLines(List<LinkGeomDTO> routeLinks) {	
		TravelersLog.info("addTrafficLinesToMap");
		// The previous traffic shapes are removed from the map before drawing the new route's
		// lines.
		if (trafficPolylines != null && trafficPolylines.size() > 0) { 			
			for (Polyline p : trafficPolylines) {
				p.remove();		
			}
		}
		
		
		// Z-indexes start at 160 and rise by one per line, so traffic lines stack in route order
		// above both route polylines.
		int zIndex = 160;
		int index = 0;
		boolean createNewLine = true;
		PolylineOptions p = null;
		for (LinkGeomDTO link : routeLinks) {
			if (createNewLine) {
				p = new PolylineOptions();
			}
			// always add at least one point
			for (com.daltetec.lib.mytraffic.entity.LatLng latLong : link.getGeometry()) {
				p.add(new LatLng(latLong.getLatitude(), latLong.getLongitude()));
			}
							
			// The look-ahead runs only while index+1 is below size-1. Otherwise the branch below
			// draws the current options on their own.
			if (!(index + 1 >= routeLinks.size() - 1)) {
				// now peek ahead to next link and determine wether or not to draw due to color change
				if (link.getColor() != routeLinks.get(index + 1).getColor()) {
					int count = 0;
					
					// add up to five points to ensure line is actually continuous with the next set of points to prevent gaping
					int maxAdditionalAdditions = routeLinks.get(index + 1).getGeometry().size() - 1  > 4 ? 4 : routeLinks.get(index + 1).getGeometry().size() - 1;
					for (com.daltetec.lib.mytraffic.entity.LatLng latLong : routeLinks.get(index + 1).getGeometry()) {						
						p.add(new LatLng(latLong.getLatitude(), latLong.getLongitude()));
						if (count == maxAdditionalAdditions) {
							break;						
						}
						count++;
					}
					createNewLine = true;
				}
				else {
					// The next link has the same colour, so its points go into the same options on
					// the next pass.
					createNewLine = false;
				}
			}
			else {
				createNewLine = true;
			}
			
			if (createNewLine) {
				p.width(12);
				p.zIndex(zIndex++);
				switch (link.getColor()) {
				case 1 : {
					p.color(getResources().getColor(ColorIds.traffic_green));
					trafficPolylines.add(map.addPolyline(p));
					break;
				}
				case 2 : {
					p.color(getResources().getColor(ColorIds.traffic_orange));
					trafficPolylines.add(map.addPolyline(p));
					break;
				}
				case 3 : {
					p.color(getResources().getColor(ColorIds.traffic_red));
					trafficPolylines.add(map.addPolyline(p));
					break;
				}
				}			
			}
			
			index++;
		}
	}			
	
	/**
	 * The snippet is parsed as an index into the active route's camera list. This holds because
	 * camera markers are rebuilt whenever the route changes. The camera's description is sent to
	 * analytics before the dialog opens.
	 */
	protected final void showCameraDialog(Marker marker) {
		Camera camera = null;
		if (routeType == 2) {
			camera = TripState.getInstance().getAltRoute().getCameras().get(
					Integer.parseInt(marker.getSnippet()));
		}
		else {
			camera = TripState.getInstance().getRoute().getCameras().get(
					Integer.parseInt(marker.getSnippet()));
		}
		Analytics.trackEventValue(AnalyticsEvents.cameraSlot, String.format(AnalyticsEvents.cameraViewCamera, camera.getDescription()));
		CameraDialog.newInstance(camera, false).show(getSupportFragmentManager().beginTransaction(), "camera_dialog");
	}
	
	/**
	 * A barrier-titled marker is always looked up in the regular route's incident list, even in
	 * smart mode; other incidents use the active route's list.
	 */
	protected final void showIncidentDetails(Marker marker) {		
		IncidentExtended incident = null;
		if (routeType == 2 && !marker.getTitle().contentEquals(incidentBarrierMarkerTitle)) {
			incident = TripState.getInstance().getAltRoute().getIncidents().get(
					Integer.parseInt(marker.getSnippet()));
		}
		else {
			incident = TripState.getInstance().getRoute().getIncidents().get(
					Integer.parseInt(marker.getSnippet()));
		}
		
		// A final copy so the animation listener can reach the incident.
		final IncidentExtended tempIncident = incident;
		
		// If the pane is already open, only the fragment's incident is swapped, with no animation
		// and no camera move.
		if (findViewById(ViewIds.incidentContainer).getVisibility() == View.VISIBLE) {				
			IncidentDetailFragment fragment = (IncidentDetailFragment) getSupportFragmentManager().findFragmentByTag("incident");
			if (fragment != null) {
				fragment.setIncident(incident);
			}
		}
		else {
			Animation slideDownAnimation = AnimationUtils.loadAnimation(this, AnimIds.slide_incident_down);
			slideDownAnimation.setAnimationListener(new MapAnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					super.onAnimationStart(animation);
					findViewById(ViewIds.incidentContainer).setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// After sliding in, the detail fragment is added under the "incident" tag that
					// the map-tap handler and the branch above look up, and the route details and
					// tabs are hidden.
					getSupportFragmentManager().beginTransaction().replace(ViewIds.incidentContainer, IncidentDetailFragment.newInstance(tempIncident), "incident").commit();
					findViewById(ViewIds.routeContainer).setVisibility(View.GONE);
					findViewById(ViewIds.linearTabsWrapper).setVisibility(View.GONE);
					
					// The camera recentres on the incident at the current zoom. Without a
					// converted location it only re-applies the current zoom.
					LatLng point = LatLngUtils.toGoogleLatLng(tempIncident.getLocation());
					float zoom = map.getCameraPosition().zoom;
					if (point != null) {
						CameraPosition campos = new CameraPosition.Builder().target(point).zoom(zoom).build();
						map.animateCamera(CameraUpdateFactory.newCameraPosition(campos), 500, null);
					}
					else {
						map.animateCamera(CameraUpdateFactory.zoomTo(zoom));
					}
				}
			});
			findViewById(ViewIds.incidentContainer).startAnimation(slideDownAnimation);
		}
	}
	
	/**
	 * The analytics event depends on the route type. Hiding uses INVISIBLE rather than GONE, so
	 * the overlay keeps its layout space.
	 */
	protected final void toggleWeather() {
		if (routeType == 2) {
			Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.tripReportSmartMenuWeather);
		}
		else {			
			Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.tripReportBasicMenuWeather);
		}
		
		if (weatherVisible) {			
			weatherOverlayWrapper.setVisibility(View.INVISIBLE);
			weatherButton.setImageResource(DrawableResources.ic_bottom_nav_weather);
			weatherVisible = false;
		}
		else {
			weatherOverlayWrapper.setVisibility(View.VISIBLE);
			weatherButton.setImageResource(DrawableResources.ic_bottom_nav_weather_over);
			weatherVisible = true;
		}		
	}
	
	/**
	 * Rebuilds one row per weather entry. Rows are labelled by position: the first is start, the
	 * last is end and any others are stop, so three entries give start, stop, end. With a single
	 * entry the label is hidden. Each row's city code is stored in its tag for the click handler.
	 */
	private void showWeather() {
		weatherOverlayWrapper.setVisibility(View.INVISIBLE);
		weatherOverlayWrapper.removeAllViews();
		int dpi = getResources().getDisplayMetrics().densityDpi;
		int index = 0;
		for (TnWeatherDto weather : TripState.getInstance().getWeather().getWeather()) {
			final ViewGroup mapWeather = (ViewGroup) getLayoutInflater().inflate(LayoutIds.city_weather_row_map, null);
			final SmartImageView weatherIcon = (SmartImageView) mapWeather.findViewById(ViewIds.imageViewWeatherIcon);
			try {
				// The icon URL is built for the screen's density; any failure is logged and the
				// row is still added without an icon.
				weatherIcon.setImageUrl(ImagePathBuilder.buildImagePath(weather.getObservation().getIcon(), dpi, true));
			}
			catch (Exception e) {
				TravelersLog.info("Unable to load weather icon");
			}
			final TextView cityName = (TextView) mapWeather.findViewById(ViewIds.textViewCityName);
			if (TripState.getInstance().getWeather().getWeather().size() == 1) {
				cityName.setVisibility(View.GONE);
			}
			if (index == 0) {
				cityName.setText(AppResourceIds.start);
			}		
			else if (index == TripState.getInstance().getWeather().getWeather().size() - 1) {
				cityName.setText(AppResourceIds.end);
			}		
			else {
				cityName.setText(AppResourceIds.stop);
			}
			final TextView temperature = (TextView) mapWeather.findViewById(ViewIds.textViewTemprature);
			final TextView temperatureUnit = (TextView) mapWeather.findViewById(ViewIds.textViewTemratureUnit);
			if (UnitPreferences.isMetricUnits(this)) {
				temperature.setText(weather.getObservation().getTemperatureFarenheit());
				temperatureUnit.setText(AppResourceIds.unit_fahrenheit);
			}
			else {
				temperature.setText(weather.getObservation().getTemperatureCelsius());
				temperatureUnit.setText(AppResourceIds.unit_celsius);
			}
			mapWeather.setTag(weather.getCityCode());
			
			if (AppConfig2.getInstance().getWeatherClickable()) {
				mapWeather.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TripReportFullMapActivity.this, TWNInterstitialFlyOutActivity.class);
						intent.putExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode", (String) v.getTag());
						startActivity(intent);
						
						overridePendingTransition(AnimIds.flyout_slide_up, 0);
					}
				});
			}
			
			cityName.setTypeface(mediumTypeface);
			temperature.setTypeface(mediumTypeface);
			temperatureUnit.setTypeface(mediumTypeface);			
			weatherOverlayWrapper.addView(mapWeather);
			
			index++;
		}
	}
	
	/**
	 * When the active route's camera count differs from the number of markers (for example on the
	 * first tap, with 4 cameras and 0 markers), markers are built and the layer is turned on.
	 * Otherwise the existing markers are hidden, or shown and reclustered.
	 */
	protected final void toggleCameras() {
		boolean markersAdded = false;
		if (routeType == 2) {
			Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.tripReportSmartMenuCamera);
			if (TripState.getInstance().getAltRoute().getCameras().size() != cameraMarkers.size()){				
				addSmartCameraMarkers();	
				markersAdded = true;
			}
		}
		else {	
			Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.tripReportBasicMenuCamera);
			if (TripState.getInstance().getRoute().getCameras().size() != cameraMarkers.size()) {
				addRegularCameraMarkers();
				markersAdded = true;
			}
		}
		
		// freshly added markers are already shown, so only toggle existing ones
		if (!markersAdded) {
			if (camerasVisible) {
				for (Marker camera : cameraMarkers) {
					camera.setVisible(false);
				}	
				camerasVisible = false;
				camerasToggleButton.setImageResource(DrawableResources.ic_bottom_nav_camera);
			}
			else {
				for (Marker camera : cameraMarkers) {
					// Every marker is made visible first, and clustering then hides those too
					// close to others.
					camera.setVisible(true);
				}	
				camerasVisible = true;
				camerasToggleButton.setImageResource(DrawableResources.ic_bottom_nav_camera_over);
				map.getCameraPosition();
				updateCameraClusters();
			}			
		}
	}
	
	/**
	 * Removes the markers from the map and empties both marker lists, so the next build starts
	 * from index 0.
	 */
	private void clearCameraMarkers() {
		for (Marker camera : cameraMarkers) {
			camera.remove();
		}
		cameraMarkers.clear();
		visibleCameraMarkers.clear();
	}
	
	/**
	 * Each marker is created hidden with its list index as snippet, and clustering then shows a
	 * spread-out subset. get(count) finds the just-added marker only when cameraMarkers started
	 * empty.
	 */
	private void addSmartCameraMarkers() {	
		int count = 0;
		for (Camera camera : TripState.getInstance().getAltRoute().getCameras()) {				
			cameraMarkers.add(map.addMarker(new MarkerOptions().position(new LatLng(camera.getPosition().getLatitude(), camera.getPosition().getLongitude()))
					.title(cameraMarkerTitle).snippet(String.valueOf(count)).icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_traffic_mappin_camera_purple))));
			cameraMarkers.get(count).setVisible(false);
			count++;
		}	
		map.getCameraPosition();
		updateCameraClusters();
		camerasVisible = true;
		camerasToggleButton.setImageResource(DrawableResources.ic_bottom_nav_camera_over);
	}
	
	/**
	 * Same as addSmartCameraMarkers, but built from the regular route's cameras.
	 */
	private void addRegularCameraMarkers() {		
		int count = 0;
		for (Camera camera : TripState.getInstance().getRoute().getCameras()) {	
			cameraMarkers.add(map.addMarker(new MarkerOptions().position(new LatLng(camera.getPosition().getLatitude(), camera.getPosition().getLongitude()))
					.title(cameraMarkerTitle).snippet(String.valueOf(count)).icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_traffic_mappin_camera_purple))));
			cameraMarkers.get(count).setVisible(false);
			count++;
		}
		map.getCameraPosition();
		updateCameraClusters();
		camerasVisible = true;
		camerasToggleButton.setImageResource(DrawableResources.ic_bottom_nav_camera_over);
	}
				
	/**
	 * Greedy clustering in list order: a camera is shown only if no camera already kept lies
	 * within 1/15 of the visible height in latitude and 1/15 of the visible width in longitude.
	 * With a view spanning 0.30° by 0.45°, the limits are 0.02° and 0.03°. A camera 0.01° and
	 * 0.02° from a kept one is hidden; one 0.025° away in latitude is shown. Earlier cameras in
	 * the list always win.
	 */
	final void updateCameraClusters() {
		VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
		double visibleW = visibleRegion.latLngBounds.southwest.longitude;
		double visibleN = visibleRegion.latLngBounds.northeast.latitude;
		double visibleE = visibleRegion.latLngBounds.northeast.longitude;
		double visibleS = visibleRegion.latLngBounds.southwest.latitude;	
		
		double northMinusSouth = Math.abs(visibleN - visibleS);
		double westMinusEast = Math.abs(visibleW - visibleE);
		
		visibleCameraMarkers = new ArrayList<Marker>();
		for (Marker camera : cameraMarkers) {
			double lat = camera.getPosition().latitude;
			double lng = camera.getPosition().longitude;
			
			boolean okToShow = true;
			// determine clusters by looking for places with markers very close together
			for (Marker visibleCamera : visibleCameraMarkers) {
				double visibleLat = visibleCamera.getPosition().latitude;
				double visibleLng = visibleCamera.getPosition().longitude;
				double deltaLat = Math.abs(lat - visibleLat);
				double deltaLng = Math.abs(lng - visibleLng);
				
				if (deltaLat < (northMinusSouth / clusterDivisor) &&
						deltaLng < (westMinusEast / clusterDivisor)
						) {
					okToShow = false;
					break;
				}
			}
			
			if (okToShow) {
				visibleCameraMarkers.add(camera);
				camera.setVisible(true);
			}
			else {
				camera.setVisible(false);
			}
		}
	}
	
	/**
	 * Same add-or-toggle pattern as toggleCameras. In smart mode a null incident list counts as
	 * zero, while the regular route's list is assumed to be non-null.
	 */
	protected final void toggleIncidents() {
		boolean markersAdded = false;
		if (routeType == 2) {			
			Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.tripReportSmartMenuIncidents);
			int smartIncidentCount = 0;
			if (TripState.getInstance().getAltRoute().getIncidents() != null && 
					TripState.getInstance().getAltRoute().getIncidents().size() > 0) {
				smartIncidentCount = TripState.getInstance().getAltRoute().getIncidents().size();
			}
			if (smartIncidentCount + incidentOffset != incidentMarkers.size()) {				
				addSmartIncidentMarkers();
				markersAdded = true;
			}
		}
		else {			
			Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.tripReportBasicMenuIncidents);
			if (TripState.getInstance().getRoute().getIncidents().size() != incidentMarkers.size()) {
				addRegularIncidentMarkers();	
				markersAdded = true;
			}
		}
		
		// freshly added markers are already shown, so only toggle existing ones
		if (!markersAdded) {
			if (incidentsVisible) {
				for (Marker incident : incidentMarkers) {
					incident.setVisible(false);
				}
									
				incidentsToggleButton.setImageResource(DrawableResources.ic_bottom_nav_incident);
				incidentsVisible = false;
			}
			else {
				for (Marker incident : incidentMarkers) {
					incident.setVisible(true);
				}
								
				incidentsToggleButton.setImageResource(DrawableResources.ic_bottom_nav_incident_over);
				incidentsVisible = true;
			}
		}
	}
		
	/**
	 * Removes the incident markers from the map and empties the list so snippet indexes restart at
	 * 0.
	 */
	private void clearIncidentMarkers() {
		for (Marker incident : incidentMarkers) {
			incident.remove();
		}
		incidentMarkers.clear();
	}
	
	/**
	 * Each marker's icon depends on the incident type, the severity mapped from its level, and
	 * whether a user reported it. The snippet is the list index. Unlike camera markers these are
	 * visible when added, and the layer is marked as on.
	 */
	private void addRegularIncidentMarkers() {
		int count = 0;
		for (IncidentExtended incident : TripState.getInstance().getRoute().getIncidents()) {
			Severity severity = IncidentIcons.severityForLevel(incident.getSeverity());		
			incidentMarkers.add(map.addMarker(new MarkerOptions().position(new LatLng(incident.getLocation().getLatitude(), incident.getLocation().getLongitude()))
					.title(incidentMarkerTitle).snippet(String.valueOf(count)).icon(
					BitmapDescriptorFactory.fromResource(IncidentIcons.iconFor(incident.getType(), severity, incident.getIsUserReported())))));	
			count++;
		}
		
		incidentsToggleButton.setImageResource(DrawableResources.ic_bottom_nav_incident_over);
		incidentsVisible = true;
	}
	
	/**
	 * The snippet indexes the alt route's incident list. selectSmartRoute can call this when only
	 * the regular route has incidents, and then getIncidents() here may be null, in which case no
	 * markers are added.
	 */
	private void addSmartIncidentMarkers() {
		int count = 0;
		if (TripState.getInstance().getAltRoute().getIncidents() != null) {
			for (IncidentExtended incident : TripState.getInstance().getAltRoute().getIncidents()) {
				Severity severity = IncidentIcons.severityForLevel(incident.getSeverity());									
				incidentMarkers.add(map.addMarker(new MarkerOptions().position(new LatLng(incident.getLocation().getLatitude(), incident.getLocation().getLongitude()))
						.title(incidentMarkerTitle).snippet(String.valueOf(count)).icon(
						BitmapDescriptorFactory.fromResource(IncidentIcons.iconFor(incident.getType(), severity, incident.getIsUserReported())))));	
				count++;
			}
		}
		
		incidentsToggleButton.setImageResource(DrawableResources.ic_bottom_nav_incident_over);
		incidentsVisible = true;
	}	
			
	/**
	 * A null fix is ignored. In follow-me mode the camera follows each fix, keeping the user's
	 * zoom and tilt and taking the bearing from the fix.
	 */
	@Override
	public void onLocationChanged(Location pos) {
		if (pos != null) {
			lastLocation = pos;
			
			updateLocationMarker(lastLocation);
			
			if (followMe) {				
				animateToLocation(lastLocation, true, true);
			}
		}
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * The marker and accuracy circle are created on the first call and moved on later ones; the
	 * circle's radius is the fix accuracy in metres. A null location throws, so callers check for
	 * null or catch.
	 */
	private void updateLocationMarker(Location location) {
		if (locationMarker == null) {
			MarkerOptions marker = new MarkerOptions().anchor(0.5f, 0.5f).flat(true)
					.position(new LatLng(location.getLatitude(), location.getLongitude()))
					.icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_location_marker_circle));
			locationMarker = map.addMarker(marker);
		}
		if (accuracyCircle == null) {
			CircleOptions options = new CircleOptions()
				.center(new LatLng(location.getLatitude(), location.getLongitude()))
				.radius(location.getAccuracy()) // In meters
				.strokeWidth(2)
				.strokeColor(Color.parseColor("#FF60DCF7"))
				.fillColor(Color.parseColor("#5060DCF7"));
			accuracyCircle = map.addCircle(options);
			
		}
		// also update location
		accuracyCircle.setCenter(new LatLng(location.getLatitude(), location.getLongitude()));
		accuracyCircle.setRadius(location.getAccuracy());
		
		locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
		// A non-zero bearing switches to the arrow icon rotated to that bearing, anchored lower at
		// 0.7. A bearing of exactly 0 uses the circle icon, centred.
		if (location.getBearing() != 0) {
			locationMarker.setIcon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_location_marker));	
			locationMarker.setRotation(location.getBearing());
			locationMarker.setAnchor(0.5f, 0.7f);
		}
		else { 
			locationMarker.setIcon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_location_marker_circle));					
			locationMarker.setAnchor(0.5f, 0.5f);
		}
		
		try {
			// Opens the blank info window from the adapter set in onCreate; any failure is only
			// logged.
			locationMarker.showInfoWindow();
		}
		catch (Exception e) {
			TravelersLog.info("Unable to show info window");
		}
	}
	
	/**
	 * Defaults to zoom 13 and tilt 45 unless the flags keep the current values; the bearing always
	 * comes from the location. Follow-me updates pass true, true and keep the user's view. The
	 * follow-me button passes false, false, resetting to 13 and 45. onStart passes false, true. A
	 * null location throws, which callers catch.
	 */
	protected final void animateToLocation(Location location, boolean maintainZoom, boolean maintainTilt) {
		float zoom = 13;
		if (maintainZoom && map.getCameraPosition() != null) {
			zoom = map.getCameraPosition().zoom;
		}
		float tilt = 45;
		if (maintainTilt && map.getCameraPosition() != null) {
			tilt = map.getCameraPosition().tilt;
		}
		CameraPosition campos = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude()))
			.zoom(zoom).tilt(tilt).bearing(location.getBearing()).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition(campos), 500, null);
	}
	
	/**
	 * Any message shows a non-cancelable dialog. Cancel only logs and dismisses. Settings logs,
	 * then opens the system location settings with request code 100. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	Handler locationSettingsHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(TripReportFullMapActivity.this);		
			alertDialog.setMessage(getString(AppResourceIds.check_location_settings)).setCancelable(false)
					.setNegativeButton(getString(AppResourceIds.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Analytics.trackEventValue(AnalyticsEvents.sessionSlot, AnalyticsEvents.locationNo);
							dialog.dismiss();
						}
					}).setPositiveButton(getString(AppResourceIds.settings), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Analytics.trackEventValue(AnalyticsEvents.sessionSlot, AnalyticsEvents.locationYes);
							dialog.dismiss();
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, locationSettingsRequestCode);
						}
					});
			final AlertDialog alert = alertDialog.create();
			alert.show();
			return false;
		}
	});
}
