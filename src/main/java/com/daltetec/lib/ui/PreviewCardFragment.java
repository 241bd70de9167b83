/*
 * Shows a card for one place: its name, address and save state, plus the travel time to it when a
 * route can be made. newInstance puts the place into the arguments and onCreate reads it back.
 * onViewCreated finds the views, wires the click listeners and fills in the text, then either
 * requests a route or shows the one kept in TripState. Route requests run through spiceManager;
 * their results land in CreateTripListener and possibly SmartRouteListener, which call back into
 * showRouteReport or hideRouteContainer. Several fields are package-private because those
 * listeners and SaveStatusTask read and write them directly.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.CreateTripPoints;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.util.DistanceUtils;
import com.daltetec.lib.util.GeoUtils;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.PlaceLookup;
import com.daltetec.lib.util.RouteUtils;
import com.daltetec.lib.loaders.CreateTripLoader;
import com.daltetec.lib.loaders.RouteCacheLoader;
import com.daltetec.lib.widgets.GooglePlacesAutoCompleteTextView;

import java.util.Date;

public final class PreviewCardFragment extends Fragment {
	/**
	 * The place this card describes, set in onCreate. SaveLocationClickListener changes its saved
	 * flag and name.
	 */
	PlaceDetail placeDetail;
	SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
	private Handler.Callback handlerCallback = new PreviewCardHandler(this);
	private View.OnClickListener routeInfoClickListener = new RouteInfoClickListener(this);
	private View.OnClickListener saveClickListener = new SaveClickListener(this);
	ImageView saveImage;
	RelativeLayout previewContainer;
	RelativeLayout saveLocationContainer;
	/**
	 * Route name built by requestRoute, for example "Current Location → Central Station". Both
	 * route listeners copy it onto the report they receive.
	 */
	String routeTitle;
	private RelativeLayout routeContainer;
	private TextView titleView;
	private TextView streetView;
	private TextView addressView;
	private TextView durationView;
	private TextView changeView;
	private FrameLayout progressWrapper;
	private View contactLine;
	private Typeface mediumTypeface;
	private Typeface regularTypeface;
	private Typeface boldTypeface;

	/**
	 * Stores the place under the "place" argument key, which onCreate reads back. Arguments are
	 * kept by the framework when it recreates the fragment.
	 */
	public static PreviewCardFragment newInstance(final PlaceDetail placeDetail) {
		final PreviewCardFragment pcf = new PreviewCardFragment();
		final Bundle args = new Bundle();
		args.putSerializable("place", placeDetail);
		pcf.setArguments(args);
		return pcf;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves placeDetail null when the argument is absent; bindPlaceDetails and onResume check
		// for that.
		placeDetail = (PlaceDetail) getArguments().getSerializable("place");
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
	                               final ViewGroup container,
	                               final Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_previewcard, container, false);
	}

	@Override
	public final void onViewCreated(final View view,
	                                final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnTouchListener(new TouchConsumeListener(this));
		// Typefaces are loaded before applyFonts and before any route is shown, because both use
		// them.
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");
		mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
		boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotbold.ttf");
		previewContainer = (RelativeLayout) getView().findViewById(ViewIds.previewContainer);
		saveLocationContainer = (RelativeLayout) getView().findViewById(ViewIds.saveLocationContainer);
		titleView = (TextView) getView().findViewById(ViewIds.textPlaceTitle);
		streetView = (TextView) getView().findViewById(ViewIds.textPlaceStreet);
		addressView = (TextView) getView().findViewById(ViewIds.textPlaceAddress);
		progressWrapper = (FrameLayout) getView().findViewById(ViewIds.progressBarWrapper);
		saveImage = (ImageView) getView().findViewById(ViewIds.imageSave);
		contactLine = getView().findViewById(ViewIds.contactline);
		routeContainer = (RelativeLayout) getView().findViewById(ViewIds.routeContainer);
		changeView = (TextView) getView().findViewById(ViewIds.textChange);
		durationView = (TextView) getView().findViewById(ViewIds.textDuration);
		saveImage.setOnClickListener(saveClickListener);
		durationView.setOnClickListener(routeInfoClickListener);
		changeView.setOnClickListener(new ChangeClickListener(this));
		// Runs after titleView and changeView are found, because applyFonts compares each text
		// view's id with theirs.
		applyFonts((ViewGroup) titleView.getRootView());
		// Binding comes before requestRoute, which reads the title text to build routeTitle.
		bindPlaceDetails();
		// A cleared TripState holds no route, so a new one is requested; otherwise the stored
		// route is shown without a request.
		if (TripState.isInstanceCleared()) {
			requestRoute();
		} else {
			showCachedRoute();
		}
	}

	private void requestRoute() {
		// A route is only requested when the destination lies within the configured length limit.
		boolean canRoute = true;
		try {
			final int lengthLimit = AppConfig.getInstance().getInteger("create_route_length_limit");
			// Without a best location the limit check is skipped and canRoute stays true.
			if (LocationTracker.getInstance().getBestLocation() != null) {
				canRoute = DistanceUtils.isWithinLimit(LocationTracker.getInstance().getBestLocation(),
						LatLngUtils.toGoogleLatLng(placeDetail.getLocation()),
						lengthLimit);
			}
		} catch (Exception e) {
			// If reading the limit or measuring the distance throws, routing goes ahead as if the
			// destination were within the limit.
			canRoute = true;
		}
		if (canRoute) {
			progressWrapper.setVisibility(View.VISIBLE);
			final CreateTripPoints startTripPoints = new CreateTripPoints();
			final CreateTripPoints endTripPoints = new CreateTripPoints();
			// The start prefers getLocation and falls back to getBestLocation. With neither, no
			// start position is set and the route container is hidden below.
			if (LocationTracker.getInstance().getLocation() != null) {
				startTripPoints.setPosition(LatLngUtils.fromLocation(LocationTracker.getInstance().getLocation()));
			} else if (LocationTracker.getInstance().getBestLocation() != null) {
				startTripPoints.setPosition(LatLngUtils.fromLocation(LocationTracker.getInstance().getBestLocation()));
			}
			if (startTripPoints.getPosition() != null) {
				endTripPoints.setPosition(placeDetail.getLocation());
				endTripPoints.setAddress(placeDetail.getAddress());
				// Forward geocoding is asked for only when the place is a street address that is
				// not flagged geocodeNRoute.
				endTripPoints.setDoForwardGeo(placeDetail.isStreetAddress() && !placeDetail.isGeocodeNRoute());
				// Toll avoidance comes from the default shared preferences and is off when the key
				// is absent.
				final boolean avoidTolls = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_key_avoid_tolls", false);
				final CreateTripLoader createTripLoader =
						new CreateTripLoader(startTripPoints, endTripPoints, avoidTolls, getActivity());
				createTripLoader.setPriority(0);
				// The create-trip loader is wrapped in RouteCacheLoader and the wrapper is what
				// gets executed. CreateTripListener receives the RouteReport or the failure.
				final RouteCacheLoader routeCacheLoader = new RouteCacheLoader(createTripLoader);
				spiceManager.execute(routeCacheLoader, new CreateTripListener(this));
				// When the current address yields no place, the origin is named "Current
				// Location".
				final PlaceDetail originPlace = PlaceLookup.toPlaceDetail(LocationTracker.getInstance().getAddress());
				final String originName = (originPlace == null) ? "Current Location" : originPlace.getPlaceHolderText();
				routeTitle = originName + " \u2192 " + titleView.getText().toString();
			} else {
				hideRouteContainer();
			}
		} else {
			hideRouteContainer();
		}
	}

	final void bindPlaceDetails() {
		if (placeDetail != null) {
			// Splits the address at its first comma. For "12 Main St, Springfield" the index is
			// 10, the street is "12 Main St" and the address is " Springfield", trimmed when
			// shown. With no comma, or a comma at index 0, the whole address is the street and the
			// address part is empty. A trailing comma also leaves the address part empty.
			final int commaIndex = placeDetail.getAddress().indexOf(",");
			String street = "";
			if (commaIndex > 0 && (commaIndex < placeDetail.getAddress().length())) {
				street = placeDetail.getAddress().substring(0, commaIndex);
			} else {
				street = placeDetail.getAddress();
			}
			String address = "";
			if (commaIndex > 0 && (commaIndex + 1) < placeDetail.getAddress().length()) {
				address = placeDetail.getAddress().substring(commaIndex + 1);
			} else {
				address = "";
			}
			if (placeDetail.getName() != null && !placeDetail.getName().isEmpty()) {
				// A street equal to the name, ignoring case, is dropped so the same text is not
				// shown twice. With the name "12 main st" and the address above, only
				// "Springfield" is shown.
				if (street.equalsIgnoreCase(placeDetail.getName())) {
					street = "";
				}
				titleView.setText(placeDetail.getName());
				if ((street.length() > 0) && address.length() > 0) {
					streetView.setText(street.trim());
					addressView.setText(address.trim());
					streetView.setVisibility(View.VISIBLE);
					addressView.setVisibility(View.VISIBLE);
				} else if (street.length() > 0) {
					streetView.setVisibility(View.GONE);
					addressView.setText(street);
					addressView.setVisibility(View.VISIBLE);
				} else if (address.length() > 0) {
					streetView.setVisibility(View.GONE);
					addressView.setText(address.trim());
					addressView.setVisibility(View.VISIBLE);
				} else {
					streetView.setVisibility(View.GONE);
					addressView.setVisibility(View.GONE);
				}
			} else {
				// Without a name, the street becomes the title and the rest of the address is
				// shown, even when that rest is empty.
				titleView.setText(street.trim());
				streetView.setVisibility(View.GONE);
				addressView.setText(address.trim());
				addressView.setVisibility(View.VISIBLE);
			}
			// The icon and the analytics label both follow isSaved: a saved place gets the blue
			// icon and the view-in-my-locations label, an unsaved one the grey icon and the
			// save-to-my-locations label.
			saveImage.setImageResource(placeDetail.isSaved() ?
					DrawableResources.ic_save_blue_dp : DrawableResources.ic_save_grey_dp);
			Analytics.trackEvent(getActivity(),
					ScreenName.HOME_PREVIEW_CARD,
					EventAction.DISPLAY,
					placeDetail.isSaved() ? ActionLabel.VIEW_IN_MY_LOCATIONS : ActionLabel.SAVE_TO_MY_LOCATIONS);
		}
	}

	final void showCachedRoute() {
		// The duration text is cleared first, so no earlier value stays when neither route exists.
		durationView.setText("");
		final RouteReport altRoute = TripState.getInstance().getAltRoute();
		final RouteReport route = TripState.getInstance().getRoute();
		// The alternative route stored by SmartRouteListener takes precedence over the base route.
		// With neither, the route part of the card is hidden.
		if (altRoute != null) {
			showRouteReport(altRoute);
			Analytics.trackEvent(getActivity(),
					ScreenName.HOME_PREVIEW_CARD,
					EventAction.DISPLAY,
					ActionLabel.ROUTE_INFO);
			Analytics.trackEvent(getActivity(),
					ScreenName.HOME_PREVIEW_CARD,
					EventAction.DISPLAY,
					ActionLabel.CHANGE);
		} else if (route != null) {
			showRouteReport(route);
			Analytics.trackEvent(getActivity(),
					ScreenName.HOME_PREVIEW_CARD,
					EventAction.DISPLAY,
					ActionLabel.ROUTE_INFO);
			Analytics.trackEvent(getActivity(),
					ScreenName.HOME_PREVIEW_CARD,
					EventAction.DISPLAY,
					ActionLabel.CHANGE);
		} else {
			hideRouteContainer();
		}
	}

	void showRouteReport(final RouteReport routeReport) {
		// A null report leaves the card unchanged, including the progress overlay.
		if (routeReport != null) {
			String milesLabel = RouteUtils.formatDistance(getActivity(),
					routeReport.getLength().doubleValue(),
					getString(AppResourceIds.miles),
					getString(AppResourceIds.unit_meters),
					getString(AppResourceIds.unit_km));
			// The three span sizes are pixel values of dimension resources. applyDimension with
			// COMPLEX_UNIT_PX returns its input unchanged, so each size is just the dimension
			// truncated to int.
			CharSequence duration = RouteUtils.buildDurationSpan(
					GeoUtils.millisToMinutes(routeReport.getCurrentTravelTime().intValue()),
					getActivity().getString(AppResourceIds.unit_min),
					getActivity().getString(AppResourceIds.unit_h),
					getActivity().getString(AppResourceIds.unit_day),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(DimenIds.text_size_25sp), getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(DimenIds.text_size_15sp), getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(DimenIds.text_size_12sp), getResources().getDisplayMetrics()),
					boldTypeface,
					regularTypeface,
					"(" + milesLabel + ")");
			// The text colour is chosen by RouteUtils.severityColor from the report's TT colour
			// value.
			durationView.setTextColor(getResources().getColor(RouteUtils.severityColor(routeReport.getTTColor().intValue())));
			durationView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(DrawableResources.ic_right_grey_arrow_dp), null);
			durationView.setText(duration);
			// Hiding the progress overlay also lets onResume treat no request as pending, so it
			// may refresh the route.
			progressWrapper.setVisibility(View.GONE);
		}
	}

	final void hideRouteContainer() {
		routeContainer.setVisibility(View.GONE);
		contactLine.setVisibility(View.GONE);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// The manager is started before its cache entries are removed. The five temporary keys are
		// cleared on every start, so none of their entries carry into this start.
		spiceManager.start(getActivity());
		spiceManager.removeDataFromCache(RouteReport.class, "smartroute.temp");
		spiceManager.removeDataFromCache(TnWeatherListDto.class, "tripreport.weather.temp");
		spiceManager.removeDataFromCache(RouteReport.class, "tripreport.temp");
		spiceManager.removeDataFromCache(RouteManeuvers.class, "tripreport.basicroute.maneuvers.temp");
		spiceManager.removeDataFromCache(RouteManeuvers.class, "tripreport.smartroute.maneuvers.temp");
	}

	@Override
	public final void onStop() {
		super.onStop();
		// Stopping is skipped when the manager was never started.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
	}

	/**
	 * Walks the view tree depth first. Button is tested before TextView because a Button is a
	 * TextView. The title and change views get the medium face, autocomplete fields keep their own
	 * face, and every other text view gets the regular face.
	 */
	private void applyFonts(final ViewGroup viewTree) {
		for (int i = 0; i < viewTree.getChildCount(); i++) {
			final View child = viewTree.getChildAt(i);
			if (child instanceof ViewGroup) {
				applyFonts((ViewGroup) child);
			} else if (child instanceof Button) {
				((Button) child).setTypeface(mediumTypeface);
			} else if (child instanceof TextView) {
				if ((child.getId() == titleView.getId()) ||
						(child.getId() == changeView.getId())) {
					((TextView) child).setTypeface(mediumTypeface);
				} else if (!(child instanceof GooglePlacesAutoCompleteTextView)) {
					((TextView) child).setTypeface(regularTypeface);
				}
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (placeDetail != null) {
			// Re-checks on a background thread whether the address is among the stored locations
			// and updates the save icon. The list may have changed while the fragment was paused.
			new SaveStatusTask(this).execute(placeDetail.getAddress());
		}
		// A visible progress overlay means a route request is still waiting for its result, so
		// nothing is refreshed. Besides age, a missing or non-positive trip index leads to
		// requestRoute; this includes index 0, which both route listeners set.
		if (progressWrapper.getVisibility() == View.GONE) {
			// The cached route is reused only while it is at most ten minutes old.
			if (((new Date().getTime() - TripState.getInstance().getRouteSetTime()) > 600000l)
					|| TripState.getInstance().getIndex() == null
					|| TripState.getInstance().getIndex() <= 0) {
				requestRoute();
			} else {
				showCachedRoute();
			}
		}
	}

	@Override
	public final void onActivityResult(final int requestCode,
	                                   final int resultCode,
	                                   final Intent data) {
		// The trip report opened with request code 245 returns here. OK asks for a fresh route,
		// cancel reshows the stored one, and other result codes do nothing. The request code
		// itself is not checked.
		if (resultCode == Activity.RESULT_OK) {
			requestRoute();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			showCachedRoute();
		}
	}
}
