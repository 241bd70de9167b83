/*
 * Handles the delete label of a row in the delete-pending state: asks the fragment to delete that
 * row's report, then re-renders the trip list.
 */
package com.daltetec.lib.ui;

import android.view.View;

import com.daltetec.lib.mytraffic.entity.RouteReport;

final class DeleteClickListener implements View.OnClickListener {
	private final RouteReport report;
	final MyTripsAdapter adapter;

	@Override
	public final void onClick(View view) {
		adapter.fragment.deleteReport(report);
		adapter.fragment.renderTrips();
	}

	DeleteClickListener(MyTripsAdapter mytripsadapter, RouteReport routereport) {
		adapter = mytripsadapter;
		report = routereport;
	}
}
