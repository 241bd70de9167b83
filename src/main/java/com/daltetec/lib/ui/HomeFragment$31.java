/*
 * Animation end listener that opens an incident. It places an IncidentDetailFragment for the
 * incident in the incident container, leaves split layout when it is active, and shows the
 * container. It then tells the main activity the detail is shown, pads the map top by the
 * activity's top bar height, and recenters on the incident.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.view.animation.Animation;

import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.util.LatLngUtils;

final class HomeFragment$31 extends MapAnimationListener {
	HomeFragment$31(HomeFragment homeFragment, IncidentExtended incidentExtended){
		super(homeFragment);
		this.owner = homeFragment;
		this.incident = incidentExtended;
	}
	
	final HomeFragment owner;
	private final IncidentExtended incident;
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		if(owner.isAdded()){
			owner.getActivity().d().a().b(ViewIds.incidentContainer, IncidentDetailFragment.newInstance(incident), "incident").b();
			
			if(owner.splitLayout){
				owner.leaveSplitLayout();
			}
			if(owner.incidentContainer != null){				
			
				owner.incidentContainer.setVisibility(View.VISIBLE);	
			}
			((MainActivity)owner.getActivity()).onIncidentDetailShown();
			owner.map.setPadding(0, ((MainActivity)owner.getActivity()).getTopBarHeight(), 0, 0);
			
			// Passing the current zoom keeps the zoom level and moves only the center.
			owner.animateToLatLng(LatLngUtils.fromLocation(incident.getLocation()), owner.map.getCameraPosition().zoom, false);
		}
	}
}
