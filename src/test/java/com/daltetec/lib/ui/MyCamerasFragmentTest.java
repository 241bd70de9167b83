package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My cameras (J13): the signed-in driver's saved cameras, one removed with a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCamerasFragmentTest {

    @Before
    public void freshApp() {
        TestHost.startServer();
        TestHost.freshApp();
        TestHost.bindSpiceService();
    }

    /** The screen as the app's deep link (and menu row 4) opens it. */
    private static MyCamerasFragment openMyCameras() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("daltetec://app?p=my_cameras"))).setup().get();
        main.getSupportFragmentManager().executePendingTransactions();
        return (MyCamerasFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
    }

    private static List<Integer> savedCameras() throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        for (MyCamera camera : TrafficApi.getMyCameras().getMyCameras()) {
            ids.add(camera.getId());
        }
        return ids;
    }

    @Test
    public void listsTheSavedCamerasAndALongPressRemovesOne() throws Exception {
        assertTrue(TrafficApi.registerUser("mycams" + System.nanoTime() + "@example.com", "secret1", "Cam", false, false));
        TrafficApi.createMyCamera("Main and 2nd", 201);
        TrafficApi.createMyCamera("Hwy 9 south", 203);

        final MyCamerasFragment fragment = openMyCameras();
        TestHost.idleUntil("the cameras", () -> fragment.cameras != null);
        final ListView list = (ListView) fragment.getView().findViewById(ViewIds.myCamerasListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Main and 2nd", ((TextView) list.getAdapter().getView(0, null, list).findViewById(ViewIds.textViewCameraTitle)).getText().toString());

        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        list.getChildAt(0).performLongClick();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("Remove", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getAdapter().getCount());
        final View loading = fragment.getView().findViewById(ViewIds.progressBarMainContent);
        TestHost.idleUntil("the removal sent", () -> !loading.isShown());
        assertEquals(Arrays.asList(203), savedCameras());
    }

    @Test
    public void aSignedOutDriverSeesTheEmptyState() {
        MyCamerasFragment fragment = openMyCameras();

        assertEquals(View.GONE, fragment.getView().findViewById(ViewIds.myCamerasListView).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(ViewIds.noCamerasHeading).getVisibility());
        assertNull(fragment.cameras);
    }
}
