/*
 * Deletes an incident comment on the server through the traffic API. It then removes the row with
 * the same id from both the incident-comment and my-incident-comment local tables, and returns the
 * comment the API gave back.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.util.NetworkException;

import java.sql.SQLException;

/**
 * Deletes an incident comment through the API.
 *
 * Also deletes the comment from all local caches.
 */
public final class DeleteIncidentCommentLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private IncidentComment comment;

    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public DeleteIncidentCommentLoader(IncidentComment comment) {
		super(IncidentComment.class);
		this.comment = comment;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws NetworkException, SQLException {
    	// The API call runs first, so if it throws, no local row is touched. A SQLException from
    	// either local delete propagates after the server delete has already happened.
    	IncidentComment cResult = TrafficApi.deleteIncidentComment(this.comment);
		TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().deleteById(this.comment.getId());
		TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().deleteById(this.comment.getId());
    	return cResult;
    }
}
