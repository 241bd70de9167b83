/*
 * Background service that records GPS fixes and uploads them in batches to the server through
 * RoboSpice. onCreate starts the spice manager and the shared LocationTracker, asks for updates
 * tagged "breadcrumb" and registers a power receiver; onDestroy undoes each of these. Each
 * accepted fix is encoded as one comma-separated string and queued in positions. The queue is
 * uploaded once it holds five fixes or 50 seconds have passed since the last upload, and it is
 * cleared after the request is submitted.
 */
package com.daltetec.lib.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.model.Pair;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.BreadcrumbUploadRequest;
import com.daltetec.lib.util.DistanceUtils;
import com.daltetec.lib.util.TravelersLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class BreadCrumbService extends Service implements LocationListener {

	/**
	 * Time of the last queued fix; used to space fixes at least 10 seconds apart.
	 */
	private Date lastPositionTime;
	/**
	 * Starts at service creation, so the first 50-second upload window counts from onCreate.
	 */
	private Date lastUploadTime;
	private ArrayList<String> positions; // one encoded fix per entry

	private SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);

	private String appVersion;

	private PowerConnectionReceiver powerReceiver;
	/**
	 * Baseline for DistanceUtils.isBetterLocation; replaced by every fix that passes that check.
	 */
	private Location lastLocation;

	public BreadCrumbService() {
		super();

		// Created in the constructor so onCreate can register it and onDestroy can unregister the
		// same instance.
		powerReceiver = new PowerConnectionReceiver(this);
	}

	@Override
	public void onCreate() {
		spiceManager.start(this);

		positions = new ArrayList<String>();
		lastUploadTime = new Date();

		lastPositionTime = new Date();

		// After a tracker reset, the tracker's best known fix seeds lastLocation, so the first new
		// fix is compared against it.
		if (LocationTracker.isReset()) {
			if (LocationTracker.getInstance().getBestLocation() != null)
				lastLocation = LocationTracker.getInstance().getBestLocation();
		}

		// Both branches start the tracker and request updates; without a reset, start is skipped
		// if the tracker is already running.
		if (!LocationTracker.isReset()) {
			if (!LocationTracker.getInstance().isStarted()) {
				LocationTracker.getInstance().start(this);
			}
			requestLocationUpdates();
		} else {
			LocationTracker.getInstance().start(this);
			requestLocationUpdates();
		}

		// Stays "X" when the package lookup fails, so upload requests always carry some version
		// string.
		appVersion = "X";
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(
					getPackageName(), 0);

			appVersion = pInfo.versionName;

		} catch (Exception e) {
			TravelersLog.info(e.getMessage());
		}

		AppStartupHelper.getInstance().setBreadCrumbStarted(true);

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// Watches plugging and unplugging, which PowerConnectionReceiver turns into tracker pause
		// or resume and calls back into requestLocationUpdates.
		this.registerReceiver(powerReceiver, ifilter);
	}

	/**
	 * Requests updates under the tag "breadcrumb", the tag onDestroy removes. Battery criteria are
	 * tried first and high-accuracy criteria second. If both calls throw, no request is made.
	 */
	final void requestLocationUpdates() {
		try {
			LocationTracker.getInstance().requestUpdates(20000L,
					0,
					LocationTracker.getBatteryCriteria(), this, "breadcrumb");
		} catch (Exception ex) {
			try {
				LocationTracker.getInstance().requestUpdates(20000L,
						0,
						LocationTracker.getHighAccuracyCriteria(), this, "breadcrumb");
			} catch(Exception ex2) {

			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: if the system kills the service, it is not recreated until it is
		// started again.
		return Service.START_NOT_STICKY;

	}

	@Override
	public void onDestroy() {
		TravelersLog.info("BreadCrumbService.onDestroy");
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		// Unregisters the receiver that onCreate registered; the spice manager is stopped only if
		// it had started.
		this.unregisterReceiver(powerReceiver);
		
		LocationTracker.getInstance().removeRequest("breadcrumb");

		AppStartupHelper.getInstance().setBreadCrumbStarted(false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {

		// Rejects null fixes and fixes that DistanceUtils does not rate better than lastLocation.
		if (location == null || DistanceUtils.isBetterLocation(location, lastLocation) == false)
			return;
		
		// Updated before the GPS filter, so a better fix from another provider still becomes the
		// baseline even though it is not queued.
		lastLocation = location;
		
		//parse only valid gps locations (based on accuracy)
		if (!location.getProvider().equals("gps") || !location.hasAccuracy()
				|| location.getAccuracy() > 25f) {
			return;
		}

		float speed = location.getSpeed();
		try {

			// Only moving fixes (speed above zero) are queued; stationary fixes are dropped.
			if (speed > 0f) {

				//throttle the position fixes
				Date nowDate = new Date();
				// A fix less than 10,000 ms after the last queued one is dropped; e.g. fixes every
				// 4 s queue roughly one in three.
				if (nowDate.getTime() - lastPositionTime.getTime() < 10 * 1000) {
					return;
				}
				lastPositionTime = nowDate;

				//add fix to breadcrumb
				String locationStr = location.getLatitude() + "," + location.getLongitude()
						+ "," + location.getSpeed() + ","
						+ location.getBearing() + ",,,,," + location.getProvider()
						+ "," + location.getTime() + "," + location.getAccuracy();

				// Each entry is latitude, longitude, speed and bearing, then five empty fields,
				// then provider, fix time and accuracy.
				positions.add(locationStr);
				TravelersLog.info("BreadCrumb Service positions:" + locationStr);

				//upload breadcrumb if >= 5 fixes OR 50 seconds have elapsed
				if (positions.size() >= 5
						|| (nowDate.getTime() - lastUploadTime.getTime()) >= (50 * 1000)) {

					//upload breadcrumb to server	
					if (spiceManager.isStarted()) {
						// Reached when five fixes are queued or 50 s have passed; e.g. at 10 s
						// spacing, the fifth fix meets both conditions around the 50 s mark. The
						// upload clock is reset only when the spice manager is running.
						lastUploadTime = nowDate;

						// Builds a form-encoded body of the form
						// deviceid=<buuid>&positions=<list>.
						String payload = URLEncoder.encode("deviceid", "UTF-8")
								+ "="
								+ URLEncoder.encode(UserDefaultsHelper
										.getInstance().getDeviceBuuid(),
										"UTF-8");

						payload += "&" + URLEncoder.encode("positions", "UTF-8")
								+ "=";

						// Each fix is URL-encoded separately, so its inner commas become %2C and
						// only the separators between fixes stay literal commas.
						for (String str : positions) {
							payload += URLEncoder.encode(str, "UTF-8") + ",";
						}

						// Removes the single trailing separator left by the loop.
						if (payload.endsWith(",")) {
							payload = payload.substring(0,
									payload.length() - ",".length());
						}

						// The fix count and the encoded payload are bundled for the upload
						// request.
						Pair pair = new Pair(positions.size(), payload);

						TravelersLog.info("BreadCrumb Service sending data:" + pair.label);

						BreadcrumbUploadRequest breadcrumbUploadRequest = new BreadcrumbUploadRequest(
								pair, appVersion);
						breadcrumbUploadRequest
								.setPriority(100);

						// The queue is cleared only after this submit; if the spice manager is not
						// started, fixes keep accumulating until a later upload.
						spiceManager
								.execute(breadcrumbUploadRequest, new BreadCrumbResponseHandler(this));

						//clear positions array after upload
						positions.clear();

					}

				}

			}

		} catch (Exception error) {
			TravelersLog.info(error.getMessage());
		}

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
