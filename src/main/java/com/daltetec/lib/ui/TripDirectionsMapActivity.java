/*
 * Shows one trip route from TripState on a map: the alternative route when the intent asks for
 * SmartRoute and the basic route for BasicRoute, drawn as a polyline with maneuver and incident
 * markers. The screen also has a pager of maneuver pages, a sliding drawer with a directions list,
 * and an ad banner. onCreate reads the route type and starting maneuver from the intent, draws the
 * route, and on the first camera change fits the view to the waypoints and then selects the
 * starting maneuver. Pager swipes, the arrow buttons, marker taps and direction picks all lead to
 * selectManeuver. selectManeuver keeps selectedIndex, the marker icons, the arrow visibility, the
 * pager page and the camera in step.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.daltetec.lib.AnimIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.ads.BannerAdCallback;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.RouteManeuver;
import com.daltetec.lib.mytraffic.entity.RouteManeuver.IconType;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.dialogs.IncidentDetailDialogFragment;
import com.daltetec.lib.ui.fragments.RouteDetailsFragment;
import com.daltetec.lib.ui.pager.ManeuverPagerAdapter;
import com.daltetec.lib.ui.pager.PageListener;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.RouteUtils;
import com.daltetec.lib.util.Severity;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.widgets.slidingdrawer.DrawerCloseListener;
import com.daltetec.lib.widgets.slidingdrawer.DrawerOpenListener;
import com.daltetec.lib.widgets.slidingdrawer.SlidingDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the pager's page-change listener, as the listener handed to
 * ManeuverPagerAdapter and the drawer fragments, and as the drawer's open and close listener, so
 * those components call back into the methods below.
 */
public class TripDirectionsMapActivity extends ToolbarActivity implements ViewPager.OnPageChangeListener, PageListener, DirectionSelectListener, DrawerCloseListener, DrawerOpenListener {

	/**
	 * Marker titles tag what kind of marker was tapped; the click listener compares against these
	 * two values and parses the snippet as an index into the matching list.
	 */
	static String maneuverMarkerTitle = "MANEUVER";
	static String incidentMarkerTitle = "INCIDENT";

	GoogleMap map;
	private Polyline routePolyline;
	private ViewPager maneuversPager;
	ProgressBar loadingBar;
	private ImageButton previousButton;
	private ImageButton nextButton;
	/**
	 * Holds one marker per maneuver, added in list order, so position i here is maneuver i of the
	 * route and carries snippet i.
	 */
	private ArrayList<Marker> maneuverMarkers;
	/**
	 * The snippet of each incident marker is its position in the route's incident list, which
	 * showIncidentDialog uses to look the incident up again.
	 */
	private List<Marker> incidentMarkers;
	private ManeuverPagerAdapter maneuversAdapter;
	private RelativeLayout directionsHeader;
	private AdBannerView adView;
	SlidingDrawer drawer;
	private FrameLayout adContainer;
	private ImageView failbackAdImage;

	/**
	 * toggleView reads these flags to choose the analytics label and resets them to false after
	 * use.
	 */
	private boolean mapRouteInfoShown = false;
	private boolean listRouteInfoShown = false;

	/**
	 * Current maneuver, starting at 0 or at the intent's selected-maneuver extra; the arrows step
	 * it by one and the fit-bounds callback reselects it.
	 */
	int selectedIndex = 0;
	private RouteType routeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppStartupHelper.getInstance().initialize(this, true);

		setContentView(LayoutIds.activity_directions_map);

		// The route type extra is required and a missing one finishes the activity; the
		// selected-maneuver extra is only read when a route type is present, under the key spelled
		// exactly as here.
		if (getIntent().hasExtra("TripDirectionsMapActivity.RouteType")) {
			routeType = (RouteType) getIntent().getExtras().getSerializable("TripDirectionsMapActivity.RouteType");

			if (getIntent().hasExtra("TripDirectionsMapActivity.SelectedManevuer")) {
				selectedIndex = getIntent().getExtras().getInt("TripDirectionsMapActivity.SelectedManevuer");
			}
		} else {
			finish();
		}

		showDefaultBackButton();

		// Any route type other than SmartRoute gets the basic route title.
		if (routeType == RouteType.SmartRoute) {
			setTitleResource(AppResourceIds.smart_route);
		} else {
			setTitleResource(AppResourceIds.basic_route);
		}

