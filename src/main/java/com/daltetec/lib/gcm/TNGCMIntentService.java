/*
 * Turns each incoming GCM message into a status-bar notification. The wakeful broadcast receiver
 * delivers the intent, and onHandleIntent builds and posts the notification on the IntentService
 * worker thread, then releases the wake lock. A message is shown only if it meets every one of
 * these conditions: it is a plain GCM message with extras, a user is logged in, and the stored
 * registration id is valid for this app version. Its hash must also match the one in the payload,
 * the message text must be non-empty, and the payload's user id must pass isUserOrSubUser.
 */
package com.daltetec.lib.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.gcm.model.GcmNotificationData;
import com.daltetec.lib.gcm.model.NotificationType;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.util.AppSettingsHelper;
import com.daltetec.lib.util.HashUtils;

import java.security.GeneralSecurityException;

public class TNGCMIntentService extends IntentService {


    /**
     * Fetched anew for each shown notification.
     */
    private NotificationManager notificationManager;


    public TNGCMIntentService() {

        // The name labels the worker thread IntentService uses.
        super("TNGCMIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        sendNotification(intent);

        // Must follow the handling, so the wake lock taken by startWakefulService is released only
        // once the notification is posted or dropped.
        TNGCMBroadcastReceiver.completeWakefulIntent(intent);

    }

    private void sendNotification(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Deleted-message and send-error types fall through without a notification.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Loads stored defaults first, since this service can run without any app screen
                // having started, and the checks below read UserDefaultsHelper.
                AppStartupHelper.getInstance().initDefaults(this);
                //Check to see if have a logged in user & if we have a saved GCM Registration
                // ID and that it is valid for the current app version code.
                if (UserDefaultsHelper.getInstance().isLoggedIn() &&
                        !UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty() &&
                        UserDefaultsHelper.getInstance().getGcmAppVersionCode() == AppSettingsHelper.getAppVersionCode(getApplicationContext())) {

                    GcmNotificationData notificationData = new GcmNotificationData(extras);

                    //Check to make sure inbound notification is for the correct GCM Registration
                    // Id of the device.
                    String regId = null;
                    try {
                        // The payload's id is compared with the hash of the stored id, so a
                        // message sent to an older registration of this device does not match.
                        regId = HashUtils.hash(UserDefaultsHelper.getInstance().getGcmRegistrationId());
                    } catch (GeneralSecurityException e) {
                        // no hash, no match: the message is dropped
                    }
                    if (notificationData.getRegistrationId().equals(regId)) {
                        boolean hasMessage = !notificationData.getMessage().isEmpty();

                        if (hasMessage) {

                            // Only payload user ids accepted by isUserOrSubUser get through; a
                            // payload without uid arrives here as 0.
                            if (UserDefaultsHelper.getInstance().isUserOrSubUser(notificationData.getUserId())) {

                                // Tracking is configured and started only for pushes that will be
                                // shown, and stopped after notify below.
                                Analytics.configureTracking(this);
                                Analytics.startTracking(this);

                              //Display the notification.
                                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                Intent tapIntent = new Intent(this, MainActivity.class);
                                tapIntent.putExtra("com.daltetec.lib.ui.MainActivity.startedByGCMNotification", true);
                                // GcmNotificationData is Serializable, which lets it ride in the
                                // intent as an extra.
                                tapIntent.putExtra("com.daltetec.lib.ui.MainActivity.gcmNotificationData", notificationData);

                                // The request code is requestId plus incidentId, e.g. rid 5 and
                                // iid 12 give 17. Because of FLAG_UPDATE_CURRENT, a later push
                                // with the same sum reuses that PendingIntent with the newer
                                // extras.
                                PendingIntent contentIntent =
                                        PendingIntent.getActivity(this, notificationData.getRequestId() + notificationData.getIncidentId(), tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                                mBuilder.setSmallIcon(DrawableResources.ic_stat_notification_bar);

                                int color;
                                // Only INCIDENT pushes get the high-severity colour and the
                                // incident analytics event. DELAY, which also covers a missing or
                                // unknown n_type, gets the moderate ones.
                                if (notificationData.getType() == NotificationType.INCIDENT) {
                                    Analytics.trackPageWithValue(AnalyticsEvents.eventSlot2, AnalyticsEvents.userTypeSlot, AnalyticsEvents.pushIncidentDisplay);
                                    color = getResources().getColor(ColorIds.severity_high);
                                } else {
                                    Analytics.trackPageWithValue(AnalyticsEvents.eventSlot2, AnalyticsEvents.userTypeSlot, AnalyticsEvents.pushDelayDisplay);
                                    color = getResources().getColor(ColorIds.severity_moderate);
                                }

                                // Empty fields fall back: the title to the app name, and the
                                // ticker and expanded text to the short message, so every shown
                                // notification has all three.
                                if (notificationData.getTitle().isEmpty()) {
                                    notificationData.setTitle(getString(AppResourceIds.app_name));
                                }

                                if (notificationData.getTicker().isEmpty()) {
                                    notificationData.setTicker(notificationData.getMessage());
                                }

                                if (notificationData.getBigMessage().isEmpty()) {
                                    notificationData.setBigMessage(notificationData.getMessage());
                                }

                                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                        DrawableResources.ic_stat_notification_bar));


                                mBuilder.setContentTitle(notificationData.getTitle());
                                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.getBigMessage()));
                                mBuilder.setContentText(notificationData.getMessage());
                                mBuilder.setTicker(notificationData.getTicker());
                                // Tapping opens MainActivity through contentIntent and removes the
                                // notification.
                                mBuilder.setAutoCancel(true);
                                // DEFAULT_ALL turns on the default sound, vibration and lights.
                                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                                mBuilder.setContentIntent(contentIntent);

                                // The id is the same sum as the request code, so a later push with
                                // an equal sum replaces the earlier one.
                                // support-v4 19.1 has no setColor, so the colour goes on the built notification.
                                Notification notification = mBuilder.build();
                                notification.color = color;
                                notificationManager.notify(notificationData.getIncidentId() + notificationData.getRequestId(), notification);
                                Analytics.stopTracking();

                            }
                        }
                    }
                }
            }
        }
    }
}
