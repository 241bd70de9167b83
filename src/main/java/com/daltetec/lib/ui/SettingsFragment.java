/*
 * Builds the settings screen from the preferences XML and wires up three entries: a
 * unit-of-measurement list, an incident-severity list and a clear-history action. onCreate
 * inflates the screen, then looks up each preference by key, picks a default when nothing is
 * stored and shows the chosen entry as the summary. onViewCreated adds top padding, and onStart
 * sets the host title and logs the screen view.
 */
package com.daltetec.lib.ui;

import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.c.a_2;
import android.support.v4.c.c_2;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.XmlIds;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;

public final class SettingsFragment extends a_2 {
	ListPreference unitPreference, severityPreference;
	private Preference clearHistoryPreference;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// super.onCreate must run first; the null check below stops with a RuntimeException if a
		// is still null after it.
		super.onCreate(savedInstanceState);
		final int preferencesResId = XmlIds.preferences;
		if (a == null) {
			throw new RuntimeException("This should be called after super.onCreate.");
		}
		// Inflate the preference screen and bind it once the list is ready
		final PreferenceScreen screen = c_2.a(a, getActivity(), preferencesResId,
				c_2.a(a));
		if (c_2.a(a, screen) && screen != null) {
			b = true;
			if (c && !d.hasMessages(1)) {
				d.obtainMessage(1).sendToTarget();
			}
		}

		unitPreference = (ListPreference) a("pref_unit_of_measurement");
		// With nothing stored yet, the first entry is selected so getEntry has a label to show as
		// the summary.
		if (unitPreference.getValue() == null) {
			unitPreference.setValueIndex(0);
		}
		unitPreference.setSummary(unitPreference.getEntry());
		unitPreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public final boolean onPreferenceChange(
							final Preference preference, final Object newValue) {
						// The listener stores the value itself and returns false so the framework
						// skips its own update; the summary is refreshed right after.
						unitPreference.setValue(newValue.toString());
						unitPreference.setSummary(unitPreference.getEntry());

						return false;
					}
				});

		severityPreference = (ListPreference) a("pref_incidents_severity");
		// Severity falls back to the third entry (index 2) when nothing is stored.
		if (severityPreference.getValue() == null) {
			severityPreference.setValueIndex(2);
		}
		severityPreference.setSummary(severityPreference.getEntry());
		severityPreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public final boolean onPreferenceChange(
							final Preference preference, final Object newValue) {
						severityPreference.setValue(newValue.toString());
						preference.setSummary(severityPreference.getEntry());

						return false;
					}
				});

		clearHistoryPreference = a("perf_key_clear_history");
		clearHistoryPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public final boolean onPreferenceClick(
							final Preference preference) {
						// Any failure while deleting recents is caught and its localized message
						// shown as a toast instead of the confirmation.
						try {
							TNCacheDataBaseHelper.getInstance()
									.deleteRecents();
							Toast.makeText(getActivity(),
									"All recent searches have been deleted.",
									Toast.LENGTH_SHORT).show();
						} catch (final Exception ex) {
							Toast.makeText(getActivity(),
									ex.getLocalizedMessage(),
									Toast.LENGTH_SHORT).show();
						}
						return false;
					}
				});
	}

	@Override
	public final void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		// Only on API 11 and above does the view get a 55dp top inset, converted to pixels: at
		// density 2.0 that is 110px.
		if (Build.VERSION.SDK_INT > 10) {
			final DisplayMetrics dm = getResources().getDisplayMetrics();
			final int paddingPx = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 55, dm);
			view.setPadding(0, paddingPx, 0, 0);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// The title is set only when hosted by MainActivity; the screen is tracked for any host.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setTitleResource(AppResourceIds.settings);
		}
		Analytics.trackScreen(getActivity(), AppResourceIds.settings);
	}
}
