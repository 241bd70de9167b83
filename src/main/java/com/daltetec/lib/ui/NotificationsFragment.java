/*
 * Shows the logged-in user's routes and their alerts in a list, with pull-to-refresh and an ad
 * banner below it. Each resume starts a user-and-device request through the SpiceManager, and
 * UserRequestListener writes the result into the device field and calls updateList, which switches
 * between the list and the empty message. The SpiceManager is started in onStart and stopped in
 * onStop, so requests issued from onResume run while it is started. The banner is built once the
 * view exists, is paused and resumed with the fragment, and is rebuilt or hidden from the dialog
 * callbacks.
 */
package com.daltetec.lib.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenKeys;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.loaders.UserWithDeviceLoader;
import com.daltetec.lib.mytraffic.entity.BasicRouteWithAlert;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.LoadingFragment;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.DialogUtils;

/**
 * Screen listing the logged-in user's routes with alerts, with pull-to-refresh and an ad banner;
 * implements SwipeRefreshLayout.OnRefreshListener as the swipe refresh listener, whose callback is onRefresh().
 */
public final class NotificationsFragment extends LoadingFragment implements SwipeRefreshLayout.OnRefreshListener, OnDialogActionListener {

	/**
	 * Set only by UserRequestListener on a successful load; until then it is null, which
	 * updateList treats the same as having no routes.
	 */
	UserWithDevice device;
	Typeface typeface;
	/**
	 * Package-visible so UserRequestListener can stop the refresh spinner when a request ends.
	 */
	SwipeRefreshLayout swipeRefresh;
	ListView listView;
	NotificationsAdapter adapter;
    private AdBannerView adView;
	private FrameLayout adContainer;
	private TextView emptyView;