		hideRightButton();
		// The toolbar's right button starts as the list icon that opens the drawer; toggleView
		// later swaps it between this and the map icon.
		setRightImageButton(DrawableResources.ic_list_on, listToggleListener);
		hideRefreshButton();

		adContainer = (FrameLayout) findViewById(ViewIds.adViewWarpper);
		directionsHeader = (RelativeLayout) findViewById(ViewIds.relativeLayoutDirectionsHeaderWrapper);
		maneuversPager = (ViewPager) findViewById(ViewIds.maneuversViewpager);

		previousButton = (ImageButton) findViewById(ViewIds.imageButtonPrevious);
		nextButton = (ImageButton) findViewById(ViewIds.imageButtonNext);

		drawer = (SlidingDrawer) findViewById(ViewIds.sliding_drawer);

		// getMap can return null, and then none of the map setup, drawing or marker handling below
		// runs.
		if (map == null) {
			map = ((TNSupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map)).getMap();

			if (map != null) {
				map.getUiSettings().setZoomControlsEnabled(false);
				map.getUiSettings().setCompassEnabled(true);

				map.setMyLocationEnabled(false);
				map.getUiSettings().setMyLocationButtonEnabled(false);

				map.setBuildingsEnabled(false);
				map.setIndoorEnabled(false);

				// hide the default info window
				map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
									@Override
									public View getInfoWindow(Marker marker) {
										return getLayoutInflater().inflate(LayoutIds.no_info_window, null);
									}

									@Override
									public View getInfoContents(Marker marker) {
										return null;
									}
								});

