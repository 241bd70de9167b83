/*
 * Shows one traffic camera as a card. newInstance stores the Camera in the fragment's argument
 * Bundle, and onCreateView reads it back, inflates the camera layout, starts loading the preview
 * image from the camera's preview link and sets the title from its description. An analytics event
 * is tracked only when the image callback reports a load that did not come from cache.
 */
package com.daltetec.lib.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.e;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.util.TravelersLog;

public class CameraFragment extends Fragment {
	
	/**
	 * The Camera is put in the arguments with putSerializable, so it must be Serializable. The key
	 * "data" must match the one read in onCreateView. Passing it through Fragment.instantiate lets
	 * the framework rebuild the fragment with the same Camera.
	 */
	public static Fragment newInstance(Context context, Camera camera) {	
		Bundle args = new Bundle();
		args.putSerializable("data", camera);
		Fragment fragment = Fragment.instantiate(context, CameraFragment.class.getName(), args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a parent container no view is built, and the fragment shows nothing.
		if (container == null) {
			return null;
		}
		Camera camera = (Camera)getArguments().getSerializable("data");
		
		ViewGroup cameraImageView = (ViewGroup) inflater.inflate(LayoutIds.camera_image_column, container, false);
		SmartImageView imgCamera = (SmartImageView) cameraImageView.findViewById(ViewIds.imageViewCamera);
		imgCamera.setBackgroundResource(ColorIds.translucent_black);
		imgCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Any exception thrown while starting the image load is only logged. The title is still
		// filled in and the view is still returned.
		try {

			imgCamera.a(camera.getPreviewlink(), new e() {
				
				@Override
				public void a(SmartImageView v, boolean fromCache) {
					// A cached image tracks nothing, so the event counts only fresh loads.
					if (!fromCache) {
						Analytics.trackEvent(getActivity(), ScreenName.TRIPREPORT_CAMERA, EventAction.LOADED, ActionLabel.CAMERA_IMAGE);
					}
				}
			});

		}
		catch (Exception ex) {
			TravelersLog.info( "Unable to load camera image");
		}
		TravelersLog.info("getPreviewlink::" + camera.getPreviewlink());

		TextView titleText = (TextView) cameraImageView.findViewById(ViewIds.textViewCameraTitle);
		titleText.setText(camera.getDescription());
		titleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf"));
		
		return cameraImageView;
	}
}