	private ProgressDialog progressDialog;
	/**
	 * Bound to TNSpiceService; every request from loadNotifications is executed through it.
	 */
	private com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutIds.notifications_fragment, container, false);
		// Only on API 11 and above is a 55dp top padding added, converted to pixels for the
		// screen, e.g. 110 px at a density of 2.0.
		if (Build.VERSION.SDK_INT > 10) {
		    view.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics()), 0, 0);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		swipeRefresh = (SwipeRefreshLayout) getView().findViewById(ViewIds.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		// The spinner cycles through these four colour resources while refreshing.
		swipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);

		listView = (ListView) getView().findViewById(ViewIds.listViewNotifications);
		emptyView = (TextView) getView().findViewById(ViewIds.textViewNoTrips);

		adContainer = (FrameLayout) getView().findViewById(ViewIds.adViewWarpper);

		typeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinot.ttf");
		emptyView.setTypeface(typeface);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// only allow pull-to-refresh while the list is scrolled to the top
				int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0
						: listView.getChildAt(0).getTop();
				// A negative top means the first row is partly scrolled off, so swiping would
				// fight the list scroll; e.g. a top of -12 disables refresh, while an empty list
				// counts as 0 and keeps it enabled.
				swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
			}
		});

		// build the ad banner
		loadAd();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Must run before onResume, because onResume executes a request on this manager.
		spiceManager.start(getActivity());

		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setTitleResource(AppResourceIds.notifications);
		}
		com.daltetec.lib.helpers.Analytics.trackScreen(getActivity(), AppResourceIds.notifications);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resumeAd();
		}

		// A non-forced load shows the full loading view instead of the activity's refresh
		// animation.
		loadNotifications(false);

		Analytics.trackPageLink(AnalyticsEvents.notificationsMain,
				AnalyticsEvents.notifications,
				AnalyticsEvents.notificationsSection);

		com.google.a.a.a_2.a(getActivity().getApplicationContext(),
				getString(AppResourceIds.conversion_tracking_id),
				getString(AppResourceIds.conversion_tracking_label),
				ScreenKeys.notifications);
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pauseAd();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		// Stops only a manager that onStart actually started.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		handler.removeCallbacks(null);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroyAd();
		}
		super.onDestroy();
	}

	@Override
	public void onPositive() {
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNegative() {
		// Rebuilds the banner only if one was created before, so ad-free users still get none.
		if (adView != null) {
			loadAd();
		}
	}

	void openNotificationDetails(int position) {
		// The position indexes the adapter's routes.
		BasicRouteWithAlert route = adapter.getRoute(position);
		Analytics.trackDefaultLink(AnalyticsEvents.notificationsDetail);
		Intent intent = new Intent(getActivity(), NotificationDetailsActivity.class);
		if (route.getAlert() != null && route.getAlert().getId() != null) {
			intent.putExtra(NotificationDetailsActivity.EXTRA_ALERT, route.getAlert());
		} else {
			intent.putExtra(NotificationDetailsActivity.EXTRA_ALERT, route.getAlert());
		}
		intent.putExtra(NotificationDetailsActivity.EXTRA_ROUTE_NAME, route.getName());
		intent.putExtra(NotificationDetailsActivity.EXTRA_ROUTE_ID, route.getId());
		startActivity(intent);
	}

	/**
	 * Creates the adapter once and attaches it in both branches; later calls only notify it of
	 * changes and toggle visibility. The list is shown only when the device has at least one
	 * route; otherwise the empty message replaces it.
	 */
	public void updateList() {
		if (adapter == null) {
			adapter = new NotificationsAdapter(this);
			if (device != null && device.getRoutes() != null &&
					device.getRoutes().size() > 0) {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(adapter);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				listView.setAdapter(adapter);
			}
		}

		if (device != null && device.getRoutes() != null &&
				device.getRoutes().size() > 0) {
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}


	private void loadAd() {
		// Ad-free users inside MainActivity get no banner at all, and adView stays as it was.
		if (getActivity() instanceof MainActivity &&
				((MainActivity) getActivity()).getBillingHelper().isAdFree()) {
			return;
		}

		// The previous banner is destroyed before the container is cleared, so only one live
		// banner exists at a time.
		if (adView != null) {
			adView.destroyAd();
		}

		adContainer.removeAllViews();
		adView = new AdBannerView(getActivity(), AdPaths.buildAdUnitPath(AdPaths.myAlertsScreen));
		// The best known location is passed for targeting when the tracker has one; otherwise the
		// banner is set up without a location.
		if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
			adView.setupAd(LocationTracker.getInstance().getBestLocation());
		} else {
			adView.setupAd(null);
		}
		adContainer.addView(adView);
	}

	/**
	 * forceLoad is true only from pull-to-refresh, which uses the activity's refresh animation; a
	 * logged-out user gets a login prompt and no request is sent.
	 */
	private void loadNotifications(boolean forceLoad) {
		// Any progress dialog still open from earlier is dismissed before a new load starts.
		DialogUtils.dismissDialog(progressDialog);

		if (UserDefaultsHelper.getInstance().isLoggedIn()) {
			if (forceLoad) {
				if (getActivity() instanceof MainActivity) {
					((MainActivity)getActivity()).startRefreshAnimation();
				}
			} else {
				showLoading();
			}

			MyTripsRequest2 myTripsRequest = new MyTripsRequest2();
			myTripsRequest.setPriority(0);
			UserWithDeviceLoader nav = new UserWithDeviceLoader(myTripsRequest);
			// With no retry policy a failed request goes straight to the failure callback.
			nav.setRetryPolicy(null);
			// The listener keeps a reference to this fragment and writes its device and
			// swipeRefresh state when the request ends.
			spiceManager.execute(nav,	new UserRequestListener(this));
		} else {
			DialogHelper.showLoginPrompt(getActivity(), AppResourceIds.please_login_setup_notification);
		}
	}

	// pull-to-refresh callback
	@Override
	public void onRefresh() {
		if (UserDefaultsHelper.getInstance().isLoggedIn()) {
			loadNotifications(true);
		} else {
			// No request will end the spinner when logged out, so it is stopped right away.
			swipeRefresh.setRefreshing(false);
		}
	}
}
