package com.google.android.gms.analytics;

import java.util.Map;

// Stand-in for Google Play services' analytics Tracker: takes the screen name and hits, reports
// nothing.
public class Tracker {
	Tracker() {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}
}
