/*
 * Builds and drives the app's sliding navigation menu: it fills the RouteStop list the adapter
 * draws, turns row clicks, deep links and place selections into content fragments on MainActivity,
 * and keeps the highlighted row in step. The selection is stored as a logical position from 0 to
 * 9, where 3 is traffic reports. When that entry is switched off in AppConfig, the list has one
 * row fewer and every position above 3 sits one row earlier, so each method converts between the
 * two. The same class also shows a banner ad in the menu and runs a SpiceManager tied to the
 * fragment's start and stop.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.i;
import com.jeremyfeinstein.slidingmenu.lib.k;
import com.daltetec.lib.AnimIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.holders.RouteStop;
import com.daltetec.lib.util.DrawableUtils;
import com.daltetec.lib.util.TravelersLog;

import java.util.ArrayList;

public final class SlidingMenuFragment extends ListFragment implements i, k, PlaceSelectionListener {
	/**
	 * Started in onStart and asked to stop in onStop, so requests only run while the fragment is
	 * started.
	 */
	private com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class); 
	/**
	 * Row order of the visible list, shared with SlidingMenuAdapter; indexes here are row indexes,
	 * not logical positions.
	 */
	ArrayList<RouteStop> menuItems;
	Typeface menuTypeface;
	Animation spinnerAnimation;
	private SlidingMenuAdapter menuAdapter;
	/**
	 * Logical position of the highlighted entry, 0 for home; restored from and saved to the
	 * "currentSelectedItem" bundle key.
	 */
	private int selectedItem = 0;
	private boolean trafficReportsEnabled = false;
	
	/**
	 * Set only when the host is MainActivity; stays null otherwise.
	 */
	private SlidingMenu slidingMenu;
	/**
	 * Exists only while the menu's ad is up; b() replaces it and c_() destroys and clears it.
	 */
	private AdBannerView adView;  
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		TravelersLog.info("SlidingMenuFragment.onCreateView");
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View root = inflater.inflate(LayoutIds.sliding_menu_list, container, false);
		return root;
	}
	
	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		
		DrawableUtils.setTiledBackground(this.getView().findViewById(ViewIds.listWrapper));
		TravelersLog.info("SlidingMenuFragment.onViewCreated");
	}
	
	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		TravelersLog.info("SlidingMenuFragment.onActivityCreated");
		
		// A saved 0 is skipped since it equals the default.
		if(bundle != null)
			if(bundle.getInt("currentSelectedItem")!=0)
				selectedItem = bundle.getInt("currentSelectedItem");
		// Registers this fragment as the menu's open and close listener, so b() and c_() are only
		// useful when hosted by MainActivity.
		if(getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).getSlidingMenu().setOnOpenListener(this);
			((MainActivity) getActivity()).getSlidingMenu().setOnCloseListener(this);
			this.slidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		}
		
		menuTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
		spinnerAnimation = AnimationUtils.loadAnimation(getActivity(), AnimIds.clockwise_rotation);
		// Repeats until the adapter clears it on rows that are no longer loading.
		spinnerAnimation.setRepeatCount(Animation.INFINITE);

		// Row order must match the logical positions used by onListItemClick, createFragment and
		// switchFragment.
		menuItems = new ArrayList<RouteStop>();
		menuItems.add(new RouteStop(DrawableResources.ic_drawer_home, AppResourceIds.home, ColorIds.C252525, ColorIds.C252525));
		menuItems.add(new RouteStop(DrawableResources.ic_drawer_trip, AppResourceIds.my_trips, ColorIds.C252525, ColorIds.C383839));
		menuItems.add(new RouteStop(DrawableResources.ic_drawer_incidents, AppResourceIds.incidents_aroundme, ColorIds.C252525, ColorIds.C383839));
		
		// The traffic reports entry is only shown when videos are available
		if (AppConfig.getInstance().getBoolean("is_traffic_report_videos_availavle")) {
			menuItems.add(new RouteStop(DrawableResources.ic_drawer_video, AppResourceIds.traffic_reports, ColorIds.C252525, ColorIds.C383839,(byte) 0));
		}
		menuItems.add(new RouteStop(DrawableResources.ic_drawer_cameras, AppResourceIds.mycameras, ColorIds.C252525, ColorIds.C383839));
		menuItems.add(new RouteStop(DrawableResources.ic_drawer_locations, AppResourceIds.my_locations, ColorIds.C252525, ColorIds.C383839));
		menuItems.add(new RouteStop(DrawableResources.ic_drawer_notifications, AppResourceIds.notifications, ColorIds.C252525, ColorIds.C383839));
		menuItems.add(new RouteStop(DrawableResources.ic_drawer_my_account, AppResourceIds.my_account, ColorIds.C252525, ColorIds.C383839));
		menuItems.add(new RouteStop(DrawableResources.ic_drawer_settings, AppResourceIds.settings, ColorIds.C252525, ColorIds.C383839)); 
		menuItems.add(new RouteStop(DrawableResources.ic_about, AppResourceIds.information, ColorIds.C252525, ColorIds.C383839,""));
		// selectedItem is a logical position: without the traffic reports row, the positions
		// after it sit one row earlier.
		menuItems.get(selectedItem > 3 && menuItems.size() < 10 ? selectedItem - 1 : selectedItem).selected = true;

		// List adapter
		menuAdapter = new SlidingMenuAdapter(this);
		setListAdapter(menuAdapter);
		
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Requires an attached activity, which onStart guarantees.
		spiceManager.start(getActivity());
	}

	@Override
	public final void onResume() {
		super.onResume();
		if(adView != null) { adView.resumeAd(); }
	}
	
	@Override
	public final void onPause() {
		if(adView != null) { adView.pauseAd(); }
		super.onPause();
	}
	
	@Override
	public final void onStop() {
		// shouldStop is called only on a started manager, matching the start in onStart.
		if(spiceManager.isStarted()){ spiceManager.shouldStop(); }
		super.onStop();
	}
	
	@Override
	public final void onDestroy() {
		// Releases the ad here as well, in case the fragment is destroyed while the menu still
		// shows it.
		if(adView != null) { adView.destroyAd(); }
		super.onDestroy();
	}
	
	/*
	 * This will handle click on the menu elements 
	 */
	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		// Without the traffic reports entry, the positions after it are shifted by one
		int aux = position;
		// Example: with 9 rows, a click on row 3 (cameras) becomes logical 4; rows 0 to 2 keep
		// their value.
		if (!AppConfig.getInstance().getBoolean("is_traffic_report_videos_availavle")) {
			if ( position > 2) {
				aux+=1;
			}
		} 
		//aux will have the correct value to use
		switch (aux) {
		case 0:
			Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuHome);
			break;
		case 1:
			Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuMyTrips);
			break;
		case 2:
			Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuIncidentsNearby);
			break;
		case 3:
			// Traffic reports are only tracked when trafficReportsEnabled is set.
			if (trafficReportsEnabled)
				Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuTrafficReports);
			break;
		case 4:
			Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuMyCameras);
			break;
		case 5:
			Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuLocations);
			break;
		case 6:
			Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuNotifications);
			break;
		case 7:
			Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuMyAccount);
			break;
		case 8:
			Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuSettings);
			break;
		case 9:
			Analytics.trackEventValue(AnalyticsEvents.genderSlot, AnalyticsEvents.menuInformation);
			break;
		}
		// The click is handled even when it hits the current entry; switchFragment then just
		// closes the menu.
		switchFragment(aux,null);
		//analytics
		com.daltetec.lib.helpers.Analytics.trackEvent(this.getActivity(), ScreenName.SLIDINGMENU, EventAction.CLICK, menuItems.get(position).viewHolder.title.getText().toString());
	}
	
	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Lets onActivityCreated highlight the same entry after the fragment is recreated.
		bundle.putInt("currentSelectedItem", selectedItem);
	}
	
	/**
	 * Maps a logical position to a new content fragment without touching the menu state; 3 gives
	 * null, and 0 or any unknown value gives HomeFragment.
	 */
	public static Fragment createFragment(int position) {
		Fragment content = null;
		switch (position) {
		case 1:
			content = new MyTripsFragment();
			break;
		case 2:
			content = new IncidentsAroundMeFragment();
			break;
		case 3:
			break;
		case 4:
			content = new MyCamerasFragment();
			break;
		case 5:
			content = new MyLocationsFragment();
			break;
		case 6:
			content = new NotificationsFragment();
			break;
		case 7:
			// Chooses the account screen by isLoggedIn, while switchFragment decides with
			// isAuthenticatedUser.
			content = (UserDefaultsHelper.getInstance().isLoggedIn() ? new AccountFragment() : new SignInOrSignUpFragment());
			break;
		case 8:
			content = new SettingsFragment();
			break;
		case 9:
			content = new InformationFragment();
			break;
		default:
			content = new HomeFragment();
		}
		return content;
	}

	/**
	 * Turns a VIEW intent whose scheme and host match (case-insensitive) into a logical position
	 * from its "p" query parameter; e.g. p=my_cameras gives 4. Any other intent, a missing or
	 * empty parameter, or an unknown value gives 0, the home position.
	 */
	public static int parseDeepLinkIndex(Intent intent, String scheme, String host) {
		int deepLinkIndex = 0;
		if(intent.getAction()== Intent.ACTION_VIEW) {
			if(intent.getData() != null) {
				if (intent.getData().getScheme().equalsIgnoreCase(scheme)) {
					if (intent.getData().getHost().equalsIgnoreCase(host)) {
						Uri data = intent.getData();
						TravelersLog.info("URI USED TO OPEN THE APP::"+data.toString());
						if (data.getQueryParameter("p") != null && !data.getQueryParameter("p").isEmpty()) {
							String parameter = data.getQueryParameter("p");
							if (parameter.equalsIgnoreCase("my_trips")) {
								deepLinkIndex = 1;
							} else if (parameter.equalsIgnoreCase("incidents_nearby")) {
								deepLinkIndex = 2;
							} else if (parameter.equalsIgnoreCase("traffic_reports")) {
								deepLinkIndex = 3;
							} else if (parameter.equalsIgnoreCase("my_cameras")) {
								deepLinkIndex = 4;
							} else if (parameter.equalsIgnoreCase("my_locations")) {
								deepLinkIndex = 5;
							} else if (parameter.equalsIgnoreCase("notifications")) {
								deepLinkIndex = 6;
							} else if (parameter.equalsIgnoreCase("my_account")) {
								deepLinkIndex = 7;
							} else if (parameter.equalsIgnoreCase("settings")) {
								deepLinkIndex = 8;
							} else if (parameter.equalsIgnoreCase("information")) {
								deepLinkIndex = 9;
							}
						}
					} 
				}
			}
		}
		return deepLinkIndex;
	}
	
	/**
	 * Entry point for callers outside the menu; position is logical, so a deep link index from
	 * parseDeepLinkIndex can be passed straight in.
	 */
	public final boolean navigateTo(int position) {
		return switchFragment(position, null);
	}
	
	/**
	 * Returns false when there is no MainActivity or it refuses to go back, true otherwise. A
	 * repeat of the current position only closes the menu. Position 3 builds no fragment, so
	 * neither the highlight nor the content changes. Restyling reads each row's cached holder, so
	 * the rows involved must already have been drawn by the adapter.
	 */
	private boolean switchFragment(int position,PlaceDetail detail)
	{
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			Fragment fragment=null;
			TravelersLog.info("currentSelectedItem::"+selectedItem+" vs. new ::"+position);
			if(position == selectedItem) {
				((MainActivity)getActivity()).closeMenuIfOpen();
				return true;
			}
			boolean canGoBack = ((MainActivity)getActivity()).canGoBack();
			if(!canGoBack){
				return false;
			}
		    // Create fragment according to position
            switch (position) {
                case 0:
                	// A PlaceDetail opens home focused on that place; without one a plain home
                	// screen is shown.
                	if(detail == null )
                		fragment = new HomeFragment();
                	else 
                		fragment=HomeFragment.newInstance(detail);
                				
                    break;
                case 1:
                    fragment = new MyTripsFragment();
                    break;
                case 2:
                    fragment = new IncidentsAroundMeFragment();
                    break;
                case 3:
                    break;
                case 4:
                    fragment = new MyCamerasFragment();
                    break;
                case 5:
                    // Passes this fragment so the locations screen can report a choice back
                    // through onPlaceSelected.
                    fragment = new MyLocationsFragment(this);
                    break;
                case 6:
                    fragment = new NotificationsFragment();
                    break;
                case 7:
                    fragment = (UserDefaultsHelper.getInstance().isAuthenticatedUser()) ? new AccountFragment() : new SignInOrSignUpFragment();
                    break;
                case 8:
                    fragment = new SettingsFragment();
                    break;
                case 9:
                    fragment = new InformationFragment();
                    break;
            }
			
            // Any position except 7 (account) is stored as the session count for users who are not
            // authenticated, even when no fragment is built.
            if (position != 7 && !UserDefaultsHelper.getInstance().isAuthenticatedUser()) {
            	UserDefaultsHelper.getInstance().setSessionCount(position);	
            }
            // Show the new fragment
            if (fragment != null) {
            	//update fragment selection (background color)
            	
            	if (!AppConfig.getInstance().getBoolean("is_traffic_report_videos_availavle")) {
					// Logical positions above 3 map to row position - 1 here; e.g. moving from
					// logical 8 (settings) to 2 clears row 7 and highlights row 2.
					if ( selectedItem > 3) {
						menuItems.get(selectedItem - 1).viewHolder.container.setBackgroundResource(menuItems.get(selectedItem - 1).width);
						menuItems.get(selectedItem - 1).selected = false;
						DrawableUtils.setTiledBackground(menuItems.get(selectedItem - 1).viewHolder.container);
					} else {
						menuItems.get(selectedItem).viewHolder.container.setBackgroundResource(menuItems.get(selectedItem).width);
						menuItems.get(selectedItem).selected = false;
						DrawableUtils.setTiledBackground(menuItems.get(selectedItem).viewHolder.container);
					}
					
					if ( position > 3) {
						menuItems.get(position-1).viewHolder.container.setBackgroundResource(menuItems.get(position-1).height);
						menuItems.get(position-1).selected = true;
						DrawableUtils.setTiledBackground(menuItems.get(position-1).viewHolder.container);
					} else {
						menuItems.get(position).viewHolder.container.setBackgroundResource(menuItems.get(position).height);
						menuItems.get(position).selected = true;
						DrawableUtils.setTiledBackground(menuItems.get(position).viewHolder.container);
					}
                }else {
                	// With the traffic row present, logical positions equal row indexes, so no
                	// shift is needed.
                	menuItems.get(selectedItem).viewHolder.container.setBackgroundResource(menuItems.get(selectedItem).width);
    				menuItems.get(selectedItem).selected = false;
    				DrawableUtils.setTiledBackground(menuItems.get(selectedItem).viewHolder.container);
    				menuItems.get(position).viewHolder.container.setBackgroundResource(menuItems.get(position).height);
    				menuItems.get(position).selected = true;
    				DrawableUtils.setTiledBackground(menuItems.get(position).viewHolder.container);
                }
				// Updated only after a fragment exists, so a failed or empty switch keeps the old
				// highlight.
				selectedItem = position;
				switch (position) {
					case 7: // my account
						UserDefaultsHelper.getInstance().isLoggedIn();
						break;
				}
                ((MainActivity)getActivity()).setContentFragment(fragment);
            }
        } else {
            return false;
        }

        return true;
	}
	
	public final void setSelectedItem(int currentSelectedItem){
		this.selectedItem = currentSelectedItem;
	}
	
	@Override
	public final void b() {
		if(getActivity() instanceof MainActivity){
			((MainActivity) getActivity()).isFragmentFlagged();
			((MainActivity) getActivity()).startFragmentUpdates();
		}
		try {
			if (slidingMenu != null && slidingMenu.isMenuShowing()){
				// Drops the previous banner first so at most one ad view is attached to the menu.
				if(adView != null) {
					adView.destroyAd();
					slidingMenu.removeView(adView);
				}
				AdSize[] sizes = new AdSize[1];
				sizes[0] = AdSize.BANNER;
				adView = new AdBannerView(getActivity(), sizes, AdPaths.buildAdUnitPath(AdPaths.drawerMenuScreen));
				adView.setLoadAnimationResource(AnimIds.anim_left_to_right);	
				// The ad is targeted with the tracker's best location when one exists, otherwise
				// set up with none.
				if(LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
		        	adView.setupAd(LocationTracker.getInstance().getBestLocation());
		        }else{
		        	adView.setupAd(null);
		        }
				slidingMenu.addView(adView);
				RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				// Pins the banner to the bottom of the menu; this cast assumes the menu hands
				// RelativeLayout params to its children.
				adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			}
		} catch(Exception e) {
			TravelersLog.info("Unable to load sliding Menu Ad");
		}

		// The account entry is logical 7: row 7 with the traffic row, row 6 without it.
		if (AppConfig.getInstance().getBoolean("is_traffic_report_videos_availavle")) {
			//Update the account element
			if(UserDefaultsHelper.getInstance().isAuthenticatedUser()){
				//modify the title to "My Account"
				menuItems.get(7).viewHolder.title.setText(getString(AppResourceIds.my_account));
			}else{
				menuItems.get(7).viewHolder.title.setText(getString(AppResourceIds.login));
			}
		} else {
			//Update the account element
			if(UserDefaultsHelper.getInstance().isAuthenticatedUser()){
				//modify the title to "My Account"
				menuItems.get(6).viewHolder.title.setText(getString(AppResourceIds.my_account));
			}else{
				menuItems.get(6).viewHolder.title.setText(getString(AppResourceIds.login));
			}
		}
		
		com.daltetec.lib.helpers.Analytics.trackEvent(this.getActivity(), ScreenName.SLIDINGMENU, EventAction.OPENED, ActionLabel.SLIDING_MENU);
	}
	
	@Override
	public final void c_() {
		if(adView != null) { 
			adView.destroyAd();
			slidingMenu.removeView(adView);
		}
		adView = null;
		if(getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).stopFragmentUpdates();
	}
	
	/**
	 * Returns the logical position, not the row index.
	 */
	public final int getSelectedItem() {
		return selectedItem;
	}

	@Override
	public final void onPlaceSelected(PlaceDetail detail) {
		// Always routes to home with the place; if home is already selected, switchFragment only
		// closes the menu and the detail is not applied.
		switchFragment(0,detail);
	}

}