				// maneuver markers select their maneuver, incident markers open the incident details
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {

						// Markers without a title are ignored, but the click is still consumed by
						// the return below; maneuver snippets hold the maneuver's list index.
						if (marker.getTitle()!=null && !marker.getTitle().isEmpty()) {
							if (marker.getTitle().contentEquals(maneuverMarkerTitle)) {
								com.daltetec.lib.analytics.Analytics.trackEventValue(AnalyticsEvents.tbtSlot, AnalyticsEvents.tbtDirectionsMapRoute);
								selectManeuver(Integer.parseInt(marker.getSnippet()));
							}

							if (marker.getTitle().contentEquals(incidentMarkerTitle)) {
								showIncidentDialog(marker);
							}
						}

						// Returning true consumes the event and no further processing is required. Returning false will allow other default processing to occur. If returning false, the info window will be displayed if available.
						return true;
					}
				});
			}
		}

		if (map != null) {
			// SmartRoute reads the alternative route and BasicRoute the regular one; if TripState
			// has been cleared or the chosen route is missing, the activity finishes.
			if (routeType == RouteType.SmartRoute && !TripState.isInstanceCleared() && TripState.getInstance().getAltRoute() != null) {

				drawRoute(TripState.getInstance().getAltRoute().getLinks());
				showManeuverMarkers(TripState.getInstance().getAltRoute().getManeuvers());
				if (TripState.getInstance().getAltRoute().getIncidents() != null && TripState.getInstance().getAltRoute().getIncidents().size() > 0) {
					showIncidentMarkers(TripState.getInstance().getAltRoute().getIncidents());
				}

				// Fitting to bounds waits for the first camera change, since newLatLngBounds with
				// padding fails before the map has been laid out; removing the listener makes the
				// fit run only once.
				map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition position) {
						fitRouteBounds(TripState.getInstance().getAltRoute().getWaypoints());
						map.setOnCameraChangeListener(null);

					}
				});

			} else if (routeType == RouteType.BasicRoute && !TripState.isInstanceCleared() && TripState.getInstance().getRoute() != null) {

				drawRoute(TripState.getInstance().getRoute().getLinks());
				showManeuverMarkers(TripState.getInstance().getRoute().getManeuvers());
				if (TripState.getInstance().getRoute().getIncidents() != null && TripState.getInstance().getRoute().getIncidents().size() > 0) {
					showIncidentMarkers(TripState.getInstance().getRoute().getIncidents());
				}

				map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition position) {
						fitRouteBounds(TripState.getInstance().getRoute().getWaypoints());
						map.setOnCameraChangeListener(null);
					}
				});
			} else {
				finish();
			}
		}

		// A fresh adapter is built on every onCreate, tied to the route type and this activity as
		// its listener.
		if (maneuversAdapter != null) {
			maneuversAdapter = null;
		}

		maneuversAdapter = new ManeuverPagerAdapter(this, routeType, getSupportFragmentManager(), TripDirectionsMapActivity.this);
		maneuversPager.setAdapter(maneuversAdapter);
		maneuversAdapter.notifyDataSetChanged();

		// Swipes reach selectManeuver through onPageSelected.
		maneuversPager.setOnPageChangeListener(this);

		// Each arrow press rebuilds the ad banner before moving one maneuver; selectManeuver hides
		// this arrow on the last maneuver and the previous arrow on the first.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setupAd();
				selectManeuver(selectedIndex + 1);
				Analytics.trackEvent(TripDirectionsMapActivity.this, ScreenName.DIRECTIONS_MAP, EventAction.CLICK, ActionLabel.HEADER_ARROWS);
			}
		});

		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setupAd();
				selectManeuver(selectedIndex - 1);
				Analytics.trackEvent(TripDirectionsMapActivity.this, ScreenName.DIRECTIONS_MAP, EventAction.CLICK, ActionLabel.HEADER_ARROWS);
			}
		});

		com.daltetec.lib.analytics.Analytics.configureTracking(TripDirectionsMapActivity.this);
		setupAd();
		initKeyboardListener();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The drawer's handle shows route details and its content shows the directions list, both
		// for the same route type; the drawer listeners are registered after both fragments are
		// placed.
		Fragment handleFragment = RouteDetailsFragment.newInstance(this, routeType);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.drawer_handle, handleFragment).commit();

		Fragment listFragment = DirectionsListFragment.newInstance(this, routeType);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.drawer_content, listFragment).commit();

		drawer.setOnDrawerCloseListener(this);
		drawer.setOnDrawerOpenListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The current banner is paused and resumed with the activity and destroyed with it.
		if (adView != null) {
			adView.resumeAd();
		}

		com.daltetec.lib.analytics.Analytics.startTracking(this);
		com.daltetec.lib.analytics.Analytics.trackPageLinkWithValue(AnalyticsEvents.tbtDirectionsMapView, AnalyticsEvents.tbtDirections, AnalyticsEvents.tbtDirectionsMaps, AnalyticsEvents.directions);
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pauseAd();
		}

		super.onPause();
		com.daltetec.lib.analytics.Analytics.stopTracking();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppStartupHelper.getInstance().initialize(this, true);
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroyAd();
		}
		super.onDestroy();
	}

	/**
	 * The ad container is hidden while the soft keyboard is up and shown again once it is gone.
	 */
	@Override
	protected final void onKeyboardHidden() {
		TravelersLog.info("onKeyBoardHidden");
		adContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onKeyboardShown() {
		TravelersLog.info("onKeyBoardVisible");
		adContainer.setVisibility(View.GONE);
	}

	/**
	 * Builds bounds over every waypoint and animates to them with 100 px padding over 1000 ms;
	 * when the animation finishes, selectManeuver zooms in on the starting maneuver. An empty or
	 * null waypoint list makes building the bounds throw, which is caught and logged, so the view
	 * keeps its camera.
	 */
	protected final void fitRouteBounds(List<WayPoint> waypoints) {

		try {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (WayPoint waypoint : waypoints) {
				builder.include(new LatLng(waypoint.getLatitude(), waypoint.getLongitude()));
			}

			LatLngBounds bounds = builder.build();

			if (bounds != null) {
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100), 1000, new GoogleMap.CancelableCallback() {

					@Override
					public void onFinish() {
						selectManeuver(selectedIndex);
					}

					@Override
					public void onCancel() {

					}
				});
			}

		} catch (Exception e) {
			TravelersLog.info("Unable to animateCamera to route bounds");
		}

	}

	/**
	 * The previously selected marker first gets its plain icon back, unless it was the first or
	 * last one, which keep their start and end pins; any failure there, such as an index out of
	 * range, is ignored.
	 */
	protected final void selectManeuver(int maneuverIndex) {
		if (selectedIndex != 0 && selectedIndex != maneuverMarkers.size() - 1) {
			try {
				maneuverMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromResource(DrawableResources.regular_waypoint));
				maneuverMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
			} catch (Exception e) {
			}
		}

		// Save the selected maneuver index
		selectedIndex = maneuverIndex;

		// Arrow visibility follows the marker count: with 5 markers, index 0 hides previous and
		// index 4 hides next.
		if (selectedIndex == 0) {
			previousButton.setVisibility(View.INVISIBLE);
		} else {
			previousButton.setVisibility(View.VISIBLE);
		}

		if (selectedIndex == maneuverMarkers.size() - 1) {
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}

		// Moving the pager makes ViewPager report the change through onPageSelected, which calls
		// back in here with the same index; this equality check ends that loop on the second pass.
		if (selectedIndex != maneuversPager.getCurrentItem()) {
			maneuversPager.setCurrentItem(selectedIndex);
		}

		try {
			// Only non-negative indexes move the camera and highlight a marker; an index past the
			// end of the maneuver list throws, and the exception is caught and printed.
			if (selectedIndex >= 0) {

				// The same route choice as in onCreate applies; if the route has gone, the
				// activity finishes instead of moving the camera.
				if (routeType == RouteType.SmartRoute && !TripState.isInstanceCleared() && TripState.getInstance().getAltRoute() != null && TripState.getInstance().getAltRoute().getManeuvers() != null) {
					moveCamera(TripState.getInstance().getAltRoute().getManeuvers().get(selectedIndex).getPosition());

					// start and end markers keep their own icons
					if (selectedIndex != 0 && TripState.getInstance().getAltRoute().getManeuvers().size() - 1 != selectedIndex) {
						maneuverMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromResource(DrawableResources.selected_waypoint));
						maneuverMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
					}

				} else if (routeType == RouteType.BasicRoute && !TripState.isInstanceCleared() && TripState.getInstance().getRoute() != null && TripState.getInstance().getRoute().getManeuvers() != null) {
					moveCamera(TripState.getInstance().getRoute().getManeuvers().get(selectedIndex).getPosition());

					// start and end markers keep their own icons
					if (selectedIndex != 0 && TripState.getInstance().getRoute().getManeuvers().size() - 1 != selectedIndex) {
						maneuverMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromResource(DrawableResources.selected_waypoint));
						maneuverMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
					}
				} else {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the app's own coordinate type to a Maps LatLng and animates over 2000 ms to a
	 * street-level zoom of 18, with no tilt and north up.
	 */
	private void moveCamera(com.daltetec.lib.mytraffic.entity.LatLng target) {
		CameraPosition position = new CameraPosition.Builder().target(new LatLng(target.getLatitude(), target.getLongitude())).zoom(18).tilt(0).bearing(0).build();

		map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 2000, null);
	}

	/**
	 * Removes any previous incident markers, then adds one marker per incident. Each icon comes
	 * from the incident type, its severity level mapped to a Severity, and whether it was user
	 * reported.
	 */
	private void showIncidentMarkers(List<IncidentExtended> incidents) {
		if (incidentMarkers == null) {
			incidentMarkers = new ArrayList<Marker>();
		} else {
			for (Marker marker : incidentMarkers) {
				marker.remove();
			}
			incidentMarkers.clear();
		}

		Marker iMarker;
		int markerIndex = 0;

		for (IncidentExtended incident : incidents) {
			Severity severity = IncidentIcons.severityForLevel(incident.getSeverity());

			iMarker = map.addMarker(new MarkerOptions().position(new LatLng(incident.getLocation().getLatitude(), incident.getLocation().getLongitude()))
					.title(incidentMarkerTitle)
					.snippet(markerIndex+"")
					.icon(BitmapDescriptorFactory.fromResource(IncidentIcons.iconFor(incident.getType(), severity, incident.getIsUserReported()))));

			incidentMarkers.add(iMarker);
			markerIndex++;
		}

	}

	/**
	 * A null maneuver list leaves the existing markers on the map. Otherwise each maneuver gets
	 * exactly one marker, Start and End maneuvers with the blue A and B pins and all others with a
	 * flat, centered regular waypoint icon that selectManeuver swaps for the selected icon.
	 */
	private void showManeuverMarkers(List<RouteManeuver> waypoints) {
		if (waypoints != null) {
			if (maneuverMarkers == null) {
				maneuverMarkers = new ArrayList<Marker>();
			} else {
				for (Marker marker : maneuverMarkers) {
					marker.remove();
				}
				maneuverMarkers.clear();
			}

			Marker sMarker;
			int i = 0;

			// The two pin option objects are built once and get their position, title and snippet
			// set each time a Start or End maneuver appears.
			MarkerOptions startMarker = new MarkerOptions().draggable(false).icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_point_a_blue));
			MarkerOptions endMarker = new MarkerOptions().draggable(false).icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_mappin_point_b_blue));

			for (RouteManeuver maneuver : waypoints) {

				if (maneuver.getIconType() == IconType.Start) {
					startMarker.title(maneuverMarkerTitle);
					startMarker.snippet(i + "");
					startMarker.position(new LatLng(maneuver.getPosition().getLatitude(), maneuver.getPosition().getLongitude()));
					maneuverMarkers.add(map.addMarker(startMarker));
				} else if (maneuver.getIconType() == IconType.End) {
					endMarker.title(maneuverMarkerTitle);
					endMarker.snippet(i + "");
					endMarker.position(new LatLng(maneuver.getPosition().getLatitude(), maneuver.getPosition().getLongitude()));
					maneuverMarkers.add(map.addMarker(endMarker));

				} else {
					MarkerOptions iconMarker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(DrawableResources.regular_waypoint)).draggable(false).position(new LatLng(maneuver.getPosition().getLatitude(), maneuver.getPosition().getLongitude()));
					iconMarker.flat(true);
					iconMarker.anchor(0.5f, 0.5f);
					iconMarker.snippet(i + "");
					iconMarker.title(maneuverMarkerTitle);
					sMarker = map.addMarker(iconMarker);
					maneuverMarkers.add(sMarker);
				}

				i++;
			}
		}
	}

	/**
	 * Any route type other than SmartRoute reads the regular route; the marker's snippet indexes
	 * that route's incident list. The method returns without a dialog if TripState has been
	 * cleared or the route is missing.
	 */
	protected final void showIncidentDialog(Marker marker) {

		IncidentExtended incident;

		if (TripState.isInstanceCleared()) {
			return;
		}

		if (routeType == RouteType.SmartRoute && TripState.getInstance().getAltRoute() != null) {
			incident = TripState.getInstance().getAltRoute().getIncidents().get(Integer.parseInt(marker.getSnippet()));
		} else if (routeType != RouteType.SmartRoute && TripState.getInstance().getRoute() != null) {
			incident = TripState.getInstance().getRoute().getIncidents().get(Integer.parseInt(marker.getSnippet()));
		} else {
			return;
		}

		IncidentDetailDialogFragment.newInstance(incident)
				.show(getSupportFragmentManager().beginTransaction(), "incident_dialog");
	}

	/**
	 * Replaces any earlier route line so only one polyline is on the map; the width of 12 is in
	 * pixels. A null link list leaves the map as it is.
	 */
	private void drawRoute(List<LinkGeomDTO> links) {
		if (links != null) {
			if (routePolyline != null) {
				routePolyline.remove();
			}

			PolylineOptions route = RouteUtils.toPolylineOptions(links);
			route.color(getResources().getColor(ColorIds.route_polyline_selected));
			route.width(12f);
			routePolyline = map.addPolyline(route);
		}
	}

	/**
	 * Runs from onCreate and on every arrow press: it destroys the old banner, empties the
	 * container and shows a centered spinner while a new banner loads. The spinner size converts
	 * 30 dp to pixels; on a screen density of 2.0 that gives 60 px per side.
	 */
	final void setupAd() {
		if (adView != null) {
			adView.destroyAd();
		}

		adContainer.removeAllViews();

		loadingBar = new ProgressBar(TripDirectionsMapActivity.this);

		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height, height, Gravity.CENTER);
		loadingBar.setLayoutParams(params);
		adContainer.addView(loadingBar);

		adView = new AdBannerView(TripDirectionsMapActivity.this, AdPaths.buildAdUnitPath(AdPaths.directionsMapScreen));

		adView.setLoadAnimationResource(AnimIds.fade_in);

		// A loaded banner hides the spinner, and a failed one brings in the fallback image.
		adView.setTNAdListener(new BannerAdCallback() {

			@Override
			public void onBannerLoaded() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onBannerFailed() {
				showFailbackAd();
			}

		});

		android.widget.FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		adView.setLayoutParams(adLayoutParams);
		// The banner gets the tracker's best location when one exists, and null otherwise.
		if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
			adView.setupAd(LocationTracker.getInstance().getBestLocation());
		} else {
			adView.setupAd(null);
		}

		adContainer.addView(adView);
	}

	/**
	 * Replaces the spinner with a fading-in fallback image that opens the configured fallback URL
	 * with ACTION_VIEW when tapped. Failures such as no app to handle the link are caught and
	 * logged.
	 */
	protected final void showFailbackAd() {
		loadingBar.setVisibility(View.GONE);

		failbackAdImage = new ImageView(TripDirectionsMapActivity.this);
		Animation anim = AnimationUtils.loadAnimation(TripDirectionsMapActivity.this, AnimIds.fade_in);

		failbackAdImage.setImageResource(DrawableResources.failback_ad);
		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		failbackAdImage.setLayoutParams(adParams);
		adContainer.addView(failbackAdImage);

		failbackAdImage.startAnimation(anim);

		failbackAdImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent openBrowser = new Intent();
					openBrowser.setAction(Intent.ACTION_VIEW);
					openBrowser.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey)));
					TripDirectionsMapActivity.this.startActivity(openBrowser);
				} catch (Exception ex) {
					TravelersLog.info("Unable to handle click through for failback ad");
				}
			}
		});

	}

	/**
	 * Called from the directions list; records the event and then selects the maneuver like any
	 * other source.
	 */
	@Override
	public final void onDirectionSelected(int index) {
		com.daltetec.lib.analytics.Analytics.trackEventValue(AnalyticsEvents.tbtSlot, AnalyticsEvents.tbtDirectionsMapBar);
		selectManeuver(index);
	}

	/**
	 * Sets the directions header to the given height in pixels and logs the new value.
	 */
	@Override
	public final void onManeuverDeselected(int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) directionsHeader.getLayoutParams();
		params.height = height;
		directionsHeader.setLayoutParams(params);
		TravelersLog.info("Changed Height::" + height);
	}

	@Override
	public final void onPageSelected(int index) {
		selectManeuver(index);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * Closes the drawer and moves the pager, which then selects the maneuver through
	 * onPageSelected.
	 */
	@Override
	public final void onManeuverSelected(int index) {
		drawer.close();

		maneuversPager.setCurrentItem(index);
	}

	/**
	 * toggleView switches the toolbar button between this listener, which closes the drawer, and
	 * the list listener below, which opens it.
	 */
	private View.OnClickListener mapToggleListener = new View.OnClickListener() {

		@Override
		public final void onClick(View view) {
			drawer.close();
		}
	};

	private View.OnClickListener listToggleListener = new View.OnClickListener() {

		@Override
		public final void onClick(View view) {
			drawer.open();
		}
	};

	/**
	 * A true argument shows the map icon that closes the drawer, and false shows the list icon
	 * that opens it. The analytics label depends on whether route info had been flagged as shown
	 * for that screen, and the flag is cleared once used.
	 */
	private void toggleView(boolean isMapVisible) {
		if (isMapVisible) {
			if (mapRouteInfoShown) {
				Analytics.trackEvent(this, ScreenName.DIRECTIONS_MAP, EventAction.CLICK, ActionLabel.LIST);
				mapRouteInfoShown = false;
			} else {
				Analytics.trackEvent(this, ScreenName.DIRECTIONS_MAP, EventAction.CLICK, ActionLabel.ROUTE_INFO);
			}

			setRightImageButton(DrawableResources.ic_map_on, mapToggleListener);
		} else {
			if (listRouteInfoShown) {
				Analytics.trackEvent(this, ScreenName.DIRECTIONS_LIST, EventAction.CLICK, ActionLabel.MAP);
				listRouteInfoShown = false;
			} else {
				Analytics.trackEvent(this, ScreenName.DIRECTIONS_LIST, EventAction.CLICK, ActionLabel.ROUTE_INFO);
			}

			setRightImageButton(DrawableResources.ic_list_on, listToggleListener);
		}
	}

	/**
	 * onListClicked puts the list icon back, and onMapClicked switches to the map icon.
	 */
	@Override
	public final void onListClicked() {
		toggleView(false);
	}

	@Override
	public final void onMapClicked() {
		toggleView(true);
	}

}
