/*
 * Robolectric tests for the alerts list and its schedule screen, NotificationDetailsActivity, each
 * starting either from a user with one saved trip made by userWithTrip or from a signed-out state.
 * The screen is built from a list row's started intent or from an intent shaped like the trip
 * report's. save clicks its right button and returns the message of any alert dialog shown.
 * Results are read back from the server with TrafficApi.getRouteAlert, from rows the list adapter
 * builds, and from the screen's views.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The alerts list (menu 6, opened by the app's link to it) shows the user's routes with how
 * their alerts go out; a route opens its alert schedule, which is saved on the server and shows in
 * the list. The schedule that the trip report's bell opens loads the route's alert and updates
 * it; the schedule's rules; signed out, the list asks for a sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@Rule
	public final TestRule host = TestHost.rule();

	/** Signs a new user up and saves one trip for him; answers its id. */
	private static int userWithTrip() throws Exception {
		TestHost.signUp("Ann");
		RouteReport trip = TrafficApi.createRouteByLatLng("Oak St", "Elm St", new LatLng(40.0, -83.03), new LatLng(40.0, -83.0), false);
		trip.setName("Commute");
		// saveRoute answers the stored route, whose id the alert calls then use.
		return TrafficApi.saveRoute(trip).getId();
	}

	/** The schedule as the trip report's bell opens it. */
	private static NotificationDetailsActivity openFromTripReport(int routeId) {
		// The extras carry the route's name, its id and an enabled-alert flag.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(NotificationDetailsActivity.EXTRA_ROUTE_NAME, "Commute")
				.putExtra(NotificationDetailsActivity.EXTRA_ROUTE_ID, Integer.valueOf(routeId))
				.putExtra(NotificationDetailsActivity.alertEnabledExtraKey, Boolean.TRUE);
		final NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
		// originalAlert is set once the route's alert has loaded, so callers can read the screen's
		// views at once.
		TestHost.idleUntil("the alert", () -> details.originalAlert != null);
		return details;
	}

	private static <T extends View> T view(NotificationDetailsActivity details, int id) {
		// Unchecked cast to the type the caller assigns; a mismatch fails there with
		// ClassCastException.
		return (T) details.findViewById(id);
	}

	private static String save(NotificationDetailsActivity details) {
		details.rightButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no alert dialog has been shown during the test.
		return dialog == null ? null : TestHost.message(dialog);
	}

	@Test
	public void aRoutesScheduleIsSavedAndListed() throws Exception {
		int routeId = userWithTrip();
		ActivityController<MainActivity> controller = TestHost.openMain("notifications");
		final NotificationsFragment alerts = (NotificationsFragment) controller.get().getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
		// Waits for the adapter to hold exactly the one route; rows are then built through the
		// adapter to read their texts and icons.
		TestHost.idleUntil("the routes", () -> alerts.adapter != null && alerts.adapter.getCount() == 1);
		ListView list = alerts.listView;
		View row = alerts.adapter.getView(0, null, list);
		assertEquals("Commute", ((TextView) row.findViewById(ViewIds.textViewTripName)).getText().toString());
		assertEquals(DrawableResources.ic_push_notification, shadowOf(((ImageView) row.findViewById(ViewIds.imageViewPushNotification)).getDrawable()).getCreatedFromResId());

		// The row click starts the schedule screen; its intent is replayed into a real activity.
		row.performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		final NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
		// A route without an alert opens with notifications on and the days Mon to Fri.
		assertTrue(((CompoundButton) view(details, ViewIds.switchNotifications)).isChecked());
		assertEquals("Mon, Tue, Wed, Thu, Fri", ((TextView) view(details, ViewIds.textViewAlertDays)).getText().toString());
		((CompoundButton) view(details, ViewIds.switchEmail)).setChecked(true);
		save(details);
		TestHost.idleUntil("the save", details::isFinishing);

		Alert saved = TrafficApi.getRouteAlert(routeId);
		assertTrue(saved.getIsPush() && saved.getIsEmail() && saved.getEnable());
		// 0x3e is binary 0111110, bits 1 to 5, the days listed as Mon to Fri; the times read as
		// minutes, with 7*60 and 9*60 being 07:00 and 09:00.
		assertEquals(0x3e, saved.getDays().intValue());
		assertEquals(7 * 60, saved.getStartTime());
		assertEquals(9 * 60, saved.getEndTime());
		assertEquals(15, saved.getSpeedThreshold().intValue());
		// Pausing and resuming reloads the list, after which the route carries its alert and the
		// row shows the selected email icon.
		controller.pause().resume();
		TestHost.idleUntil("the saved alert in the list", () -> alerts.device.getRoutes().get(0).getAlert() != null);
		row = alerts.adapter.getView(0, null, list);
		assertEquals(DrawableResources.ic_email_notification_selected, shadowOf(((ImageView) row.findViewById(ViewIds.imageViewEmail)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theTripReportsBellLoadsTheAlertAndUpdatesIt() throws Exception {
		int routeId = userWithTrip();
		// Days 0x41 set bits 0 and 6, which the screen shows as Sun, Sat; with the end at 24*60
		// the all-day switch opens on and the start time is disabled.
		Alert alert = new Alert(0x41, true, 0, 24 * 60, 30, 20, false, false, true);
		int alertId = TrafficApi.addAlert(alert, routeId).getId();
		NotificationDetailsActivity details = openFromTripReport(routeId);

		assertTrue(((CompoundButton) view(details, ViewIds.switchAllDay)).isChecked());
		assertFalse(view(details, ViewIds.textViewStartTime).isEnabled());
		assertEquals("Sun, Sat", ((TextView) view(details, ViewIds.textViewAlertDays)).getText().toString());
		assertEquals(3, ((Spinner) view(details, ViewIds.spinnerDelay)).getSelectedItemPosition());
		((CompoundButton) view(details, ViewIds.switchNotifications)).setChecked(false);
		((CompoundButton) view(details, ViewIds.switchEmail)).setChecked(true);
		save(details);
		TestHost.idleUntil("the update", details::isFinishing);

		Alert updated = TrafficApi.getRouteAlert(routeId);
		// The same alert id shows the save updated the alert rather than adding one; the end time
		// 24*60 is kept.
		assertEquals(alertId, updated.getId().intValue());
		assertFalse(updated.getIsPush());
		assertTrue(updated.getIsEmail() && updated.getEnable());
		assertEquals(24 * 60, updated.getEndTime());
	}

	@Test
	public void aScheduleNeedsDaysTwoTimesAndSomethingToAlertAbout() throws Exception {
		NotificationDetailsActivity details = openFromTripReport(userWithTrip());

		// A 9:00 start equals the default end, 9*60, which the save refuses.
		TestHost.tap(view(details, ViewIds.textViewStartTime));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(9, 0);
		TestHost.tap(picker.getButton(Dialog.BUTTON_POSITIVE));
		assertEquals(details.getString(AppResourceIds.select_from_and_to_time_that_are_not_same), save(details));

		TestHost.tap(view(details, ViewIds.textViewEndTime));
		picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// An 8:00 end, before the 9:00 start, is accepted and marked as the next day.
		picker.updateTime(8, 0);
		TestHost.tap(picker.getButton(Dialog.BUTTON_POSITIVE));
		assertEquals(View.VISIBLE, view(details, ViewIds.textViewNextDay).getVisibility());
		TestHost.tap(view(details, ViewIds.relativeLayoutDaysCard));
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking rows 1 to 5 toggles off the five default weekdays, leaving no day selected.
		for (int day = 1; day <= 5; day++) {
			shadowOf(days).clickOnItem(day);
		}
		TestHost.tap(days.getButton(Dialog.BUTTON_POSITIVE));
		assertEquals(details.getString(AppResourceIds.select_atleast_one_day), save(details));

		TestHost.tap(view(details, ViewIds.relativeLayoutDaysCard));
		days = ShadowAlertDialog.getLatestAlertDialog();
		// Row 0 adds a day back so the day check passes; with incidents off and the delay at
		// position 0, nothing is left to alert about.
		shadowOf(days).clickOnItem(0);
		TestHost.tap(days.getButton(Dialog.BUTTON_POSITIVE));
		((CompoundButton) view(details, ViewIds.switchIncidents)).setChecked(false);
		((Spinner) view(details, ViewIds.spinnerDelay)).setSelection(0);
		assertEquals(details.getString(AppResourceIds.select_an_incident_or_delay_alert), save(details));
		// A refused save leaves the screen open.
		assertFalse(details.isFinishing());
	}

	@Test
	public void signedOutTheListAsksForASignIn() {
		// Signed out, opening the list shows the sign-in prompt at once; its positive button
		// starts LoginSignUpActivity.
		MainActivity main = TestHost.openMain("notifications").get();

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(TestHost.message(prompt).endsWith(main.getString(AppResourceIds.please_login_setup_notification)));
		TestHost.tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(LoginSignUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
