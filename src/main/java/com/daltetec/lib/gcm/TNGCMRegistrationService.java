/*
 * Short-lived service that owns a SpiceManager for running RegisterGcmTask. On creation it flags
 * GCM as started in AppStartupHelper. It then either queues the registration, whose
 * RegistrationCallback stops the service on success, or stops at once when a stored id matches the
 * current app version. onDestroy stops the manager and clears the flag.
 */
package com.daltetec.lib.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.util.AppSettingsHelper;
import com.daltetec.lib.util.TravelersLog;

public class TNGCMRegistrationService extends Service {

    private SpiceManager spiceManager;

    public TNGCMRegistrationService() {
        // Created here but started in onCreate, where the service context is available.
        spiceManager = new SpiceManager(TNSpiceService.class);
    }


    @Override
    public void onCreate() {
        spiceManager.start(this);
        AppStartupHelper.getInstance().setGcmStarted(true);

        if (UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty() ||
                UserDefaultsHelper.getInstance().getGcmAppVersionCode() != AppSettingsHelper.getAppVersionCode(getApplicationContext())) {
            getGCMRegId();
        } else {
            TravelersLog.info("GCM_REGISTRATION_ID::" + UserDefaultsHelper.getInstance().getGcmRegistrationId());
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work begins in onCreate, so the system need not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        AppStartupHelper.getInstance().setGcmStarted(false);
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void getGCMRegId() {

        spiceManager.execute(new RegisterGcmTask(this), new RegistrationCallback(this, (byte) 0));

    }

}
