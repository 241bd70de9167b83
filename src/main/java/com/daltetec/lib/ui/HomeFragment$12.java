package com.daltetec.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.TravelersLog;

/**
 * Handles the incident-removed broadcast by dropping that incident's marker and list entry.
 */
final class HomeFragment$12 extends BroadcastReceiver {
	HomeFragment$12(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;

	@Override
	public final void onReceive(Context context, Intent intent) {
		TravelersLog.debug("OC :: removing incident");
		DialogHelper.showToast(owner.getActivity(), owner.getString(AppResourceIds.incident_deleted_message));
		
		owner.hideIncidentContainer();
		
		IncidentExtended e = null;
		int index = 0;
		if(intent.hasExtra("incident")){
			e = (IncidentExtended)intent.getExtras().getSerializable("incident");
		}
		
		if(e != null){
			// incidents and incidentMarkers share indexes; an incident not in the list gives -1
			// and is skipped.
			index = owner.incidents.indexOf(e);
			if(index < 0){
				return;
			}
			Marker incidentMarker = owner.incidentMarkers.get(index);
			if(incidentMarker != null){
				incidentMarker.remove();
			}
			
			// The entry is removed from both lists, so later indexes in the two
			// lists still match.
			owner.incidents.remove(index);
			owner.incidentMarkers.remove(index);
		}
	}
}
