/*
 * Receives GCM broadcasts and forwards each intent to TNGCMIntentService in this package, holding
 * a wake lock until that service calls completeWakefulIntent.
 */
package com.daltetec.lib.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class TNGCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), TNGCMIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent.setComponent(comp));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
