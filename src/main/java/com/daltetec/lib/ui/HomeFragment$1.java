/*
 * Handles the confirm-incident broadcast for the home fragment. When the action matches and an
 * incident id extra is present, it records the id in the fragment's pending set. If the id is new
 * and the incident cache holds it, it loads that incident and shows a confirm dialog over the
 * fragment.
 */
package com.daltetec.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.dialogs.IncidentConfirmDialog;

import java.sql.SQLException;

final class HomeFragment$1 extends BroadcastReceiver{
	HomeFragment$1(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equalsIgnoreCase("com.daltetec.lib.ui.action.ConfirmIncident")){
			if(intent.hasExtra("incident_id")){
				int incidentId = intent.getExtras().getInt("incident_id");
				
				// An id already in the pending set returns early, so repeated broadcasts for the
				// same id are ignored while the id stays in the set; the id is added before the
				// lookup.
				if(!owner.pendingIncidentIds.contains(incidentId)){
					owner.pendingIncidentIds.add(incidentId);
				}
				else {
					return;
				}
				
				try {
					if( TNCacheDataBaseHelper.getInstance().getIncidentDao().idExists(incidentId) ){
						final IncidentExtended incident = (IncidentExtended)TNCacheDataBaseHelper.getInstance().getIncidentDao().queryForId(incidentId);
						IncidentConfirmDialog confirmDialog = new IncidentConfirmDialog();
						confirmDialog.setIncident(incident);
						confirmDialog.show(owner.getFragmentManager(), "confirm_incident_dialog");
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
