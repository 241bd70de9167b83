/*
 * Handler callback that, for any message, reshows the route kept in TripState on the preview card
 * and reports the message as handled.
 */
package com.daltetec.lib.ui;

import android.os.Handler;
import android.os.Message;

final class PreviewCardHandler implements Handler.Callback {
	final PreviewCardFragment fragment;

	PreviewCardHandler(final PreviewCardFragment previewCardFragment) {
		fragment = previewCardFragment;
	}

	@Override
	public final boolean handleMessage(final Message msg) {
		fragment.showCachedRoute();
		return true;
	}
}
