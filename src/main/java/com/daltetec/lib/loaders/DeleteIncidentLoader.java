/*
 * Deletes an incident on the server through the traffic API, then removes the row with the same id
 * from the local incident table, returning the incident the API gave back.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.util.NetworkException;

import java.sql.SQLException;

/**
 * Deletes an incident through the API. This also deletes the incident from the local cache if it exists.
 */
public final class DeleteIncidentLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private IncidentExtended incident;

    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public DeleteIncidentLoader(IncidentExtended incident) {
		super(IncidentExtended.class);
		this.incident = incident;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws NetworkException, SQLException {
    	// The server delete comes first, so if it throws, nothing local changes. A SQLException
    	// from the local delete surfaces only after the server has already deleted the incident.
    	IncidentExtended cResult = TrafficApi.deleteIncident(this.incident);
		TNCacheDataBaseHelper.getInstance().getIncidentDao().deleteById(this.incident.getId());
    	return cResult;
    }
}
