package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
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
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.AnimIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.ads.BannerAdCallback;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenKeys;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.AlertLoader;
import com.daltetec.lib.loaders.RouteManeuversLoader;
import com.daltetec.lib.loaders.RouteManeuversRequest;
import com.daltetec.lib.loaders.RouteReportLoader;
import com.daltetec.lib.loaders.RouteReportRequest;
import com.daltetec.lib.loaders.RouteWeatherRequest;
import com.daltetec.lib.loaders.SaveRouteRequest;
import com.daltetec.lib.loaders.SmartRouteLoader;
import com.daltetec.lib.loaders.SmartRouteRequest;
import com.daltetec.lib.loaders.StringFlagsRequest;
import com.daltetec.lib.loaders.UpdateRouteRequest;
import com.daltetec.lib.loaders.requests.retry.BackoffRetryPolicy;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.mytraffic.entity.TnWeatherDto;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.dialogs.DialogCallback;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.fragments.TripFragment;
import com.daltetec.lib.ui.pager.CameraPagerAdapter;
import com.daltetec.lib.util.ImagePathBuilder;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.RouteUtils;
import com.daltetec.lib.util.Severity;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.util.UnitPreferences;
import com.daltetec.lib.widgets.MySwipeRefreshLayout;
import com.daltetec.lib.widgets.ScrollViewListener;
import com.daltetec.lib.widgets.VerticalScrollWithChildViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Displays a trip route. The route is refreshed from the
 * server (if applicable) as is the smart route (if available). Users can change the 
 * route either thru the adjust trip activity or a suggested smart route.
 */
public class TripReportActivity extends ToolbarActivity implements OnRefreshListener, ScrollViewListener {

	/**
	 * Every incident marker gets this title, and the marker click listener compares titles
	 * case-insensitively to tell incident pins apart from the start and end pins, which have no
	 * title.
	 */
	static String INCIDENT_MARKER_TITLE = "INCIDENT";
	
	/**
	 * Rebuilt by drawBasicPolyline on every refresh. updateRouteView recolours it without a null
	 * check when the basic route is selected, so the line must be drawn before that call.
	 */
	private Polyline basicRoutePolyline;
	/**
	 * Null when no smart route is on the map; drawSmartPolyline creates it and removeSmartPolyline
	 * clears it.
	 */
	private Polyline smartRoutePolyline;
			
	private Marker startMarker;
	private Marker endMarker;
	/**
	 * Holds only the pins of the route shown now. It is null when that route has no incidents or
	 * after clearIncidentMarkers runs.
	 */
	private List<Marker> incidentMarkers;
	
	private CameraPagerAdapter cameraAdapter;
	
	private RelativeLayout camerasWrapper;
	private ViewPager camerasViewPager;
	
	private Button adjustRouteButton;

	VerticalScrollWithChildViewPager scrollView;
	LinearLayout scrollViewList;
	
	RelativeLayout weatherWrapper;
	private LinearLayout weatherLayout;
	
	ProgressBar weatherProgressBar;
	
	private TextView camerasCardTitle;
	private TextView weatherCardTitle;
	private FrameLayout topAdWrapper;		
	private FrameLayout bottomAdWrapper;	
	
	private AdBannerView topAd;
	private AdBannerView bottomAd;
	
	private ImageButton maximizeButton;
	
	ProgressBar topAdProgress;
	private ImageView topAdFailback;
	
	ProgressBar bottomAdProgress;
	private ImageView bottomAdFailback;

	private TripFragment routeNameFragment;
	
	private RelativeLayout regularRouteTab;
	private RelativeLayout smartRouteTab;
	
	TextView regularRouteText;
	private TextView smartRouteText;
	
	private TextView progressMessage;
	
	//trip info
	int[] basicRouteIndices;
	/**
	 * Colour indices from RouteUtils.getRouteColors, set for the alternative route only on the
	 * preview path of onCreate; the basic array is also refreshed in onResume whenever the local
	 * route is reused.
	 */
	int[] smartRouteIndices;
	
	/**
	 * The single most severe incident of each route as chosen by RouteUtils.getMostSevereIncident;
	 * the smart one stays null when no alternative route exists.
	 */
	IncidentExtended basicIncidents;
	IncidentExtended smartIncidents;
	/**
	 * Part of the snapshot taken by applyRouteReport; hasRouteChanged compares it with the current
	 * route's toll setting.
	 */
	private boolean avoidTolls;
	
	MySwipeRefreshLayout swipeRefresh;
	
	/**
	 * Set when the user opens the adjust screen, so that the next setupActionBar copies the
	 * navigating flag into the route rather than reading it back, then resets this flag.
	 */
	boolean adjustPending = false;
		
	//state
	com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	/**
	 * Stays null when the map fragment returns no map; the drawing methods further down call it
	 * without a null check.
	 */
	GoogleMap googleMap;
	protected Handler handler = new Handler();
	
	/**
	 * Traffic segments drawn by drawTrafficLines for the selected route, above both route lines.
	 */
	private List<Polyline> trafficPolylines = new ArrayList<Polyline>();
	
	/**
	 * Which route tab is selected. updateRouteView, openFullMap and the tab click handlers all
	 * branch on it, so showBasicRoute and showSmartRoute set it before redrawing.
	 */
	RouteReport.RouteType routeType = RouteReport.RouteType.BasicRoute;
	
	/**
	 * Guards against opening the forecast screen twice from quick taps; onResume clears it when
	 * the user comes back.
	 */
	boolean cityWeatherClicked = false;
	private boolean previewPending = false;
	/**
	 * True when the shown route matches a saved route, either because onCreate found a positive
	 * index or because applyRouteReport ran. Together with hasRouteChanged it decides whether back
	 * prompts for a save and whether the Save button shows.
	 */
	boolean routeSaved = false;
	/**
	 * Route name at the last snapshot. It stays empty until applyRouteReport runs, so a route with
	 * a name counts as changed until then.
	 */
	private String routeName = "";	
	private int waypointCount = 0;
	
	/**
	 * Set only when the user confirms the save prompt raised by the back button.
	 */
	boolean saveConfirmed = false;
	/**
	 * Taken when the activity object is built; the create-time logs in onCreate report elapsed
	 * milliseconds from it.
	 */
	private long startTime = new Date().getTime();
	
	/**
	 * These two flags make the smart route display and click analytics events fire at most once
	 * per activity instance.
	 */
	private boolean smartRouteLogged = false;
	boolean smartRouteClicked = false;
	
	////////////////////
	// save button logic
	View.OnClickListener saveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A positive index means the route already exists on the server, so the edits are sent
			// as an update. A null, zero or negative index sends it down the create path in
			// refreshRoute. The back-button dialog also calls this listener with a null view.
			if (TripState.getInstance().getIndex() != null && TripState.getInstance().getIndex() > 0) {
				saveRoute();
			} else {
				refreshRoute();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Startup work runs before the layout is inflated and runs again in onStart.
		AppStartupHelper.getInstance().initialize(this, true);
		setContentView(LayoutIds.activity_trip_report);
		
		TravelersLog.error("Time : " + (new Date().getTime() - startTime) + " TR Create start");
		
		// The activity needs either a route in memory or a saved index to load from, and both
		// count only when TripState has not been cleared.
		if ((!TripState.isInstanceCleared() && TripState.getInstance().getRoute() != null) || 
			(!TripState.isInstanceCleared() && TripState.getInstance().getIndex() != null && TripState.getInstance().getIndex() > 0)) {
			// we have something
		} else {
			// finish only schedules closing, so the rest of onCreate still runs; the overridden
			// finish also clears cached smart route data.
			finish();
		}

		swipeRefresh = (MySwipeRefreshLayout) findViewById(ViewIds.swipe_container);
		swipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setEnabled(true);
		
		camerasCardTitle = (TextView) findViewById(ViewIds.textViewCamerasCardTitle);
		camerasCardTitle.setTypeface(italicTypeface);
		
		weatherCardTitle = (TextView) findViewById(ViewIds.textViewWeatherCardTitle);
		weatherCardTitle.setTypeface(italicTypeface);
						
		topAdWrapper = (FrameLayout) findViewById(ViewIds.tripReportTopAdWrapper);
		bottomAdWrapper = (FrameLayout) findViewById(ViewIds.tripReportBottomAdWrapper);
		
		scrollView = (VerticalScrollWithChildViewPager) findViewById(ViewIds.scrollViewCardsWrapper);
		scrollViewList = (LinearLayout) findViewById(ViewIds.scrollViewList);
		
		progressMessage = (TextView)findViewById(ViewIds.textViewProgressMessage);
		
		regularRouteText = (TextView)findViewById(ViewIds.textViewRegularRoute);
		smartRouteText = (TextView)findViewById(ViewIds.textViewSmartRoute);
		
		regularRouteText.setTypeface(regularTypeface);
		smartRouteText.setTypeface(regularTypeface);
		
		// The three spans cover characters 12 to 20 (the end index 21 is exclusive) of the joined
		// label. The joined string must be at least 21 characters long, or setSpan throws
		// IndexOutOfBoundsException. onResume builds the same label again.
		Spannable wordtoSpan = new SpannableString(getString(AppResourceIds.smart_route)+" "+getString(AppResourceIds.available));      
		
		wordtoSpan.setSpan(new SuperscriptSpan(), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new RelativeSizeSpan(0.75f), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.C28a247)), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		smartRouteText.setText(wordtoSpan);
		
