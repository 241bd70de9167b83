/*
 * Shows one trip as a row for the TripState route that matches the fragment's RouteType: name,
 * current travel time, delay against the ideal time, distance, tolls and a directions link.
 * newInstance stores the RouteType under "routetype". onCreateView reads it back, loads typefaces,
 * inflates the row layout, adjusts its padding and caches the views. onResume calls bindRoute,
 * which can also be called directly with another RouteType to rebind the same views. bindRoute
 * needs those cached views and an attached activity, because it reads strings, resources and
 * analytics context through getActivity.
 */
package com.daltetec.lib.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.ui.TripDirectionsMapActivity;
import com.daltetec.lib.util.GeoUtils;
import com.daltetec.lib.util.RouteUtils;

public class TripFragment extends Fragment {

	/**
	 * Loaded in onCreateView and reused by bindRoute for the duration spans and label styles.
	 */
	private Typeface mediumTypeface;
	private Typeface boldTypeface;
	private Typeface regularTypeface;
	/**
	 * Looked up once in onCreateView. Each bindRoute call only changes their text, colour and
	 * visibility, so whatever one bind sets stays until a later bind overwrites it.
	 */
	private TextView tripNameText;
	private TextView tripTimeText;
	private TextView tripDelayText;
	private TextView tollsText;
	private TextView staticDelayText;
	private TextView staticCurrentlyText;
	private RelativeLayout incidentsWrapper;
	private TextView incidentCountText;
	private TextView routeDirectionsText;
	private TextView distanceText;

	/**
	 * First set from the arguments and then replaced by each bindRoute call. The directions
	 * listener reads it when clicked.
	 */
	RouteReport.RouteType routeType;

