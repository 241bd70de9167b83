package com.daltetec.lib.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.loaders.AlertActionRequest;
import com.daltetec.lib.loaders.AlertCacheLoader;
import com.daltetec.lib.loaders.AlertItemRequest;
import com.daltetec.lib.loaders.AlertLoader;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.dialogs.DaysDialogFragment;
import com.daltetec.lib.ui.dialogs.DaysDialogListener;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.dialogs.TimePickerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The alert schedule of one route: push and e-mail, incident alerts, the days, the time window (or
 * all day) and the delay that triggers an alert. Opened from the alerts list with the route's
 * alert, or from the trip report, which has the alert loaded here. Saving adds the alert, or
 * updates the one the route has; an unchanged schedule just closes the screen.
 */
public final class NotificationDetailsActivity extends ToolbarActivity implements DaysDialogListener {

	public static final String EXTRA_ALERT = "com.daltetec.lib.ui.NotificationDetailsActivity.alert";
	public static final String EXTRA_ROUTE_NAME = "com.daltetec.lib.ui.NotificationDetailsActivity.routeName";
	public static final String EXTRA_ROUTE_ID = "com.daltetec.lib.ui.NotificationDetailsActivity.routeId";
	/** Whether the trip report shows the route's alert as on. */
	public static final String alertEnabledExtraKey = "com.daltetec.lib.ui.NotificationDetailsActivity.alertEnabled";

	/** The delays the list offers, in minutes; 0 sends no delay alert. */
	private static final int[] DELAYS = {0, 10, 15, 30, 60};
	/**
	 * Must stay in the order of DELAYS; the spinner position indexes both arrays.
	 */
	private static final int[] DELAY_LABELS = {AppResourceIds.never, AppResourceIds.min10, AppResourceIds.min15, AppResourceIds.min30, AppResourceIds.min60};
	/** Short day names, in the order of the days dialog: bit i of the days mask is day i. */
	private static final int[] DAY_LABELS = {AppResourceIds.Sun, AppResourceIds.Mon, AppResourceIds.Tue, AppResourceIds.Wen, AppResourceIds.Thu, AppResourceIds.Fri, AppResourceIds.Sat};
	/** Monday to Friday. */
	private static final int WEEKDAYS = 0x3e;
	/** An alert that runs all day goes from minute 0 to this one. */
	private static final int DAY_MINUTES = 24 * 60;

