/*
 * Loads the splash image from AppConfig2 off the main thread for SponsorSplashActivity and returns
 * it on the main thread. Any exception is printed and yields a null bitmap, which the activity
 * receives the same way as a loaded one.
 */
package com.daltetec.lib.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.util.BitmapLoader;

final class SponsorSplashBitmapTask extends AsyncTask {
	final SponsorSplashActivity activity;

	private Bitmap loadSponsorBitmap() {
		Bitmap bitmap = null;
		try {
			// Uses the same splash image URL as SplashBitmapTask, not a separate sponsor address.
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
		return loadSponsorBitmap();
	}

	@Override
	protected final void onPostExecute(Object object) {
		// The field is stored before onSponsorBitmapLoaded runs so the callback can read it, null
		// included.
		Bitmap bitmap = (Bitmap) object;
		activity.sponsorBitmap = bitmap;
		activity.onSponsorBitmapLoaded();
	}

	SponsorSplashBitmapTask(SponsorSplashActivity sponsorsplashactivity) {
		super();
		activity = sponsorsplashactivity;
	}
}
