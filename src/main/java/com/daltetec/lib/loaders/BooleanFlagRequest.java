package com.daltetec.lib.loaders;

import com.e.a.a.f.c.a_2;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.util.NetworkException;

/**
 * Calls TrafficApi.logout and returns its Boolean result.
 */
public final class BooleanFlagRequest extends a_2 {

    public BooleanFlagRequest() {
        super(Boolean.class);
    }

    @Override
    public final Object b() throws NetworkException {
        return TrafficApi.logout();
    }

}
