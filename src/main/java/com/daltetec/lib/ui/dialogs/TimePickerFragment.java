/*
 * Shows a time-picker dialog. setTime seeds the starting hour and minute from a count of minutes,
 * and onCreateDialog opens a TimePickerDialog at that time. onTimeSet formats the chosen time into
 * a text view of NotificationDetailsActivity. The view id, title resource and time are also saved
 * in the instance state so a recreated fragment can rebuild the dialog.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltetec.lib.ui.NotificationDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {

	private Calendar selectedTime;

	private int textViewId;
	private int titleResId;

	private Dialog dialog;
	private String formattedTime;

	public final void setTime(final int textViewId, final int minutes, final int titleResId) {
		this.textViewId = textViewId;
		// Splits minutes since midnight into an hour and a minute; for example, 605 gives h 10 and
		// m 5, that is 10:05.
		final int m = minutes % 60;
		final int h = minutes / 60;
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		this.selectedTime = c;
		this.titleResId = titleResId;
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Restores from saved state only when setTime has not been called on this instance, as
		// after the fragment is recreated.
		if (this.selectedTime == null && savedInstanceState != null) {
			this.textViewId = savedInstanceState.getInt("textViewId");
			this.titleResId = savedInstanceState.getInt("titleResId");
			final Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, savedInstanceState.getInt("hour"));
			c.set(Calendar.MINUTE, savedInstanceState.getInt("minute"));
			this.selectedTime = c;
		}
		this.dialog = new TimePickerDialog(this.getActivity(), this,
				this.selectedTime.get(Calendar.HOUR_OF_DAY),
				this.selectedTime.get(Calendar.MINUTE),
				DateFormat.is24HourFormat(this.getActivity()));
		this.dialog.setTitle(this.titleResId);

		return this.dialog;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.selectedTime != null) {
			outState.putInt("textViewId", this.textViewId);
			outState.putInt("titleResId", this.titleResId);
			outState.putInt("hour", this.selectedTime.get(Calendar.HOUR_OF_DAY));
			outState.putInt("minute", this.selectedTime.get(Calendar.MINUTE));
		}
	}

	@Override
	public final void onTimeSet(final TimePicker view, final int hour, final int minute) {
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// The pattern follows the device's 12/24-hour setting and appends the time-zone name; for
		// example, 14:30 shows as 14:30 in 24-hour mode and as 02:30 PM otherwise, each followed
		// by the zone.
		final SimpleDateFormat outFormatter = DateFormat.is24HourFormat(this.getActivity()) ? new SimpleDateFormat(
				"HH:mm z", Locale.getDefault()) : new SimpleDateFormat("hh:mm a z", Locale.getDefault());
		this.formattedTime = outFormatter.format(c.getTime());
		// Only a NotificationDetailsActivity host gets the text written and then rereads its times
		// from its views; with any other host the choice has no visible effect.
		if (this.getActivity() instanceof NotificationDetailsActivity) {
			final NotificationDetailsActivity act = (NotificationDetailsActivity) this.getActivity();
			((TextView) act.findViewById(this.textViewId)).setText(this.formattedTime);
			act.readTimesFromViews();
		}
	}

}
