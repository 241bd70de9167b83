package com.daltetec.lib.loaders;

import com.e.a.a.f.c.a_2;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.util.NetworkException;

/**
 * Fetches the currently signed-in user from the traffic API.
 */
public final class UserRequest extends a_2 {

    public UserRequest() {
        super(User.class);
    }

    @Override
    public final Object b() throws NetworkException {
        return TrafficApi.getCurrentUser();
    }
}
