package com.daltetec.lib.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.mytraffic.entity.BasicRouteWithAlert;

/**
 * Lists the user's routes of the fragment's device, each with whether its alert goes out by push
 * and by e-mail; tapping a row or its settings button opens the route's alert schedule. The list
 * is read from the fragment on every call, so a new device shows after a data set notification.
 */
final class NotificationsAdapter extends BaseAdapter {

	final NotificationsFragment fragment;

	NotificationsAdapter(NotificationsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// No device, or a device without routes, shows an empty list.
		return fragment.device == null || fragment.device.getRoutes() == null ? 0 : fragment.device.getRoutes().size();
	}

	@Override
	public Object getItem(int position) {
		return getRoute(position);
	}

	BasicRouteWithAlert getRoute(int position) {
		return fragment.device.getRoutes().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the route ids, not positions.
		return getRoute(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(LayoutIds.notifications_row, parent, false);
		BasicRouteWithAlert route = getRoute(position);
		Alert alert = route.getAlert();
		// An alert that is switched off sends nothing, whatever its channels say.
		boolean active = alert != null && Boolean.TRUE.equals(alert.getEnable());

		TextView name = (TextView) row.findViewById(ViewIds.textViewTripName);
		name.setText(route.getName());
		// The typeface is set on every bind because rows are recycled.
		name.setTypeface(fragment.typeface);
		((ImageView) row.findViewById(ViewIds.imageViewPushNotification)).setImageResource(active && Boolean.TRUE.equals(alert.getIsPush())
				? DrawableResources.ic_push_notification_selected : DrawableResources.ic_push_notification);
		((ImageView) row.findViewById(ViewIds.imageViewEmail)).setImageResource(active && Boolean.TRUE.equals(alert.getIsEmail())
				? DrawableResources.ic_email_notification_selected : DrawableResources.ic_email_notification);

		// Captures this row's position; row and settings button share one listener, set again on
		// each bind.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.openNotificationDetails(position);
			}
		};
		row.setOnClickListener(open);
		row.findViewById(ViewIds.imageButtonAlertSettings).setOnClickListener(open);
		return row;
	}
}
