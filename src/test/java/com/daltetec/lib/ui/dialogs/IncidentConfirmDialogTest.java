package com.daltetec.lib.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.support.v4.app.FragmentManager;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.ReportIncidentModel;
import com.daltetec.lib.ui.MainActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * "Still there?" (J10): driving towards a cached incident, Home asks about it, and the answer
 * goes to the server as the driver's vote.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentConfirmDialogTest {

    private Application app;
    private ActivityController<MainActivity> home;
    private IncidentExtended incident;

    @Before
    public void freshApp() throws Exception {
        TestHost.startServer();
        LocationTracker.reset();
        app = TestHost.freshApp();
        TNCacheDataBaseHelper.initInstance(app);
        TestHost.bindSpiceService();

        ReportIncidentModel model = new ReportIncidentModel();
        model.setType("warning");
        model.setSeverity(10);
        model.setLocation(new LatLng(40.0150, -83.0100));
        model.setDescription("Debris");
        model.setBuuId("another-driver-" + System.nanoTime());
        model.setIsUserReported(true);
        incident = TrafficApi.reportIncident(model);
        // the incidents around the driver are kept in the local cache, as the map contents service does
        TNCacheDataBaseHelper.getInstance().getIncidentDao().createOrUpdate(incident);

        // the device's notification sound, which Home plays for an incident ahead
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        fix(40.0102, -83.0248, 0);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().getSupportFragmentManager().executePendingTransactions();
    }

    @After
    public void closeHome() {
        home.pause().stop();
        TNCacheDataBaseHelper.deallocInctance();
        OpenHelperManager.releaseHelper();
    }

    private void fix(double latitude, double longitude, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setBearing(90);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Heading east at 12 m/s, 10 m short of the incident. */
    private IncidentConfirmDialog driveUpToTheIncident() {
        fix(40.0150, -83.0100 - 0.000117, 12);
        return (IncidentConfirmDialog) home.get().getSupportFragmentManager().findFragmentByTag("confirm_incident_dialog");
    }

    private int negativeRating() throws Exception {
        return TrafficApi.getIncidentById(incident.getId()).getNegativeRating().intValue();
    }

    @Test
    public void aDriverPassingTheIncidentSaysItIsGone() throws Exception {
        IncidentConfirmDialog dialog = driveUpToTheIncident();
        assertNotNull(dialog);
        assertEquals(incident.getId(), dialog.incident.getId());

        dialog.getDialog().findViewById(ViewIds.buttonGone).performClick();

        TestHost.idleUntil("the vote", () -> {
            try {
                return negativeRating() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(0, TrafficApi.getIncidentById(incident.getId()).getPositiveRating().intValue());
    }

    @Test
    public void anUnansweredQuestionGoesAfterTwentySecondsAndIsNotAskedAgain() throws Exception {
        FragmentManager fragments = home.get().getSupportFragmentManager();
        assertNotNull(driveUpToTheIncident());

        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertNull(fragments.findFragmentByTag("confirm_incident_dialog"));
        assertNull(driveUpToTheIncident());
        assertEquals(0, negativeRating());
        assertEquals(0, TrafficApi.getIncidentById(incident.getId()).getPositiveRating().intValue());
    }
}