	/** The route's saved alert, null while it has none. */
	Alert alert;
	/** The schedule as loaded or last saved, to tell whether anything was changed. */
	Alert originalAlert;
	/**
	 * Holds the schedule as the controls show it; readControls refreshes it.
	 */
	final AlertBuilder alertBuilder = new AlertBuilder();
	/**
	 * Started in onStart and stopped in onStop; requests made in onCreate run once it starts.
	 */
	final SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);

	private int routeId;
	private int days;
	private int startTime;
	private int endTime;
	private int incidentLevel;
	private boolean phone;

	private CompoundButton pushSwitch;
	private CompoundButton emailSwitch;
	private CompoundButton incidentsSwitch;
	private CompoundButton allDaySwitch;
	private TextView daysText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView nextDayText;
	private Spinner delaySpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppStartupHelper.getInstance().initialize(this, true);
		setContentView(LayoutIds.activity_notification_details);

		showDefaultBackButton();
		String routeName = getIntent().getStringExtra(EXTRA_ROUTE_NAME);
		setTitleText(routeName != null ? routeName : getString(AppResourceIds.notification_settings));
		hideRightImageButton();
		hideRefreshButton();
		setRightButton(AppResourceIds.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// Enabled again by refreshControls once the schedule is shown.
		disableRightButton();

		// 0 when the caller passes no route id.
		routeId = getIntent().getIntExtra(EXTRA_ROUTE_ID, 0);
		// Incident alerts go out for the severities the app shows by default.
		incidentLevel = Integer.parseInt(getString(AppResourceIds.pref_incidents_severity_default));

		pushSwitch = (CompoundButton) findViewById(ViewIds.switchNotifications);
		emailSwitch = (CompoundButton) findViewById(ViewIds.switchEmail);
		incidentsSwitch = (CompoundButton) findViewById(ViewIds.switchIncidents);
		allDaySwitch = (CompoundButton) findViewById(ViewIds.switchAllDay);
		daysText = (TextView) findViewById(ViewIds.textViewAlertDays);
		startTimeText = (TextView) findViewById(ViewIds.textViewStartTime);
		endTimeText = (TextView) findViewById(ViewIds.textViewEndTime);
		nextDayText = (TextView) findViewById(ViewIds.textViewNextDay);
		delaySpinner = (Spinner) findViewById(ViewIds.spinnerDelay);

		String[] delays = new String[DELAY_LABELS.length];
		for (int i = 0; i < delays.length; i++) {
			delays[i] = getString(DELAY_LABELS[i]);
		}
		ArrayAdapter<String> delayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, delays);
		delayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		delaySpinner.setAdapter(delayAdapter);

		findViewById(ViewIds.relativeLayoutDaysCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DaysDialogFragment().show(getSupportFragmentManager(), "days");
			}
		});
		startTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(ViewIds.textViewStartTime, startTime, AppResourceIds.set_alert_start_time);
			}
		});
		endTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(ViewIds.textViewEndTime, endTime, AppResourceIds.set_alert_end_time);
			}
		});
		allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				refreshControls();
			}
		});

		showLoading();
		if (getIntent().hasExtra(EXTRA_ALERT)) {
			// The alerts list hands over the alert it has just loaded (null for a route without one).
			new AlertLoadCallback(this, (byte) 0).onRequestSuccess(getIntent().getSerializableExtra(EXTRA_ALERT));
		} else {
			spiceManager.execute(new AlertCacheLoader(new AlertLoader(routeId)), new AlertLoadCallback(this, (byte) 0));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		spiceManager.start(this);
	}

	@Override
	protected void onStop() {
		// Only a started manager is told to stop.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}

	/** Shows the saved alert; the builder then holds it as the controls show it. */
	void populateFromAlert() {
		// A missing days mask becomes 0, which save rejects until a day is picked.
		days = alert.getDays() != null ? alert.getDays().intValue() : 0;
		startTime = alert.getStartTime();
		endTime = alert.getEndTime();
		// The phone flag has no control; it is written back as loaded.
		phone = Boolean.TRUE.equals(alert.getIsPhone());
		// Only a positive threshold replaces the default level; 0 or null means incident alerts
		// are off and keeps the default for switching them on.
		if (alert.getIncidentThreshold() != null && alert.getIncidentThreshold().intValue() > 0) {
			incidentLevel = alert.getIncidentThreshold().intValue();
		}
		// A missing delay becomes 0, shown as never.
		showControls(Boolean.TRUE.equals(alert.getIsPush()), Boolean.TRUE.equals(alert.getIsEmail()),
				alert.getIncidentThreshold() != null && alert.getIncidentThreshold().intValue() > 0,
				alert.getSpeedThreshold() != null ? alert.getSpeedThreshold().intValue() : 0);
	}

	/** A new schedule: push alerts on weekdays from 7 to 9 for incidents and delays over 15 minutes. */
	void populateDefaults() {
		// 0x3e is 0b0111110: bits 1 to 5, Monday to Friday, with Sunday as bit 0.
		days = WEEKDAYS;
		startTime = 7 * 60;
		endTime = 9 * 60;
		phone = false;
		// 15 has to be one of DELAYS to be selected; any other value falls back to never.
		showControls(true, false, true, 15);
	}

	private void showControls(boolean push, boolean email, boolean incidents, int delay) {
		pushSwitch.setChecked(push);
		emailSwitch.setChecked(email);
		incidentsSwitch.setChecked(incidents);
		// All day is shown only for a window of exactly 0 to 1440 minutes.
		allDaySwitch.setChecked(startTime == 0 && endTime == DAY_MINUTES);
		// A delay not found in DELAYS selects index 0, never.
		int selected = 0;
		for (int i = 0; i < DELAYS.length; i++) {
			if (DELAYS[i] == delay) {
				selected = i;
			}
		}
		delaySpinner.setSelection(selected);
		startTimeText.setText(formatTime(startTime));
		endTimeText.setText(formatTime(endTime));
		// Last, so the builder matches what the controls now show.
		readControls();
	}

	/** Shows the days and the time window as they stand, and lets the user edit and save again. */
	void refreshControls() {
		boolean allDay = allDaySwitch.isChecked();
		startTimeText.setEnabled(!allDay);
		endTimeText.setEnabled(!allDay);
		// A window that ends before it starts runs into the next day.
		nextDayText.setVisibility(!allDay && endTime < startTime ? View.VISIBLE : View.GONE);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < DAY_LABELS.length; i++) {
			// Days are listed Sunday first, joined by ", "; an empty mask shows nothing.
			if ((days & (1 << i)) != 0) {
				names.append(names.length() > 0 ? ", " : "").append(getString(DAY_LABELS[i]));
			}
		}
		daysText.setText(names.toString());
		enableRightButton();
	}

	/** Takes the times the time picker wrote into the two time views. */
	public void readTimesFromViews() {
		// Text that does not parse keeps the previous time.
		startTime = parseTime(startTimeText.getText().toString(), startTime);
		endTime = parseTime(endTimeText.getText().toString(), endTime);
		refreshControls();
	}

	/** The days dialog's flags, one per day of the days mask. */
	public boolean[] getSelectedDays() {
		boolean[] selected = new boolean[DAY_LABELS.length];
		for (int i = 0; i < selected.length; i++) {
			selected[i] = (days & (1 << i)) != 0;
		}
		return selected;
	}

	@Override
	public void onDaysDialogDismissed(DaysDialogFragment daysDialogFragment) {
		// Rebuilt from scratch, so days unchecked in the dialog are cleared; each entry is a bit
		// index from 0, Sunday, to 6.
		days = 0;
		for (Integer day : daysDialogFragment.selectedDays) {
			days |= 1 << day.intValue();
		}
		refreshControls();
	}

	/**
	 * Copies the controls into the builder. AlertBuilder's fields fill the Alert's constructor by
	 * position: routeId the days, thresholdMinutes and intervalMinutes the start and end time,
	 * fromTime the delay (speed threshold), toTime the incident threshold, isPush the phone flag
	 * and enabled the push flag.
	 */
	private void readControls() {
		boolean allDay = allDaySwitch.isChecked();
		alertBuilder.routeId = Integer.valueOf(days);
		// All day stores 0 to 1440 but keeps startTime and endTime, so switching it off brings
		// back the user's window.
		alertBuilder.thresholdMinutes = Integer.valueOf(allDay ? 0 : startTime);
		alertBuilder.intervalMinutes = Integer.valueOf(allDay ? DAY_MINUTES : endTime);
		// The spinner position indexes DELAYS, e.g. position 2 saves 15.
		alertBuilder.fromTime = Integer.valueOf(DELAYS[delaySpinner.getSelectedItemPosition()]);
		// Incident alerts off save a threshold of 0.
		alertBuilder.toTime = Integer.valueOf(incidentsSwitch.isChecked() ? incidentLevel : 0);
		alertBuilder.isEmail = emailSwitch.isChecked();
		alertBuilder.isPush = phone;
		alertBuilder.enabled = pushSwitch.isChecked();
	}

	private void save() {
		// Run first, since the delay check below reads the builder.
		readControls();
		int problem = 0;
		if (days == 0) {
			problem = AppResourceIds.select_atleast_one_day;
		} else if (!allDaySwitch.isChecked() && startTime == endTime) {
			problem = AppResourceIds.select_from_and_to_time_that_are_not_same;
		} else if (!incidentsSwitch.isChecked() && alertBuilder.fromTime.intValue() == 0) {
			problem = AppResourceIds.select_an_incident_or_delay_alert;
		}
		if (problem != 0) {
			DialogHelper.showAlert(this, "", getString(problem), null);
			return;
		}
		// The alert is on while it goes out by push or by e-mail.
		boolean enable = pushSwitch.isChecked() || emailSwitch.isChecked();
		// With an id the alert is updated through AlertActionRequest, otherwise added through
		// AlertItemRequest.
		boolean saved = alert != null && alert.getId() != null;
		Alert edited = saved ? alertBuilder.createAlert(alert.getId().intValue(), enable) : alertBuilder.createAlert(enable);
		// Relies on Alert.equals; with no originalAlert the schedule is always sent.
		if (edited.equals(originalAlert)) {
			finish();
			return;
		}
		showLoading();
		disableRightButton();
		// The alerts list shows the routes' alerts from its cache, which this save makes stale.
		spiceManager.removeDataFromCache(UserWithDevice.class, MyTripsRequest2.getCacheKey());
		SpiceRequest<?> request = saved ? new AlertActionRequest(edited, routeId) : new AlertItemRequest(edited, routeId);
		spiceManager.execute(request, new AlertSaveCallback(this, (byte) 0));
	}

	private void pickTime(int textViewId, int minutes, int titleResId) {
		TimePickerFragment picker = new TimePickerFragment();
		picker.setTime(textViewId, minutes, titleResId);
		picker.show(getSupportFragmentManager(), "time");
	}

	/** Minutes from midnight as the time picker writes them, e.g. 420 as "07:00 CET". */
	private String formatTime(int minutes) {
		Calendar c = Calendar.getInstance();
		// % 24 shows 1440, the all-day end, as 00:00; 420 shows as 07:00.
		c.set(Calendar.HOUR_OF_DAY, (minutes / 60) % 24);
		c.set(Calendar.MINUTE, minutes % 60);
		// Must begin with the pattern parseTime reads, hours and minutes then AM/PM in 12-hour
		// mode.
		return new SimpleDateFormat(DateFormat.is24HourFormat(this) ? "HH:mm z" : "hh:mm a z", Locale.getDefault()).format(c.getTime());
	}

	/** Reads a time view back into minutes from midnight; the zone that follows is left unread. */
	private int parseTime(String text, int fallback) {
		try {
			Calendar c = Calendar.getInstance();
			// parse reads from the start and ignores the zone that follows, e.g. "07:00 CET" gives
			// 7:00.
			c.setTime(new SimpleDateFormat(DateFormat.is24HourFormat(this) ? "HH:mm" : "hh:mm a", Locale.getDefault()).parse(text));
			// Always 0 to 1439, so a time shown as 00:00 reads back as 0, never 1440.
			return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		} catch (ParseException e) {
			return fallback;
		}
	}
}
