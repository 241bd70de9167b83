/*
 * Shows a flyout with five incident types to pick from, a banner ad or a fallback image below
 * them, and a 30-second countdown on the header icon after which it closes itself. onCreate builds
 * the list and starts loading the ad. onStart starts the spice manager and a Timer that each
 * second posts countdownTick to the main thread through uiHandler, and onStop cancels the timer
 * and drops the handler. Picking a type logs analytics, opens ReportIncidentDetailFlyoutActivity
 * with the row position and finishes the flyout. In landscape it broadcasts a request to
 * HomeFragment and calls finish.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.daltetec.lib.AnimIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DimenIds;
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
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.FlyoutActivity;
import com.daltetec.lib.ui.holders.ListItem;
import com.daltetec.lib.util.MarkerLabelFactory;
import com.daltetec.lib.util.TravelersLog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ReportIncidentFlyOutActivity
  extends FlyoutActivity
  implements AdapterView.OnItemClickListener
{
  /**
   * Name of the screen that opened the flyout, taken from the intent extra or set to HomeFragment
   * by default; onItemClick compares it case-insensitively to choose the analytics call.
   */
  private String startedBy;
  private ReportIncidentAdapter incidentAdapter;
  /**
   * The clicked position indexes this list in onItemClick.
   */
  ArrayList<ListItem> incidentItems;
  ListView incidentList;
  private FrameLayout adContainer;
  private AdBannerView adView;
  /**
   * Created in onStart and cancelled and cleared in onStop, so the countdown ticks only between
   * those two calls.
   */
  private Timer countdownTimer;
  ProgressBar loadingSpinner;
  private com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
  /**
   * Pixel size of the number drawn on the timer icon, computed once in onCreate.
   */
  int iconTextSize;
  /**
   * Shared with countdownTick and never reset, so the time counted before a stop carries over
   * after a restart.
   */
  int secondsRemaining = 30;
  private ImageView failbackImage;
  
  @Override
  protected void onStart()
  {
    super.onStart();
    AppStartupHelper.getInstance().initialize(this, true);
    this.spiceManager.start(this);
    
    // A new Timer and Handler on each start, since onStop cancels and nulls both; the first tick
    // comes after one second and then one comes every second.
    this.countdownTimer = new Timer();
    this.uiHandler = new Handler();
    
    this.countdownTimer.schedule(new TimerTask()
    {
      @Override
      public final void run()
      {
        // The timer runs on its own thread, so the tick is posted through the Handler made on the
        // main thread in onStart, where it may update views.
        ReportIncidentFlyOutActivity.this.uiHandler.post(ReportIncidentFlyOutActivity.this.countdownTick);
      }
    }, 1000L, 1000L);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AppStartupHelper.getInstance().initialize(this, true);
    
    setContentView(LayoutIds.activity_reportincident_flyout);
    if (getIntent().hasExtra("com.daltetec.lib.ui.ReportIncidentFlyOutActivity.startedBy")) {
      this.startedBy = getIntent().getExtras().getString("com.daltetec.lib.ui.ReportIncidentFlyOutActivity.startedBy");
    } else {
      this.startedBy = "HomeFragment";
    }
    // In landscape the flyout sends HomeFragment a local broadcast carrying 2 as the
    // pending-activity extra and calls finish; the rest of onCreate still runs.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      Intent newIntent = new Intent(HomeFragment.EVENT_ACTIONED);
      newIntent.putExtra("HomeFragment.Extra.Pending.activity", 2);
      android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent);
      finish();
    }

    this.iconTextSize = ((int)TypedValue.applyDimension(0, getResources().getDimension(DimenIds.text_size_11sp), getResources()
      .getDisplayMetrics()));
    // The partner logo shows only when the resource string parses as true; any other value hides
    // the logo.
    if (Boolean.parseBoolean(getString(AppResourceIds.show_userreported_icon))) {
	setLogoResource(DrawableResources.ic_partner_logo);
	}
    else {hideLogo();
	}
    setTitleResource(AppResourceIds.report_incident);
    
    setRightButton(AppResourceIds.close, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        ReportIncidentFlyOutActivity.this.finish();
      }
    });
    // The first icon shows 30, matching secondsRemaining; each tick redraws it in bold.
    setRightImageDrawable(MarkerLabelFactory.createLabeledDrawable(this, DrawableResources.ic_small_timer, "30", this.regularTypeface, this.iconTextSize));
    
    this.adContainer = ((FrameLayout)findViewById(ViewIds.adViewWarpper));
    this.incidentList = ((ListView)findViewById(ViewIds.listViewReportIncident));
    this.incidentList.addFooterView(new View(this));
    
    this.incidentItems = new ArrayList<ListItem>();
    this.incidentItems.add(new ListItem(DrawableResources.ic_toggle_incident_accident, AppResourceIds.accident, "accident"));
    this.incidentItems.add(new ListItem(DrawableResources.ic_toggle_incident_hazard, AppResourceIds.hazard, "warning"));
    this.incidentItems.add(new ListItem(DrawableResources.ic_toggle_incident_work, AppResourceIds.construction, "work"));
    this.incidentItems.add(new ListItem(DrawableResources.ic_toggle_incident_police, AppResourceIds.police, "police"));
    this.incidentItems.add(new ListItem(DrawableResources.ic_toggle_incident_weather, AppResourceIds.weather, "weather"));
    
    this.incidentAdapter = new ReportIncidentAdapter(this);
    this.incidentList.setAdapter(this.incidentAdapter);
    this.incidentAdapter.notifyDataSetChanged();
    this.incidentList.setOnItemClickListener(this);
    
    Analytics.configureTracking(this);
    if (this.adView != null) {
	this.adView.destroyAd();
	}
    this.adContainer.removeAllViews();
    // A 30dp spinner fills the container until the banner reports back: onBannerLoaded hides it,
    // and onBannerFailed replaces it with the fallback image.
    this.loadingSpinner = new ProgressBar(this);
    int dimen = (int)TypedValue.applyDimension(1, 30.0F, getResources().getDisplayMetrics());
    this.loadingSpinner.setLayoutParams(new FrameLayout.LayoutParams(dimen, dimen, 17));
    this.adContainer.addView(this.loadingSpinner);
    this.adView = new AdBannerView(this, AdPaths.buildAdUnitPath(AdPaths.reportIncidentFlyoutScreen));
    this.adView.setLoadAnimationResource(AnimIds.fade_in);
    this.adView.setTNAdListener(new BannerAdCallback()
    {
      @Override
      public final void onBannerLoaded()
      {
        ReportIncidentFlyOutActivity.this.loadingSpinner.setVisibility(View.GONE);
      }
      
      @Override
      public final void onBannerFailed()
      {
        ReportIncidentFlyOutActivity.this.showFailbackAd();
      }
    });
    this.adView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 1));
    // The ad gets the best known location when LocationTracker has one, and null otherwise.
    if ((LocationTracker.getInstance() != null) && (LocationTracker.getInstance().getBestLocation() != null)) {
      this.adView.setupAd(LocationTracker.getInstance().getBestLocation());
    } else {
      this.adView.setupAd(null);
    }
    this.adContainer.addView(this.adView);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.adView != null) {
	this.adView.resumeAd();
	}
    Analytics.startTracking(this);
  }
  
  @Override
  protected void onPause()
  {
    // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
    // while the flyout is in the foreground.
    if (this.adView != null) {
	this.adView.pauseAd();
	}
    super.onPause();
    Analytics.stopTracking();
  }

  @Override
  public void onStop()
  {
    if (this.spiceManager.isStarted()) {
      this.spiceManager.shouldStop();
    }
    super.onStop();
    if (this.countdownTimer != null) {
      this.countdownTimer.cancel();
    }
    this.countdownTimer = null;
    this.uiHandler = null;
  }

  @Override
  public void onDestroy()
  {
    if (this.adView != null) {
        this.adView.destroyAd();
    }
    super.onDestroy();
  }
  
  protected final void showFailbackAd()
  {
    // Hides the spinner and fades in a clickable fallback image. A click opens the URL from
    // AppConfig with a VIEW intent, and any exception, such as no app to handle it, is only
    // logged.
    this.loadingSpinner.setVisibility(View.GONE);
    this.failbackImage = new ImageView(this);
    Animation animation = AnimationUtils.loadAnimation(this, AnimIds.fade_in);
    this.failbackImage.setImageResource(DrawableResources.failback_ad);
    this.failbackImage.setLayoutParams(new FrameLayout.LayoutParams(
      -2, -2, 17));
    this.adContainer.addView(this.failbackImage);
    this.failbackImage.startAnimation(animation);
    this.failbackImage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        try
        {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          String clickThroughUrl = AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey);
          intent.setData(Uri.parse(clickThroughUrl));
          ReportIncidentFlyOutActivity.this.startActivity(intent);
        }
        catch (Exception e)
        {
          TravelersLog.info("Unable to handle click through for failback ad");
        }
      }
    });
  }
  
  // Counts down one second and closes the flyout when the time is up
  Runnable countdownTick = new Runnable()
  {
    @Override
    public final void run()
    {
      int drawableId = DrawableResources.ic_small_timer;
      ReportIncidentFlyOutActivity activity = ReportIncidentFlyOutActivity.this;
      // Example: at 30 the first tick makes 29 and draws "29"; the tick that reaches 0 draws "0"
      // and finishes the flyout.
      activity.secondsRemaining--;
      String text = String.valueOf(secondsRemaining);
      
      setRightImageDrawable(MarkerLabelFactory.createLabeledDrawable(ReportIncidentFlyOutActivity.this, drawableId, new StringBuilder(text).toString(), boldTypeface, iconTextSize));
      if (secondsRemaining <= 0) {
		finish();
		}
    }
  };
  Handler uiHandler;
  
  @Override
  public void onItemClick(AdapterView<?> adapterView, View v, int item, long id)
  {
    // Opened from TripReportFullMapActivity, a click logs a page hit; from anywhere else it logs
    // the clicked row's label, lowercased in the default locale, in the incident-report format.
    if (this.startedBy.equalsIgnoreCase("TripReportFullMapActivity")) {
	Analytics.trackPage(AnalyticsEvents.eventSlot11);
	}
    else {
      Analytics.trackEventValue(AnalyticsEvents.pageDetailSlot, String.format(AnalyticsEvents.incidentReport, new Object[] {this.incidentItems.get(item).label.toLowerCase(Locale.getDefault())}));
	}
    Intent intent = new Intent(this, ReportIncidentDetailFlyoutActivity.class);
    // The detail screen receives the row position as the incident type, so the order of the rows
    // sets the type numbers.
    intent.putExtra("ReportIncidentDetailFlyoutActivity.Extra.Incident.Type", item);
    startActivity(intent);
    
    // A second analytics helper records the click with the text of the row's label view, and then
    // the flyout closes.
    com.daltetec.lib.helpers.Analytics.trackEvent(this, ScreenName.REPORTINCIDENT, EventAction.CLICK, this.incidentAdapter.getEntry(item).holder.label.getText().toString());
    finish();
  }
}
