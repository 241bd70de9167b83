/*
 * Checks that the camera pop-up's favourite button saves a camera on the first tap and removes it
 * on the next. It also checks that a driver who is not signed in gets an anonymous account on that
 * tap. Each test picks a camera by id from those the traffic API lists for one fixed box. It shows
 * a fresh pop-up for that camera in a bare support activity, taps the button and waits for the
 * save or removal to finish. The button's icon resource and the host's saved-camera list are then
 * compared with what the tap should leave.
 */
package com.daltetec.lib.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageButton;

import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Saving and removing a favourite camera from the camera pop-up, signed in or anonymous.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDialogTest {

    @Rule
    public final TestRule host = TestHost.rule();

    /**
     * Looks the camera up among those listed for a one-degree box around 40, -83; an id that is
     * not there fails the test with an AssertionError instead of returning null.
     */
    private static Camera camera(int id) throws Exception {
        for (Camera camera : TrafficApi.getCamerasByBounds(new LatLngBounds(new LatLng(39.5, -83.5), new LatLng(40.5, -82.5)), 0).getCameras()) {
            if (camera.getId() == id) {
                return camera;
            }
        }
        throw new AssertionError("no camera " + id);
    }

    /** Shows the pop-up as the map does for a camera marker, then taps its favourite button. */
    private static ImageButton tapFavourite(Camera camera) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CameraDialog dialog = CameraDialog.newInstance(camera);
        dialog.show(activity.getSupportFragmentManager(), "camera");
        // Runs the show transaction at once; before it runs the dialog has no view yet and getView
        // would return null.
        activity.getSupportFragmentManager().executePendingTransactions();
        final ImageButton favourite = (ImageButton) dialog.getView().findViewById(ViewIds.imageButtonFavourite);
        favourite.performClick();
        // The button stays disabled while the request is pending, so the test waits for it to be
        // enabled again instead of waiting a fixed time.
        assertFalse(favourite.isEnabled());
        TestHost.idleUntil("the favourite saved or removed", () -> favourite.isEnabled());
        return favourite;
    }

    private static int icon(ImageButton button) {
        // Checks the resource id the drawable was created from, not the drawable instance.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aSignedInDriverSavesACameraAndTapsAgainToRemoveIt() throws Exception {
        TestHost.signUp("Cam");
        Camera camera = camera(202);

        assertEquals(DrawableResources.ic_camera_fav_on, icon(tapFavourite(camera)));
        assertTrue(TestHost.savedCameras().contains(202));

        // A new pop-up for the same camera starts from the saved state, so this second tap removes
        // the favourite.
        assertEquals(DrawableResources.ic_camera_fav_off, icon(tapFavourite(camera)));
        assertFalse(TestHost.savedCameras().contains(202));
    }

    @Test
    public void anAnonymousDriverIsSignedUpAnonymouslyToSaveACamera() throws Exception {
        // Starts with no account at all, so the tap itself has to create the anonymous one.
        assertFalse(UserDefaultsHelper.getInstance().isLoggedIn());

        ImageButton favourite = tapFavourite(camera(201));

        assertEquals(DrawableResources.ic_camera_fav_on, icon(favourite));
        assertTrue(UserDefaultsHelper.getInstance().isLoggedIn());
        assertFalse(UserDefaultsHelper.getInstance().isAuthenticatedUser());
        assertEquals(UserDefaultsHelper.getInstance().getAnonymousEmail(), UserDefaultsHelper.getInstance().getUser().getEmail());
        assertTrue(TestHost.savedCameras().contains(201));
    }
}
