package com.amazonaws.g;

import android.content.SharedPreferences;

// Stand-in for the token vending machine client's shared-preferences helper (names as the app
// uses them): stores the device id, key and credentials.
public final class a_2 {
	private a_2() {
	}

	/** Are the stored credentials missing or expired. */
	public static boolean a(SharedPreferences preferences) {
		String expiration = a(preferences, "AWS_EXPIRATION_DATE");
		try {
			return expiration == null || Long.parseLong(expiration) <= System.currentTimeMillis();
		} catch (NumberFormatException ex) {
			return true;
		}
	}

	/** The stored value, or null. */
	public static String a(SharedPreferences preferences, String key) {
		return preferences.getString(key, null);
	}

	public static void a(SharedPreferences preferences, String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
