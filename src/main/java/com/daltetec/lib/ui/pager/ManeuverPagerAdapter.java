/*
 * Feeds a pager one ManeuverRowFragment per maneuver of the current trip route, passing each page
 * its index, the route type and the shared PageListener. The page count is read from the shared
 * TripState once, in the constructor.
 */
package com.daltetec.lib.ui.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.ui.ManeuverRowFragment;

public final class ManeuverPagerAdapter extends FragmentStatePagerAdapter {

	private Context context;
	private RouteReport.RouteType routeType;
	private PageListener listener;
	private int maneuverCount = 0;

	public ManeuverPagerAdapter(Context context, RouteReport.RouteType routeType, FragmentManager fm, PageListener listener) {
		super(fm);

		this.context = context;
		this.routeType = routeType;
		this.listener = listener;

		// SmartRoute counts the alternative route and BasicRoute the main route. A cleared trip
		// state, a missing route or maneuver list, or any other type leaves the count at 0 and the
		// pager empty. The count is not refreshed if the route changes later.
		if (routeType == RouteReport.RouteType.SmartRoute && !TripState.isInstanceCleared() && TripState.getInstance().getAltRoute() != null && TripState.getInstance().getAltRoute().getManeuvers() != null) {
			maneuverCount = TripState.getInstance().getAltRoute().getManeuvers().size();
		}
		else if (routeType == RouteReport.RouteType.BasicRoute && !TripState.isInstanceCleared() && TripState.getInstance().getRoute() != null && TripState.getInstance().getRoute().getManeuvers() != null) {
			maneuverCount = TripState.getInstance().getRoute().getManeuvers().size();
		}
	}

	// Creates the page fragment for the maneuver at the given position
	@Override
	public final Fragment getItem(int position) {
		ManeuverRowFragment fragment = (ManeuverRowFragment) ManeuverRowFragment.newInstance(context, position, routeType);
		fragment.setListener(listener);
		return fragment;
	}

	// Number of pages, one per maneuver
	@Override
	public final int getCount() {
		return maneuverCount;
	}
}
