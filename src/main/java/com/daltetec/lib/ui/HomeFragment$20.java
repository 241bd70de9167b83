package com.daltetec.lib.ui;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.daltetec.lib.util.LatLngUtils;

import java.util.Date;

/**
 * Camera change listener that keeps the zoom at or below 18.99 and reloads incidents for the
 * visible region while follow-me is on. The first time there is no place marker, it switches on
 * the incident and default layers. After a programmatic move, it shows the selected place's
 * preview and clears the pending map action.
 */
final class HomeFragment$20 implements GoogleMap.OnCameraChangeListener {
	HomeFragment$20(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void onCameraChange(CameraPosition position) {
		long now = new Date().getTime();
		//cap the zoom level
		if(position.zoom > 18.99f){
			// Example: a pinch to zoom 20 is animated back to 18.99, which fires this listener
			// again and then passes the cap check.
			owner.map.animateCamera(CameraUpdateFactory.zoomTo(18.99f));
		}
		if(owner.followMeEnabled){
			if(now - owner.lastIncidentQueryTime > 600L){
				owner.lastIncidentQueryTime  = now;
			}
			LatLngBounds mapBoundsAtZoom = owner.map.getProjection().getVisibleRegion().latLngBounds;
			owner.fetchIncidents(mapBoundsAtZoom);
			
		}
		else {
			owner.lastIncidentQueryTime  = now;
		}
		
		if(owner.placeMarker == null && !owner.defaultLayersToggled){
			owner.toggleIncidents();
			owner.toggleDefaultLayers();
		}
		if(owner.programmaticMove){
			// selectedPlace must be non-null whenever programmaticMove is set, or this line
			// throws.
			owner.showPreviewAt(LatLngUtils.fromLocation(owner.selectedPlace.getLocation()), PreviewMode.ShowPreview);
			owner.pendingMapAction = MapTouchType.None;
			owner.clearPendingMapAction();
		}
	
	}

}
