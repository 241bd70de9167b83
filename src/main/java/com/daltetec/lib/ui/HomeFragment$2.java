package com.daltetec.lib.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.loaders.PlaceDetailRequest;
import com.daltetec.lib.mytraffic.entity.LatLng;

/**
 * Drag listener for the place marker. A drag start records the pending action, hides the preview
 * and clears the trip state. A drag end records the end action and hands a place-detail request
 * for the marker's final position, with a PlaceDetailRequestListener bound to the fragment, to the
 * fragment's spiceManager.
 */
final class HomeFragment$2 implements GoogleMap.OnMarkerDragListener {

	HomeFragment$2(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	/**
	 * Intermediate positions are ignored; only the final position is looked up.
	 */
	@Override
	public final void onMarkerDrag(Marker marker) {
	}

	@Override
	public final void onMarkerDragEnd(Marker marker) {
		owner.pendingMapAction = MapTouchType.MarkerDragEnd;
		PlaceDetailRequest request = new PlaceDetailRequest(owner.getActivity(), new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
		owner.spiceManager.a( request, new PlaceDetailRequestListener(owner) );
	}

	@Override
	public final void onMarkerDragStart(Marker marker) {
		owner.pendingMapAction = MapTouchType.MarkerDragStart;
		owner.hidePreview();
		TripState.clearInstance();
	}

}
