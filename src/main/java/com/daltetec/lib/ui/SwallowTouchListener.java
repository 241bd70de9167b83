package com.daltetec.lib.ui;

import android.view.MotionEvent;
import android.view.View;

final class SwallowTouchListener implements View.OnTouchListener {
	final MyTripsAdapter adapter;

	SwallowTouchListener(MyTripsAdapter mytripsadapter) {
		adapter = mytripsadapter;
	}

	// Consumes every touch so the row under the trash overlay does not react
	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return true;
	}
}
