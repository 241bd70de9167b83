package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

// Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services are always
// there, so the check answers SUCCESS.
public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		// Always a dialog here; Play services returns null for an error the user cannot resolve.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (" + errorCode + ").")
				.create();
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
