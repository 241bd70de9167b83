package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.util.NetworkException;

/**
 * Flags an incident comment through the API.
 */
public final class IncidentCommentTextLoader extends com.e.a.a.f.c.a_2 {
    private IncidentComment comment;
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public IncidentCommentTextLoader(IncidentComment comment) {
		// The flag request's result is declared as a String.
		super(String.class);
		this.comment = comment;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.e.a.a.f.c.a_2#b()
	 */
    @Override
    public final Object b() throws NetworkException {
    	return TrafficApi.flagIncidentComment(this.comment);
    }
}
