package com.daltetec.lib.ui;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumeListener implements View.OnTouchListener {
	final PreviewCardFragment fragment;

	TouchConsumeListener(
			final PreviewCardFragment previewCardFragment) {
		fragment = previewCardFragment;
	}

	// Consumes every touch so it does not reach the views behind the card.
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		return true;
	}
}
