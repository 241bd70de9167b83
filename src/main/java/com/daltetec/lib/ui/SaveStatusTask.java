/*
 * Checks on a background thread whether a stored location has the given address. Back on the main
 * thread, it shows the blue save icon if one does and the grey one if not. With no address
 * argument the background step returns null and the icon is left unchanged.
 */
package com.daltetec.lib.ui;

import android.os.AsyncTask;

import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.DrawableResources;

final class SaveStatusTask extends AsyncTask<String, Void, Boolean> {
	final PreviewCardFragment fragment;

	SaveStatusTask(final PreviewCardFragment previewCardFragment) {

		fragment = previewCardFragment;
	}

	@Override
	protected final Boolean doInBackground(final String... params) {
		if (params != null && params.length > 0) {
			final MyLocation myLocation = UserDefaultsHelper.getInstance().findLocationByAddress(params[0]);
			if (myLocation != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(final Boolean result) {
		if (result != null) {
			fragment.saveImage.setImageResource(result ? DrawableResources.ic_save_blue_dp
					: DrawableResources.ic_save_grey_dp);
		}
	}
}
