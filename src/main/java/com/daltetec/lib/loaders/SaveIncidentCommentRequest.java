/*
 * Posts a comment on an incident to the server and then stores the comment the server returns in
 * the local cache database.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.util.NetworkException;

public final class SaveIncidentCommentRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private com.daltetec.lib.mytraffic.entity.IncidentComment comment;
    private Integer incidentId;


    @Override
    public final Object loadDataFromNetwork() throws NetworkException, java.sql.SQLException {
        // The comment and incident id are sent first; nothing is written locally if this call
        // throws.
        com.daltetec.lib.mytraffic.entity.IncidentComment response = com.daltetec.lib.mytraffic.TrafficApi.addIncidentComment(comment, incidentId);
        // A stub incident carrying only the id links the returned comment to its incident before
        // the comment is wrapped for storage.
        com.daltetec.lib.mytraffic.entity.IncidentExtended incidentExtended = new com.daltetec.lib.mytraffic.entity.IncidentExtended();
        incidentExtended.setId(incidentId);
        response.setIncident(incidentExtended);

        com.daltetec.lib.mytraffic.entity.MyIncidentComment myIncidentComment = new com.daltetec.lib.mytraffic.entity.MyIncidentComment(response);
        // createOrUpdate inserts or replaces the cached row; a SQLException here propagates even
        // though the server has already accepted the comment.
        com.daltetec.lib.helpers.TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().createOrUpdate(myIncidentComment);

        return response;
    }

    public SaveIncidentCommentRequest(com.daltetec.lib.mytraffic.entity.IncidentComment incidentComment, Integer incidentId) {
        super(com.daltetec.lib.mytraffic.entity.IncidentComment.class);
        this.comment = incidentComment;
        this.incidentId = incidentId;
    }
}
