/*
 * Receives the outcome of the request started by NotificationsFragment.loadNotifications and
 * applies it to that fragment. On success it stores the device, sorts its routes and refreshes the
 * list. On both success and failure it hides the loading view and stops the swipe spinner. A
 * failure shows an alert with the cause's message, or the exception's own message when that fails.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.RouteReportComparator;
import com.daltetec.lib.util.SortCriteria;
import com.daltetec.lib.util.SortField;

import java.util.Collections;
import java.util.List;

final class UserRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
	
	final NotificationsFragment fragment;

	UserRequestListener(NotificationsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRequestSuccess(Object result) {
		UserWithDevice device = (UserWithDevice) result;
		fragment.device = device;
		List tripRoutes = fragment.device.getRoutes();
		SortField[] types = new SortField[] {
			SortField.ORDER_SORT
		};
		SortCriteria sorter = new SortCriteria(types);
		// Sorts the device's route list in place by the order field, so the adapter sees the
		// sorted order.
		Collections.sort(tripRoutes, new RouteReportComparator(sorter));
		fragment.updateList();
		
		fragment.hideLoading();
		fragment.swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
		fragment.hideLoading();
		fragment.swipeRefresh.setRefreshing(false);
		
		try {
			// If there is no cause, t.getMessage() throws a NullPointerException, which the catch
			// below turns into an alert with the outer exception's message.
			Throwable t = spiceException.getCause();
			DialogHelper.showAlert(fragment.getActivity(), "", t.getMessage(), null);
		} catch (Exception e) {
			DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getMessage(), null);
		}
	}
}
