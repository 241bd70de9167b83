package com.c.a;

import android.content.Context;
import android.util.Log;

// Stand-in for the crash reporter (names as the app calls them): no reporting service here, so
// reported exceptions only go to the log.
public final class d_2 {
	private d_2() {
	}

	/** Starts the reporter. */
	public static void a(Context context) {
	}

	/** Reports a caught exception. */
	public static void a(Throwable throwable) {
		Log.w("CrashReporter", "caught exception", throwable);
	}
}
