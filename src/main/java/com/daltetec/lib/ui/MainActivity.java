/*
 * Hosts the main screen as one content fragment plus a sliding menu fragment, and routes incoming
 * intents, back presses, activity results and orientation changes to whichever fragment is
 * current. onCreate restores or creates both fragments, attaches the menu through
 * SlidingMenuHolder, then runs handleIntent, which onNewIntent also calls for later intents. Geo
 * URIs, http map links, the app's own deep links and push-notification extras each lead to a menu
 * position, to another activity, or to both. currentFragment is the shared state most methods test
 * by interface before forwarding a call, and setContentFragment is the one place besides onCreate
 * that replaces it. backPressCount carries the press-twice-to-exit rule between onBackPressed
 * calls.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.Toast;

import billing.BillingHelper;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.daltetec.lib.AnimIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.gcm.model.GcmNotificationData;
import com.daltetec.lib.gcm.model.NotificationType;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.SlidingMenuHolder;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.listeners.ActivityResultListener;
import com.daltetec.lib.ui.listeners.OnDismissedListener;
import com.daltetec.lib.ui.listeners.OnFinishedListener;
import com.daltetec.lib.util.GeoUriParser;
import com.daltetec.lib.util.TravelersLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity
  extends ToolbarActivity
  implements OnFinishedListener, OnDismissedListener
{
  /**
   * Fragment in the content frame, assigned in onCreate and setContentFragment and tested with
   * instanceof by the forwarding methods below.
   */
  private Fragment currentFragment;
  /**
   * Menu fragment in the menu frame; calling navigateTo(index) on it is how intents, back presses
   * and onFinished switch screens.
   */
  private SlidingMenuFragment menuFragment;
  /**
   * Assigned in onCreate, so every method that reads its slidingMenu relies on onCreate having run
   * first.
   */
  private SlidingMenuHolder slidingMenuHelper;
  /**
   * Back presses counted on menu item 0; a BackPressHandler fragment that keeps the press and
   * setContentFragment both reset it to 0.
   */
  private int backPressCount = 0;
  /**
   * Registered for screen on and off in onCreate and unregistered in onDestroy; created with the
   * field so both calls use the same instance.
   */
  private ScreenStateReceiver screenReceiver = new ScreenStateReceiver(this);
  private final BillingHelper billingHelper = new BillingHelper();
  
  /**
   * Four cases are tested one after another with no else between them, and only the http branch
   * returns early, after it has opened a trip from coordinates. The first three need a VIEW action
   * with data, and the fourth reads push-notification extras.
   */
  private void handleIntent(Intent intent)
  {
    if ("android.intent.action.VIEW".equals(intent.getAction()) && intent.getData() != null && intent.getData().getScheme().equalsIgnoreCase("geo"))
    {
      // Percent-decodes the whole URI and turns CR and LF into spaces, so a multi-line query
      // becomes one line before it is parsed and logged.
      String uri = Uri.decode(intent.getDataString()).replace("\n", " ").replace("\r", " ");
      this.menuFragment.navigateTo(0);
      TravelersLog.info("URI:" + uri);
      GeoUriParser parser = new GeoUriParser();
      // Nothing opens unless the parse succeeds; a q parameter is preferred over coordinates.
      if (parser.parse(uri))
      {
        if (parser.getParam("q") != null) {
          openCreateTripWithAddress(parser.getParam("q"));
        } else if (parser.getLatitude() != 0.0D && parser.getLongitude() != 0.0D) {
          openCreateTripWithLocation(parser.getLatitude(), parser.getLongitude());
        }
      }
    }
    if ("android.intent.action.VIEW".equals(intent.getAction()) && intent.getData() != null && intent.getData().getScheme().equalsIgnoreCase("http") && intent.getData().getHost().equalsIgnoreCase("maps.google.com"))
    {
      Uri data = intent.getData();
      this.menuFragment.navigateTo(0);
      TravelersLog.info("URI:" + data.toString());
      String address = "";
      if (data.getQueryParameter("daddr") != null) {
        address = data.getQueryParameter("daddr");
      }
      // Checked after daddr so that q wins: for ?daddr=Main St&q=Park the address is Park, and an
      // empty address skips the whole branch.
      if (data.getQueryParameter("q") != null) {
        address = data.getQueryParameter("q");
      }
      if (!address.isEmpty())
      {
        // "lat,lon" somewhere in the address text
        Matcher matcher = Pattern.compile(".*?([+-]?\\d*\\.\\d+)(?![-+0-9\\.])(,)([+-]?\\d*\\.\\d+)(?![-+0-9\\.]).*?", 34).matcher(address);
        // Groups 1 and 3 are two decimals joined by a comma, each needing a dot and not followed
        // by more digits, signs or dots; in "Home 40.71,-74.00 NY" they are 40.71 and -74.00,
        // while whole numbers such as 40,-74 do not match.
        if (matcher.find())
        {
          try
          {
            // If either number fails to parse, the catch logs it and control falls through to the
            // text search below.
            openCreateTripWithLocation(Double.parseDouble(matcher.group(1)), Double.parseDouble(matcher.group(3)));
            TravelersLog.info("Regex Found lat lon");
            return;
          }
          catch (Exception e)
          {
            TravelersLog.info("Regex Found lat lon but was unable to convert to double:" + e.getMessage());
          }
        }
        // Without usable coordinates the address is sent as text, with everything except ASCII
        // letters, digits, commas and whitespace removed; "12 Main St. #4" becomes "12 Main St 4".
        openCreateTripWithAddress(address.replaceAll("[^a-zA-Z0-9,\\s]+", ""));
      }
    }
    // The app's own deep link: scheme and host come from resources, and
    // SlidingMenuFragment.parseDeepLinkIndex turns the link into a menu index.
    if ("android.intent.action.VIEW".equals(intent.getAction()) && (intent.getData() != null) && (intent.getData().getScheme().equalsIgnoreCase(getString(AppResourceIds.deep_link_scheme))) && (intent.getData().getHost().equalsIgnoreCase(getString(AppResourceIds.deep_link_host))))
    {
      TravelersLog.info("URI USED TO OPEN THE APP::" + intent.getData().toString());
      this.menuFragment.navigateTo(SlidingMenuFragment.parseDeepLinkIndex(intent, getString(AppResourceIds.deep_link_scheme), getString(AppResourceIds.deep_link_host)));
    }
    // Both extras keys must be present; the serialized GcmNotificationData then chooses between
    // the trip report and the incident detail screens.
    if ((intent.getExtras() != null) && (intent.getExtras().containsKey("com.daltetec.lib.ui.MainActivity.startedByGCMNotification")) && (intent.getExtras().containsKey("com.daltetec.lib.ui.MainActivity.gcmNotificationData")))
    {
      GcmNotificationData gcmNotificationData = (GcmNotificationData) intent.getExtras().getSerializable("com.daltetec.lib.ui.MainActivity.gcmNotificationData");
      TravelersLog.info("handleGCMNotificationIntent data::" + gcmNotificationData.toString());
      // The shared TripState is cleared first and then given the notification's request id and the
      // reviewed flag, before TripReportActivity starts.
      if (gcmNotificationData.getType() == NotificationType.DELAY)
      {
        Analytics.trackPageWithValue(AnalyticsEvents.eventSlot5, AnalyticsEvents.userTypeSlot, AnalyticsEvents.pushDelayClick);
        Intent targetIntent = new Intent(this, TripReportActivity.class);
        TripState.clearInstance();
        TripState.getInstance().setIndex(gcmNotificationData.getRequestId());
        TripState.getInstance().setReviewed(true);
        targetIntent.addFlags(67108864);
        startActivity(targetIntent);
      }
      // INCIDENT also needs an incident id; the request id and the message are passed on as the
      // route id and the route name.
      if ((gcmNotificationData.getType() == NotificationType.INCIDENT) && (gcmNotificationData.getIncidentId() != null))
      {
        Analytics.trackPageWithValue(AnalyticsEvents.eventSlot5, AnalyticsEvents.userTypeSlot, AnalyticsEvents.pushIncidentClick);
        Intent targetIntent = new Intent(this, IncidentDetailActivity.class);
        targetIntent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT_ID, gcmNotificationData.getIncidentId());
        targetIntent.putExtra(IncidentDetailActivity.EXTRA_ROUTE_ID, gcmNotificationData.getRequestId());
        targetIntent.putExtra(IncidentDetailActivity.EXTRA_ROUTE_NAME, gcmNotificationData.getMessage());
        startActivity(targetIntent);
      }
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded after the default handling, and only when the content fragment implements
    // ActivityResultListener; any other fragment never sees the result.
    if ((this.currentFragment instanceof ActivityResultListener))
    {
      ((ActivityResultListener)this.currentFragment).handleActivityResult(requestCode, resultCode, data);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // A window feature must be requested before setContentView, so this runs before anything else;
    // it is skipped on API 10 and below.
    if (Build.VERSION.SDK_INT > 10) {
	getWindow().requestFeature(9);
	}
    super.onCreate(savedInstanceState);
    TravelersLog.info("SplashBUG::MainActivity.onCreate");
    AppStartupHelper.getInstance().initialize(this, true);
    setContentView(LayoutIds.activity_main);
    IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
    filter.addAction("android.intent.action.SCREEN_OFF");
    registerReceiver(this.screenReceiver, filter);
    this.menuHandleButton.setImageResource(DrawableResources.slidingmenu_handle);
    
    this.slidingMenuHelper = new SlidingMenuHolder();
    
    // Both fragments are looked up before any are made, so ones the fragment manager already holds
    // are reused; only a missing content fragment leads to a new one.
    this.currentFragment = getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
    this.menuFragment = ((SlidingMenuFragment)getSupportFragmentManager().findFragmentById(ViewIds.menu_frame));
    
    // -1 means no index was chosen; it stays -1 when the content fragment was restored, and then a
    // new menu fragment gets no preselected item.
    int mode = -1;
    if (this.currentFragment == null)
    {
      // The launch intent's deep link picks the first screen, and the same index selects the menu
      // item so menu and content agree.
      mode = SlidingMenuFragment.parseDeepLinkIndex(getIntent(), getString(AppResourceIds.deep_link_scheme), getString(AppResourceIds.deep_link_host));
      this.currentFragment = SlidingMenuFragment.createFragment(mode);
      if (this.menuFragment != null) {
        this.menuFragment.setSelectedItem(mode);
      }
      getSupportFragmentManager().beginTransaction().replace(ViewIds.content_frame, this.currentFragment).commit();
    }
    // The last attach argument is true only when the menu fragment was created here instead of
    // found in the manager.
    if (this.menuFragment == null) {
      this.menuFragment = new SlidingMenuFragment();
      if (mode >= 0) {
        this.menuFragment.setSelectedItem(mode);
      }
      this.slidingMenuHelper.attach(this, this.menuFragment, this.menuHandleButton, true);
    } else {
      this.slidingMenuHelper.attach(this, this.menuFragment, this.menuHandleButton, false);
    }
    initKeyboardListener();
    
    Analytics.configureTracking(this);
    
    hideRefreshButton();
    hideRightButton();
    
    // Runs last so the menu fragment and the sliding menu exist before any branch calls
    // navigateTo.
    handleIntent(getIntent());
  }
  
  /**
   * Defaults to true; only a Dismissable content fragment can refuse.
   */
  public final boolean canGoBack()
  {
    if ((this.currentFragment instanceof Dismissable)) {
      return ((Dismissable)this.currentFragment).canDismiss();
    }
    return true;
  }
  
  public final void closeMenuIfOpen()
  {
    if (this.slidingMenuHelper.slidingMenu.isMenuShowing()) {
      this.slidingMenuHelper.slidingMenu.showContent();
    }
  }
  
  public final void disableMenuTouch()
  {
    this.slidingMenuHelper.slidingMenu.setTouchModeAbove(2);
  }
  
  public final void enableMenuTouchMargin()
  {
    this.slidingMenuHelper.slidingMenu.setTouchModeAbove(0);
  }
  
  public final SlidingMenu getSlidingMenu()
  {
    return this.slidingMenuHelper.slidingMenu;
  }
  
  public final BillingHelper getBillingHelper()
  {
    return this.billingHelper;
  }
  
  /** The header's trip button opens My trips, menu item 1. */
  public final void openTripDrawer()
  {
    this.menuFragment.navigateTo(1);
  }
  
  /** Shows the header again with the buttons a fragment has just set on it. */
  public final void refreshHeader()
  {
    showActionBar();
  }
  
  /** A place was saved: My locations, when shown, loads its list again. */
  public final void onLocationSaved()
  {
    if ((this.currentFragment instanceof MyLocationsFragment)) {
      ((MyLocationsFragment)this.currentFragment).loadLocations(true);
    }
  }
  
  /** The theme's shadow below the header, drawn over the content. */
  public final void showHeaderShadow()
  {
    TypedValue overlay = new TypedValue();
    // Nothing is set when the theme lacks the attribute or it resolves to no resource id;
    // hideHeaderShadow removes the shadow again.
    if (getTheme().resolveAttribute(android.R.attr.windowContentOverlay, overlay, true) && overlay.resourceId != 0) {
      ((FrameLayout) findViewById(android.R.id.content)).setForeground(getResources().getDrawable(overlay.resourceId));
    }
  }
  
  public final void hideHeaderShadow()
  {
    ((FrameLayout) findViewById(android.R.id.content)).setForeground(null);
  }
  
  /**
   * Defaults to false unless the content fragment is Validatable, in which case its isValid
   * decides.
   */
  public final boolean isFragmentFlagged()
  {
    if ((this.currentFragment instanceof Validatable)) {
      return ((Validatable)this.currentFragment).isValid();
    }
    return false;
  }
  
  @Override
  protected void onDestroy()
  {
    TravelersLog.info("Activity Main Destory");
    unregisterReceiver(this.screenReceiver);
    // Services are stopped only when the activity is really finishing, not when it is destroyed
    // for a configuration change.
    if (isFinishing()) {
      AppStartupHelper.getInstance().stopServices(this);
    }
    super.onDestroy();
  }
  
  @Override
  protected final void onKeyboardHidden()
  {
    if ((this.currentFragment instanceof SelectionMarker)) {
      Fragment fragment = this.currentFragment;
    }
  }
  
  @Override
  protected final void onKeyboardShown()
  {
    if ((this.currentFragment instanceof SelectionMarker)) {
      Fragment fragment = this.currentFragment;
    }
  }
  
  @Override
  public final void onFinished()
  {
    // The session count from UserDefaultsHelper is used directly as the menu index.
    this.menuFragment.navigateTo(UserDefaultsHelper.getInstance().getSessionCount());
  }
  
  @Override
  public final void onDismissed()
  {
    // Saved locations are cleared before the sign-in or sign-up screen replaces the content.
    UserDefaultsHelper.getInstance().clearLocations();
    setContentFragment(new SignInOrSignUpFragment());
  }
  
  @Override
  public void onBackPressed()
  {
    TravelersLog.info("onBackPressed Called");
    // When a BackPressHandler fragment's isHandled() returns false, the press stops here and the
    // counter resets; otherwise a menu item other than 0 goes back to item 0, and only on item 0
    // is the press counted.
    if (((this.currentFragment instanceof BackPressHandler)) && (!((BackPressHandler)this.currentFragment).isHandled()))
    {
      this.backPressCount = 0;
      return;
    }
    if (this.menuFragment.getSelectedItem() != 0)
    {
      this.menuFragment.navigateTo(0);
      return;
    }
    this.backPressCount++;
    // Example: the count goes from 0 to 1 and the toast shows; the next press in a row makes 2 and
    // exits through super.
    if (this.backPressCount > 1)
    {
      super.onBackPressed();
      return;
    }
    Toast.makeText(this, AppResourceIds.twice_back_to_exit, Toast.LENGTH_SHORT).show();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    Analytics.stopTracking();
  }
  
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // An intent delivered to the running instance gets the same initialization and routing as the
    // launch intent in onCreate.
    AppStartupHelper.getInstance().initialize(this, true);
    TravelersLog.info("GCM onNewIntent called");
    handleIntent(intent);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    Analytics.startTracking(this);
  }
  
  public final void setContentFragment(Fragment fragment)
  {
    // Resets the back counter, replaces the frame, clears the header's optional buttons, restores
    // the menu handle and the activity title, then sets the sliding menu's touch mode and closes
    // an open menu so the new screen can be seen.
    this.backPressCount = 0;
    this.currentFragment = fragment;
    getSupportFragmentManager().beginTransaction().replace(ViewIds.content_frame, fragment).commit();
    hideRefreshButton();
    hideRightButton();
    hideRightImageButton();
    showMenuHandle();
    setTitleText(getTitle().toString());
    this.slidingMenuHelper.slidingMenu.setTouchModeAbove(1);
    if (this.slidingMenuHelper.slidingMenu.isMenuShowing()) {
      this.slidingMenuHelper.slidingMenu.showContent();
    }
  }
  
  public final void startFragmentUpdates()
  {
    // Passes to onPositive here and onNegative in stopFragmentUpdates when the fragment is an
    // OnDialogActionListener; otherwise nothing happens.
    if ((this.currentFragment instanceof OnDialogActionListener)) {
      ((OnDialogActionListener)this.currentFragment).onPositive();
    }
  }
  
  public final void stopFragmentUpdates()
  {
    if ((this.currentFragment instanceof OnDialogActionListener)) {
      ((OnDialogActionListener)this.currentFragment).onNegative();
    }
  }
  
  private void openCreateTripWithAddress(String endAddress)
  {
    // Both trip helpers log the same analytics event and open CreateTripFlyOutActivity with the
    // slide-up animation; this one passes the destination as text, the other as a LatLng.
    Analytics.trackPageWithValue(AnalyticsEvents.eventSlot7, AnalyticsEvents.maxEventSlots, AnalyticsEvents.homeNewTrip);
    Intent intent = new Intent(this, CreateTripFlyOutActivity.class);
    intent.putExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress", endAddress);
    startActivity(intent);
    overridePendingTransition(AnimIds.flyout_slide_up, 0);
  }
  
  private void openCreateTripWithLocation(double latitude, double longitude)
  {
    Analytics.trackPageWithValue(AnalyticsEvents.eventSlot7, AnalyticsEvents.maxEventSlots, AnalyticsEvents.homeNewTrip);
    Intent intent = new Intent(this, CreateTripFlyOutActivity.class);
    LatLng endLatLng = new LatLng(latitude, longitude);
    intent.putExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endLocation", endLatLng);
    startActivity(intent);
    overridePendingTransition(AnimIds.flyout_slide_up, 0);
  }

@Override
public void onConfigurationChanged(android.content.res.Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	// Only HomeFragment may follow the sensor; every other content fragment is pinned to portrait
	// whenever the orientation changes. HomeFragment learns through onLoadingChanged whether it is
	// now in landscape (true) or portrait (false), and an open menu is closed on entering
	// landscape.
	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		// check for current fragment
		if (currentFragment instanceof HomeFragment) {
			if (this.slidingMenuHelper.slidingMenu.isMenuShowing()) {
				this.slidingMenuHelper.slidingMenu.toggle();
			}
			//Code fro enabling landscape view
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			((OnLoadingChangedListener) currentFragment).onLoadingChanged(true);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		if (currentFragment instanceof HomeFragment) {
			//Code fro enabling landscape view
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			((OnLoadingChangedListener) currentFragment).onLoadingChanged(false);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	} else {
		// Some Configuration has changed
		TravelersLog.debug("ALEX : Config Changes");
	}
}
}
