/*
 * Checks that a push broadcast for the signed-in user becomes a notification whose tap leads,
 * through the main screen, to the right screen. The @Before step signs a user up and stores a
 * registration id and app version, and each push carries that user's id as uid and a hash of that
 * registration id as reg. push() broadcasts the message, runs the service the app asked to start
 * and waits for the notification; tap() fires the notification's intent into a main screen opened
 * through TestHost, whose next started activity is then checked.
 */
package com.daltetec.lib.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.ui.IncidentDetailActivity;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.TripReportActivity;
import com.daltetec.lib.util.AppSettingsHelper;
import com.daltetec.lib.util.HashUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A push message for the signed-in user on this device becomes a notification whose tap
 * opens the main screen, which opens the incident or, for a delay, the trip's report.
 */
@RunWith(RobolectricTestRunner.class)
public class TNGCMIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private int userId;

    @Rule
    public final TestRule host = TestHost.rule();

    @Before
    public void signedInAndRegistered() throws Exception {
        TestHost.signUp("Pia");
        userId = UserDefaultsHelper.getInstance().getTokenEntity().getUser().getId();
        // The push's reg extra is a hash of this same string, which ties each message to this
        // device's registration.
        UserDefaultsHelper.getInstance().setGcmRegistrationId("gcm-device-1");
        UserDefaultsHelper.getInstance().setGcmAppVersionCode(AppSettingsHelper.getAppVersionCode(app));
    }

    @Test
    public void incidentPushOpensTheIncident() throws Exception {
        Intent opened = tap(push("incident", 1, 0, "Crash on Main St"));
        assertEquals(IncidentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra(IncidentDetailActivity.EXTRA_INCIDENT_ID, 0));
    }

    @Test
    public void delayPushOpensTheTripReport() throws Exception {
        Intent opened = tap(push("delay", 0, 42, "Your trip home is 12 min slower"));
        assertEquals(TripReportActivity.class.getName(), opened.getComponent().getClassName());
        // Trip 42 from the push's rid extra is the index the trip state holds, and the trip counts
        // as reviewed.
        assertEquals(Integer.valueOf(42), TripState.getInstance().getIndex());
        assertTrue(TripState.getInstance().getReviewed());
    }

    /** GCM's delivery of a message for this device's registration to the signed-in user; answers the notification. */
    private Notification push(String type, int incident, int trip, String message) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        push.putExtra("uid", String.valueOf(userId));
        push.putExtra("iid", String.valueOf(incident));
        push.putExtra("rid", String.valueOf(trip));
        push.putExtra("message", message);
        push.putExtra("n_type", type);
        push.putExtra("reg", HashUtils.hash("gcm-device-1"));
        // An ordered broadcast, as GCM delivers; startedService below throws unless the app asked
        // for TNGCMIntentService to be started.
        app.sendOrderedBroadcast(push, null);
        ShadowLooper.idleMainLooper();
        TestHost.startedService(TNGCMIntentService.class);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // idleUntil runs the main looper until exactly one notification is shown, failing after
        // fifteen seconds.
        TestHost.idleUntil("the notification", () -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(message, shadowOf(notification).getContentText().toString());
        return notification;
    }

    /** Taps the notification: its intent opens the main screen; answers what that opens. */
    private Intent tap(Notification notification) throws Exception {
        // Sending the content PendingIntent only records a started activity on the shadow
        // application; nothing is launched.
        notification.contentIntent.send();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Opening the main screen through TestHost has it stopped at the test's end; the activity
        // it starts from that intent is the answer.
        return shadowOf(TestHost.openMainWith(main).get()).getNextStartedActivity();
    }
}
