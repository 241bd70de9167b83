package com.daltetec.lib.services;

import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.loaders.BooleanFlagRequest;

/**
 * The work runs in doWakefulWork(), which sends the logout flag request through the spice manager
 * started in onCreate.
 */
public class LogoutWakefulIntentService extends WakefulIntentService {

	SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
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
		// Must come after super.onCreate(), before doWakefulWork() can send any request.
		spiceManager.start(this);
    }

	@Override
	protected final void doWakefulWork(Intent intent) {
        BooleanFlagRequest booleanFlagRequest = new BooleanFlagRequest();
        LogoutRequestListener flagListener = new LogoutRequestListener(this);
        spiceManager.execute(booleanFlagRequest, flagListener);
	}

}
