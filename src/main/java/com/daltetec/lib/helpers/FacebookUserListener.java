package com.daltetec.lib.helpers;

import com.facebook.model.GraphUser;

/**
 * Told the signed-in Facebook user once a Facebook login succeeds.
 */
public interface FacebookUserListener
{
    /**
     * Called from login, and only when it returns a user.
     */
    public void onUserLoaded(GraphUser user);
}
