package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

// Stand-in for Google Play services' GoogleAnalytics: reports nothing.
public final class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}

	/**
	 * Ignores configResId, which Play services reads tracker settings from.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
