/*
 * Walks an incident report through Robolectric screens, each built from the Intent the screen
 * before it started, so that Intent's extras arrive. A shake on HomeFragment must start
 * ReportIncidentFlyOutActivity, and a row click there must start
 * ReportIncidentDetailFlyoutActivity; shakeOnHome and pick chain those hand-overs. write puts on
 * disk the bytes the camera and recorder would leave, and fetch reads uploaded media back over
 * HTTP. sent waits for the saved reported-id list to grow, then loads the newest report from the
 * server. The setup pins the driver's location and registers a media provider before any screen
 * opens, so every test starts from that fix.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.RadioButton;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Reporting an incident: shaking the phone on Home opens the type picker, then the details
 * flyout, whose photo and voice memo go to the server's S3 with credentials from its token
 * vending service, and whose report the server then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportIncidentFlyOutActivityTest {

    /**
     * Home screen shared by every shake within one test; JUnit makes a new test instance per test,
     * so it starts null and the first shake opens it.
     */
    private MainActivity main;

    @Rule
    public final TestRule host = TestHost.rule();

    @Before
    public void standOnMainSt() {
        // Reports external storage as mounted, so any check of Environment.getExternalStorageState
        // in the report flow sees it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaScanner under MediaStore.AUTHORITY, so resolver calls to the media
        // authority reach it instead of finding no provider.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        // the driver is on Main St, heading east
        TestHost.fixAt(40.0100, -83.0180, 90, 0);
    }

    /** The device's media scanner, which the platform asks about a camera's file output: it knows the file. */
    public static final class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // This and the remaining operations return null or 0, so a query, insert, update or
            // delete against the media authority finds or changes nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Home as the app starts it; shaking the phone there opens the type picker. */
    private ReportIncidentFlyOutActivity shakeOnHome() {
        // Only the first shake in a test opens Main; later shakes reuse it, so its shadow's queue
        // of started Intents keeps one order across shakes.
        if (main == null) {
            main = TestHost.openMain(null).get();
        }
        ((HomeFragment) TestHost.content(main)).onShake();
        // Pops the earliest start not yet read; if onShake started nothing this is null and the
        // next line throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportIncidentFlyOutActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready for clicks.
        return Robolectric.buildActivity(ReportIncidentFlyOutActivity.class, intent).setup().get();
    }

    /** Picks the type at this row; the picker opens the details flyout and closes. */
    private ReportIncidentDetailFlyoutActivity pick(ReportIncidentFlyOutActivity picker, int row) {
        ListView types = (ListView) picker.findViewById(ViewIds.listViewReportIncident);
        // Passes the row's own view, and the row number as both position and id, so a click
        // handler reading either one gets the row.
        types.performItemClick(types.getAdapter().getView(row, null, types), row, row);
        // The picker must finish itself after a pick rather than stay under the details.
        assertTrue(picker.isFinishing());
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(ReportIncidentDetailFlyoutActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportIncidentDetailFlyoutActivity.class, intent).setup().get();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Creates missing parent folders so the path the flyout chose can be written; an existing
        // file there is truncated and replaced.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    private static byte[] fetch(String link) throws Exception {
        InputStream in = new URL(link).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the whole response body 4 KB at a time until read reports end of stream with -1.
        for (int n; (n = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    private static IncidentExtended sent(int before) throws Exception {
        // Waits for the list to grow past the count taken before the report; the id at index
        // before is then the first one added, e.g. with 3 saved ids it waits for a fourth and
        // reads get(3).
        TestHost.idleUntil("the report saved", () -> UserDefaultsHelper.getInstance().getReportedIncidentIdList().size() > before);
        int id = UserDefaultsHelper.getInstance().getReportedIncidentIdList().get(before);
        return TrafficApi.getIncidentById(id);
    }

    @Test
    public void shakeReportsAnAccidentWithPhotoAndVoiceMemo() throws Exception {
        // Counted before the report so sent finds the new id even when earlier reports are already
        // saved on this device.
        int before = UserDefaultsHelper.getInstance().getReportedIncidentIdList().size();
        final ReportIncidentDetailFlyoutActivity details = pick(shakeOnHome(), 0);
        ((RadioButton) details.findViewById(ViewIds.radio1Lane)).performClick();
        ((RadioButton) details.findViewById(ViewIds.radioSlow)).performClick();

        // the camera app writes its picture where the flyout asked for it
        details.findViewById(ViewIds.buttonTakePic).performClick();
        Intent camera = shadowOf(details).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = "a photo of the crash".getBytes("UTF-8");
        // The flyout's EXTRA_OUTPUT Uri names the file it will upload, so the photo bytes go to
        // that path before the result arrives.
        write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
        // Delivers RESULT_OK for the capture request, which is what sets off the flyout's photo
        // handling.
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Both must hold before the memo step: a picture link set on the comment and the send
        // button enabled.
        TestHost.idleUntil("the photo uploaded", () -> details.comment.getPictureLink() != null && details.sendButton.isEnabled());

        // the recorder writes the memo while the recording dialog is up
        details.findViewById(ViewIds.buttonRecordMemo).performClick();
        byte[] memo = "a voice memo".getBytes("UTF-8");
        write(details.voiceFile, memo);
        // Runs the pending fragment commit so the recording dialog is attached and
        // findFragmentByTag can see it.
        details.getSupportFragmentManager().executePendingTransactions();
        DialogFragment recording = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("");
        // The Done button lives in the dialog's window, so it is reached through getDialog()
        // rather than through the activity.
        recording.getDialog().findViewById(ViewIds.buttonDoneRecoding).performClick();
        TestHost.idleUntil("the memo uploaded", () -> details.comment.getAudioLink() != null && details.sendButton.isEnabled());

        details.findViewById(ViewIds.buttonSend).performClick();
        IncidentExtended incident = sent(before);

        assertEquals("accident", incident.getType());
        assertEquals("accident. One lane blocked", incident.getDescription());
        assertEquals(14, incident.getSeverity().intValue());
        // Matches the latitude fixed in standOnMainSt.
        assertEquals(40.0100, incident.getLocation().getLatitude(), 1e-9);
        // Signed out, the report carries the device's buuid; the signed-in test expects the user's
        // instead.
        assertEquals(UserDefaultsHelper.getInstance().getDeviceBuuid(), incident.getBuuId());
        IncidentComment attached = incident.getIncidentCommentsList().get(0);
        assertTrue(attached.getPictureLink(), attached.getPictureLink().startsWith("http://127.0.0.1:8089/incident-images/"));
        // The fetched bytes must equal what was written, so the photo reached storage unchanged;
        // the same check follows for the memo.
        assertArrayEquals(photo, fetch(attached.getPictureLink()));
        assertTrue(attached.getAudioLink(), attached.getAudioLink().startsWith("http://127.0.0.1:8089/incident-voice/"));
        assertArrayEquals(memo, fetch(attached.getAudioLink()));

        // the thank-you closes the flyout when its time is up
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag("thank_you"));
        // Advances the main looper 20 seconds so the thank-you's delayed close can run.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(details.isFinishing());
    }

    @Test
    public void aSignedInDriverReportsTheWeatherChosenFromEitherGroup() throws Exception {
        // Signing up first makes the report carry the user's account and nickname.
        TestHost.signUp("Jo");
        int before = UserDefaultsHelper.getInstance().getReportedIncidentIdList().size();
        ReportIncidentDetailFlyoutActivity details = pick(shakeOnHome(), 4);

        RadioButton flooding = (RadioButton) details.findViewById(ViewIds.radioFlooding);
        flooding.performClick();
        ((RadioButton) details.findViewById(ViewIds.radioSnow)).performClick();
        // Flooding and snow sit in separate groups, yet picking snow must clear flooding.
        assertFalse("the two weather groups hold one choice", flooding.isChecked());
        details.findViewById(ViewIds.buttonSend).performClick();
        IncidentExtended incident = sent(before);

        assertEquals("snow", incident.getType());
        assertEquals("Snow", incident.getDescription());
        assertEquals(UserDefaultsHelper.getInstance().getUser().getBuuId(), incident.getBuuId());
        assertEquals("Jo", incident.getNickname());
        // No photo or memo was added, so no comment is attached.
        assertTrue(incident.getIncidentCommentsList().isEmpty());
    }

    @Test
    public void theDetailsCloseThemselvesAfterThirtySecondsUnlessTheDriverActs() {
        ReportIncidentDetailFlyoutActivity untouched = pick(shakeOnHome(), 1);
        // 29 seconds is not yet enough for the idle close.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertFalse(untouched.isFinishing());
        // Two more seconds, 31 in all, passes the 30-second limit.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(untouched.isFinishing());

        // The second shake reuses the same Main, whose earlier start Intent was already read.
        ReportIncidentDetailFlyoutActivity touched = pick(shakeOnHome(), 2);
        ((RadioButton) touched.findViewById(ViewIds.radioMinor)).performClick();
        // After a choice is touched, 31 seconds of idling no longer close the flyout.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertFalse(touched.isFinishing());
    }
}
