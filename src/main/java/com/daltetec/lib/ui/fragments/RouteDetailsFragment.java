/*
 * Shows duration, delay, tolls and road-closure state for one route held in TripState. newInstance
 * puts a RouteType into the argument Bundle. onCreateView reads it, loads three typefaces,
 * inflates the details layout and caches its views in fields. onResume picks the alternate route
 * for SmartRoute or the main route for BasicRoute and fills those views, so it depends on
 * onCreateView having run first. Because binding happens on each resume, the values follow any
 * change to TripState whenever the fragment comes back to the foreground.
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
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.ui.TripDirectionsMapActivity;
import com.daltetec.lib.util.GeoUtils;
import com.daltetec.lib.util.RouteUtils;

public class RouteDetailsFragment extends Fragment {

	/**
	 * Loaded from assets in onCreateView and reused in onResume, both to style labels and to build
	 * the duration spans.
	 */
	private Typeface regularTypeface;
	private Typeface mediumTypeface;
	private Typeface boldTypeface;

	/**
	 * Looked up once in onCreateView. onResume only changes their text, colour and visibility.
	 */
	private TextView distanceText;
	private TextView tripTimeText;
	private TextView tripDelayText;
	private TextView tollsText;
	private TextView staticDelayText;
	private TextView staticCurrentlyText;
	private RelativeLayout incidentsWrapper;
	private TextView incidentCountText;
	private TextView routeDirectionsText;

	/**
	 * Taken from the "routetype" argument. It chooses which TripState route is shown and is passed
	 * on to the directions screen.
	 */
	RouteReport.RouteType routeType;
	
	/**
	 * The key "routetype" must match the one read in onCreateView. The RouteType travels as a
	 * Serializable.
	 */
	public static Fragment newInstance(Context context, RouteReport.RouteType routetype) {	
		Bundle args = new Bundle();
		args.putSerializable("routetype", routetype);
		Fragment fragment = Fragment.instantiate(context, RouteDetailsFragment.class.getName(), args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//get RouteType from argument of fragment
		routeType = (RouteType) getArguments().getSerializable("routetype");

		mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
		boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotbold.ttf");
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");

		View resultView = inflater.inflate(LayoutIds.route_details_layout, container, false);

		distanceText = (TextView) resultView.findViewById(ViewIds.textViewDistance);
		tripTimeText = (TextView) resultView.findViewById(ViewIds.textViewTripTime);
		tripDelayText = (TextView) resultView.findViewById(ViewIds.textViewTripDelay);
		tollsText = (TextView) resultView.findViewById(ViewIds.textViewTolls);
		staticDelayText = (TextView) resultView.findViewById(ViewIds.staticDelay);
		staticCurrentlyText = (TextView) resultView.findViewById(ViewIds.staticCurrently);
		incidentsWrapper = (RelativeLayout) resultView.findViewById(ViewIds.incidentsWrapper);
		incidentCountText = (TextView) resultView.findViewById(ViewIds.incidentCount);
		routeDirectionsText = (TextView) resultView.findViewById(ViewIds.routeDirections);

		distanceText.setTypeface(mediumTypeface);
		tollsText.setTypeface(mediumTypeface);
		incidentCountText.setTypeface(mediumTypeface);

		return resultView;
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();

		routeType = routeType;

		
		RouteReport tripReport = null;
		// For any other RouteType, or when TripState has no route, tripReport stays null and
		// onResume returns before touching any view.
		if (routeType == RouteType.SmartRoute){
			tripReport = TripState.getInstance().getAltRoute();
		} else if (routeType == RouteType.BasicRoute ) {
			tripReport = TripState.getInstance().getRoute();
		}

		if (tripReport == null)
			return;

		// The incidents section and the directions link are hidden in this view. The link still
		// gets a click listener below, but it stays invisible.
		incidentsWrapper.setVisibility(View.GONE);
		routeDirectionsText.setVisibility(View.INVISIBLE);

		CharSequence currentTravelTimeText = null;

		// The listener reads the routeType field when clicked and passes it to the directions map
		// under the extra key "TripDirectionsMapActivity.RouteType".
		routeDirectionsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), TripDirectionsMapActivity.class);
				intent.putExtra("TripDirectionsMapActivity.RouteType", routeType);
				getActivity().startActivity(intent);
			}
		});

		// The current travel time goes from milliseconds to minutes and is built into a styled
		// span. getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX
		// returns them unchanged, so each size argument is just that pixel value truncated to int.
		// The last argument appends the route length, formatted by RouteUtils and wrapped in
		// parentheses.
		currentTravelTimeText = RouteUtils.buildDurationSpan(
				GeoUtils.millisToMinutes(tripReport.getCurrentTravelTime().intValue()),
				getActivity().getString(AppResourceIds.unit_min), getActivity().getString(AppResourceIds.unit_h), getActivity().getString(AppResourceIds.unit_day),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_25sp), getResources().getDisplayMetrics()), 
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_15sp), getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_12sp), getResources().getDisplayMetrics()), 
				boldTypeface, regularTypeface, 
				"(" + RouteUtils.formatDistance(getActivity(), tripReport.getLength().doubleValue(), getString(AppResourceIds.miles), getString(AppResourceIds.unit_meters), getString(AppResourceIds.unit_km)) + ")");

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
			distanceText.setVisibility(View.GONE);
			staticCurrentlyText.setVisibility(View.VISIBLE);
			staticDelayText.setVisibility(View.VISIBLE);

			// The delay is the current travel time minus the ideal one, taken in milliseconds
			// before conversion. For example, 1,500,000 minus 1,200,000 gives 300,000 ms, which is
			// then passed to millisToMinutes. The suffix is empty.
			CharSequence timeTravelTimeComparison = RouteUtils.buildDurationSpan(
					GeoUtils.millisToMinutes(tripReport.getCurrentTravelTime().intValue() - tripReport.getIdealTravelTime().intValue()),
					getActivity().getString(AppResourceIds.unit_min), getActivity().getString(AppResourceIds.unit_h), getActivity().getString(AppResourceIds.unit_day),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_25sp), getResources().getDisplayMetrics()), 
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_15sp), getResources().getDisplayMetrics()), 
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(DimenIds.text_size_12sp), getResources().getDisplayMetrics()), 
					boldTypeface, regularTypeface, "");

			tripDelayText.setText(timeTravelTimeComparison);

			// TTColor sets the colour of both the delay text and the time text: 1 is low, 2
			// moderate and 3 high severity. Any other value leaves the colours as they were. For
			// 1, the delay span is replaced by the no_delay text when RouteUtils reports a
			// significant incident, and by looks_good otherwise.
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

		// INVISIBLE rather than GONE keeps the tolls label's space in the layout.
		tollsText.setVisibility(tripReport.getHasTolls() ? View.VISIBLE : View.INVISIBLE);
	}

}
