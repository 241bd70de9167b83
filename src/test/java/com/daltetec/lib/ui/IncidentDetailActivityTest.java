/*
 * Robolectric tests that drive the incident page against the server that TrafficApi reaches.
 * Helpers sign a driver up, report an incident and post comments through TrafficApi. The tests
 * then build IncidentDetailActivity from either a whole incident or only its id, and read the
 * comment list back through the list's adapter. Rows are found by their comment text, and alerts
 * are found as the next dialog after a given one. The order of sign-up, logout and a second
 * sign-up decides whether the page is seen by the writer of a comment, by another driver or by
 * nobody signed in.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.ReportIncidentModel;
import com.daltetec.lib.ui.dialogs.AddIncidentCommentDialog;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The incident page and its comments: writing one, flagging another driver's and
 * deleting one's own, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentDetailActivityTest {

    /**
     * Context for every Intent the tests build.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule host = TestHost.rule();

    /** A fresh incident on the server, reported by whoever is signed in. */
    private static IncidentExtended report() throws Exception {
        ReportIncidentModel model = new ReportIncidentModel();
        model.setType("accident");
        model.setSeverity(8);
        model.setLocation(new LatLng(40.0101, -83.0150));
        model.setDescription("accident. One lane blocked");
        model.setBuuId(UserDefaultsHelper.getInstance().getDeviceBuuid());
        model.setIsUserReported(true);
        // The returned incident carries the id the server assigned, which the other helpers and
        // the intent extras use.
        return TrafficApi.reportIncident(model);
    }

    /**
     * No author is set on the comment here, so the tests sign in the intended writer before
     * calling this, as the Sam and Kim test does.
     */
    private static IncidentComment comment(IncidentExtended incident, String text) throws Exception {
        IncidentComment comment = new IncidentComment();
        comment.setComment(text);
        return TrafficApi.addIncidentComment(comment, incident.getId());
    }

    /**
     * Reads the incident fresh from the server rather than from the page, so additions and
     * deletions are checked where they are stored; only the texts are kept, in the order the
     * server returns them.
     */
    private static List<String> serverComments(IncidentExtended incident) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (IncidentComment comment : TrafficApi.getIncidentById(incident.getId()).getIncidentCommentsList()) {
            texts.add(comment.getComment());
        }
        return texts;
    }

    /** The page as the incident list opens it. */
    private IncidentDetailActivity open(IncidentExtended incident) {
        Intent intent = new Intent(app, IncidentDetailActivity.class);
        intent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT, incident);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and list adapter exist once this returns.
        return Robolectric.buildActivity(IncidentDetailActivity.class, intent).setup().get();
    }

    /** The comment rows under the incident header, as the list shows them. */
    private static List<View> rows(IncidentDetailActivity activity) {
        ListView list = (ListView) activity.findViewById(ViewIds.listViewComments);
        List<View> rows = new ArrayList<View>();
        // The adapter's count includes the header, so the loop starts past it: with one header and
        // one comment the count is 2 and only i = 1 is read. getView with a null convertView
        // builds a fresh row on each call, and clicks on it still run the row's listeners.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /**
     * Exact match on the shown text, rebuilt from the adapter on each call so it reflects the
     * current data; null when no row matches, which the tests use to prove a comment is gone.
     */
    private static View row(IncidentDetailActivity activity, String text) {
        for (View row : rows(activity)) {
            if (text.equals(((TextView) row.findViewById(ViewIds.textViewComment)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * The dialog already seen is passed so it is skipped; null is passed when no alert has been
     * shown yet.
     */
    private static String alertAfter(AlertDialog before) {
        return TestHost.message(TestHost.nextAlert(before));
    }

    @Test
    public void pushOpensTheIncidentPageWithItsMarkerCommentsAndRouteLink() throws Exception {
        TestHost.signUp("Alex");
        IncidentExtended incident = report();
        comment(incident, "Right lane still closed");
        // Logging out makes the page be viewed by nobody signed in, which is why the add-comment
        // button is expected to be hidden below.
        UserDefaultsHelper.getInstance().logout();

        // as MainActivity opens it from an incident push for a saved route
        Intent intent = new Intent(app, IncidentDetailActivity.class);
        // Only the id goes in, as an int, so the page has to fetch the incident itself; that is
        // why the test idles until comments is filled.
        intent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT_ID, incident.getId().intValue());
        intent.putExtra(IncidentDetailActivity.EXTRA_ROUTE_ID, 5);
        intent.putExtra(IncidentDetailActivity.EXTRA_ROUTE_NAME, "Commute");
        final IncidentDetailActivity activity = Robolectric.buildActivity(IncidentDetailActivity.class, intent).setup().get();
        TestHost.idleUntil("the incident", () -> activity.comments != null);

        // The map should carry one marker, at the reported latitude 40.0101, within a tolerance of
        // 1e-9.
        GoogleMap map = ((TNSupportMapFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.incidentMap)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(40.0101, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        ListView list = (ListView) activity.findViewById(ViewIds.listViewComments);
        // Position 0 of the adapter is the incident header, not a comment.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, header.findViewById(ViewIds.imageButtonAddComment).getVisibility());
        // no article link: no read-more button
        assertEquals(View.GONE, header.findViewById(ViewIds.buttonReadMore).getVisibility());
        // One row, the comment posted above; the author shown is the nickname given at sign-up.
        assertEquals(1, rows(activity).size());
        View row = row(activity, "Right lane still closed");
        assertEquals("Comment by Alex", ((TextView) row.findViewById(ViewIds.textViewUserNickName)).getText().toString());

        // The right button opens the saved route's trip report, and route id 5 from the extras
        // becomes TripState's index.
        activity.rightButton.performClick();
        Intent tripReport = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripReportActivity.class.getName(), tripReport.getComponent().getClassName());
        assertEquals(Integer.valueOf(5), TripState.getInstance().getIndex());
    }

    @Test
    public void anEndedIncidentIsReportedAndClosesThePage() throws Exception {
        // No incident is reported in this test: the page is expected to find id 5 ended on the
        // server and show the expired alert instead of loading it.
        Intent intent = new Intent(app, IncidentDetailActivity.class);
        intent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT_ID, 5);
        intent.putExtra(IncidentDetailActivity.EXTRA_ROUTE_ID, 5);
        intent.putExtra(IncidentDetailActivity.EXTRA_ROUTE_NAME, "Commute");
        IncidentDetailActivity activity = Robolectric.buildActivity(IncidentDetailActivity.class, intent).setup().get();

        assertEquals("Incident expired", alertAfter(null));
        // Tapping the alert's positive button is what finishes the page.
        TestHost.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSignedInDriverCommentsAndSeesTheCommentOnThePage() throws Exception {
        // Robin stays signed in, so the header shows the add-comment button.
        TestHost.signUp("Robin");
        IncidentExtended incident = report();
        ActivityController<IncidentDetailActivity> page = Robolectric.buildActivity(IncidentDetailActivity.class,
                new Intent(app, IncidentDetailActivity.class).putExtra(IncidentDetailActivity.EXTRA_INCIDENT, incident)).setup();
        ListView list = (ListView) page.get().findViewById(ViewIds.listViewComments);
        View add = list.getAdapter().getView(0, null, list).findViewById(ViewIds.imageButtonAddComment);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(AddIncidentCommentDialog.class.getName(), intent.getComponent().getClassName());
        // The dialog is built from the very intent the page started, so it receives the same
        // extras the page put in.
        final AddIncidentCommentDialog dialog = Robolectric.buildActivity(AddIncidentCommentDialog.class, intent).setup().get();
        ((EditText) dialog.findViewById(ViewIds.editTextComment)).setText("Tow truck on scene");
        dialog.findViewById(ViewIds.buttonSend).performClick();
        // Sending is asynchronous, so the test idles until the dialog finishes itself.
        TestHost.idleUntil("the comment sent", dialog::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(serverComments(incident).contains("Tow truck on scene"));
        // The row is looked for only after a pause and resume, which the test uses to bring the
        // page's list up to date with the new comment.
        page.pause().resume();
        View row = row(page.get(), "Tow truck on scene");
        assertNotNull(row);
        // The writer of a comment sees its delete button.
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.buttonDeleteComment).getVisibility());
    }

    @Test
    public void onlyTheWriterDeletesACommentAndOthersFlagIt() throws Exception {
        TestHost.signUp("Sam");
        IncidentExtended incident = report();
        comment(incident, "Debris in the left lane");
        UserDefaultsHelper.getInstance().logout();
        TestHost.signUp("Kim");
        // Kim is now signed in, so this comment is Kim's and Sam's comment belongs to another
        // driver.
        comment(incident, "Cleared now");
        // Re-fetched so the incident carries both comments.
        incident = TrafficApi.getIncidentById(incident.getId());
        // the incidents around the driver are kept in the local cache, as the map contents service does
        TNCacheDataBaseHelper.getInstance().getIncidentDao().createOrUpdate(incident);
        for (IncidentComment comment : incident.getIncidentCommentsList()) {
            // Each comment gets its incident set before it is stored, so the cached comment is
            // stored against that incident.
            comment.setIncident(incident);
            TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().createOrUpdate(comment);
        }
        // The full incident is passed, so the page has it from the intent rather than loading it
        // by id.
        IncidentDetailActivity activity = open(incident);

        View others = row(activity, "Debris in the left lane");
        assertEquals(View.GONE, others.findViewById(ViewIds.buttonDeleteComment).getVisibility());
        assertEquals(View.VISIBLE, others.findViewById(ViewIds.buttonFlagComment).getVisibility());
        others.findViewById(ViewIds.buttonFlagComment).performClick();
        assertEquals("Comment flagged", alertAfter(null));

        View own = row(activity, "Cleared now");
        assertEquals(View.GONE, own.findViewById(ViewIds.buttonFlagComment).getVisibility());
        // The flag alert is kept so the next lookup returns the dialog shown after it.
        AlertDialog flagged = ShadowAlertDialog.getLatestAlertDialog();
        own.findViewById(ViewIds.buttonDeleteComment).performClick();
        // The delete confirmation is checked by its title, not by its message.
        assertEquals("Comment deleted", shadowOf(TestHost.nextAlert(flagged)).getTitle().toString());
        assertFalse(serverComments(incident).contains("Cleared now"));
        // After the delete, Kim's row is gone from the page while Sam's row stays.
        assertNull(row(activity, "Cleared now"));
        assertNotNull(row(activity, "Debris in the left lane"));
    }

    @Test
    public void flaggingNeedsASignedInDriver() throws Exception {
        TestHost.signUp("Lee");
        IncidentExtended incident = report();
        comment(incident, "Slow going");
        UserDefaultsHelper.getInstance().logout();
        // Re-fetched so the incident includes the comment; the page is opened signed out.
        IncidentDetailActivity activity = open(TrafficApi.getIncidentById(incident.getId()));

        row(activity, "Slow going").findViewById(ViewIds.buttonFlagComment).performClick();

        assertEquals("Please login", alertAfter(null));
    }
}
