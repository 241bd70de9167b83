/*
 * Shows the user's trips in a drag-sortable list, with pull-to-refresh and an ad banner, inside a
 * retained fragment. The list is loaded only for logged-in users, and requests run through
 * spiceManager while the fragment is started. renderTrips sorts the shared routeReports list by
 * its order field, renumbers it and switches between the list and the empty-state views. Dragging
 * a row reorders the list locally and sends the new id order to the server. The remove control
 * marks one row as deleting, and deleteReport sends the actual deletion request. The
 * refreshBlocked flag is shared by the drag controller and the scroll listener so that
 * pull-to-refresh stays off while a row is being dragged.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortController;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.ScreenKeys;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.MyTripsLoader;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.RouteLoader;
import com.daltetec.lib.loaders.SendIdsRequest;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.LoadingFragment;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.util.RouteReportComparator;
import com.daltetec.lib.util.SortCriteria;
import com.daltetec.lib.util.SortField;

import java.util.ArrayList;
import java.util.Collections;

public final class MyTripsFragment extends LoadingFragment implements SwipeRefreshLayout.OnRefreshListener, OnDialogActionListener
{
	private FrameLayout adContainer;
	private AdBannerView adView;
	/**
	 * The adapter reads this list. onResume treats null as not yet loaded and shows the full
	 * loading screen in that case.
	 */
	ArrayList<RouteReport> routeReports;
	DragSortListView listView;
	Typeface regularFont;
	Typeface mediumFont;
	Typeface boldFont;
	MyTripsAdapter adapter;
	SwipeRefreshLayout swipeContainer;
	private ImageView noRouteArrow;
	private TextView noRouteHeading;
	private TextView noRouteText;
	SpiceManager spiceManager;
	private DragSortController floatViewManager;
	private DragSortListView.DropListener dropListener;
	/**
	 * Set while a floating drag row exists, so that scrolling cannot turn pull-to-refresh back on
	 * in the middle of a drag.
	 */
	boolean refreshBlocked;
	private DragSortListView.RemoveListener removeListener;
	private int dragStartMode;
	private boolean removeEnabled;
	private int removeMode;
	private boolean sortEnabled;
	private boolean dragEnabled;

	public MyTripsFragment()
	{
		// Bound to TNSpiceService. It is started in onStart and stopped in onStop, and requests
		// are executed between those two calls.
		spiceManager = new SpiceManager(TNSpiceService.class);
		dropListener = new DragSortListView.DropListener()
		{
			@Override
			public final void drop(int from, int to)
			{
				// A drop onto the same position changes nothing, so no request is sent.
				if (from != to)
				{
					// Moves the item by removing it and inserting it again. For example, moving
					// from 0 to 2 in [A,B,C] first gives [B,C] and then [B,C,A].
					RouteReport item = routeReports.get(from);
					routeReports.remove(item);
					routeReports.add(to, item);
					adapter.notifyDataSetChanged();
					// ids and order are parallel lists: the trip at ids[k] gets order k. For
					// [B,C,A] the request sends the ids of B, C and A with the order [0,1,2].
					final ArrayList ids = new ArrayList();
					for (int i = 0; i < routeReports.size(); i++)
						ids.add(routeReports.get(i).getId());
					final ArrayList order = new ArrayList();
					for (int j = 0; j < routeReports.size(); j++)
					{
						// the rows keep their new order when the list is sorted again
						routeReports.get(j).setOrdered(j);
						order.add(j);
					}
					spiceManager.execute(new SendIdsRequest(ids, order), new DataLoadCallback(MyTripsFragment.this));
				}
			}
		};
		refreshBlocked = false;
		removeListener = new DragSortListView.RemoveListener()
		{
			@Override
			public final void remove(int which)
			{
				// At most one row is marked as deleting at a time. Tapping the marked row clears
				// its mark. Tapping any other row first clears the earlier mark and then marks the
				// tapped row.
				if (routeReports.get(which).isDeleting())
				{
					routeReports.get(which).setDeleting(false);
				} else
				{
					for (RouteReport report : routeReports)
					{
						if (report.isDeleting())
						{
							report.setDeleting(false);
							break;
						}
					}
					routeReports.get(which).setDeleting(true);
				}
				// Clearing the flag lets the next scroll event turn pull-to-refresh back on if the
				// list is at the top.
				refreshBlocked = false;
				adapter.notifyDataSetChanged();
			}
		};
		dragStartMode = 2;
		removeEnabled = true;
		removeMode = 1;
		sortEnabled = true;
		dragEnabled = true;
	}

	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Because the instance is retained, fields such as routeReports and spiceManager survive a
		// rotation. The views are rebuilt in onCreateView and onViewCreated.
		setRetainInstance(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(LayoutIds.mytrips_fragment_layout, container, false);
		// On API level 11 and above, the value 55 is converted to pixels with the display metrics
		// and used as the root view's top padding.
		if (Build.VERSION.SDK_INT > 10)
		{
			Resources r = getResources();
			float offset = TypedValue.applyDimension(1, 55F, r.getDisplayMetrics());
			v.setPadding(0, (int) offset, 0, 0);
		}
		return v;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		swipeContainer = (SwipeRefreshLayout) getView().findViewById(ViewIds.swipe_container);
		swipeContainer.setOnRefreshListener(this);
		swipeContainer.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
		adContainer = (FrameLayout) getView().findViewById(ViewIds.adViewWarpper);
		listView = (DragSortListView) getView().findViewById(ViewIds.touchListViewMyTrips);
		noRouteArrow = (ImageView) getView().findViewById(ViewIds.noRouteArrow);
		noRouteHeading = (TextView) getView().findViewById(ViewIds.noRouteHeading);
		noRouteText = (TextView) getView().findViewById(ViewIds.noRouteText);
		adapter = new MyTripsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{

			@Override
			public final void onItemClick(AdapterView<?> av, View v, int i, long l)
			{
				// The row is looked up through the adapter at the tapped position, and its trip id
				// is passed to the report screen through TripState.
				RouteReport route = adapter.getReport(i);
				if (!route.isDeleting())
				{
					route.setDeleting(false);
					adapter.notifyDataSetChanged();
				} else
				{
					for (RouteReport report : routeReports)
					{
						if (report.isDeleting())
						{
							report.setDeleting(false);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
				Analytics.trackEvent(getActivity(), ScreenName.MYTRIPS, EventAction.CLICK, ActionLabel.TRIP_CELL);
				Intent intent = new Intent(getActivity(), com.daltetec.lib.ui.TripReportActivity.class);
				// TripState is cleared before the id is set, so the report screen starts from a
				// new state that holds only this trip's id.
				TripState.clearInstance();
				TripState.getInstance().setIndex(route.getId());
				intent.addFlags(0x4000000);
				startActivity(intent);
            }

		});
		listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener()
		{

			@Override
			public final boolean onItemLongClick(AdapterView<?> av, View v, int i, long l)
			{
				Toast.makeText(getActivity(), (new StringBuilder("position - ")).append(i).toString(), Toast.LENGTH_SHORT).show();
				return false;
			}

		});
		listView.setOnTouchListener(new android.view.View.OnTouchListener()
		{

			@Override
			public final boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}

		});
		listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener()
		{

			@Override
			public final void onScrollStateChanged(AbsListView view, int scrollState)
			{
            }

			@Override
			public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The list counts as at the top when it has no child views or its first child's
				// top is 0. Pull-to-refresh is enabled only in that case and only when no drag is
				// in progress.
				int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
				swipeContainer.setEnabled(!refreshBlocked && topRowVerticalPosition == 0);
			}
		});
		DragSortListView dsListView = listView;
		// Wraps the default float view so that pull-to-refresh stays off for the whole drag.
		// Creating the floating row sets the flag and disables the swipe container. Destroying the
		// row clears the flag and enables the container again.
		DragSortController dslvraise = new DragSortController(dsListView)
		{
			@Override
			public final View onCreateFloatView(int position)
			{
				if (swipeContainer != null)
				{
					refreshBlocked = true;
					swipeContainer.setEnabled(false);
				}
				return super.onCreateFloatView(position);
			}

			@Override
			public final void onDestroyFloatView(View floatView)
			{
				super.onDestroyFloatView(floatView);
				if (swipeContainer != null)
				{
					refreshBlocked = false;
					swipeContainer.setEnabled(true);
				}
			}
		};
		// Rows are dragged by their trip container, and the trash container is the click target
		// that calls removeListener.
		dslvraise.setDragHandleId(ViewIds.myTripContainer);
		dslvraise.setClickRemoveId(ViewIds.trashContainer);
		dslvraise.setRemoveEnabled(removeEnabled);
		dslvraise.setSortEnabled(sortEnabled);
		dslvraise.setDragInitMode(dragStartMode);
		dslvraise.setRemoveMode(removeMode);
		floatViewManager = dslvraise;
		listView.setFloatViewManager(floatViewManager);
		// The controller replaces the no-op touch listener set above, so touch events reach the
		// drag logic.
		listView.setOnTouchListener(floatViewManager);
		listView.setDragEnabled(dragEnabled);
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
		boldFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
		noRouteHeading.setTypeface(boldFont);
		noRouteText.setTypeface(mediumFont);
		loadAd();
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		spiceManager.start(getActivity());
		if (getActivity() instanceof MainActivity)
		{
			MainActivity activity = (MainActivity) getActivity();
			activity.hideRightImageButton();
			// Sets up the host activity's header with a create-trip button that logs analytics and
			// opens CreateTripActivity. It also disables menu touch and sets the title. onDestroy
			// restores the menu touch margin.
			activity.setRightImageButton(DrawableResources.ic_create_on, new android.view.View.OnClickListener()
			{

				@Override
				public final void onClick(View v)
				{
					com.daltetec.lib.analytics.Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.myTripsCreateNewTrip);
					Analytics.trackEvent(getActivity(), ScreenName.MYTRIPS, EventAction.CLICK, ActionLabel.CREATE_TRIP);
					Intent intent = new Intent(getActivity(), com.daltetec.lib.ui.CreateTripActivity.class);
					startActivity(intent);
				}
			});
			activity.disableMenuTouch();
			activity.setTitleResource(AppResourceIds.my_trips);
		}
		Analytics.trackScreen(getActivity(), AppResourceIds.my_trips);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Logged-out users see the empty state and no request is made. The first load shows the
		// full loading screen. Later resumes keep the list visible and run only the header refresh
		// animation while the list reloads. If the host is not MainActivity and trips already
		// exist, the list is not reloaded.
		hideLoading();
		if (!UserDefaultsHelper.getInstance().isLoggedIn())
			setEmptyState(true);
		else
		if (routeReports == null)
		{
			showLoading();
			loadTrips();
		} else
		if (getActivity() instanceof MainActivity)
		{
			((MainActivity) getActivity()).startRefreshAnimation();
			loadTrips();
		}
		com.daltetec.lib.analytics.Analytics.trackPageLink(AnalyticsEvents.myTripsMain, AnalyticsEvents.myTrips, AnalyticsEvents.trips);
		com.google.a.a.a_2.a(getActivity().getApplicationContext(), getString(AppResourceIds.conversion_tracking_id), getString(AppResourceIds.conversion_tracking_label), ScreenKeys.myTrips);
		// Pairs with pauseAd in onPause, so the banner is paused only while the fragment is not
		// resumed.
		if (adView != null)
			adView.resumeAd();
	}

	@Override
	public final void onPause()
	{
		if (adView != null)
			adView.pauseAd();
		super.onPause();
	}

	@Override
	public final void onStop()
	{
		// The isStarted check skips the stop call when the manager was never started.
		if (spiceManager.isStarted())
			spiceManager.shouldStop();
		super.onStop();
	}

	@Override
	public final void onDestroy()
	{
		if (getActivity() instanceof MainActivity)
		{
			MainActivity activity = (MainActivity) getActivity();
			activity.enableMenuTouchMargin();
		}
		if (adView != null)
			adView.destroyAd();
		super.onDestroy();
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(AppResourceIds.mytrips_heading));
		menu.add(0, 0, 0, AppResourceIds.remove);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item)
	{
		com.daltetec.lib.analytics.Analytics.trackEventValue(AnalyticsEvents.tripSlot, AnalyticsEvents.myTripsDelete);
		// The row is removed locally before deleteReport runs. When the user is logged out,
		// deleteReport sends nothing, so only this removal and the following renderTrips take
		// effect.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		RouteReport record = (RouteReport) routeReports.get(info.position);
		routeReports.remove(info.position);
		deleteReport(record);
		renderTrips();
		return true;
	}

	@Override
	public final void onPositive()
	{
		// When the dialog is answered positively, the existing banner is hidden. When it is
		// answered negatively, the banner is rebuilt through loadAd. Both actions happen only if a
		// banner exists.
		if (adView != null)
			adView.setVisibility(View.GONE);
	}

	@Override
	public final void onNegative()
	{
		if (adView != null)
			loadAd();
	}

	void deleteReport(RouteReport record)
	{
		// Works only for a logged-in user. The record leaves the list and the view is redrawn
		// before the request runs. The loading screen stays up until DeleteTripCallback hides it
		// on success or failure.
		if (UserDefaultsHelper.getInstance().isLoggedIn())
		{
			routeReports.remove(record);
			renderTrips();
			showLoading();
			RouteLoader loader = new RouteLoader(record);
			spiceManager.execute(loader, new DeleteTripCallback(this));
		}
	}

	private void loadTrips()
	{
		MyTripsRequest request = new MyTripsRequest();
		// Both the request and the loader that wraps it get priority 0. ReportsCallback receives
		// the result.
		request.setPriority(0);
		MyTripsLoader loader = new MyTripsLoader(request);
		loader.setPriority(0);
		spiceManager.execute(loader, new ReportsCallback(this));
	}

	private void loadAd()
	{
		// A banner is built unless the host is MainActivity and its sliding menu is showing. Any
		// previous banner is destroyed and the container is emptied first, so the container holds
		// a single banner.
		if (!(getActivity() instanceof MainActivity) || !((MainActivity) getActivity()).getSlidingMenu().isMenuShowing())
		{
			if (adView != null)
				adView.destroyAd();
			adContainer.removeAllViews();
			adView = new AdBannerView(getActivity(), AdPaths.buildAdUnitPath(AdPaths.myTripsScreen));
			adView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-2, -2, 1));
			// The ad uses the tracker's best location when there is one. Otherwise it is set up
			// with no location.
			if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null)
				adView.setupAd(LocationTracker.getInstance().getBestLocation());
			else
				adView.setupAd(null);
			adContainer.addView(adView);
		}
	}

	final void renderTrips()
	{
		try
		{
			// A non-empty list is sorted by the order field and then renumbered by index, which
			// turns any stored orders into 0..n-1. For example, orders [5,2,9] sort to [2,5,9] and
			// become [0,1,2].
			if (routeReports != null && routeReports.size() > 0)
			{
				setEmptyState(false);
				Collections.sort(routeReports, new RouteReportComparator(new SortCriteria(new SortField[] {
					com.daltetec.lib.util.SortField.ORDER_SORT
				})));
				for (int i = 0; i < routeReports.size(); i++)
					routeReports.get(i).setOrdered(i);

				adapter.notifyDataSetChanged();
			} else
			{
				setEmptyState(true);
			}
		}
		catch (Exception ex)
		{
			// Any error during rendering is logged with its message and ignored, and the views
			// keep their previous state.
			TravelersLog.info((new StringBuilder("Error Rendering Trips List::")).append(ex.getMessage()).toString());
		}
	}

	private void setEmptyState(boolean isEmpty)
	{
		// The empty state hides the list and shows the heading and the text. The arrow is shown
		// only when the configuration's orientation value is 1.
		if (isEmpty)
		{
			listView.setVisibility(View.GONE);
			if (getResources().getConfiguration().orientation == 1)
				noRouteArrow.setVisibility(View.VISIBLE);
			else
				noRouteArrow.setVisibility(View.GONE);
			noRouteHeading.setVisibility(View.VISIBLE);
			noRouteText.setVisibility(View.VISIBLE);
		} else
		{
			listView.setVisibility(View.VISIBLE);
			noRouteArrow.setVisibility(View.GONE);
			noRouteHeading.setVisibility(View.GONE);
			noRouteText.setVisibility(View.GONE);
		}
	}

	/** The trips are in: the loading screen and the header's refresh animation stop. */
	final void onReportsLoaded()
	{
		hideLoading();
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).stopRefreshAnimation();
	}

	@Override
	public final void onRefresh()
	{
		// Pull-to-refresh reloads the trips only for logged-in users. Otherwise the gesture sends
		// no request.
		if (UserDefaultsHelper.getInstance().isLoggedIn())
			loadTrips();
	}

}
