package com.daltetec.lib.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

/**
 * Marker click listener that routes on the marker title. Camera markers open the camera dialog.
 * Incident markers resolve an incident from the index in their snippet and then either center on
 * it or show a dialog. The place marker opens the place flow when the preview is hidden in
 * portrait. It returns true for every click, so the map's default centering and info window never
 * run.
 */
final class HomeFragment$21 implements GoogleMap.OnMarkerClickListener {
	HomeFragment$21(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;

	@Override
	public final boolean onMarkerClick(Marker marker) {
		if(marker.getTitle() != null){
			if(marker.getTitle().contentEquals( HomeFragment.cameraMarkerTitle )){
				owner.showCameraDialog(marker);
			}
			else if(marker.getTitle().contentEquals( HomeFragment.incidentMarkerTitle )){
				//the snippet starts with the incident's index
				String name = marker.getSnippet();
				// Example: a snippet of "3-rest" gives parts[0] as "3", so selectedIndex becomes
				// 3; a snippet with no dash keeps the whole string.
				String[] parts = name.split("-");
				name = parts[0];
				
				IncidentExtended incident = null;
				
				try {
					owner.selectedIndex = Integer.parseInt(name.trim());
					//use the index that correspondes to that marker
					if(owner.incidents.size() > owner.selectedIndex ){
						incident = (IncidentExtended)TNCacheDataBaseHelper.getInstance().getIncidentDao().queryForId(owner.incidents.get(Integer.parseInt(name.trim())).getId());
					}
				} catch (Exception e) {
					owner.selectedIndex = Integer.parseInt(name.trim());
					if(owner.incidents != null)
					if(owner.incidents.size() > owner.selectedIndex ){
						incident = owner.incidents.get(Integer.parseInt(name.trim()));
					}
				}
	
				if(incident != null){
					// SDK_INT above 10 (API 11 and later) centers the camera on the marker and
					// calls moveToIncident; older releases show the incident in a dialog instead.
					if(Build.VERSION.SDK_INT > 10){
						owner.map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));//center the marker
						owner.moveToIncident(incident);
						
						Analytics.trackEvent(owner.getActivity(), ScreenName.HOME, EventAction.CLICK, ActionLabel.INCIDENT_PIN);
					}
					else {
						
						owner.showIncidentDialog(incident);
						Analytics.trackEvent(owner.getActivity(), ScreenName.HOME, EventAction.CLICK, ActionLabel.INCIDENT_PIN);
					}
				}
			}
			else if(marker.getTitle().contentEquals( HomeFragment.placeMarkerTitle )){
				if(owner.selectedPlace != null){
					// The place flow runs only when the preview is hidden and the device is in
					// portrait; otherwise the click is consumed with no action.
					if(owner.previewContainer.getVisibility() == View.GONE && owner.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						owner.pendingMapAction = MapTouchType.MarkerClicked;
						owner.hideIncidentContainer();
						owner.onPlaceMarkerClicked(owner.selectedPlace);
					}
				}
			}
		}
		
		return true;
	}
		
}
