package com.facebook.widget;

import android.content.Context;
import android.widget.FrameLayout;

// Stand-in for the Facebook SDK's ProfilePictureView: keeps the profile id; no Facebook service
// here to fetch the picture from, so it shows nothing.
public final class ProfilePictureView extends FrameLayout {
	private String profileId;

	public ProfilePictureView(Context context) {
		super(context);
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public void setPresetSize(int sizeType) {
	}

	public void setCropped(boolean cropped) {
	}
}
