/*
 * Loads the configured splash image on a background thread and hands it to SplashScreenActivity on
 * the main thread. A failed load is only printed, so the activity receives null and must handle
 * that case.
 */
package com.daltetec.lib.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.util.BitmapLoader;

final class SplashBitmapTask extends AsyncTask {
	final SplashScreenActivity activity;

	private Bitmap loadSplashBitmap() {
		Bitmap bitmap = null;
		try {
			// Runs off the main thread inside doInBackground, so a blocking load does not freeze
			// the splash screen.
			bitmap = BitmapLoader.loadBitmap(
					activity,
					AppConfig2.getInstance().getSplashImageUrl()
					);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	protected final Object doInBackground(Object... objects) {
		return loadSplashBitmap();
	}

	@Override
	protected final void onPostExecute(Object object) {
		// Runs on the main thread; the field is set before the callback so onPartnerBitmapLoaded
		// can read it.
		Bitmap bitmap = (Bitmap) object;
		activity.partnerBitmap = bitmap;
		activity.onPartnerBitmapLoaded();
	}

	SplashBitmapTask(SplashScreenActivity splashscreenactivity) {
		super();
		activity = splashscreenactivity;
	}


}
