/*
 * Checks that SettingsFragment writes each choice where it is read back: the default
 * SharedPreferences, UnitPreferences and the recents cache. The test seeds one recent search,
 * opens Main on its settings screen, then drives each preference's listener directly and reads the
 * stored value back. It moves the severity from its default to another entry, flips the units from
 * whatever they are now, checks the toll box and clears the history.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.util.UnitPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings (menu 8, opened by the app's link to it) keeps the units, the incident severity
 * (all incidents until chosen otherwise), the constructions and toll choices where the map and
 * trip screens read them, and clears the recent searches.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final TestRule host = TestHost.rule();

	@Test
	public void settingsAreKeptWhereTheAppReadsThem() throws Exception {
		PlaceDetail recent = new PlaceDetail();
		recent.setAddress("100 Main St, Centerville, OH");
		recent.setPlaceId("hall");
		// One recent is seeded so that zero after the clear shows a deletion, not an empty start.
		TNCacheDataBaseHelper.getInstance().addUpdateRecent(recent);
		SettingsFragment settings = TestHost.content(TestHost.openMain("settings").get());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

		ListPreference severity = (ListPreference) settings.a("pref_incidents_severity");
		assertEquals("20", severity.getValue());
		// Only the listener is called here, so the listener itself must store the new value and
		// update the summary.
		severity.getOnPreferenceChangeListener().onPreferenceChange(severity, "8");
		assertEquals("8", prefs.getString("pref_incidents_severity", null));
		assertEquals("Major only", severity.getSummary());

		ListPreference units = (ListPreference) settings.a("pref_unit_of_measurement");
		boolean metric = UnitPreferences.isMetricUnits(app);
		// Flips the current unit: when metric, entry 1 is chosen and metric must then read false;
		// otherwise entry 0 is chosen and metric must read true.
		units.getOnPreferenceChangeListener().onPreferenceChange(units, units.getEntryValues()[metric ? 1 : 0]);
		assertEquals(!metric, UnitPreferences.isMetricUnits(app));

		((CheckBoxPreference) settings.a("pref_key_avoid_tolls")).setChecked(true);
		assertTrue(prefs.getBoolean("pref_key_avoid_tolls", false));
		// The fallback is true, so this passes only if the key is stored and holds false.
		assertFalse(prefs.getBoolean("pref_key_show_constructions", true));

		Preference clear = settings.a("perf_key_clear_history");
		clear.getOnPreferenceClickListener().onPreferenceClick(clear);
		assertEquals(0, TNCacheDataBaseHelper.getInstance().getRecents().size());
	}
}
