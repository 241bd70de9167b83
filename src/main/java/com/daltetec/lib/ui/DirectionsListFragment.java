/*
 * Shows the turn-by-turn list for one route type, taken from its arguments, and passes row taps to
 * the hosting activity. newInstance puts the route type in the arguments; onCreate reads it back
 * and loads the three fonts DirectionsAdapter uses, so the adapter set in onViewCreated finds them
 * ready. Taps are tracked with two analytics calls before the position goes to the listener, and
 * onResume records a page view that depends on the route type.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;

/**
 * The Class DirectionsListFragment. List of directions. Used both in SmartRoute and BasicRoute
 */
public class DirectionsListFragment extends ListFragment {

	/**
	 * Assigned in onAttach only when the host activity implements DirectionSelectListener;
	 * otherwise it is left unset.
	 */
	private DirectionSelectListener listener;
	RouteType routeType;
	Typeface mediumFont;
	Typeface regularFont;
	Typeface boldFont;

	/**
	 * New instance.
	 * 
	 * @param context
	 *            the context
	 * @param routeType
	 *            the route type
	 * @return the fragment
	 */
	public static Fragment newInstance(Context context, RouteType routeType) {
		Bundle args = new Bundle();
		// This key must match the one onCreate reads back.
		args.putSerializable("route_type", routeType);
		return ListFragment.instantiate(context, DirectionsListFragment.class.getName(), args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
		boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotbold.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");

		routeType = (RouteType) getArguments().getSerializable("route_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.directions_list_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// An empty view is appended as a footer after the maneuver rows.
		View space = new View(this.getActivity());
		getListView().addFooterView(space);
		DirectionsAdapter adapter = new DirectionsAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		// track the click
		Analytics.trackEventValue(AnalyticsEvents.tbtSlot, AnalyticsEvents.tbtDirectionsListClick);
		com.daltetec.lib.helpers.Analytics.trackEvent(this.getActivity(), ScreenName.DIRECTIONS_LIST, EventAction.CLICK, ActionLabel.DIRECTION_CELL);
		// trigger listener and pass event
		listener.onDirectionSelected(position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface makes this cast fail, and the catch
			// leaves listener as it was.
			listener = (DirectionSelectListener) activity;
		} catch (Exception ex) {
			// do nothing
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A page view is recorded only for SmartRoute or BasicRoute; other route types record
		// nothing.
		if (routeType == RouteType.SmartRoute) {
			Analytics.trackPageLinkWithValue(AnalyticsEvents.tbtDirectionsSmartListView, AnalyticsEvents.tbtDirections, AnalyticsEvents.tbtDirectionsSmartRoute, AnalyticsEvents.directions);
		}
		if (routeType == RouteType.BasicRoute) {
			Analytics.trackPageLinkWithValue(AnalyticsEvents.tbtDirectionsRegularListView, AnalyticsEvents.tbtDirections, AnalyticsEvents.tbtDirectionsRegularRoute, AnalyticsEvents.directions);
		}

	}

}
