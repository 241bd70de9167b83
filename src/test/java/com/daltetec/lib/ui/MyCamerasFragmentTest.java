/*
 * Robolectric tests for the saved cameras screen, opened through MainActivity's my_cameras route.
 * With a driver signed in, two cameras are saved on the server through TrafficApi. The screen
 * lists them, and a long press opens a menu whose Remove item drops a row at once. The test then
 * waits for the progress bar to hide before checking that only camera 203 is still saved on the
 * server. Signed out, the screen shows its empty heading and never fills cameras.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.TrafficApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * My cameras: the signed-in driver's saved cameras, one removed with a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCamerasFragmentTest {

    @Rule
    public final TestRule host = TestHost.rule();

    /** The screen as the app's deep link (and menu row 4) opens it. */
    private static MyCamerasFragment openMyCameras() {
        return TestHost.content(TestHost.openMain("my_cameras").get());
    }

    @Test
    public void listsTheSavedCamerasAndALongPressRemovesOne() throws Exception {
        TestHost.signUp("Cam");
        TrafficApi.createMyCamera("Main and 2nd", 201);
        TrafficApi.createMyCamera("Hwy 9 south", 203);

        final MyCamerasFragment fragment = openMyCameras();
        // Cameras load asynchronously, so the test idles until the field is filled.
        TestHost.idleUntil("the cameras", () -> fragment.cameras != null);
        final ListView list = (ListView) fragment.getView().findViewById(ViewIds.myCamerasListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the camera created first.
        assertEquals("Main and 2nd", ((TextView) list.getAdapter().getView(0, null, list).findViewById(ViewIds.textViewCameraTitle)).getText().toString());

        // A ListView creates child views only on layout, so without a size here getChildAt(0)
        // would have nothing to press.
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        list.getChildAt(0).performLongClick();
        // The long-press menu appears as an alert dialog's list, with Remove as item 0.
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("Remove", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        // The row disappears locally before the removal reaches the server.
        assertEquals(1, list.getAdapter().getCount());
        final View loading = fragment.getView().findViewById(ViewIds.progressBarMainContent);
        // The progress bar hides once the removal call ends; only then is the server's list read.
        TestHost.idleUntil("the removal sent", () -> !loading.isShown());
        assertEquals(Arrays.asList(203), TestHost.savedCameras());
    }

    @Test
    public void aSignedOutDriverSeesTheEmptyState() {
        // No sign-up, so there is no driver whose cameras could be loaded.
        MyCamerasFragment fragment = openMyCameras();

        assertEquals(View.GONE, fragment.getView().findViewById(ViewIds.myCamerasListView).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(ViewIds.noCamerasHeading).getVisibility());
        assertNull(fragment.cameras);
    }
}
