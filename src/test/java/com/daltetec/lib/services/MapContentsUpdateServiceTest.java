package com.daltetec.lib.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.IntentFilter;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.recivers.MapContentsUpdateBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The map contents service that the app's start runs fetches the incidents around the
 * device's location into the cache database, in place of the ones no longer reported, and tells
 * the screens that listen for the update.
 */
@RunWith(RobolectricTestRunner.class)
public class MapContentsUpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule host = TestHost.rule();

    @Test
    public void incidentsAroundTheDeviceReplaceTheCachedOnesAndTheUpdateIsBroadcast() throws Exception {
        // A cached incident the server never reports, so the update must remove it.
        IncidentExtended gone = new IncidentExtended();
        gone.setId(999);
        TNCacheDataBaseHelper.getInstance().getIncidentDao().create(gone);
        // One-element array, because the lambda can only write to a captured value through a
        // mutable holder.
        final boolean[] updated = new boolean[1];
        MapContentsUpdateBroadcastReceiver receiver = new MapContentsUpdateBroadcastReceiver();
        receiver.setListener(() -> updated[0] = true);
        // Registered before the start so the broadcast is not missed. The action must match the
        // one the service broadcasts.
        app.registerReceiver(receiver, new IntentFilter("com.daltetec.lib.recivers.MapContentsUpdateBroadcastReceiver"));

        TestHost.fixAt(40.0102, -83.0248);
        // as the main screen's start does: the location tracker, then the services on the next loop
        AppStartupHelper.getInstance().initialize(app, true);
        // Runs the services that the start posts to the next loop.
        ShadowLooper.idleMainLooper();
        TestHost.startedService(MapContentsUpdateService.class);
        // The update broadcast is sent after the cache is written, so the database is complete
        // from here on.
        TestHost.idleUntil("the incidents update", () -> updated[0]);

        List<Integer> cached = new ArrayList<Integer>();
        for (IncidentExtended incident : TNCacheDataBaseHelper.getInstance().getIncidentDao().queryForAll()) {
            cached.add(incident.getId());
        }
        // the seeded town's current incidents (and those other tests reported there); not the ended
        // one (5), the other town's (7), nor the cached one that the server no longer has
        assertTrue(cached.toString(), cached.containsAll(Arrays.asList(1, 2, 3, 4, 6)));
        // The cache keeps none of the stale, ended or out-of-area incidents.
        assertFalse(cached.contains(5) || cached.contains(7) || cached.contains(999));
    }
}
