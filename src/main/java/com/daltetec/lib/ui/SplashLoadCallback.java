package com.daltetec.lib.ui;

import com.e.a.a.d.a.e;
import com.e.a.a.f.a.a_2;

/**
 * Success, failure and the third callback all proceed the same way, so the splash always moves on
 * whatever the outcome.
 */
final class SplashLoadCallback implements a_2 {
	final SplashScreenActivity activity;

	@Override
	public final void a(Object result) {
		activity.startNextActivity();
	}

	SplashLoadCallback(SplashScreenActivity  activity) {
		this.activity=activity;
	}
	
	
	@Override
	public final void a(e exception) {
		activity.startNextActivity();
	}

	@Override
	public final void a() {
		activity.startNextActivity();
		
	}

}
