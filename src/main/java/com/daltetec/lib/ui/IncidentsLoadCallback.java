/*
 * Takes the incident download result and replaces the fragment's incident list with a filtered,
 * sorted list, then asks the fragment to display it. On failure it clears the loading indicators
 * and shows an alert.
 */
package com.daltetec.lib.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.IncidentIcons;

import java.util.Collections;

final class IncidentsLoadCallback implements RequestListener {

	@Override
	public void onRequestSuccess(Object o) {
		ExtentedIncidents incidentsResult = (ExtentedIncidents) o;

		fragment.incidents = null;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
		boolean showConstructions = pref.getBoolean("pref_key_show_constructions", false);
		// The severity threshold is stored as a string preference that defaults to "20". A
		// non-numeric value makes parseInt throw.
		Integer severity = Integer.parseInt(pref.getString("pref_incidents_severity", "20"));
		fragment.incidents = IncidentIcons.filterBySeverity(incidentsResult.getIncidents(), severity, showConstructions);
		// Sorting has to come before showIncidents, because the adapter reads this list in order.
		Collections.sort(fragment.incidents, new IncidentComparator(fragment));
		fragment.showIncidents();
		fragment.swipeRefresh.setRefreshing(false);
		fragment.hideLoading();
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		fragment.hideLoading();
		fragment.swipeRefresh.setRefreshing(false);

		try{
			// The alert prefers the underlying cause's message. When the exception has no cause,
			// the null dereference is caught and the exception's own message is shown.
			DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getCause().getMessage(),null);
		}catch(Exception ex){
			DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getMessage(),null);
		}
	}

	IncidentsLoadCallback(IncidentsAroundMeFragment fragment) {
		this.fragment = fragment;
	}

	final IncidentsAroundMeFragment fragment;

}
