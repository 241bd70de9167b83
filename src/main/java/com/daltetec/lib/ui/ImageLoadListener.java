/*
 * Reacts through the overridden a method when a row's image view reports back: it records an
 * analytics event only for images not flagged as loaded from cache. It then hides the progress bar
 * that shares the image's parent, so the row layout must keep both under one parent.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.e;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;

final class ImageLoadListener extends e {

    final CameraListAdapter adapter;

    ImageLoadListener(CameraListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void a(SmartImageView loadedImage, boolean loadedFromCache) {
        // Cache hits skip the event, so only fresh loads are counted.
        if (!loadedFromCache)
            Analytics.trackEvent(
                    adapter.fragment.getActivity(),
                    ScreenName.MYCAMERAS,
                    EventAction.LOADED,
                    ActionLabel.CAMERA_IMAGE);

        ((ViewGroup) loadedImage.getParent()).findViewById(
                ViewIds.progressBarCameraImage).setVisibility(View.GONE);
    }
}
