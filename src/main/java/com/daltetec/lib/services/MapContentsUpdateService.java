/*
 * Background service that keeps map contents current. onCreate makes sure the cache database
 * helper exists, starts the spice manager and starts a Timer that runs MapContentsUpdateTask every
 * 30 seconds, immediately if a location is known and after one minute otherwise. On later launches
 * it also loads the config file through a cache loader. fetchIncidents and clearImageCacheIfStale
 * each throttle themselves with a stored timestamp. onDestroy stops the timer and the spice
 * manager and releases the database helper.
 */
package com.daltetec.lib.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.octo.android.robospice.SpiceManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.image.g;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.BoundsTracker;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.ConfigFileCacheLoader;
import com.daltetec.lib.loaders.ConfigFileLoader;
import com.daltetec.lib.loaders.IncidentsByBoundsRequest;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.TravelersLog;

import java.util.Date;
import java.util.Timer;

//Uses a spice manager to run web service requests
public class MapContentsUpdateService extends Service {

	private SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
	private Timer refreshTimer;
	/**
	 * Zero until the first submitted request, so the first fetchIncidents call always passes the
	 * cache check.
	 */
	long lastIncidentsUpdate = 0;
	private long lastImageCacheClear = 0;

	public MapContentsUpdateService() {
		super();
	}

	@Override
	public void onCreate() {
        // A NullPointerException from getInstance is taken to mean the helper is not yet set up,
        // and it is initialised with this service.
        try
		{
			TNCacheDataBaseHelper.getInstance();
		}catch (NullPointerException e) {
			TNCacheDataBaseHelper.initInstance(this);
		}
        
		spiceManager.start(this);
		refreshTimer = new Timer();
		// With a known fix, bounds are set around it using the mapcontents_cache_radius setting
		// and the first run starts immediately; otherwise the tracked bounds are left as they are.
		if (LocationTracker.getInstance().getBestLocation() != null) {
			final float cacheRadius = AppConfig.getInstance().getFloat(
					"mapcontents_cache_radius");
			BoundsTracker.getInstance().setBounds(
					LatLngUtils.boundsAroundLocation(LocationTracker
							.getInstance().getBestLocation(), cacheRadius));
			// Timer.schedule with a period uses fixed delay, so each run starts about 30 s after
			// the previous one started, and late runs are not bunched up.
			refreshTimer.schedule(new MapContentsUpdateTask(this), new Date(),
					30 * 1000);
		} else {
			//start after a delay of 1 minute
			refreshTimer.schedule(new MapContentsUpdateTask(this), 1 * 60 * 1000,
					30 * 1000);
		}
		
		AppStartupHelper.getInstance().setMapContentsStarted(true);
		
		 // Skipped on first launch; the config request runs at priority 0 with no listener, so its
		 // outcome is not reported here.
		 if(!UserDefaultsHelper.getInstance().getFirstLaunch()){
	        	ConfigFileLoader loader = new ConfigFileLoader(this);
		        loader.setPriority(0);
		        ConfigFileCacheLoader serverKeysCacheLoader = new ConfigFileCacheLoader(loader);
			    serverKeysCacheLoader.setPriority(0);
				spiceManager.execute(serverKeysCacheLoader, null);
	        }
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		TravelersLog.info("MapContentsUpdateService.onDestroy");
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		// Cancelling stops future runs, but a task already running finishes.
		refreshTimer.cancel();
		refreshTimer = null;
		// A NullPointerException here means the helper was already released, so repeated destroy
		// paths only log it.
		try {
			TravelersLog.info("Destory DB");
			OpenHelperManager.releaseHelper();
			TNCacheDataBaseHelper.deallocInctance();
		}catch(NullPointerException e)
		{
			TravelersLog.info("DataBase Helper Already Released");
		}

		AppStartupHelper.getInstance().setMapContentsStarted(false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public final void fetchIncidents(boolean clusterMarkers) {
		
		
			long now = (new Date()).getTime();

			// Requests within the incidentsCacheDuration window are skipped unless clusterMarkers
			// is true. E.g. with a 60,000 ms duration and the last update 20,000 ms ago, the call
			// returns early.
			if (clusterMarkers == false
					&& now - lastIncidentsUpdate < AppConfig.getInstance()
							.getLong(AppConfig.incidentsCacheDuration)) {
				TravelersLog
						.info("now - incidentsUpdateTimeStamp ="
								+ (now - lastIncidentsUpdate)
								+ " < "
								+ AppConfig.getInstance().getLong(
										AppConfig.incidentsCacheDuration));
				return;
			}

			IncidentsByBoundsRequest incidentsRequest = new IncidentsByBoundsRequest(
					BoundsTracker.getInstance().getBounds());
			incidentsRequest.setPriority(100);
			
				if (spiceManager.isStarted()) {
					spiceManager.execute(
							incidentsRequest,
							new IncidentsRequestListener(this));
					// The timestamp advances only when a request was actually submitted, so a call
					// made while the spice manager is stopped does not restart the window.
					lastIncidentsUpdate = new Date().getTime();
				}
	}

	public final void clearImageCacheIfStale() {
		// Runs at most once per 180,000 ms (3 minutes). Because the start value is zero, the first
		// call always runs.
		long duration = new Date().getTime() - lastImageCacheClear;

		if (duration >= 3 * 60 * 1000) {
			TravelersLog.info("Clearing web image cache");
			g loader = new g(getApplicationContext());
			loader.a();

			lastImageCacheClear = new Date().getTime();
		}
	}

}
