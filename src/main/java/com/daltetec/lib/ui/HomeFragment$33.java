/*
 * Animation listener that closes the place preview. At the start, it moves the camera according to
 * the pending map action. At the end, it removes the fragment tagged preview, hides the preview
 * container, clears the map padding, and marks the preview hidden unless a marker drag started.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.view.animation.Animation;

final class HomeFragment$33 extends MapAnimationListener {
	HomeFragment$33(HomeFragment homeFragment){
		super(homeFragment);
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;

	@Override
	public final void onAnimationStart(Animation animation) {
		if(owner.isAdded()){
			// A drag start zooms to 15 on the marker, a map click or long click leaves the camera
			// where it is, and any other action zooms out to 13 on the marker when there is one.
			if(owner.pendingMapAction == MapTouchType.MarkerDragStart){
				owner.animateToLatLng(owner.placeMarker.getPosition(), 15f, false);
			}
			else if(owner.pendingMapAction == MapTouchType.MapClicked || owner.pendingMapAction == MapTouchType.MapLongClick){
				//do nothing
			}
			else {
				if(owner.placeMarker != null){
					owner.animateToLatLng((owner.placeMarker.getPosition() != null) ? owner.placeMarker.getPosition() : null, 13f, false);
				}
			}
		}
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if(owner.isAdded()){
			PreviewCardFragment previewFragment = (PreviewCardFragment) owner.getActivity().d().a("preview");
			
			if(previewFragment != null){
				owner.getActivity().d().a().a(previewFragment).b();
			}			
			
			if(owner.previewContainer != null){
				owner.previewContainer.setVisibility(View.GONE);
			}
			
			// During a marker drag the shown flag is left unchanged.
			if(owner.pendingMapAction != MapTouchType.MarkerDragStart){
				owner.setPreviewShown(false);
			}

			owner.map.setPadding(0, 0, 0, 0);
		}
	}
	
}
