package com.google.a.a;

import android.content.Context;

// Stand-in for the ad conversion reporter (names as the app calls them): no ad service here, so
// remarketing reports go nowhere.
public final class a_2 {
	private a_2() {
	}

	/** Reports a visit to a screen under a conversion id and label. */
	public static void a(Context context, String conversionId, String label, String screenName) {
	}
}
