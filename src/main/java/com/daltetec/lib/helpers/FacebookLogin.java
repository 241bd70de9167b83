package com.daltetec.lib.helpers;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Logs in with Facebook for a screen and hands the Facebook user to its listener. Logging out
 * closes the session.
 */
public final class FacebookLogin
{
    /**
     * Set by the screen before login. With no listener set, a successful login reaches nobody.
     */
    public FacebookUserListener listener;
    public Session session;

    private final Activity activity;

    public FacebookLogin(Activity activity)
    {
        this.activity = activity;
        // Each FacebookLogin gets its own session, bound to this activity.
        this.session = new Session(activity);
    }

    /**
     * Opens the session; the listener hears only of a successful login.
     */
    public void login()
    {
        GraphUser user = session.openForRead(activity);
        if (user != null && listener != null)
        {
            listener.onUserLoaded(user);
        }
    }

    /**
     * The host screen hands on its activity results, so a login that went through Facebook's own
     * screen can finish.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        session.onActivityResult(activity, requestCode, resultCode, data);
    }
}
