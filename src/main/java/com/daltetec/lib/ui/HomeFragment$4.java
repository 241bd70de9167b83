package com.daltetec.lib.ui;

import android.os.Handler;
import android.os.Message;

import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.dialogs.IncidentConfirmDialog;

/**
 * Handler that shows a confirmation dialog for the incident_id carried in a message. The id goes
 * into pendingIncidentIds before anything else, so a repeated id is ignored while it stays there,
 * even if the first try found no cached incident or failed. The incident is read from the cache
 * database and shown only if it exists there, and then onIncidentDialogShown is called. Any
 * exception is discarded and no dialog appears.
 */
final class HomeFragment$4 extends Handler {
    final HomeFragment owner;

    HomeFragment$4(HomeFragment home) {
        owner = home;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            if(message.getData().containsKey("incident_id")) {
    
                final int incidentId = message.getData().getInt("incident_id");
    
                if(!owner.pendingIncidentIds.contains(incidentId)) {
                    owner.pendingIncidentIds.add(incidentId);
    
                    if(TNCacheDataBaseHelper.getInstance().getIncidentDao().idExists(incidentId)) {
                        
                        final IncidentExtended incident = TNCacheDataBaseHelper.getInstance().getIncidentDao().queryForId(incidentId);
                        final IncidentConfirmDialog dialog = IncidentConfirmDialog.newInstance(incident);
                        dialog.show(owner.getFragmentManager(), "confirm_incident_dialog");
                        owner.onIncidentDialogShown();
                    }
                }
            }
        } catch(Exception e) {}
    }
}
