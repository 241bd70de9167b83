package com.daltetec.lib.util;

import com.daltetec.lib.mytraffic.entity.BasicRouteWithAlert;
import com.daltetec.lib.mytraffic.entity.Route;

import java.util.Comparator;

/**
 * Sorts routes (saved trip reports, or the routes of the user with their alerts) by the fields
 * of its criteria. A route without a stored order comes after the ordered ones.
 */
public final class RouteReportComparator implements Comparator<Object> {

	private final SortCriteria criteria;

	public RouteReportComparator(SortCriteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public int compare(Object route1, Object route2) {
		// Fields are tried in order; the first non-zero result decides, and a tie on every field
		// gives 0.
		for (SortField field : criteria.fields) {
			int result = 0;
			if (field == SortField.ORDER_SORT) {
				result = Integer.compare(orderOf(route1), orderOf(route2));
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	private static int orderOf(Object route) {
		// A BasicRouteWithAlert's order is used as it is. A Route with no order gets
		// Integer.MAX_VALUE, so it sorts last. Any other type throws ClassCastException.
		if (route instanceof BasicRouteWithAlert) {
			return ((BasicRouteWithAlert) route).getOrdered();
		}
		Integer ordered = ((Route) route).getOrdered();
		return ordered != null ? ordered : Integer.MAX_VALUE;
	}
}