	public static Fragment newInstance(Context context, RouteReport.RouteType routetype) {	
		Bundle args = new Bundle();
		args.putSerializable("routetype", routetype);
		Fragment fragment = Fragment.instantiate(context, TripFragment.class.getName(), args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//get RouteType from argument of fragment
		routeType = (RouteType) getArguments().getSerializable("routetype");

		mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
		boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotbold.ttf");
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");

		View resultView = inflater.inflate(LayoutIds.mytrips_row1, container, false);

		// Converts 10 dp to pixels for the screen density, e.g. 10 px at density 1.0 and 30 px at
		// 3.0. This becomes the row's left padding. Half of it, by integer division (15 at 30),
		// becomes the route container's right padding.
		int dpPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		resultView.setPadding(dpPadding, resultView.getPaddingTop(), resultView.getPaddingRight(), resultView.getPaddingBottom());
		
		RelativeLayout tripRouteLayout = (RelativeLayout) resultView.findViewById(ViewIds.tripRouteContainer);
		tripRouteLayout.setPadding(tripRouteLayout.getPaddingLeft(), tripRouteLayout.getPaddingTop(), dpPadding/2, tripRouteLayout.getPaddingBottom());
		
		tripNameText = (TextView) resultView.findViewById(ViewIds.textViewTripName);
		tripTimeText = (TextView) resultView.findViewById(ViewIds.textViewTripTime);
		tripDelayText = (TextView) resultView.findViewById(ViewIds.textViewTripDelay);
		tollsText = (TextView) resultView.findViewById(ViewIds.textViewTolls);
		staticDelayText = (TextView) resultView.findViewById(ViewIds.staticDelay);

		staticCurrentlyText = (TextView) resultView.findViewById(ViewIds.staticCurrently);

		incidentsWrapper = (RelativeLayout) resultView.findViewById(ViewIds.incidentsWrapper);
		incidentCountText = (TextView) resultView.findViewById(ViewIds.incidentCount);
		routeDirectionsText = (TextView) resultView.findViewById(ViewIds.routeDirections);
		
		// The layout has two distance views. The first is hidden for good, and textViewDistance1
		// is the one bindRoute fills and shows.
		resultView.findViewById(ViewIds.textViewDistance).setVisibility(View.GONE);
		distanceText = (TextView) resultView.findViewById(ViewIds.textViewDistance1);
		
		tripNameText.setTypeface(regularTypeface);
		tripTimeText.setTypeface(mediumTypeface);
		tripDelayText.setTypeface(mediumTypeface);
		tollsText.setTypeface(regularTypeface);
		incidentCountText.setTypeface(boldTypeface);
		staticDelayText.setTypeface(regularTypeface);
		staticCurrentlyText.setTypeface(regularTypeface);
		routeDirectionsText.setTypeface(mediumTypeface);
		
		//hide incidents
		resultView.findViewById( ViewIds.incidentsWrapper).setVisibility(View.GONE);

		return resultView;

	}

	@Override
	public void onResume() {
		
		super.onResume();

		// Binding again on every resume picks up TripState changes made while the fragment was in
		// the background.
		bindRoute(routeType);


	}

	// empty hook
	public static void onShow() {}

	// empty hook
	public static void onHide() {}

	// empty hook
	public static void bindIncidents() {}

	// empty hook
	public static void bindRouteColors() {}

	/**
	 * Stores the given type, then takes the alternate route for SmartRoute or the main route for
	 * BasicRoute. If neither matches, or the route is null, it returns and leaves the views
	 * unchanged. Otherwise it fills distance, name, travel time, delay, colours and tolls. Because
	 * it is final, subclasses cannot change this binding.
	 */
	public final void bindRoute(RouteType routeType) {

		this.routeType = routeType;

		RouteReport tripReport = null;
		if (this.routeType == RouteType.SmartRoute){
			tripReport = TripState.getInstance().getAltRoute();
		} else if (this.routeType == RouteType.BasicRoute ) {
			tripReport = TripState.getInstance().getRoute();
		}

		if (tripReport == null)
			return;

		// The route length, formatted by RouteUtils, is shown in parentheses in its own view. The
		// closure branch below hides it again.
		distanceText.setText("(" + RouteUtils.formatDistance(getActivity(), tripReport.getLength().doubleValue(), getString(AppResourceIds.miles), getString(AppResourceIds.unit_meters), getString(AppResourceIds.unit_km)) + ")");
		distanceText.setVisibility(View.VISIBLE);
		
		incidentsWrapper.setVisibility(View.GONE);
		// Here the directions link is always shown once a route is bound. The incidents section
		// stays hidden.
		routeDirectionsText.setVisibility(View.VISIBLE);
		CharSequence currentTravelTimeText = null;

		// Each click tracks an analytics event and then opens the directions map. The RouteType is
		// read through TripFragment.this at click time, so a later bindRoute call changes which
		// route opens.
		routeDirectionsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent(getActivity(), ScreenName.TRIPREPORT, EventAction.CLICK, ActionLabel.DIRECTIONS);
				Intent intent = new Intent(getActivity(), TripDirectionsMapActivity.class);
				intent.putExtra("TripDirectionsMapActivity.RouteType", TripFragment.this.routeType);
				getActivity().startActivity(intent);
			}
		});

		tripNameText.setText(tripReport.getName());

		// The suffix is empty here because the distance has its own view.
		currentTravelTimeText = RouteUtils.buildDurationSpan(
				GeoUtils.millisToMinutes(tripReport.getCurrentTravelTime().intValue()),
				getActivity().getString(AppResourceIds.unit_min), getActivity().getString(AppResourceIds.unit_h), getActivity().getString(AppResourceIds.unit_day),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_25sp), getResources().getDisplayMetrics()), 
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_15sp), getResources().getDisplayMetrics()), 
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_12sp), getResources().getDisplayMetrics()), 
				boldTypeface, regularTypeface, "");

		tripTimeText.setText(currentTravelTimeText);

		// On a closure, the delay line shows the closed text in the high-severity colour. The
		// travel time, the "currently" label and the distance are hidden.
		if (RouteUtils.hasRoadClosure(tripReport)){
			//no important info if road closure
			tripDelayText.setText(AppResourceIds.closed);
			tripTimeText.setVisibility(View.INVISIBLE);
			tripDelayText.setTextColor(getResources().getColor(ColorIds.severity_high));
			staticCurrentlyText.setVisibility(View.INVISIBLE);
			staticDelayText.setVisibility(View.VISIBLE);	
			tripDelayText.setTypeface(mediumTypeface);

			distanceText.setVisibility(View.GONE);
		} else {

			//if trip not closed
			tripTimeText.setVisibility(View.VISIBLE);	
			distanceText.setVisibility(View.VISIBLE);	
			staticCurrentlyText.setVisibility(View.VISIBLE);
			staticDelayText.setVisibility(View.VISIBLE);

			// The delay is current minus ideal travel time in milliseconds before conversion. For
			// example, 1,500,000 minus 1,200,000 gives 300,000 ms for millisToMinutes.
			CharSequence timeTravelTimeComparison = RouteUtils.buildDurationSpan(
					GeoUtils.millisToMinutes(tripReport.getCurrentTravelTime().intValue() - tripReport.getIdealTravelTime().intValue()),
					getActivity().getString(AppResourceIds.unit_min), getActivity().getString(AppResourceIds.unit_h), getActivity().getString(AppResourceIds.unit_day),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_25sp), getResources().getDisplayMetrics()), 
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_15sp), getResources().getDisplayMetrics()), 
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_12sp), getResources().getDisplayMetrics()), 
					boldTypeface, regularTypeface, "");

			tripDelayText.setText(timeTravelTimeComparison);

			// 1 is low, 2 moderate and 3 high severity, for both the delay and time text. For 1,
			// the delay span is replaced by no_delay when RouteUtils reports a significant
			// incident, and by looks_good otherwise. Any other value keeps whatever colours an
			// earlier bind set, because the views are reused.
			switch(tripReport.getTTColor()){
			case 1:
				tripDelayText.setTextColor(getResources().getColor(ColorIds.severity_low));
				tripTimeText.setTextColor(getResources().getColor(ColorIds.severity_low));
				if (RouteUtils.hasSignificantIncident(tripReport)){
					tripDelayText.setText(AppResourceIds.no_delay);
				} else {

					tripDelayText.setText(AppResourceIds.looks_good);
				}
				tripDelayText.setTypeface(mediumTypeface);
				break;
			case 2:
				tripDelayText.setTextColor(getResources().getColor(ColorIds.severity_moderate));
				tripTimeText.setTextColor(getResources().getColor(ColorIds.severity_moderate));
				break;
			case 3:
				tripDelayText.setTextColor(getResources().getColor(ColorIds.severity_high));
				tripTimeText.setTextColor(getResources().getColor(ColorIds.severity_high));
				break;
			default:
				break;
			}
		}

		// INVISIBLE rather than GONE keeps the tolls label's space in the row layout.
		tollsText.setVisibility(tripReport.getHasTolls() ? View.VISIBLE : View.INVISIBLE);
	}

}
