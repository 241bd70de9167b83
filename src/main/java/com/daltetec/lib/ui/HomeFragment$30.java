/*
 * Animation listener that shows a place preview, and each of its steps runs only while the
 * fragment is attached. At the start, it puts a PreviewCardFragment for the given place detail in
 * the preview container and makes the container visible. At the end, it marks the preview as
 * shown, pads the map bottom by the container's height and animates the camera to the place
 * marker.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.view.animation.Animation;

import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.util.DistanceUtils;
import com.daltetec.lib.util.LatLngUtils;

final class HomeFragment$30 implements Animation.AnimationListener {
	HomeFragment$30(HomeFragment homeFragment, PlaceDetail pDetail){
		this.owner = homeFragment;
		this.detail = pDetail;
	}
	
	final HomeFragment owner;
	private final PlaceDetail detail;

	@Override
	public final void onAnimationStart(Animation animation) {
		if(owner.isAdded()){
			owner.getActivity().d().a().b(ViewIds.previewContainer, PreviewCardFragment.newInstance(detail), "preview").b();
			if(owner.previewContainer != null){
				owner.previewContainer.setVisibility(View.VISIBLE);			
			}
		}

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		try {
			if(owner.isAdded()){
				owner.setPreviewShown(true);
													
				if(owner.previewContainer != null){
					// A bottom padding equal to the card's height keeps the map's center and
					// controls above the card.
					owner.map.setPadding(0, 0, 0, owner.previewContainer.getHeight());
				}

				if(owner.placeMarker != null && owner.placeMarker.getPosition() != null){
					//adjust camera based on distance
					if(owner.searchLatLng != null){
						// The zoom depends on the distance from the search point: a place beyond
						// the configured limit minus one gets zoom 13 and a nearer one gets 15.
						// With no search point, the zoom is 15. Example: a limit of 10 tests
						// against 9.
						int distanceLimit = (AppConfig.getInstance().getInteger("adjust_marker_outside_distance_limit")) - 1;
						boolean isInBounds = DistanceUtils.isWithinDistance(LatLngUtils.fromLocation(detail.getLocation()), owner.searchLatLng, distanceLimit);
						
						if(!isInBounds){
							owner.animateToLatLng(owner.placeMarker.getPosition(), 13f, false);
						}
						else {			
							owner.animateToLatLng(owner.placeMarker.getPosition(), 15f, false);
						} 
					}
					else {			
						owner.animateToLatLng(owner.placeMarker.getPosition(), 15f, false);
					}
				}
			}
		} catch (Exception e) {}

	}
	
}
