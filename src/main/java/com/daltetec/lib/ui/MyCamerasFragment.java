/*
 * Shows the signed-in user's saved cameras in a pull-to-refresh list with a banner ad, and lets a
 * row be removed from a context menu. onResume chooses between the empty state, the list already
 * in memory, or a fresh load. loadCameras sends the request through spiceManager, and
 * LoadCamerasCallback writes cameras and lastLoadTime back here before calling showCameras. The
 * adapter, scroll listener and callbacks read package-private fields such as cameras, listView and
 * swipeRefreshLayout directly, so onViewCreated must have set those before any of them run.
 * spiceManager is started in onStart and stopped in onStop.
 */
package com.daltetec.lib.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.loaders.BooleanByIdLoader;
import com.daltetec.lib.loaders.MyCamerasRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.ui.activity.LoadingFragment;

import java.util.Date;
import java.util.List;

public final class MyCamerasFragment extends LoadingFragment implements SwipeRefreshLayout.OnRefreshListener, OnDialogActionListener {


    /**
     * Shared with the delete and load callbacks, which also use it to clear the cached camera
     * list.
     */
    SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    /**
     * Null until a load returns a list; the context menu handler indexes it directly.
     */
    List<MyCamera> cameras = null;
    Typeface regularTypeface;
    private TextView noCamerasHeading;
    ListView listView;
    /**
     * Time of the last successful load in ms; the starting 0 makes any real clock reading exceed
     * the one-hour window.
     */
    long lastLoadTime = 0;
    private FrameLayout adViewWrapper;
    private AdBannerView adView;
    private Typeface mediumTypeface;
    private Typeface boldTypeface;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView noCamerasSubheading;
    private ImageView noCamerasImage;
    /**
     * Created on the first non-empty showCameras and then kept, so later list changes need only
     * notifyDataSetChanged.
     */
    private CameraListAdapter adapter;


    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getResources().getString(
                AppResourceIds.mycameras_heading));
        // A single item with id 0; onContextItemSelected does not check the id, so any selection
        // removes the row.
        menu.add(0, 0, 0, AppResourceIds.remove);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // The menu's position indexes cameras directly, which matches the adapter's
        // one-item-per-position layout.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        /**
         * Update server
         **/
        Integer id = cameras.get(info.position).getId();
        showLoading();
        final BooleanByIdLoader deleteRequest = new BooleanByIdLoader(id);
        // The delete request goes out before the local removal, and DeleteCameraCallback later
        // clears the cache and hides the loading indicator.
        this.spiceManager.execute(deleteRequest, new DeleteCameraCallback(this));

        // The row is removed at once, independent of the server's reply.
        cameras.remove(info.position);
        adapter.notifyDataSetChanged();
        listView.invalidate();
        // Removing the last camera switches straight to the empty state.
        if (cameras.size() == 0) {
            showEmptyState();
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.mycameras_fragment, container, false);

        // On API levels above 10 the content is padded 55 dp from the top; at a display density of
        // 2.0 that is 110 px.
        if (Build.VERSION.SDK_INT > 10) {
            int dps = 55;
            int pixels = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dps,
                    getResources().getDisplayMetrics());

            v.setPadding(0, pixels, 0, 0);

        }
        return v;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        listView = (ListView) getView().findViewById(ViewIds.myCamerasListView);
        noCamerasHeading = (TextView) getView()
                .findViewById(ViewIds.noCamerasHeading);
        noCamerasSubheading = (TextView) getView()
                .findViewById(ViewIds.noCamerasHeading2);
        noCamerasImage = (ImageView) getView().findViewById(ViewIds.noCamerasImage);
        // Long presses on list rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        adViewWrapper = (FrameLayout) getView().findViewById(
                ViewIds.adViewWarpper);

        // Hidden until showCameras has a non-empty list to display.
        listView.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(
                ViewIds.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);
        // ScrollListener switches pull-to-refresh on or off as the list scrolls.
        listView.setOnScrollListener(new ScrollListener(this));
        mediumTypeface = Typeface.createFromAsset(getActivity()
                .getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
        boldTypeface = Typeface.createFromAsset(getActivity()
                .getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity()
                .getApplicationContext().getAssets(), "fonts/dinot.ttf");
        noCamerasHeading.setTypeface(boldTypeface);
        noCamerasSubheading.setTypeface(mediumTypeface);

        this.setupAdView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        spiceManager.start(getActivity());

        // Pull-to-refresh is turned on here only for a signed-in user inside MainActivity;
        // ScrollListener can change it afterwards.
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity())
                    .setTitleResource(AppResourceIds.mycameras);
            if (UserDefaultsHelper.getInstance().isLoggedIn())
                swipeRefreshLayout.setEnabled(true);
        }
        Analytics.trackScreen(getActivity(), AppResourceIds.mycameras);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resumeAd();
        }
        com.daltetec.lib.analytics.Analytics.trackPageLinkWithValue(
                AnalyticsEvents.myCamerasMain, AnalyticsEvents.cameras, AnalyticsEvents.myCameras, AnalyticsEvents.camerasSection);

        // Example: with lastLoadTime 1000000 and now 4000000, 3000000 ms have passed, which is
        // within the hour, so the list in memory is shown without a request.
        long currentTime = (new Date().getTime());

        // cached cameras are reused for up to one hour
        if (UserDefaultsHelper.getInstance().isLoggedIn() == false) {
            this.showEmptyState();
        } else if (cameras != null
                && (currentTime - lastLoadTime) <= 3600000L) {
            showCameras();
        } else {
            // Reached when no list is held or the last load is more than an hour old.
            this.loadCameras();
        }
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pauseAd();
        }

        super.onPause();
    }

    @Override
    public final void onStop() {
        // shouldStop is called only when the manager was started.
        if (spiceManager.isStarted())
            spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroyAd();
        }

        super.onDestroy();
    }

    @Override
    public final void onPositive() {

        // onPositive hides the banner; onNegative rebuilds it through setupAdView, but only when a
        // banner already exists.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNegative() {
        if (adView != null) {
            setupAdView();
        }

    }

    public final void showCameras() {
        // A null or empty list falls through to the empty state and leaves the list view hidden.
        if (cameras != null && cameras.size() > 0) {

            if (adapter == null) {
                adapter = new CameraListAdapter(this);
                listView.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();

            listView.setVisibility(View.VISIBLE);
            noCamerasHeading.setVisibility(View.GONE);
            noCamerasSubheading.setVisibility(View.GONE);
            noCamerasImage.setVisibility(View.GONE);
        } else {
            this.showEmptyState();
        }

    }

    private void setupAdView() {
        // No banner is built while the sliding menu is showing. Otherwise the old banner
        // is destroyed before a new one takes its slot, so only one is ever held.
        if (((getActivity() instanceof MainActivity) && ((MainActivity) getActivity())
                .getSlidingMenu().isMenuShowing()) == false) {

            if (adView != null) {
                adView.destroyAd();
            }
            adViewWrapper.removeAllViews();

            adView = new AdBannerView(getActivity(),
                    AdPaths.buildAdUnitPath(AdPaths.myCamerasScreen));
            // The best known location is passed when the tracker has one; otherwise the ad is set
            // up with null.
            if (LocationTracker.getInstance() != null
                    && LocationTracker.getInstance().getBestLocation() != null) {
                adView.setupAd(LocationTracker.getInstance().getBestLocation());
            } else {
                adView.setupAd(null);
            }
            adViewWrapper.addView(adView);
        }

    }

    private void showEmptyState() {
        // Only toggles visibility; cameras itself is left unchanged.
        listView.setVisibility(View.GONE);
        noCamerasHeading.setVisibility(View.VISIBLE);
        noCamerasImage.setVisibility(View.VISIBLE);
        noCamerasSubheading.setVisibility(View.VISIBLE);

    }

    private void loadCameras() {
        final MyCamerasRequest request = new MyCamerasRequest();
        request.setPriority(0);
        // The cache key and the configured duration go with the request, so a stored list still
        // within that duration can answer it without the server.
        this.spiceManager.execute(
                request,
                request.cacheKey(),
                AppConfig.getInstance().getLong(
                        AppConfig.mycamerasCacheDuration), new LoadCamerasCallback(this));
    }

    @Override
    public final void onRefresh() {
        // A manual pull runs the same load as onResume, and LoadCamerasCallback stops the spinner
        // in either outcome.
        this.loadCameras();
    }

}
