/*
 * Closes the location editor opened by SaveClickListener and, when the clicked view carries a tag,
 * saves the place under that tag's text. It acts only while the preview fragment is added and has
 * an activity. For a tagged view it marks the place saved, renames it, rebinds the card and shows
 * a confirmation toast. It also appends a MyLocation to the stored list. An untagged view just
 * closes the editor.
 */
package com.daltetec.lib.ui;

import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyLocation;

import java.util.ArrayList;

final class SaveLocationClickListener implements View.OnClickListener {
	final SaveClickListener saveClickListener;

	SaveLocationClickListener(
			final SaveClickListener saveClickListener1) {
		saveClickListener = saveClickListener1;
	}

	@Override
	public final void onClick(final View view) {
		if (saveClickListener.fragment.isAdded()) {
			// Any exception from the steps below is caught here, so the click handler does not
			// throw.
			try {
				if (saveClickListener.fragment.getActivity() != null) {
					saveClickListener.fragment.getActivity().getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
					final Fragment saveFrag = saveClickListener.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("save");
					// Removal is skipped when no fragment carries the tag.
					if (saveFrag != null) {
						saveClickListener.fragment.getActivity().getSupportFragmentManager().beginTransaction().remove(saveFrag).commit();
					}
					saveClickListener.fragment.saveLocationContainer.setVisibility(View.GONE);
					saveClickListener.fragment.previewContainer.setVisibility(View.VISIBLE);
					if (view.getTag() != null) {
						saveClickListener.fragment.placeDetail.setSaved(true);
						saveClickListener.fragment.placeDetail.setName(view.getTag().toString());
						// Rebinding shows the new name as the title and turns the save icon blue,
						// since isSaved is now true.
						saveClickListener.fragment.bindPlaceDetails();
						final Toast confirmation =
								Toast.makeText(saveClickListener.fragment.getActivity(),
										AppResourceIds.saved_to_my_locations, Toast.LENGTH_SHORT);
						// The toast is centred vertically and offset by 75 dp, converted to pixels
						// for this display; at density 2 that is 150 px.
						confirmation.setGravity(Gravity.CENTER_VERTICAL, 0,
								(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75.0F,
										saveClickListener.fragment.getResources().getDisplayMetrics()));
						confirmation.show();
						final MyLocation myLocation = new MyLocation();
						myLocation.setName(saveClickListener.fragment.placeDetail.getName());
						myLocation.setAddress(saveClickListener.fragment.placeDetail.getAddress());
						myLocation.setPosition(saveClickListener.fragment.placeDetail.getLocation());
						// The stored list is created on the first save, so the add below never
						// meets a null list.
						if (UserDefaultsHelper.getInstance().getLocations() == null) {
							final ArrayList<MyLocation> locations = new ArrayList<MyLocation>();
							UserDefaultsHelper.getInstance().setLocations(locations);
						}
						UserDefaultsHelper.getInstance().getLocations().add(myLocation);
					}
				}
			} catch (Exception e) {
				com.c.a.d_2.a(e);
			}
		}
	}
}
