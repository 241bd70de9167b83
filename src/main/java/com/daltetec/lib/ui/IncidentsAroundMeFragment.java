/*
 * Lists incidents within a configured radius of the device's best known location, with
 * pull-to-refresh and an ad banner. loadIncidents builds a bounds request around that location,
 * executes it on the SpiceManager and hands the result to IncidentsLoadCallback; showIncidents
 * binds the incidents to the list or shows the empty text. Reloads come from onResume, swipe
 * refresh, the map-content receiver registered between onStart and onStop, an OK activity result,
 * and a three-minute retry while no location is available.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenKeys;
import com.daltetec.lib.loaders.IncidentsInBoundsRequest;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.recivers.ContentUpdateListener;
import com.daltetec.lib.recivers.MapContentsUpdateBroadcastReceiver;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.ui.activity.LoadingFragment;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.TravelersLog;

import java.util.List;

public final class IncidentsAroundMeFragment extends LoadingFragment implements SwipeRefreshLayout.OnRefreshListener, ContentUpdateListener, OnDialogActionListener {
    /**
     * onActivityResult compares request codes against these. Only refreshRequestCode with
     * RESULT_OK triggers a reload, and either code clears refreshPending.
     */
    private static int refreshRequestCode = 100;
    static int secondaryRequestCode = 200;
    /**
     * Notifies us of updates to the contents being shown in this fragment
     */
    private MapContentsUpdateBroadcastReceiver contentReceiver;
    /**
     * Adapter which is binding the UI list with the incidents list.
     */
    IncidentListAdapter adapter;
    ListView listView;
    SwipeRefreshLayout swipeRefresh;

    /**
     * All the incidents for this view
     */
    List<IncidentExtended> incidents;
    private AdBannerView adBanner;
    private FrameLayout adContainer;
    Typeface mediumTypeface, regularTypeface, boldTypeface;
    TextView noIncidentsText;
    private com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
    private Handler handler = new Handler();
    /**
     * Set by markRefreshPending and cleared when a result for either request code comes back.
     */
    boolean refreshPending = false;

    void markRefreshPending() {
        refreshPending = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.incidents_around_me, container, false);
        if (Build.VERSION.SDK_INT > 10) {
            // Converts 55 dp to pixels for the top padding; at a density of 2.0 this gives 110 px.
            // Levels 10 and below get no padding.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
            v.setPadding(0, px, 0, 0);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is valid here because onCreateView has already returned the view.
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(ViewIds.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
        listView = (ListView) getView().findViewById(ViewIds.incidentsAroundMeList);
        noIncidentsText = (TextView) getView().findViewById(ViewIds.textViewNoIncidents);
        adContainer = (FrameLayout) getView().findViewById(ViewIds.adViewWarpper);

        regularTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinot.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
        boldTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
        noIncidentsText.setTypeface(mediumTypeface);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Swipe refresh stays enabled only while the first child's top is at or below the
                // list's top edge. An empty list counts as 0, so it stays enabled then.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // Must run after adContainer is assigned, because refreshAd clears and fills it.
        refreshAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        TravelersLog.info("onStart");
        spiceManager.start(getActivity());
        // A new receiver is created and registered on every start and unregistered in onStop, so
        // content updates arrive only while the fragment is started.
        contentReceiver = new MapContentsUpdateBroadcastReceiver();
        contentReceiver.setListener(this);
        IntentFilter filter = new IntentFilter("com.daltetec.lib.recivers.MapContentsUpdateBroadcastReceiver");
        getActivity().registerReceiver(contentReceiver, filter);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setTitleResource(AppResourceIds.incidents_aroundme);
        }
        
        Analytics.trackScreen(getActivity(), AppResourceIds.incidents_aroundme);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adBanner != null) {
            adBanner.resumeAd();
        }

        com.daltetec.lib.analytics.Analytics.trackPageLink(AnalyticsEvents.incidentsMain, AnalyticsEvents.incidents, AnalyticsEvents.incidentsSection);

        // The first resume shows the loading indicator; later resumes reload without it.
        if (incidents == null) {
            loadIncidents(false);
        } else {
            loadIncidents(true);
        }

        com.google.a.a.a_2.a(getActivity().getApplicationContext(), getString(AppResourceIds.conversion_tracking_id), getString(AppResourceIds.conversion_tracking_label), ScreenKeys.incidentsNearby);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the refresh request reloads the list, but any result for it clears
        // the pending flag.
        if (requestCode == refreshRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                loadIncidents(true);
            }
            refreshPending = false;
        }
        if (requestCode == secondaryRequestCode) {
            refreshPending = false;
        }
    }

    @Override
    public void onPause() {
        if (adBanner != null) {
            adBanner.pauseAd();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        // Pairs with the registration in onStart. Removing all handler callbacks drops a pending
        // location retry, so it cannot fire after the fragment stops.
        getActivity().unregisterReceiver(contentReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (adBanner != null) {
            adBanner.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * A positive dialog answer hides the banner, and a negative one rebuilds it through refreshAd.
     */
    @Override
    public void onPositive() {
        if (adBanner != null) {
            adBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNegative() {
        if (adBanner != null) {
            refreshAd();
        }
    }

    private void refreshAd() {
        // Skips rebuilding the ad while the sliding menu reports open.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getSlidingMenu().isMenuShowing()) {
            return;
        }
        // The old banner is destroyed and the container emptied, so only one banner is ever live
        // in it. The best location is passed to the ad when one is known, otherwise null.
        if (adBanner != null) {
            adBanner.destroyAd();
        }
        adContainer.removeAllViews();
        adBanner = new AdBannerView(getActivity(), AdPaths.buildAdUnitPath(AdPaths.incidentsNearbyScreen));
        if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
            adBanner.setupAd(LocationTracker.getInstance().getBestLocation());
        } else {
            adBanner.setupAd(null);
        }
        adContainer.addView(adBanner);
    }

    /**
     * Binds the loaded incidents to the list, or shows the empty text when there are none.
     */
    void showIncidents() {
        // The adapter is created only the first time incidents are non-empty, and it is given the
        // fragment; later calls only notify it.
        if (adapter == null && incidents != null && incidents.size() > 0) {
            adapter = new IncidentListAdapter(this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        if (incidents != null && incidents.size() > 0) {
            noIncidentsText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // adapter is non-null here, because the step above creates it whenever incidents are
            // non-empty.
            adapter.notifyDataSetChanged();
            com.daltetec.lib.analytics.Analytics.trackPageLink(AnalyticsEvents.incidentsListMain, AnalyticsEvents.incidents, AnalyticsEvents.incidentsSection);
        } else {
            noIncidentsText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    protected void loadIncidents(final boolean detailUpdateOnly) {
        // Passing false shows the loading indicator; true reloads without it, as refreshes and
        // updates do.
        if (!detailUpdateOnly) {
            showLoading();
        }
        try {
            LatLng latlng = new LatLng();
            // A missing LocationTracker instance or best location throws here and goes to the
            // catch below, as does any failure reading the config or building the request.
            latlng.setLatitude(LocationTracker.getInstance().getBestLocation().getLatitude());
            latlng.setLongitude(LocationTracker.getInstance().getBestLocation().getLongitude());
            // The radius comes from the "incidents_aroundme_radius" config key and is turned into
            // bounds around the location.
            float ARRadius = AppConfig.getInstance().getFloat("incidents_aroundme_radius");
            IncidentsInBoundsRequest request = new IncidentsInBoundsRequest(LatLngUtils.boundsAround(latlng, ARRadius));
            spiceManager.execute(request, new IncidentsLoadCallback(this));
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(AppResourceIds.waiting_for_location), Toast.LENGTH_SHORT).show();
            hideLoading();
            swipeRefresh.setRefreshing(false);
            // Retries without the loading indicator after 180000 ms, which is three minutes. Each
            // failed retry schedules another, so the retries repeat until one gets past the
            // request or onStop clears the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadIncidents(true);
                }
            }, 180000);
        }
    }

    @Override
    public void onContentUpdated() {
        // Triggered by the map-content broadcast and reloads without the loading indicator.
        loadIncidents(true);
        TravelersLog.info("onIncidentsUpdated from reciver");
    }

    @Override
    public void onRefresh() {
        // A swipe refresh reloads without the loading indicator; only the failure path in
        // loadIncidents turns the swipe spinner off.
        loadIncidents(true);
    }

}
