package com.facebook.widget;

import android.content.Context;
import android.widget.FrameLayout;

// Stand-in for the Facebook SDK's ProfilePictureView: no Facebook service here to fetch the
// picture from, so it shows nothing.
public final class ProfilePictureView extends FrameLayout {
	public ProfilePictureView(Context context) {
		super(context);
	}

	public void setProfileId(String profileId) {
	}

	public void setPresetSize(int sizeType) {
	}

	public void setCropped(boolean cropped) {
	}
}
