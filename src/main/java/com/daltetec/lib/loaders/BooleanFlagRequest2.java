package com.daltetec.lib.loaders;

import com.daltetec.lib.util.NetworkException;

/**
 * Sends the subscriptions setting to the server.
 */
public final class BooleanFlagRequest2 extends com.e.a.a.f.c.a_2 {
    private boolean enabled;


    @Override
    public final Object b() throws NetworkException {
        return com.daltetec.lib.mytraffic.TrafficApi.updateSubscriptions(enabled);
    }

    public BooleanFlagRequest2(boolean enabled) {
        super(Boolean.class);
        this.enabled = enabled;

    }
}
