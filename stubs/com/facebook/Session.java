package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.model.GraphUser;

// Stand-in for the Facebook SDK's Session: there is no Facebook sign-in here, so a session opens
// only for a user that a test's own call has set with setSignedInUser.
public final class Session {
	private static GraphUser signedInUser;

	public Session(Context context) {
	}

	/** The user a sign-in answers with; null (the default) answers "not signed in". */
	public static void setSignedInUser(GraphUser user) {
		signedInUser = user;
	}

	/** Signs in and answers with the user, or null when not signed in. */
	public GraphUser openForRead(Activity activity) {
		return signedInUser;
	}

	/** Hands on the result of the sign-in screen; the stand-in shows none. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Signs out. */
	public void closeAndClearTokenInformation() {
		signedInUser = null;
	}
}
