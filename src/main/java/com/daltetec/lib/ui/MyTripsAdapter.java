/*
 * Builds the trips list rows from the fragment's routeReports list, reading fonts and resources
 * from the same fragment. Each row is drawn in one of two states. In the delete-pending state, the
 * report is shifted aside to expose a trash area whose delete label hands the report to
 * DeleteClickListener. In the normal state, the row shows name, distance, incident count, travel
 * time and a severity-coloured delay. Because views are recycled, the normal branch resets the
 * tag, height, margins and padding that the delete branch sets.
 */
package com.daltetec.lib.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.util.GeoUtils;
import com.daltetec.lib.util.RouteUtils;

public final class MyTripsAdapter extends BaseAdapter {
	/**
	 * Package-visible so DeleteClickListener can reach the fragment through the adapter.
	 */
	final MyTripsFragment fragment;

	@Override
	public final Object getItem(int i) {
		return getReport(i);
	}

	public MyTripsAdapter(MyTripsFragment myTripsFragment) {
		fragment = myTripsFragment;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so no rows show before reports arrive or after a null
		// response.
		return fragment.routeReports != null ? fragment.routeReports.size() : 0;
	}

	public final RouteReport getReport(int i) {
		// There is no bounds or null check here; callers must pass a position below getCount().
		return fragment.routeReports.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed; -1 and -2 are MATCH_PARENT width
		// and WRAP_CONTENT height.
		if (view == null) {
			view = fragment.getActivity().getLayoutInflater()
					.inflate(LayoutIds.mytrips_row1, null, false);
			view.setLayoutParams(new android.widget.AbsListView.LayoutParams(
					-1, -2));
		}
		RelativeLayout tripNameContainer = (RelativeLayout) view
				.findViewById(ViewIds.tripNameContainer);
		RelativeLayout tripRouteContainer = (RelativeLayout) view
				.findViewById(ViewIds.tripRouteContainer);
		RelativeLayout routeReportWrapper = (RelativeLayout) view
				.findViewById(ViewIds.routeReportWrapper);
		final RelativeLayout trashContainer = (RelativeLayout) view
				.findViewById(ViewIds.trashContainer);
		RelativeLayout myTripContainer = (RelativeLayout) view
				.findViewById(ViewIds.myTripContainer);
		final TextView tripName = (TextView) view
				.findViewById(ViewIds.textViewTripName);
		TextView textViewTripTime = (TextView) view
				.findViewById(ViewIds.textViewTripTime);
		TextView textViewTripDelay = (TextView) view
				.findViewById(ViewIds.textViewTripDelay);
		TextView textViewTolls = (TextView) view
				.findViewById(ViewIds.textViewTolls);
		TextView staticDelay = (TextView) view
				.findViewById(ViewIds.staticDelay);
		TextView staticCurrently = (TextView) view
				.findViewById(ViewIds.staticCurrently);
		// INVISIBLE keeps the view's space in the layout.
		view.findViewById(ViewIds.textViewDistance).setVisibility(View.GONE);
		final TextView distance = (TextView) view
				.findViewById(ViewIds.textViewDistance1);
		RelativeLayout incidentsWrapper = (RelativeLayout) view
				.findViewById(ViewIds.incidentsWrapper);
		TextView textViewIncidentCount = (TextView) view
				.findViewById(ViewIds.incidentCount);
		TextView textViewUndo = (TextView) view
				.findViewById(ViewIds.textViewUndo);
		TextView textViewDeleted = (TextView) view
				.findViewById(ViewIds.textViewDeleted);
		view.findViewById(ViewIds.rightArrow).setVisibility(View.VISIBLE);
		tripName.setTypeface(fragment.regularFont);
		textViewTripTime.setTypeface(fragment.mediumFont);
		textViewTripDelay.setTypeface(fragment.mediumFont);
		textViewTolls.setTypeface(fragment.regularFont);
		textViewIncidentCount.setTypeface(fragment.boldFont);
		staticDelay.setTypeface(fragment.regularFont);
		staticCurrently.setTypeface(fragment.regularFont);
		distance.setTypeface(fragment.regularFont);
		RouteReport report = getReport(i);
		if (report.isDeleting()) {
			// A non-null tag marks the trash area as in use for this row; the normal branch clears
			// it to null.
			trashContainer.setTag(new Object());
			trashContainer.setVisibility(View.VISIBLE);
			textViewDeleted.setTypeface(fragment.boldFont);
			textViewUndo.setTypeface(fragment.boldFont);
			ViewGroup.LayoutParams trashParams = trashContainer
					.getLayoutParams();
			// The trash area takes the row's current height to cover it; a freshly inflated view
			// reports 0 until it has been laid out.
			trashParams.height = view.getHeight();
			trashContainer.setLayoutParams(trashParams);
			android.view.ViewGroup.MarginLayoutParams wrapperParams = (android.view.ViewGroup.MarginLayoutParams) routeReportWrapper
					.getLayoutParams();
			// Unit 1 is COMPLEX_UNIT_DIP, so the wrapper moves 80dp left and gives up 80dp on the
			// right; at density 2.0 that is -160 and 160 pixels.
			wrapperParams.leftMargin = (int) TypedValue.applyDimension(1,
					-80F, fragment.getResources().getDisplayMetrics());
			wrapperParams.rightMargin = (int) TypedValue.applyDimension(1,
					80F, fragment.getResources().getDisplayMetrics());
			routeReportWrapper.setLayoutParams(wrapperParams);
			myTripContainer.setPadding((int) TypedValue.applyDimension(1, 10F,
					fragment.getResources().getDisplayMetrics()), 0, 0, 0);
			// Touches that the trash area receives are consumed so they do not reach the row
			// beneath.
			trashContainer.setOnTouchListener(new SwallowTouchListener(this));
			textViewDeleted.setOnClickListener(new DeleteClickListener(this,
					report));
		} else {
			trashContainer.setTag(null);
			ViewGroup.LayoutParams trashParams = trashContainer
					.getLayoutParams();
			// -2 is WRAP_CONTENT, undoing the fixed height set in the delete branch.
			trashParams.height = -2;
			trashContainer.setLayoutParams(trashParams);
			android.view.ViewGroup.MarginLayoutParams wrapperParams = (android.view.ViewGroup.MarginLayoutParams) routeReportWrapper
					.getLayoutParams();
			// A 10dp left margin, no right margin and no padding put the wrapper back in its
			// normal place.
			wrapperParams.leftMargin = (int) TypedValue.applyDimension(1,
					10F, fragment.getResources().getDisplayMetrics());
			wrapperParams.rightMargin = 0;
			routeReportWrapper.setLayoutParams(wrapperParams);
			myTripContainer.setPadding(0, 0, 0, 0);
			tripNameContainer.setVisibility(View.VISIBLE);
			tripRouteContainer.setVisibility(View.VISIBLE);
			// getLength, getCurrentTravelTime and getIdealTravelTime are unboxed here and below,
			// so a report missing any of them throws NullPointerException.
			String distanceText = RouteUtils.formatDistance(fragment.getActivity(),
					report.getLength().doubleValue(),
					fragment.getString(AppResourceIds.miles),
					fragment.getString(AppResourceIds.unit_meters),
					fragment.getString(AppResourceIds.unit_km));
			distance.setText(distanceText);
			int incidents;
			// A null incident list and an empty one are handled alike: the badge is hidden and
			// incidents stays 0.
			if (report.getIncidents() != null) {
				if (report.getIncidents().size() > 0) {
					incidents = report.getIncidents().size();
					incidentsWrapper.setVisibility(View.VISIBLE);
					textViewIncidentCount.setText((new StringBuilder())
							.append(report.getIncidents().size())
							.toString());
				} else {
					incidents = 0;
					incidentsWrapper.setVisibility(View.GONE);
				}
			} else {
				incidents = 0;
				incidentsWrapper.setVisibility(View.GONE);
			}
			// This plain text is used only to measure its length for the layout choice below; the
			// time actually shown comes from buildDurationSpan.
			String durationText = RouteUtils.formatDuration(GeoUtils.millisToMinutes(
					report.getCurrentTravelTime().intValue()),
					fragment.getActivity().getString(AppResourceIds.unit_min),
					fragment.getActivity().getString(AppResourceIds.unit_h));
			tripName.setText(report.getName());
			// When set, the distance is appended to the travel time text instead of its own view
			boolean distanceInline;
			// With incidents, the distance goes inline when either text plus 2 fits in 9
			// characters. For example, a 10-character duration and a 7-character distance give 12
			// and 9, and the 9 makes it inline. Without incidents the distance is always inline.
			if (incidents > 0) {
				if (durationText.length() + 2 <= 9 || distanceText.length() + 2 <= 9) {
					distance.setVisibility(View.GONE);
					distanceInline = true;
				} else {
					distanceInline = false;
					distance.setVisibility(View.VISIBLE);
				}
			} else {
				distanceInline = true;
				distance.setVisibility(View.GONE);
			}
			// Unit 0 is COMPLEX_UNIT_PX, so the getDimension values, already in pixels, pass
			// through unchanged and are only cut to int. The last argument is the distance in
			// brackets when inline, else empty.
			textViewTripTime.setText(RouteUtils.buildDurationSpan(GeoUtils
					.millisToMinutes(report.getCurrentTravelTime()
							.intValue()), fragment.getActivity().getString(
					AppResourceIds.unit_min), fragment.getActivity().getString(
					AppResourceIds.unit_h), fragment.getActivity().getString(
					AppResourceIds.unit_day), (int) TypedValue.applyDimension(
					0, fragment.getResources()
							.getDimension(DimenIds.text_size_25sp), fragment
							.getResources().getDisplayMetrics()), (int) TypedValue
					.applyDimension(
							0,
							fragment.getResources().getDimension(
									DimenIds.text_size_15sp),
							fragment.getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(0, fragment.getResources()
							.getDimension(DimenIds.text_size_12sp), fragment
							.getResources().getDisplayMetrics()),
					fragment.boldFont, fragment.regularFont, distanceInline ? (new StringBuilder(
							"(")).append(distanceText).append(")").toString() : ""));
			// A road closure overrides the timing. The delay view shows the closed text in the
			// high-severity colour, the travel time is hidden but keeps its space, and the
			// distance view is removed.
			if (RouteUtils.hasRoadClosure(report)) {
				textViewTripDelay.setText(AppResourceIds.closed);
				textViewTripTime.setVisibility(View.INVISIBLE);
				textViewTripDelay
						.setTextColor(fragment.getResources().getColor(
								ColorIds.severity_high));
				staticCurrently.setVisibility(View.INVISIBLE);
				staticDelay.setVisibility(View.VISIBLE);
				textViewTripDelay.setTypeface(fragment.mediumFont);
				distance.setVisibility(View.GONE);
			} else {
				textViewTripTime.setVisibility(View.VISIBLE);
				// 4 is INVISIBLE and 0 is VISIBLE; this replaces the GONE set above, so an inline
				// distance still reserves its view's space.
				distance.setVisibility(distanceInline ? 4 : 0);
				staticCurrently.setVisibility(View.VISIBLE);
				staticDelay.setVisibility(View.VISIBLE);
				// The delay is current minus ideal travel time, passed through millisToMinutes.
				// The difference is not clamped, so a trip faster than ideal passes a negative
				// value.
				textViewTripDelay.setText(RouteUtils
						.buildDurationSpan(
								GeoUtils.millisToMinutes(
										report.getCurrentTravelTime()
												.intValue()
												- report
														.getIdealTravelTime()
														.intValue()),
								fragment.getActivity().getString(
										AppResourceIds.unit_min),
								fragment.getActivity().getString(
										AppResourceIds.unit_h),
								fragment.getActivity().getString(
										AppResourceIds.unit_day),
								(int) TypedValue
										.applyDimension(
												0,
												fragment.getResources()
														.getDimension(
																DimenIds.text_size_25sp),
												fragment.getResources()
														.getDisplayMetrics()),
								(int) TypedValue
										.applyDimension(
												0,
												fragment.getResources()
														.getDimension(
																DimenIds.text_size_15sp),
												fragment.getResources()
														.getDisplayMetrics()),
								(int) TypedValue
										.applyDimension(
												0,
												fragment.getResources()
														.getDimension(
																DimenIds.text_size_12sp),
												fragment.getResources()
														.getDisplayMetrics()),
								fragment.boldFont, fragment.regularFont, ""));
				// TT colours 1, 2 and 3 select the low, moderate and high severity colours for
				// both texts. Any other value sets no colour, so a recycled row keeps its earlier
				// colour.
				switch (report.getTTColor()) {
				case 1:
					textViewTripDelay.setTextColor(fragment.getResources()
							.getColor(ColorIds.severity_low));
					textViewTripTime.setTextColor(fragment.getResources()
							.getColor(ColorIds.severity_low));
					// For low severity the delay text is replaced: no_delay when a significant
					// incident exists, looks_good otherwise.
					if (RouteUtils.hasSignificantIncident(report)) {
						textViewTripDelay.setText(AppResourceIds.no_delay);
					} else {
						textViewTripDelay.setText(AppResourceIds.looks_good);
					}
					textViewTripDelay.setTypeface(fragment.mediumFont);
					break;

				case 2:
					textViewTripDelay
							.setTextColor(fragment.getResources().getColor(
									ColorIds.severity_moderate));
					textViewTripTime
							.setTextColor(fragment.getResources().getColor(
									ColorIds.severity_moderate));
					break;

				case 3:
					textViewTripDelay.setTextColor(fragment.getResources()
							.getColor(ColorIds.severity_high));
					textViewTripTime.setTextColor(fragment.getResources()
							.getColor(ColorIds.severity_high));
					break;
				}
			}
			// 0 is VISIBLE and 4 is INVISIBLE, so rows without tolls still keep the toll label's
			// space.
			textViewTolls.setVisibility(report.getHasTolls() ? 0 : 4);
			trashContainer.setVisibility(View.GONE);
		}
		return view;
	}
}