		progressMessage.setTypeface(regularTypeface);
				
		maximizeButton = (ImageButton) findViewById(ViewIds.imageButtonMaximize);
		maximizeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFullMap();
			}
		});
		
		adjustRouteButton = (Button) findViewById(ViewIds.buttonAdjustRoute);
		adjustRouteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.tripReportAdjustRoute);
				// Marks that the next setupActionBar after returning should copy the current
				// navigating flag into the adjusted route.
				adjustPending = true;
				Intent intent = new Intent(TripReportActivity.this, AdjustTripActivity.class);
				startActivity(intent);				
			}
		});
		adjustRouteButton.setTypeface(regularTypeface);
		
		// The route name and summary fragment is created for the basic route; updateRouteView
		// later rebinds it to whichever route type is selected.
		routeNameFragment = (TripFragment) TripFragment.newInstance(this, RouteType.BasicRoute);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.frameLayoutRouteNameInsideWrapper, routeNameFragment).commit();
		
		regularRouteTab = (RelativeLayout)findViewById(ViewIds.relativeLayoutRegularRoute);
		regularRouteTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the tab that is already selected does nothing, so the map and the
				// maneuver requests are not rebuilt for no change.
				if (routeType == RouteType.SmartRoute) {
					showBasicRoute();
				}
			}
		});
		
		smartRouteTab = (RelativeLayout)findViewById(ViewIds.relativeLayoutSmartRoute);
		smartRouteTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (routeType == RouteType.BasicRoute) {
					//send analytics
					if (!smartRouteClicked) {
						com.daltetec.lib.helpers.Analytics.trackEvent(TripReportActivity.this, ScreenName.TRIPREPORT, EventAction.CLICK, ActionLabel.SMART_ROUTE);
						smartRouteClicked = true;
					}
					
					showSmartRoute();
					// Marking the trip finished makes onResume drop the superscript part of the
					// smart route label for saved routes.
					TripState.getInstance().markFinished();
				}				
			}
		});
		
		//weather
		weatherWrapper = (RelativeLayout)findViewById(ViewIds.relativeLayoutWeatherWrapper);
		weatherLayout = (LinearLayout)findViewById(ViewIds.weatherLinearLayout);
		weatherProgressBar = (ProgressBar)findViewById(ViewIds.progressBarWeather);
						
		camerasWrapper = (RelativeLayout) findViewById(ViewIds.relativeLayoutCamerasWrapper);
		camerasViewPager = (ViewPager) findViewById(ViewIds.camerasViewpager);
		
		swipeRefresh.setMyScrollableView(scrollView);
		
		if (googleMap == null) {
			((TNSupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map)).disableParentTouchBlock();
			googleMap = ((TNSupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map)).getMap();

			if (googleMap != null) {
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setCompassEnabled(false);
				// The embedded map is a preview only: gestures are off, and taps on the map or on
				// an incident pin open the full map screen.
				googleMap.getUiSettings().setAllGesturesEnabled(false);
				// The first camera change means the map has been laid out. The listener fits the
				// view to the route and then detaches itself, so its own animateCamera call does
				// not trigger it again.
				googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {

					@Override
					public final void onCameraChange(CameraPosition position) {
						if (!TripState.isInstanceCleared() && TripState.getInstance().getRoute() != null) {
							zoomToRoute();
						}
						googleMap.setOnCameraChangeListener(null);
					}
				});

				googleMap.setOnMapClickListener(new OnMapClickListener() {

					@Override
					public final void onMapClick(LatLng arg0) {
						TravelersLog.info("MAP CLICKED AT::"+new Date().getTime());
						openFullMap();
					}
				});
				
				googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
					
					@Override
					public final boolean onMarkerClick(Marker marker) {						
						// Returning true for every marker consumes the click, so the Maps library
						// neither centres the camera nor opens an info window. Only incident pins
						// go on to open the full map.
						if (marker.getTitle() != null && marker.getTitle().equalsIgnoreCase(INCIDENT_MARKER_TITLE)) {
							openFullMap();
						}
						return true;
					}						
				});
			}
		}
		
		scrollView.setScrollViewListener(this);
		
		ViewTreeObserver vto = scrollView.getViewTreeObserver(); 
        if (vto.isAlive()) { 
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
                @Override 
                public final void onGlobalLayout() { 
                	View view = scrollView;
            		// The removal method was renamed at API 16, so the version check picks the
            		// matching call. Removing the listener first makes the sizing below run only
            		// on the first layout pass.
            		if (Build.VERSION.SDK_INT < 16) {
            		    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            		} else {
            		    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            		}                    	
            		// Once the scroll view has a size, the ad slots already on screen can be
            		// loaded.
            		updateAds();
            		
            		// The camera and map cards take the scroll view height less 90 pixels, with a
            		// floor. For example, a 1200 px scroll view gives 1110 px cards; a 300 px view
            		// gives 210, which is raised to the minimum if that dimension is, say, 400 px.
            		int height = scrollView.getHeight() - 90;
        			int minHeight = getResources().getDimensionPixelSize(DimenIds.tripreport_dynamic_cards_minheight);
        			if (height < minHeight) {
        				height = minHeight;
        			}
        			
        			for (int i = 0; i < scrollViewList.getChildCount(); i++)
        			{
        				// Only the cameras card and the map card are resized. The casts assume
        				// both are RelativeLayouts inside the LinearLayout list, so their
        				// parameters are LinearLayout.LayoutParams.
        				if (scrollViewList.getChildAt(i).getId() == findViewById(ViewIds.relativeLayoutCamerasWrapper).getId() ||
        					scrollViewList.getChildAt(i).getId() == findViewById(ViewIds.relativeLayoutMapWrapper).getId())
        				{
        					RelativeLayout v = (RelativeLayout) scrollViewList.getChildAt(i);
        					LayoutParams lp = (LayoutParams)v.getLayoutParams();
        					lp.height = height;
        					v.setLayoutParams( lp );            					
        				}
        			}
                } 
            });      
        }

		//analytics
		Analytics.configureTracking(this);
		
		//update usage counters
		if (TripState.getInstance().getConfirmed()) {
			// Each usage counter goes up once per flagged entry, and the flag is cleared at once
			// so that recreating the activity does not count it again.
			UserDefaultsHelper.getInstance().setCreateTripCount(UserDefaultsHelper.getInstance().getCreateTripCount() + 1);
			TripState.getInstance().setConfirmed(false);
		}
		
		if (TripState.getInstance().getReviewed()) {
			UserDefaultsHelper.getInstance().setNotificationClickCount(UserDefaultsHelper.getInstance().getNotificationClickCount() + 1);
			TripState.getInstance().setReviewed(false);
		}
		
		//opened from a route preview
		if (getIntent().hasExtra("fromPreview")) {
			// A preview arrives with both routes in memory. Colours and worst incidents are
			// computed here, and when an alternative route exists it becomes the selected tab and
			// the route tabs are shown.
			TripState.getInstance().resetRetryCount();
			
			if (TripState.getInstance().getAltRoute() != null) {
				smartRouteIndices = RouteUtils.getRouteColors(TripState.getInstance().getAltRoute());
				smartIncidents = RouteUtils.getMostSevereIncident(TripState.getInstance().getAltRoute().getIncidents());
			}
			
			if (TripState.getInstance().getRoute() != null) {
				// A previewed route has no pending local edits, so it is marked inactive, which
				// also keeps fetchRoute from asking before a reload.
				TripState.getInstance().setActive(false);
				basicRouteIndices = RouteUtils.getRouteColors(TripState.getInstance().getRoute());
				basicIncidents = RouteUtils.getMostSevereIncident(TripState.getInstance().getRoute().getIncidents());
			}
			
			if (TripState.getInstance().getAltRoute() != null) {
				routeType = RouteType.SmartRoute;
				
				showRouteState(RouteCheckType.SmartRoute);
			} else {
				showRouteState(RouteCheckType.Recommended);
			}
			
			// Previewed routes are never saved. Otherwise the route counts as saved exactly when
			// the index is positive, which drives the back prompt and the Save button.
			routeSaved = false;
		} else if (TripState.getInstance().getIndex() > 0) {
			// saved route
			routeSaved = true;
		} else {				
			// default behavior
			routeSaved = false;
		}
		
		TravelersLog.error("Time : " + (new Date().getTime() - startTime) + " TR Create finish");
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		AppStartupHelper.getInstance().initialize(this, true);
		
		// The request manager must be started before onResume sends its first request, and onStop
		// stops it.
		spiceManager.start(this);
		
	}

	@Override
	public void onBackPressed() {
		// While the toolbar's right button is disabled, back does nothing.
		if (rightButton.isEnabled()) {
			// Routes longer than the configured save limit cannot be saved, so back just closes
			// them. A missing route also skips the prompt and closes.
			if (TripState.getInstance().getRoute() != null && TripState.getInstance().getRoute().getLength() <= AppConfig.getInstance().getInteger("save_route_length_limit").intValue()) {
				// A saved route with no edits closes without asking and broadcasts clear_preview
				// through the local broadcast manager. Anything else gets a yes/no prompt whose
				// wording depends on whether the route already has a saved index.
				if (routeSaved && !hasRouteChanged()) {
					if (routeSaved) {
						Intent intent = new Intent("clear_preview");
						android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
					}
					
					setResult(RESULT_CANCELED);
				} else {
					//prompt to save
					DialogHelper.showYesNoDialog(
						this, 
						(TripState.getInstance().getIndex() > 0) ? getString(AppResourceIds.save_adjustments_alert_title) : getString(AppResourceIds.app_name), 
						(TripState.getInstance().getIndex() > 0) ? getString(AppResourceIds.save_adjustments_alert_message) : getString(AppResourceIds.tripreport_close_save_dialog_message), 
						new DialogCallback() {
								
							@Override
							public void onConfirm() {
								// Confirming runs the same save path as the Save button and leaves
								// the activity open; declining closes it without saving.
								saveConfirmed = true;
								saveClickListener.onClick(null);
							}
							
							@Override
							public void onCancel() {
								setResult(RESULT_CANCELED);
								finish();
							}
						}
					);					
					// Returning here keeps finish below from closing the activity while the dialog
					// is on screen.
					return;
				}
			}
			finish();
		}		
	}
	
	/**
	 * Called on first layout and on every scroll. An ad slot gets an ad view, a spinner and a
	 * listener when any part of it scrolls into view, and its ad is destroyed and its fields
	 * cleared once it is fully out of view. The slots are handled one after the other with the
	 * same rules.
	 */
	final void updateAds() {
		//top
		Rect scrollBounds = new Rect();
		scrollView.getHitRect(scrollBounds);
		// getLocalVisibleRect overwrites the rect with the wrapper's visible part and returns true
		// when any part of the wrapper is on screen, so the hit rect placed there first does not
		// affect the result.
		if (topAdWrapper.getLocalVisibleRect(scrollBounds)) {
			TravelersLog.info("tripReportTopAdWrapper is visible in scroll");
			
			// An ad is built only when the slot has none, so repeated scroll events while the slot
			// stays visible leave the loaded ad alone.
			if (topAd == null) {
				topAd = new AdBannerView(
					this,
					AdPaths.buildAdUnitPath(AdPaths.myTripsScreen)
				);
				
				topAd.setId(ViewIds.tnAdViewTripReportTop);
				topAd.setLoadAnimationResource(AnimIds.fade_in);
								
				topAd.setTNAdListener(new BannerAdCallback() {
						
					@Override
					public void onBannerLoaded() {
						topAdProgress.setVisibility(View.INVISIBLE);

					}
					
					@Override
					public void onBannerFailed() {
						showTopAdFailback();								
					}
				});
				
				// The best known location, when there is one, goes to the ad request; otherwise
				// the ad is set up with null.
				if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
					topAd.setupAd(LocationTracker.getInstance().getBestLocation());
				} else {
					topAd.setupAd(null);
				}
				
				// Clearing the wrapper drops any fallback image from an earlier failure. The
				// spinner is added before the ad, so in the FrameLayout the ad draws over it.
				topAdWrapper.removeAllViews();
				
				topAdProgress = new ProgressBar(this);
				// 30 density-independent pixels in device pixels; at density 2.0 this is 60 px for
				// both sides of the spinner.
				int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				topAdProgress.setLayoutParams(new FrameLayout.LayoutParams(px, px, Gravity.CENTER));
				topAdWrapper.addView(topAdProgress);
				
				topAd.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL)
				);
				topAdWrapper.addView(topAd);
				
				topAd.setVisibility(View.VISIBLE);
			}
		} else {
			// Leaving view destroys the ad and nulls the slot fields, so the next time the slot
			// becomes visible a fresh ad is built. If destroyAd throws, the fields keep their old
			// values.
			if (topAd != null) {
				try {
					topAd.destroyAd();	
					topAdWrapper.removeAllViews();
					
					topAd = null;
					topAdFailback = null;
					topAdProgress = null;
				} catch (Exception e) {
					TravelersLog.info("Unable to destroy top ad");
				}
			}
		}
		
		//bottom
		if (bottomAdWrapper.getLocalVisibleRect(scrollBounds)) {
			TravelersLog.info("tripReportBottomAdWrapper is visible in scroll");
			if (bottomAd == null) {
				bottomAd = new AdBannerView(
					this,
					AdPaths.buildAdUnitPath(AdPaths.myTripsScreen)
				);
				
				bottomAd.setId(ViewIds.tnAdViewTripReportBottom);
				
				bottomAd.setLoadAnimationResource(AnimIds.fade_in);
							
				bottomAd.setTNAdListener(new BannerAdCallback() {
						
					@Override
					public void onBannerLoaded() {
						bottomAdProgress.setVisibility(View.GONE);
					}
					
					@Override
					public void onBannerFailed() {
						showBottomAdFailback();								
					}
				});
				
				if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
					bottomAd.setupAd(LocationTracker.getInstance().getBestLocation());
				} else {
					bottomAd.setupAd(null);
				}
				
				bottomAdWrapper.removeAllViews();
				
				bottomAdProgress = new ProgressBar(this);
				int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				bottomAdProgress.setLayoutParams(new FrameLayout.LayoutParams(px, px, Gravity.CENTER));
				bottomAdWrapper.addView(bottomAdProgress);
								
				bottomAd.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL)
				);
				bottomAdWrapper.addView(bottomAd);
				
				bottomAd.setVisibility(View.VISIBLE);
			}			
		} else {		
			if (bottomAd != null) {			
				try {
					bottomAd.destroyAd();	
					bottomAdWrapper.removeAllViews();
					
					bottomAd = null;
					bottomAdProgress = null;
					bottomAdFailback = null;
				} catch (Exception e) {
					TravelersLog.info("Unable to destroy bottom ad");
				}
			}
		}
	}
	
	/**
	 * Runs from the ad failure callback, and relies on topAdProgress having been created with the
	 * ad in updateAds. A fading-in fallback image is placed in the centre of the slot; tapping it
	 * opens the configured fallback link with ACTION_VIEW, and any failure such as no app to
	 * handle it is logged.
	 */
	protected final void showTopAdFailback() {
		
		topAdProgress.setVisibility(View.GONE);
		
		topAdFailback = new ImageView(this);
		final Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, AnimIds.fade_in);
		topAdFailback.setImageResource(DrawableResources.failback_ad);
		topAdFailback.setLayoutParams(new FrameLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT,
		    Gravity.CENTER)
		);
		topAdWrapper.addView(topAdFailback);
		topAdFailback.startAnimation(myFadeInAnimation);
		
		topAdFailback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey)));                
		            startActivity(intent);
				} catch (Exception e) {
					TravelersLog.info("Unable to handle click through for failback ad");
				}
			}
		});
	}
	
	/**
	 * Same as the top fallback, for the bottom slot; it relies on bottomAdProgress from updateAds.
	 */
	protected final void showBottomAdFailback() {
		
		bottomAdProgress.setVisibility(View.GONE);
		
		bottomAdFailback = new ImageView(this);
		final Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, AnimIds.fade_in);
		bottomAdFailback.setImageResource(DrawableResources.failback_ad);
		bottomAdFailback.setLayoutParams(new FrameLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT,
		    Gravity.CENTER)
		);
		bottomAdWrapper.addView(bottomAdFailback);
		bottomAdFailback.startAnimation(myFadeInAnimation);
		
		bottomAdFailback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey)));                
		            startActivity(intent);
				} catch (Exception e) {
					TravelersLog.info("Unable to handle click through for failback ad");
				}            
			}
		});
	}
	
	@Override
	public final void onScrollViewChanged() {
		updateAds();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Ads paused in onPause resume here, each on its own so one failing does not block the
		// other.
		if (topAd != null) {
			try {
				topAd.resumeAd();
			} catch (Exception e) {
				TravelersLog.info("Unable to resume top ad");
			}
		}
		
		if (bottomAd != null) {
			try {
				bottomAd.resumeAd();
			} catch (Exception e) {
				TravelersLog.info("Unable to resume bottom ad");
			}
		}
		
		long nowTime = new Date().getTime();		
		
		// The route is reloaded when state was cleared, there is no route, or it was set at least
		// 600000 ms (ten minutes) ago and has no pending edits. A route set 11 minutes ago (660000
		// ms) reloads if inactive; an active route is kept whatever its age so local edits
		// survive.
		if (TripState.isInstanceCleared() || TripState.getInstance().getRoute() == null || 
			(nowTime - TripState.getInstance().getRouteSetTime() >= 600000L && !TripState.getInstance().getActive())) {
			
			//check active index
			if (TripState.getInstance().getIndex() != null && TripState.getInstance().getIndex() > 0) {
				// A saved route is loaded by its index, otherwise by the route object itself; with
				// neither, the activity closes.
				TravelersLog.info("DEBUG: SEND TRIP REQUEST WITH ID..");
				//load full route from server
				showLoading();
				RouteReportRequest locRouteReportRequest = new RouteReportRequest(TripState.getInstance().getIndex());
				locRouteReportRequest.setPriority(0);
				RouteReportLoader locRouteReportLoader  = new RouteReportLoader(locRouteReportRequest);						
				locRouteReportLoader.setPriority(0);
				spiceManager.execute(locRouteReportLoader,new TripReportListener(this));
			} else if (TripState.getInstance().getRoute() != null) {
				TravelersLog.info("DEBUG: SEND TRIP REQUEST WITH BASIC ROUTE..");
				showLoading();
				RouteReportRequest routeReportRequest = new RouteReportRequest(TripState.getInstance().getRoute());
				routeReportRequest.setPriority(0);
				RouteReportLoader routeReportLoader  = new RouteReportLoader(routeReportRequest);						
				routeReportLoader.setPriority(0);
				spiceManager.execute(routeReportLoader, new TripReportListener(this));
			} else {
				finish();
			}
		} else {
			// When a preview is pending, the route is marked as having no local edits before the
			// views are redrawn.
			if (previewPending) {
				TripState.getInstance().setActive(false);
			}
			
			TravelersLog.info("DEBUG: WE ALREADY HAVE BASIC ROUTE LETS REFRESH THE VIEWS..");			
									
			//if alt route is available then show it
			if (TripState.getInstance().getAltRoute() != null && nowTime - TripState.getInstance().getAltRouteSetTime() <= 300000L) {
				if (getIntent().hasExtra("fromPreview") && TripState.getInstance().getAltRoute() != null) {
					drawSmartPolyline(true);
					showSmartRoute();
				} else {
					drawBasicPolyline();
					showBasicRoute();
				}				
			} else {
				checkSmartRoute();
			}
			
			// Colours and worst incident are recomputed for the basic route, and refreshRouteViews
			// then redraws the pins, lines and selected tab from routeType.
			basicRouteIndices = RouteUtils.getRouteColors(TripState.getInstance().getRoute());
			basicIncidents = RouteUtils.getMostSevereIncident(TripState.getInstance().getRoute().getIncidents());
			
			refreshRouteViews();
		}
				
		cityWeatherClicked = false;
	
		// A saved route with no pending edits becomes the snapshot that hasRouteChanged compares
		// with, so setupActionBar below sees it as unchanged.
		if (TripState.getInstance().getIndex() > 0 && (!TripState.getInstance().getActive() && TripState.getInstance().getRoute() != null)) {
			applyRouteReport(TripState.getInstance().getRoute());
		}
				
		//analytics
		Analytics.startTracking(this);
		Analytics.trackPageLink(AnalyticsEvents.tripReportMain, AnalyticsEvents.tripReport, AnalyticsEvents.trips);
		
		setupActionBar();
		
		//analytics conversion
		com.google.a.a.a_2.a(getApplicationContext(), getString(AppResourceIds.conversion_tracking_id), getString(AppResourceIds.conversion_tracking_label), ScreenKeys.tripReport);
	
		//set smart route status
		if (TripState.getInstance().getIndex() > 0) {
			if (!TripState.getInstance().getFinished()) {
				Spannable wordtoSpan = new SpannableString(getString(AppResourceIds.smart_route)+" "+getString(AppResourceIds.available));      
				wordtoSpan.setSpan(new SuperscriptSpan(), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				wordtoSpan.setSpan(new RelativeSizeSpan(0.75f), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.C28a247)), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				smartRouteText.setText(wordtoSpan);
			} else {
				smartRouteText.setText(AppResourceIds.smart_route);
			}
		} else {
			smartRouteText.setText(AppResourceIds.smart_route);
		}
	}
	
	/**
	 * Snapshots the fields that hasRouteChanged compares, and marks the route saved. A null route
	 * leaves the snapshot and the saved flag as they were.
	 */
	void applyRouteReport(RouteReport route) {
		if (route != null) {
			routeName = route.getName();
			avoidTolls = route.getAvoidTolls();
			waypointCount = route.getWaypoints().size();
			
			routeSaved = true;
		}
	}

	/** An updated route came back from the server: the user is told it is saved. */
	final void onTripReportReceived() {
		DialogHelper.showToast(this, getString(AppResourceIds.tripsaved));
	}

	/** A new route was saved: it becomes the baseline that later changes are compared with. */
	final void onTripSaved() {
		applyRouteReport(TripState.getInstance().getRoute());
	}

	/** The smart route shown beside a saved route takes the saved route's name. */
	final void saveSmartRoute(RouteReport route) {
		if (TripState.getInstance().getAltRoute() != null) {
			TripState.getInstance().getAltRoute().setName(route.getName());
		}
	}

	/** No smart route: its line leaves the map. */
	final void hideSmartRouteView() {
		removeSmartPolyline(false);
	}

	/** A smart route arrived: both routes are drawn again, the active one selected. */
	final void redrawRoutes() {
		drawSmartPolyline(routeType == RouteType.SmartRoute);
		if (routeType == RouteType.SmartRoute) {
			showSmartRoute();
		} else {
			showBasicRoute();
		}
	}

	@Override
	protected void onPause() {
		
		// Ads are paused before the superclass pause, each inside its own try so a failure is only
		// logged.
		if (topAd != null) {
			try {
				topAd.pauseAd();
			} catch (Exception e) {
				TravelersLog.info("Unable to pause top ad");
			}
		}
		
		if (bottomAd != null) {
			try {
				bottomAd.pauseAd();
			} catch (Exception e) {
				TravelersLog.info("Unable to pause bottom ad");
			}
		}
		
		super.onPause();		
		Analytics.stopTracking();
	}

	@Override
	protected void onStop() {
		
		// When the activity is really closing and a saved index exists, the cached alerts for that
		// route id are dropped so a later visit loads them fresh.
		if (isFinishing() && TripState.getInstance().getIndex() != null) {			
			//clear alerts
			spiceManager.removeDataFromCache(Alert.class, new AlertLoader(TripState.getInstance().getIndex()).getCacheKey());
		}
		
		// Pairs with spiceManager.start in onStart.
		if(spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		
		super.onStop();
	}
		
	@Override
	public void finish() {
		// Every finish, including the one from onCreate when there is no route, clears the cached
		// smart route data.
		clearCache();
		
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		
		// Failures while destroying the ads are logged, and super.onDestroy always runs.
		try {
			if (topAd != null) {
				topAd.destroyAd();
			}
			if (bottomAd != null) {
				bottomAd.destroyAd();
			}
		} catch (Exception e) {
			TravelersLog.info("Unable to destroy ads");
		}
				
		super.onDestroy();
	}
	
	final void clearCache() {
		TravelersLog.info("Removing Cache After Adjust");
		// Only a route with pending edits has its cached smart route and both maneuver variants
		// removed, keyed by the current route and its id. Without this an adjusted route could be
		// shown alongside data fetched for its earlier shape.
		if (TripState.getInstance().getRoute() != null && TripState.getInstance().getActive()) {					
			SmartRouteRequest request = new SmartRouteRequest(TripState.getInstance().getRoute());
			spiceManager.removeDataFromCache(RouteReport.class, request.getCacheKey());
			spiceManager.removeDataFromCache(RouteManeuvers.class, RouteManeuversRequest.cacheKeyFor(TripState.getInstance().getRoute().getId(), false));
			spiceManager.removeDataFromCache(RouteManeuvers.class, RouteManeuversRequest.cacheKeyFor(TripState.getInstance().getRoute().getId(), true));
		}
	}

	private boolean hasRouteChanged() {
		// Compares the current route with the last applyRouteReport snapshot. A name that differs
		// only by case ("Home" and "home") counts as unchanged; going from 2 to 3 waypoints, a
		// different toll setting, or any pending edit counts as changed. With no route the answer
		// is false.
		return TripState.getInstance().getRoute() != null &&
				(!routeName.equalsIgnoreCase(TripState.getInstance().getRoute().getName()) ||
				avoidTolls != TripState.getInstance().getRoute().getAvoidTolls() ||
			   	waypointCount != TripState.getInstance().getRoute().getWaypoints().size() || 
			   	TripState.getInstance().getActive());
	}

	final void setupActionBar() {

		// define header bar
		showBackButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});		
		
		setTitleResource(AppResourceIds.title_activity_trip_report);
		
		// A route within the save limit that is saved and unchanged gets the notification bell, or
		// nothing if it has no positive index. An unsaved or changed route gets the Save button.
		// Routes over the limit, or with no route at all, get no right button.
		if (TripState.getInstance().getRoute() != null && TripState.getInstance().getRoute().getLength() <= AppConfig.getInstance().getInteger("save_route_length_limit").intValue()) {
			if (routeSaved && !hasRouteChanged()) {
				hideRightButton();

				if (TripState.getInstance().getIndex() != null && TripState.getInstance().getIndex() > 0) {
					if (TripState.getInstance().getRoute() != null) {

						// Returning from the adjust screen copies the navigating flag into the
						// route; otherwise the route's stored alert setting becomes the navigating
						// flag.
						if (adjustPending) {
							TripState.getInstance().getRoute().setAlertEnabled(TripState.getInstance().getNavigating());
							
							adjustPending = false;
						} else {
							TripState.getInstance().setNavigating(TripState.getInstance().getRoute().getAlertEnabled());
						}
						
						if (TripState.getInstance().getRoute().getAlertEnabled()) {
							com.daltetec.lib.helpers.Analytics.trackEvent(
									TripReportActivity.this,
									ScreenName.TRIPREPORT,
								    EventAction.DISPLAY,
								    ActionLabel.NOTIFICATION_BELL
							);
						}
						
						//set up notifications button
						setRightImageButton(TripState.getInstance().getRoute().getAlertEnabled() ? DrawableResources.ic_action_bar_notification_on : DrawableResources.ic_action_bar_notification_off, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								com.daltetec.lib.helpers.Analytics.trackEvent(
										TripReportActivity.this, 
										ScreenName.TRIPREPORT, 
										EventAction.CLICK,
									    ActionLabel.NOTIFICATION_BELL
								);

								// The details screen receives the route name, its saved index and
								// whether alerts are enabled for it now.
								Intent intent = new Intent(TripReportActivity.this, NotificationDetailsActivity.class);
								intent.putExtra(NotificationDetailsActivity.EXTRA_ROUTE_NAME, TripState.getInstance().getRoute().getName());
								intent.putExtra(NotificationDetailsActivity.EXTRA_ROUTE_ID, TripState.getInstance().getIndex());
								intent.putExtra(NotificationDetailsActivity.alertEnabledExtraKey, TripState.getInstance().getRoute().getAlertEnabled());
								startActivity(intent);
							}
						});
					} else {
						hideRightImageButton();
					}
				} else {
					//disable alerts for unsaved / previewed route
					hideRightImageButton();
				}				
			} else {
				// An unsaved or changed route shows Save, which runs saveClickListener.
				setRightButton(AppResourceIds.save, saveClickListener);
				hideRightImageButton();
			}							
		} else {
			hideRightButton();
		}
	}	
	
	protected final void refreshRouteViews() {
		// A positive index with pending edits, or any case with a null or zero index, shows Save.
		// A non-zero index with no pending edits hides both right-side buttons.
		if (TripState.getInstance().getIndex() != null && TripState.getInstance().getIndex() > 0 && TripState.getInstance().getActive()) {
			setRightButton(AppResourceIds.save, saveClickListener);
		} else if (TripState.getInstance().getIndex() != null && TripState.getInstance().getIndex() != 0 && !TripState.getInstance().getActive()) {
			hideRightButton();
			hideRightImageButton();
		} else {
			setRightButton(AppResourceIds.save, saveClickListener);
		}
		
		//add pins
		if (startMarker != null) {
			startMarker.remove();
		}
		
		if (endMarker != null) {
			endMarker.remove();
		}
		
		//add new custom marker a
		MarkerOptions options = new MarkerOptions();
		options.draggable(false);
		options.icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_point_a_blue));
		
		// The route must have at least one waypoint: pin A uses the first one and pin B uses the
		// last.
		com.daltetec.lib.mytraffic.entity.WayPoint wayPoint = TripState.getInstance().getRoute().getWaypoints().get(0);
		options.position(new com.google.android.gms.maps.model.LatLng(wayPoint.getLatitude(), wayPoint.getLongitude()));		
		
		startMarker = googleMap.addMarker(options);
						
		//add new custom marker b
		MarkerOptions markerOptionsB = new MarkerOptions();
		markerOptionsB.draggable(false);
		markerOptionsB.icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_point_b_blue));
		
		// A waypoint set in TripState takes the place of the route's last waypoint as pin B.
		if (TripState.getInstance().getWaypoint() == null) {
			com.daltetec.lib.mytraffic.entity.WayPoint wayPointB = 
				TripState.getInstance().getRoute().getWaypoints().get(TripState.getInstance().getRoute().getWaypoints().size() - 1);
			markerOptionsB.position(new com.google.android.gms.maps.model.LatLng(wayPointB.getLatitude(), wayPointB.getLongitude()));
		} else {
			com.daltetec.lib.mytraffic.entity.WayPoint wayPointB = TripState.getInstance().getWaypoint();
			markerOptionsB.position(new com.google.android.gms.maps.model.LatLng(wayPointB.getLatitude(), wayPointB.getLongitude()));
		}

		endMarker = googleMap.addMarker(markerOptionsB);
		
		//jump to active route
		zoomToRoute();
		
		//add basic route polyline
		drawBasicPolyline();
		
		// With no alternative route its line and the incident pins are removed and the basic route
		// is selected; otherwise the smart line is drawn and the tab matching routeType is
		// selected.
		if (TripState.getInstance().getAltRoute() == null) {
			TravelersLog.info("DEBUG: No Smart Route");
			//no smart route
			removeSmartPolyline(true);
			showBasicRoute();
		} else {
			TravelersLog.info("DEBUG: Smart Route on Map");
			//add smart route polyline
			drawSmartPolyline(true);
			
			if (routeType == RouteType.SmartRoute) {
				TravelersLog.info("DEBUG: Smart Route Active");
				// smart route is default
				showSmartRoute();
			} else {
				TravelersLog.info("DEBUG: Basic Route Active");
				//show basic route
				showBasicRoute();
			}
		}
		
		//weather
		if (!AppConfig2.getInstance().getWeatherClickable()) {
			// When weather is turned off in config, the method falls through to hiding the weather
			// card.
			TravelersLog.info("skip setupweather");
		} else if (new Date().getTime() - TripState.getInstance().getWeatherSetTime() > AppConfig.getInstance().getLong(AppConfig.tripreportWeatherCacheDuration)) {
			// Weather older than the configured cache time is requested again only when the route
			// has weather codes. The method returns with the spinner showing and leaves the result
			// to WeatherForRouteListener; a stale route with no codes falls through and hides the
			// card.
			if (TripState.getInstance().getRoute().getWeatherCodes() != null && TripState.getInstance().getRoute().getWeatherCodes().size() > 0) {
				weatherLayout.setVisibility(View.INVISIBLE);
				weatherWrapper.setVisibility(View.VISIBLE);
				weatherProgressBar.setVisibility(View.VISIBLE);
				
				RouteWeatherRequest routeWeatherRequest = new RouteWeatherRequest(TripState.getInstance().getRoute());
				routeWeatherRequest.setPriority(50);
				spiceManager.execute(routeWeatherRequest, routeWeatherRequest.cacheKey(), (long) AppConfig.getInstance().getLong(AppConfig.tripreportWeatherCacheDuration), new WeatherForRouteListener(this));
				return;
			}
		} else {
			// cached weather is still fresh
			return;
		}
		// Reached only when weather is turned off or stale without codes; fresh cached weather
		// returns earlier and leaves the card as it was.
		weatherProgressBar.setVisibility(View.GONE);
		weatherWrapper.setVisibility(View.GONE);
	}

	/**
	 * With no route this does nothing. ignorePreview or a route with no pending edits reloads at
	 * once. Otherwise the user is asked first, since a reload would replace the local edits.
	 */
	protected final void fetchRoute(boolean ignorePreview) {
		if (TripState.getInstance().getRoute() != null) {
			//refresh right away unless the route has pending adjustments
			if ((ignorePreview) || !TripState.getInstance().getActive()) {
				RouteReportRequest routeReportRequest = new RouteReportRequest(TripState.getInstance().getRoute());				
				routeReportRequest.setPriority(0);
				RouteReportLoader routeReportLoader  = new RouteReportLoader(routeReportRequest);						
				routeReportLoader.setPriority(0);
				spiceManager.execute(routeReportLoader,new TripReportListener(this));																	
			} else {				
					new AlertDialog.Builder(this).setMessage(getString(AppResourceIds.tripreport_refresh_dialog_message)).setNegativeButton(getString(AppResourceIds.no), new DialogInterface.OnClickListener() {
					    @Override
						public final void onClick(final DialogInterface dialog, final int id) {
					    	//stop refreshing, re-enable the swipe later
							swipeRefresh.setRefreshing(false);
							// The swipe gesture was disabled in onRefresh; declining the reload
							// re-enables it after 5000 ms (five seconds).
							new Handler().postDelayed(enableRefreshTask, 5000);
						    dialog.dismiss();
					    }
					}).setPositiveButton(getString(AppResourceIds.yes), new DialogInterface.OnClickListener() {
					    @Override
						public final void onClick(final DialogInterface dialog, final int id) {
					    	dialog.dismiss();
					    	
					    	// Accepting drops the cached smart route data for the edited route,
					    	// then calls this method again with the prompt skipped.
					    	clearCache();
					    	
							fetchRoute(true);
					    }
					}).create().show();
			}
		}			
	}
	
	/**
	 * Used by the declined-refresh path in fetchRoute to turn the swipe gesture back on after the
	 * delay.
	 */
	Runnable enableRefreshTask = new Runnable() {
		public final void run() {
	    	swipeRefresh.setEnabled(true);
		}
	};
	
	final void checkSmartRoute() {
		// The old smart line and all incident pins are removed before the new check, so stale
		// alternative data never stays on the map while the request runs.
		removeSmartPolyline(true);
						
		if (TripState.getInstance().getRoute().isSmrtCallAvailable()) {
			
			TravelersLog.info("---------------- SMART ROUTE AVAILABLE ------------");
			showRouteState(RouteCheckType.Checking);
			
			SmartRouteRequest smartRouteRequest = new SmartRouteRequest(TripState.getInstance().getRoute());
			smartRouteRequest.setPriority(0);
			SmartRouteLoader smartRouteLoader  = new SmartRouteLoader(smartRouteRequest);
			// The smart route request retries with backoff; SmartRouteCreateListener receives the
			// result.
			smartRouteLoader.setRetryPolicy(new BackoffRetryPolicy());
			smartRouteLoader.setPriority(0);
			spiceManager.execute(smartRouteLoader, new SmartRouteCreateListener(this));
		} else {
			TravelersLog.info("---------------- NO SMART ROUTE AVAILABLE ------------");
			showRouteState(RouteCheckType.Recommended);						
		}
	}
	
	/**
	 * Switches the strip above the tabs between three states: checking shows a spinner and
	 * message, recommended shows the logo and message and hides itself after a delay, and smart
	 * route hides the strip and shows the two route tabs. The views are looked up each time by id.
	 */
	protected final void showRouteState(RouteCheckType state) {
		
		
		TextView message = (TextView)findViewById(ViewIds.textViewProgressMessage);
		ProgressBar progress = (ProgressBar)findViewById(ViewIds.progressBarSmartRoute);
		ImageView logo = (ImageView)findViewById(ViewIds.imageViewLogo);
		LinearLayout progressMessageWrapper = (LinearLayout) findViewById(ViewIds.linearLayoutProgressMessageWrapper);
		TextView regularRouteText = (TextView)findViewById(ViewIds.textViewRegularRoute);
		LinearLayout routeTabsWrapper = (LinearLayout) findViewById(ViewIds.linearTabsWrapper); 
										
		if (state == RouteCheckType.Checking) {
			progressMessageWrapper.setVisibility(View.VISIBLE);			
			message.setText(AppResourceIds.trip_report_checking);			
			progress.setVisibility(View.VISIBLE);			
			logo.setVisibility(View.GONE);
			routeTabsWrapper.setVisibility(View.GONE);				
		} else if (state == RouteCheckType.Recommended) {
			progressMessageWrapper.setVisibility(View.VISIBLE);			
			message.setText(AppResourceIds.trip_report_recommended_route);
			progress.setVisibility(View.GONE);			
			logo.setVisibility(View.VISIBLE);
			routeTabsWrapper.setVisibility(View.GONE);
			
			// The recommended message hides itself 5000 ms (five seconds) later on a new Handler
			// tied to the main thread.
			new Handler().postDelayed(new Runnable() {				
				@Override
				public final void run() {
					if (progressMessageWrapper != null) {
						progressMessageWrapper.setVisibility(View.GONE);
					}
				}
			}, 5000);
		} else if (state == RouteCheckType.SmartRoute) {
			progressMessageWrapper.setVisibility(View.GONE);
			routeTabsWrapper.setVisibility(View.VISIBLE);
			
			// A saved route's basic tab uses the saved-route label, otherwise the plain label.
			if (TripState.getInstance().getIndex() > 0) {
				regularRouteText.setText(AppResourceIds.basic_route_saved);
			} else {
				regularRouteText.setText(AppResourceIds.basic_route);
			}
			
			//send analytics
			if (!smartRouteLogged) {
				// The smart route display event is sent only once per activity instance.
				com.daltetec.lib.helpers.Analytics.trackEvent(this, ScreenName.TRIPREPORT, EventAction.DISPLAY, ActionLabel.SMART_ROUTE);
				smartRouteLogged = true;
			}
		}
	}
	
	/**
	 * Selects the basic tab, bolds its label and shows the adjust button, since only the basic
	 * route can be adjusted. routeType is set before updateRouteView because that method branches
	 * on it.
	 */
	protected final void showBasicRoute() {
		
		smartRouteTab.setSelected(false);
		regularRouteTab.setSelected(true);

		regularRouteText.setTypeface(boldTypeface);
		smartRouteText.setTypeface(regularTypeface);
									
		//update route type
		routeType = RouteType.BasicRoute;

		adjustRouteButton.setVisibility(View.VISIBLE);
		//update shared route view
		if (TripState.getInstance().getIndex() > 0) {
			regularRouteText.setText(AppResourceIds.basic_route_saved);
		} else {
			regularRouteText.setText(AppResourceIds.basic_route);
		}
		
		updateRouteView();		
	}

	/**
	 * Selects the smart tab and hides the adjust button. The label is reset to plain text, which
	 * drops the superscript span; routeType is set before the redraw.
	 */
	protected final void showSmartRoute() {
		
		regularRouteTab.setSelected(false);
		smartRouteTab.setSelected(true);
		
		regularRouteText.setTypeface(regularTypeface);
		smartRouteText.setTypeface(boldTypeface);
		
		smartRouteText.setText(getString(AppResourceIds.smart_route));
		
		//update route type
		routeType = RouteType.SmartRoute;

		adjustRouteButton.setVisibility(View.GONE);
		
		updateRouteView();					
	}
	
	/**
	 * Redraws the map and cards for the route in routeType: it rebinds the name fragment, requests
	 * maneuvers, brings the selected line to the top, redraws traffic and incident pins, and
	 * rebuilds the camera pager. The smart branch needs an alternative route and a drawn smart
	 * line; the basic branch needs a drawn basic line.
	 */
	private void updateRouteView() {
			
		//update shared route view
		if (routeType == RouteType.SmartRoute) {
			TripFragment.bindIncidents();
			TripFragment.bindRouteColors();
		} else if(routeType == RouteType.BasicRoute) {
			TripFragment.bindIncidents();
			TripFragment.bindRouteColors();
		}
	
		//update route type
		routeNameFragment.bindRoute(routeType);
		
		if (routeType == RouteType.SmartRoute) {
			
			//load maneuvers for smart route
			try {
				// The smart maneuvers request also carries the basic route's id; any exception
				// while building or sending it is printed and the redraw goes on.
				RouteManeuversRequest routeManeuversRequest = new RouteManeuversRequest(TripState.getInstance().getAltRoute(), TripState.getInstance().getRoute().getId());
				routeManeuversRequest.setPriority(0);
				RouteManeuversLoader routeManeuversLoader  = new RouteManeuversLoader(routeManeuversRequest);						
				routeManeuversLoader.setPriority(0);
				spiceManager.execute(routeManeuversLoader, new SmartRouteManeuversListener(this));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			//de-select basic route polyline
			if (basicRoutePolyline != null) {
				basicRoutePolyline.setColor(getResources().getColor(ColorIds.route_polyline_deselected));
				// The deselected line sits at z 100 and the selected one at 150, so the selected
				// route draws on top. The traffic segments start at 160, above both.
				basicRoutePolyline.setZIndex(100);
			}
			
			//show smart route
			smartRoutePolyline.setColor(getResources().getColor(ColorIds.route_polyline_selected));
			smartRoutePolyline.setZIndex(150);
			
			//smart route traffic
			drawTrafficLines(TripState.getInstance().getAltRoute().getLinks());
			
			//add smart route alerts
			addIncidentMarkers(true);
		} else {
			
			//load maneuvers for non-smart route
			RouteManeuversRequest routeManeuversRequest2 = new RouteManeuversRequest(TripState.getInstance().getRoute());
			// The basic route asks for maneuvers from the route object alone, and
			// BasicRouteManeuversListener receives them.
			routeManeuversRequest2.setPriority(0);
			RouteManeuversLoader routeManeuversLoader2  = new RouteManeuversLoader(routeManeuversRequest2);						
			routeManeuversLoader2.setPriority(0);
			spiceManager.execute(routeManeuversLoader2, new BasicRouteManeuversListener(this));
																		
			//de-select smart route 
			if (smartRoutePolyline != null) {
				smartRoutePolyline.setColor(getResources().getColor(ColorIds.route_polyline_deselected));
				smartRoutePolyline.setZIndex(100);
			}						
			
			//select basic route
			basicRoutePolyline.setColor(getResources().getColor(ColorIds.route_polyline_selected));
			basicRoutePolyline.setZIndex(150);
			
			//basic route traffic
			drawTrafficLines(TripState.getInstance().getRoute().getLinks());
			
			//basic route alerts
			addIncidentMarkers(false);
		}
		
		//show cameras of the active route, if any
		if (routeType == RouteType.BasicRoute && 
				(TripState.getInstance().getRoute() == null || TripState.getInstance().getRoute().getCameras() == null || TripState.getInstance().getRoute().getCameras().size() == 0)) {
			//hide cameras
			camerasWrapper.setVisibility(View.GONE);	
			
		} else if (routeType == RouteType.SmartRoute && 
				(TripState.getInstance().getAltRoute() == null || TripState.getInstance().getAltRoute().getCameras() == null || TripState.getInstance().getAltRoute().getCameras().size() == 0)) {				
			//hide cameras
			camerasWrapper.setVisibility(View.GONE);	
			
		} else {			
			//cameras
			if (cameraAdapter != null) {
				cameraAdapter = null;
			}
			
			// A selected route with cameras gets a new pager adapter over its camera list; the
			// adapter also listens for page changes. A route with no cameras, or an empty list,
			// hides the card.
			if (routeType == RouteType.BasicRoute) {
				cameraAdapter = new CameraPagerAdapter(this, getSupportFragmentManager(), TripState.getInstance().getRoute().getCameras());
			} else {
				cameraAdapter = new CameraPagerAdapter(this, getSupportFragmentManager(), TripState.getInstance().getAltRoute().getCameras());
			}
			
			camerasViewPager.setAdapter(cameraAdapter);
			cameraAdapter.notifyDataSetChanged();
			camerasViewPager.setOnPageChangeListener(cameraAdapter);
			
			// Three pages are kept loaded on each side of the current one.
			camerasViewPager.setOffscreenPageLimit(3);
			
			// A negative margin of 70 dp makes neighbouring pages overlap; at density 2.0 it comes
			// to -140 px.
			float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()) * -1;
			camerasViewPager.setPageMargin(java.lang.Math.round(pixels));
			
			camerasWrapper.setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * Rebuilds the weather row from TripState's weather, which must be set before this runs. Each
	 * city becomes one equal-width column, and a single separator is added after the first column
	 * when there are several cities.
	 */
	protected final void populateWeather() {
		
		weatherLayout.removeAllViews();
		
		weatherLayout.setVisibility(View.VISIBLE);
	
		// The screen density is passed to ImagePathBuilder to choose the icon path; a failure to
		// set the image is logged and the column is still added.
		final int x = getResources().getDisplayMetrics().densityDpi;	
		
		for (TnWeatherDto weatherDTO : TripState.getInstance().getWeather().getWeather()) {
		
			ViewGroup v = (ViewGroup) getLayoutInflater().inflate(LayoutIds.city_weather_column, null);
			
			SmartImageView img = (SmartImageView) v.findViewById(ViewIds.imageViewWeatherIcon);
			try {
				img.setImageUrl(ImagePathBuilder.buildImagePath(weatherDTO.getObservation().getIcon(), x, false));
			} catch (Exception e) {
				TravelersLog.info("Unable to download weather image");
			}
			
			TextView cityName = (TextView) v.findViewById(ViewIds.textViewCityName);
			TextView weatherDescription = (TextView) v.findViewById(ViewIds.textViewWeatherDescription);	
			TextView weatherTemperature = (TextView) v.findViewById(ViewIds.textViewTemprature);
			TextView tempType = (TextView) v.findViewById(ViewIds.textViewTemprature1);
			
			cityName.setTypeface(regularTypeface);
			weatherTemperature.setTypeface(boldTypeface);
			tempType.setTypeface(lightTypeface);
			weatherDescription.setTypeface(lightTypeface);
			
			cityName.setText(weatherDTO.getObservation().getNameEn());
			
			weatherDescription.setText(weatherDTO.getObservation().getIconCaption());			
			
			// show the temperature in the preferred unit
			if (UnitPreferences.isMetricUnits(this))
			{
				weatherTemperature.setText(weatherDTO.getObservation().getTemperatureFarenheit());
				tempType.setText(getString(AppResourceIds.unit_fahrenheit));
			}
			else
			{
				weatherTemperature.setText(weatherDTO.getObservation().getTemperatureCelsius());
				tempType.setText(getString(AppResourceIds.unit_celsius));
			}
			
			// The city code is stored in the tag so the click handler can pass it to the forecast
			// screen.
			v.setTag(weatherDTO.getCityCode());
			
			if (AppConfig2.getInstance().getWeatherClickable()) {	
				v.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// Only the first tap opens the forecast until onResume clears the flag, so
						// a double tap cannot open two screens.
						if (!cityWeatherClicked) {
							cityWeatherClicked = true;
							Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.tripReportForecastClick);
							Intent intent = new Intent(TripReportActivity.this, TWNInterstitialFlyOutActivity.class);
							intent.putExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode", (String)v.getTag());
							startActivity(intent);
							overridePendingTransition(AnimIds.flyout_slide_up, 0);
						}
					}
				});
			}
			
			// A width of 0 with weight 1 makes the columns share the row equally, for example
			// three cities each get a third.
			LayoutParams p = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);			
		    
		    v.setLayoutParams(p);
		    v.setFocusable(false);
		    
		    weatherLayout.addView(v);			
		}
		
		// The separator goes in at position 1, between the first and second columns only; with
		// three cities the second and third columns have no separator between them.
		if (TripState.getInstance().getWeather().getWeather().size() > 1) {
			//add separator
			View sep = new View(this);
			sep.setBackgroundResource(DrawableResources.side_line_border);
			
			Resources r = getResources();
			int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics()));
			LinearLayout.LayoutParams params = new LayoutParams(px, LayoutParams.MATCH_PARENT);
			int side = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics()));
			int topBottom = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()));
			params.setMargins(side, topBottom, side, topBottom);

			sep.setLayoutParams(params);
			
			weatherLayout.addView(sep, 1);
		}
	}
	
	/**
	 * Despite the name this is the create path for an unsaved route. A logged-in user's route is
	 * sent with SaveRouteRequest to SaveTripReportListener; otherwise an anonymous check is sent
	 * with the stored anonymous email and getBuuidMd5, handled by AnonymousCheckListener.
	 */
	protected final void refreshRoute() {
		
		if (UserDefaultsHelper.getInstance().isLoggedIn()) {	
			disableRightImageButton();
			
			showLoading();
			SaveRouteRequest saveRouteRequest = new SaveRouteRequest(TripState.getInstance().getRoute());
			saveRouteRequest.setPriority(0);
			spiceManager.execute(saveRouteRequest, new SaveTripReportListener(this));
		} else {
			disableRightImageButton();
			
			showLoading();
			StringFlagsRequest stringFlagsRequest = new StringFlagsRequest(UserDefaultsHelper.getInstance().getAnonymousEmail(), UserDefaultsHelper.getInstance().getBuuidMd5(), "");
			stringFlagsRequest.setPriority(0);
			spiceManager.execute(stringFlagsRequest, new AnonymousCheckListener(this));
		}		
	}
	
	/**
	 * A logged-in user's route takes the saved index as its id and goes to the server as an
	 * update. Otherwise the login screen opens with request code 102, and onActivityResult calls
	 * this method again when login returns RESULT_OK.
	 */
	protected final void saveRoute() {
		
		if (UserDefaultsHelper.getInstance().isLoggedIn()) {	
			//set route id
			TripState.getInstance().getRoute().setId(TripState.getInstance().getIndex());
				
			disableRightImageButton();
			
			showLoading();
			UpdateRouteRequest updateRouteRequest = new UpdateRouteRequest(TripState.getInstance().getRoute());
			updateRouteRequest.setPriority(0);
			spiceManager.execute(updateRouteRequest, new TripReportRequestListener(this));
		} else {			
			Intent loginActivity = new Intent(this, LoginSignUpActivity.class);			
			startActivityForResult(loginActivity, 102);
		}		
	}
		
	/**
	 * Fits the camera to every point of the route links with 100 px padding.
	 * LatLngBounds.Builder.build throws when there are no points, and newLatLngBounds throws
	 * before the map has a size; both are caught and logged.
	 */
	final void zoomToRoute() {
		
		try {
			
			if (googleMap != null) {
				
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				
				for (LatLng p : RouteUtils.toLatLngList(TripState.getInstance().getRoute().getLinks())) {
					builder.include(p);
				}
				
				LatLngBounds bounds = builder.build();
				
				if (bounds != null) {
					CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);

					googleMap.animateCamera(cu);
				}
			}
									
		} catch (Exception e) {
			TravelersLog.info("Map dose not have a size yet");
		}
	}
		
	/**
	 * Removes the old basic line and adds a new one from the route links, drawn in the selected
	 * colour at 12 px wide; updateRouteView recolours it later if the smart route is selected.
	 */
	private void drawBasicPolyline() {
		//add route polyline
		if (basicRoutePolyline != null) {
			basicRoutePolyline.remove();
			basicRoutePolyline = null;
		}
		
		PolylineOptions options = RouteUtils.toPolylineOptions(TripState.getInstance().getRoute().getLinks());
		options.color(getResources().getColor(ColorIds.route_polyline_selected));
		options.width(12.0f);
				
		//add basic route to map and set as active
		basicRoutePolyline = googleMap.addPolyline(options);
	}
	
	/**
	 * Removes any earlier smart line and draws a new one from the alternative route, which must
	 * not be null. When show is true the old incident pins are cleared too and the line uses the
	 * selected colour; otherwise the pins stay and the line is drawn deselected.
	 */
	final void drawSmartPolyline(boolean show) {
		//remove the previous smart route polyline
		if (show) {
			removeSmartPolyline(true);
		} else {
			removeSmartPolyline(false);
		}
		
		PolylineOptions options = RouteUtils.toPolylineOptions(TripState.getInstance().getAltRoute().getLinks());
		
		if (show) {
			options.color(getResources().getColor(ColorIds.route_polyline_selected));
		} else {
			options.color(getResources().getColor(ColorIds.route_polyline_deselected));
		}
		options.width(12.0f);
				
		//add smart route to map
		smartRoutePolyline = googleMap.addPolyline(options);
	}
	
	/**
	 * Removing incident pins is optional, so hideSmartRouteView can drop the smart line while
	 * keeping the pins of the basic route.
	 */
	final void removeSmartPolyline(boolean removeIncidents) {
		//remove smart route polyline
		if (smartRoutePolyline != null) {
			TravelersLog.info("Remove Smart Route PolyLine");
			smartRoutePolyline.remove();
			smartRoutePolyline = null;
		}
		
		if (removeIncidents) {
			clearIncidentMarkers();
		}
	}
	
	/**
	 * Replaces all incident pins with those of the chosen route. Each pin's snippet holds its
	 * position in that route's incident list, starting at 0, and its icon comes from type,
	 * severity and whether a user reported it.
	 */
	private void addIncidentMarkers(boolean smartRoute) {
		clearIncidentMarkers();
		
		if (smartRoute) {
			if (TripState.getInstance().getAltRoute().getIncidents() != null && TripState.getInstance().getAltRoute().getIncidents().size() > 0) {
				incidentMarkers = new ArrayList<Marker>();
				Severity severity;
				int i = 0;
				
				for (IncidentExtended i2 : TripState.getInstance().getAltRoute().getIncidents()) {
					severity = IncidentIcons.severityForLevel(i2.getSeverity());
					
					// The INCIDENT title is what lets the marker click listener open the full map
					// for this pin.
					incidentMarkers.add(googleMap.addMarker(new MarkerOptions()
						.position(new com.google.android.gms.maps.model.LatLng(i2.getLocation().getLatitude(), i2.getLocation().getLongitude()))
						.title(INCIDENT_MARKER_TITLE)
						.snippet(String.valueOf(i))
						.icon(BitmapDescriptorFactory.fromResource(IncidentIcons.iconFor(i2.getType(), severity, i2.getIsUserReported())))
					));
					
					i++;
				}
			}
		} else {
			if (TripState.getInstance().getRoute().getIncidents() != null && TripState.getInstance().getRoute().getIncidents().size() > 0) {
				incidentMarkers = new ArrayList<Marker>();
				Severity severity;

				int i = 0;
				for (IncidentExtended i2 : TripState.getInstance().getRoute().getIncidents()) {
					severity = IncidentIcons.severityForLevel(i2.getSeverity());
					
					incidentMarkers.add(googleMap.addMarker(new MarkerOptions()
						.position(new com.google.android.gms.maps.model.LatLng(i2.getLocation().getLatitude(), i2.getLocation().getLongitude()))
						.title(INCIDENT_MARKER_TITLE)						
						.snippet(String.valueOf(i))
						.icon(BitmapDescriptorFactory.fromResource(IncidentIcons.iconFor(i2.getType(), severity, i2.getIsUserReported())))
					));
					
					i++;
				}
			}
		}
	}
	
	/**
	 * Removes every incident pin from the map and nulls the list, so addIncidentMarkers starts
	 * from an empty set.
	 */
	private void clearIncidentMarkers() {
		if (incidentMarkers != null) {
			for (Marker marker : incidentMarkers) {
				marker.remove();

			}
			
			incidentMarkers = null;
		}
	}
	
	/**
	 * Draws the traffic colours along a route. Consecutive links of the same colour are gathered
	 * into one polyline, and each closed polyline goes above the previous one in z order. Old
	 * segments are removed from the map first.
	 */
	private void drawTrafficLines(List<LinkGeomDTO> linksGeomDTO) {
		TravelersLog.info("addTrafficLinesToMap");
		if(trafficPolylines != null && trafficPolylines.size() > 0 ) {
			for(Polyline current : trafficPolylines) {
				current.remove();
			}
		}
		
		// Z order starts at 160, above the selected route line at 150, and rises by one for each
		// closed segment.
		int zindex = 160;
		boolean close = true;
		//consecutive links of the same color are joined into one polyline
		PolylineOptions shape = null;
	    
		int count = 0;
	    for(LinkGeomDTO link : linksGeomDTO) {
	    	if(close) {
	    		shape = new PolylineOptions();
	    	}
	    	
	    	for(com.daltetec.lib.mytraffic.entity.LatLng coords : link.getGeometry()) {
				shape.add(new com.google.android.gms.maps.model.LatLng(coords.getLatitude(), coords.getLongitude()));
			}
	    	
	    	// Only links with a following link that is not the last are compared with their
	    	// neighbour. With 5 links, links at counts 0 to 2 are compared, while the last two
	    	// always close their own shape.
	    	if(count + 1 < linksGeomDTO.size() -1) {
	    		if(link.getColor() != linksGeomDTO.get(count+1).getColor()) {
	    			// bridge into the next link with up to five of its points
	    			int maxTimes = 0;
	    			int timesAdded  = 0;
	    			for(com.daltetec.lib.mytraffic.entity.LatLng coords : linksGeomDTO.get(count+1).getGeometry()) {
		    			maxTimes += 1;
	    			}
	    			// When the colour changes, the shape runs on into the next link's first
	    			// points. A next link with 3 points gives maxTimes 2, so all 3 are added; one
	    			// with 10 points is capped at 4, so 5 are added.
	    			if(maxTimes > 4) {
	    				maxTimes = 4;
	    			} else {
	    				maxTimes -= 1;
	    			}
	    			
	    			for(com.daltetec.lib.mytraffic.entity.LatLng coords : linksGeomDTO.get(count+1).getGeometry()) {
		    			shape.add(new com.google.android.gms.maps.model.LatLng(coords.getLatitude(), coords.getLongitude()));
		    			if( timesAdded == maxTimes) break;
		    			timesAdded += 1;
	    			}
	    			
	    			close = true;
	    		} else {
	    			close = false;
	    		}
	    	} else 
	    		close = true;
	    	
	    	if(close) {
	    		shape.width(12.0f);
	    		shape.zIndex(zindex);
	    		zindex += 1;
	    		// Colour codes 1, 2 and 3 map to green, orange and red; a closed shape with any
	    		// other code is not drawn.
	    		switch(link.getColor()) {
	    		case 1:
	    			shape.color(getResources().getColor(ColorIds.traffic_green));		    								    	    	
	    			trafficPolylines.add(googleMap.addPolyline(shape));
	    			break;
	    		case 2:
	    			shape.color(getResources().getColor(ColorIds.traffic_orange));		    								    	    	
	    			trafficPolylines.add(googleMap.addPolyline(shape));
	    			break;
	    		case 3:
	    			shape.color(getResources().getColor(ColorIds.traffic_red));		    								    	    	
	    			trafficPolylines.add(googleMap.addPolyline(shape));
	    			break;
	    		}
	    	} 
	    	count+=1;
	    }		
	}
	
	/**
	 * Opens the full map only when a route exists. The selected route type goes along as an extra,
	 * since enum values are Serializable.
	 */
	protected final void openFullMap() {
		if (TripState.getInstance().getRoute() != null) {
			Intent intent = new Intent(this, TripReportFullMapActivity.class);
			intent.putExtra("com.daltetec.lib.ui.TripReportFullMapActivity.currentActiveRoute", routeType);
			startActivity(intent);
		}
	}
	
	/**
	 * Request code 101 with RESULT_OK runs the create path again; code 102 is the login started by
	 * saveRoute, after which the save is retried.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if ((resultCode == RESULT_OK) && (requestCode == 101)) {
			refreshRoute();
		} else if ((resultCode == RESULT_OK) && (requestCode == 102)) {
			saveRoute();
		}
	}
	
	/**
	 * Pull-to-refresh turns the gesture off until the refresh path turns it back on. A saved route
	 * goes through fetchRoute(false), which may ask before discarding edits; any other route
	 * reloads at once.
	 */
	@Override
	public final void onRefresh() {
		TravelersLog.debug("TR - refreshing...");
		swipeRefresh.setEnabled(false);
		TravelersLog.debug("TR - refreshing disabled...");

		Analytics.trackPage(AnalyticsEvents.tripReportRefresh);

        if (TripState.getInstance().getIndex() != null && TripState.getInstance().getIndex() > 0) {
			fetchRoute(false);
		} else {
			//get latest route information
			fetchRoute(true);
		}
	}
}
