package com.daltetec.lib.services;

import com.b.a.a.a_2;
import com.e.a.a.b_2;
import com.daltetec.lib.loaders.BooleanFlagRequest;

/**
 * The work runs in a(), which sends the logout flag request through the spice manager started in
 * onCreate.
 */
public class LogoutWakefulIntentService extends a_2 {

	b_2 spiceManager = new b_2(TNSpiceService.class);
	boolean loggingOut = false;
	
	public LogoutWakefulIntentService() {
		super("LogoutWakefulIntentService");
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
		// Must come after super.onCreate(), before a() can send any request.
		spiceManager.a(this);
    }

	@Override
	protected final void a() {
        BooleanFlagRequest booleanFlagRequest = new BooleanFlagRequest();
        LogoutRequestListener flagListener = new LogoutRequestListener(this);
        spiceManager.a(booleanFlagRequest, flagListener);
	}

}
