/*
 * Shows turn-by-turn directions for the trip held in the shared TripState, with a bottom ad slot.
 * onCreate reads the RouteType extra and, if a route with maneuvers exists, puts a route-details
 * fragment and a directions-list fragment into two containers; otherwise it finishes. The ad slot
 * first shows a spinner and then an AdBannerView, whose callback either hides the spinner on load
 * or calls showFailbackAd on failure. The lifecycle methods resume, pause and destroy the banner
 * in step with the activity, and the keyboard callbacks hide the ad slot while the keyboard is up.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daltetec.lib.AnimIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.ads.BannerAdCallback;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.fragments.RouteDetailsFragment;
import com.daltetec.lib.util.TravelersLog;

public class TripDirectionsActivity extends ToolbarActivity {

	/**
	 * Filled from the intent extra in onCreate and handed to both fragments and to the map screen;
	 * stays null when the extra is absent.
	 */
	RouteType routeType;

	private Fragment mapFragment;
	private Fragment directionsFragment;
	private FrameLayout adContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Initialize the app
		AppStartupHelper.getInstance().initialize(this, true);

		setContentView(LayoutIds.activity_directions);

		// Get Bundle RouteType that was passed in
		if (getIntent().hasExtra("TripDirectionsActivity.RouteType")) {
			this.routeType = (RouteType) getIntent().getExtras().getSerializable("TripDirectionsActivity.RouteType");
		}
		else
		{			
			// finish() only schedules the close, so the rest of onCreate still runs in this call.
			this.finish();
		}		

		this.showDefaultBackButton();

		this.setTitleResource(AppResourceIds.directions);		
		
		// Set the right nav button
		this.setRightButton(AppResourceIds.map, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Analytics.trackEventValue(AnalyticsEvents.tbtSlot, AnalyticsEvents.tbtDirectionsListToMap);
				Intent intent = new Intent(TripDirectionsActivity.this, TripDirectionsMapActivity.class);
				// The map screen reads its own extra key, which differs from the key this activity
				// reads.
				intent.putExtra("TripDirectionsMapActivity.RouteType", routeType);
				startActivity(intent);
			}
		});	

		this.hideRightImageButton();
		this.hideRefreshButton();

		// Needed by the ad setup below and by both keyboard callbacks, which toggle its
		// visibility.
		adContainer = (FrameLayout) this.findViewById(ViewIds.adViewWarpper);

		// isInstanceCleared is checked first, so getInstance is only reached when the trip state
		// still exists; a route without maneuvers also ends the activity.
		if(!TripState.isInstanceCleared() && (TripState.getInstance().getRoute() != null) && (TripState.getInstance().getRoute().getManeuvers()) != null){

			mapFragment = RouteDetailsFragment.newInstance(this, routeType);
			// Each fragment gets its own transaction, and replace swaps out whatever its container
			// already holds rather than stacking a second copy.
			getSupportFragmentManager().beginTransaction().replace(ViewIds.linearLayoutTabsWrapper, mapFragment).commit();		

			directionsFragment = DirectionsListFragment.newInstance(this, routeType);
			getSupportFragmentManager().beginTransaction().replace(ViewIds.content_frame, directionsFragment).commit();
		}
		else
		{			
			this.finish();
		}	

		Analytics.configureTracking(this);		

		// Any earlier banner is destroyed before removeAllViews empties the slot, so only the new
		// spinner and banner remain in it.
		if(adView !=null)
			adView.destroyAd();
		adContainer.removeAllViews();
		progressBar3 = new ProgressBar(this);

		// Converts 30 dp to pixels for a square spinner, e.g. on a display with density 2.0 it
		// becomes 60 by 60 pixels.
		int progressSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
				.getDisplayMetrics());
		LayoutParams progressParams = new LayoutParams(progressSize, progressSize,
				Gravity.CENTER);
		progressBar3.setLayoutParams(progressParams);
		
		adContainer.addView(progressBar3);

		// The spinner stays visible until one of the listener callbacks below runs.
		adView = new AdBannerView(this, AdPaths.buildAdUnitPath(AdPaths.directionsScreen));

		// Set the Load Animation
		adView.setLoadAnimationResource(AnimIds.fade_in);

		// Set the events for the listener
		adView.setTNAdListener(new BannerAdCallback() {

			@Override
			public void onBannerLoaded() {
				progressBar3.setVisibility(View.GONE);

			}

			@Override
			public void onBannerFailed() {
				showFailbackAd();
			}

		});

		adView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

		// The best known location is passed when the tracker has one; otherwise the ad is set up
		// with null.
		if(LocationTracker.getInstance()!=null && LocationTracker.getInstance().getBestLocation()!=null)
		{
			adView.setupAd(LocationTracker.getInstance().getBestLocation());
		}
		else
		{
			adView.setupAd(null);
		}

		// Added after the spinner, so in this FrameLayout the banner draws above it.
		adContainer.addView(adView);

		initKeyboardListener();
	}	

	@Override
	protected void onResume() {

		super.onResume();

		if (adView != null) {

			adView.resumeAd();
		}

		Analytics.startTracking(this);
	}

	@Override
	protected void onPause() {

		// The banner is paused before super.onPause, mirroring onResume, where it resumes after
		// super.onResume.
		if (adView != null) {

			adView.pauseAd();
		}

		super.onPause();

		Analytics.stopTracking();
	}

	@Override
	protected void onStart() {

		super.onStart();

		// Initialize the app
		AppStartupHelper.getInstance().initialize(this, true);		
	}

	@Override
	public void onDestroy(){

		if (adView != null) {
			adView.destroyAd();
		}

		// Clean up
		super.onDestroy();	
	}

	@Override
	protected final void onKeyboardHidden() {

		TravelersLog.info("onKeyBoardHidden");
		adContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onKeyboardShown() {

		TravelersLog.info("onKeyBoardVisible");
		adContainer.setVisibility(View.GONE);
	}

	/**
	 * Hides the spinner and adds a static image above the banner, which stays in the container;
	 * each call adds another image. A click opens the URL stored under failbackAdUrlKey in
	 * AppConfig with ACTION_VIEW, and any exception, such as a URL no installed app can handle, is
	 * logged and dropped.
	 */
	protected final void showFailbackAd() {	
		progressBar3.setVisibility(View.GONE);

		failbackAdView = new ImageView(this);

		Animation animation = AnimationUtils.loadAnimation(this, AnimIds.fade_in);

		failbackAdView.setImageResource(DrawableResources.failback_ad);
		failbackAdView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		adContainer.addView(failbackAdView);

		failbackAdView.startAnimation(animation);

		failbackAdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try{			
					Intent browserIntent = new Intent();
					browserIntent.setAction(Intent.ACTION_VIEW);	

					browserIntent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey)));
					startActivity(browserIntent);
				}
				catch(Exception e){

					TravelersLog.info("Unable to handle click through for failback ad");
				}
			}
		});
	}

	private ImageView failbackAdView;
	private AdBannerView adView;
	ProgressBar progressBar3;
}
