/*
 * Orders incidents for the around-me list. When a usable location exists, it sorts by straight
 * distance from the device's best known location; otherwise it sorts by start time. The choice
 * between the two modes is made again on every single comparison.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.util.GeoUtils;

import java.util.Comparator;

public final class IncidentComparator implements Comparator {

	final IncidentsAroundMeFragment fragment;

	public int compare(final Object ob1, final Object ob2) {
		final IncidentExtended inc1 = (IncidentExtended) ob1;
		final IncidentExtended inc2 = (IncidentExtended) ob2;

		int comparisonResult;

		// Distance mode needs a tracker that is not reset and a non-null best location. Nearer
		// incidents sort first, e.g. 0.8 km before 2.5 km.
		if (!LocationTracker.isReset() && LocationTracker.getInstance().getBestLocation() != null) {
			LatLng from = new LatLng(
					LocationTracker.getInstance().getBestLocation().getLatitude(),
					LocationTracker.getInstance().getBestLocation().getLongitude());

			comparisonResult = Double.valueOf(GeoUtils.distanceKm(from, inc1.getLocation())).
					compareTo(Double.valueOf(GeoUtils.distanceKm(from, inc2.getLocation())));
		} else {
			// The fallback sorts ascending by start date, so the earliest-started incident comes
			// first.
			comparisonResult = inc1.getStarted().compareTo(inc2.getStarted());
		}

		return comparisonResult;
	}

	public IncidentComparator(IncidentsAroundMeFragment fragment) {
		this.fragment = fragment;
	}
}
