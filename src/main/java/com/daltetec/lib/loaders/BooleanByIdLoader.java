package com.daltetec.lib.loaders;

import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.util.NetworkException;

/**
 * Deletes a user submitted camera
 */
public final class BooleanByIdLoader extends com.e.a.a.f.c.a_2 {
	private Integer key;
	
	/*
	 * (non-Javadoc)
	 * @see com.e.a.a.f.c.a_2#b()
	 */
    @Override
    public final Object b() throws NetworkException {
    	// The id is handed to the camera delete call; the result is declared as Boolean by the
    	// constructor.
    	return TrafficApi.deleteMyCamera(this.key);
    }

    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public BooleanByIdLoader(Integer key) {
		super(Boolean.class);
		this.key = key;
	}
}
