/*
 * Background RoboSpice request that makes sure the device has a GCM registration id for the
 * current app version. It reuses the id stored in UserDefaultsHelper unless none is stored or the
 * stored version code differs. In those cases it registers again and saves the new id and version.
 * TNGCMRegistrationService runs it and hands the returned id to RegistrationCallback.
 */
package com.daltetec.lib.gcm;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.util.AppSettingsHelper;
import com.daltetec.lib.util.NetworkException;

import java.io.IOException;

public final class RegisterGcmTask extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {

    private Context context;

    public RegisterGcmTask(Context context) {
        super(String.class);
        // Keeps the application context, so the queued request does not hold on to the caller's
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException, IOException {

        String registrationId = UserDefaultsHelper.getInstance().getGcmRegistrationId();
        String priorId = "";
        if (registrationId.isEmpty() ||
                UserDefaultsHelper.getInstance().getGcmAppVersionCode() != AppSettingsHelper.getAppVersionCode(context)) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            registrationId = gcm.register(context.getString(AppResourceIds.gcm_sender_id));
            // Read before the save below, so it holds the id being replaced on an app upgrade; on
            // a first registration it is empty.
            priorId = UserDefaultsHelper.getInstance().getGcmRegistrationId();
            UserDefaultsHelper.getInstance().setGcmRegistrationId(registrationId);
            UserDefaultsHelper.getInstance().setGcmAppVersionCode(AppSettingsHelper.getAppVersionCode(context));

        }

        // Sent on every run for a logged-in user, even when the id did not change; priorId is
        // empty in that case.
        if (UserDefaultsHelper.getInstance().isLoggedIn()) {
            TrafficApi.updatePushToken(registrationId, priorId, AppSettingsHelper.getAppVersionCode(context));
        }

        return registrationId;
    }
}
