/*
 * Requests location-targeted ads from a display API on background threads, parses each response
 * into search results and shows it in a two-slot flipper inside the owning ad view. A request is
 * posted to the handler as fetchAd, which builds the URL from the delegate's targeting parameters
 * and starts a URLFetcher thread. AdFetcherListener then either stores the result as the next ad
 * (a prefetch) or makes it current and posts populateNextVisibleView, which renders into the
 * hidden slot and flips to it. A flip timer steps through listings and, in auto-refresh mode, a
 * fetch timer and the flip timer swap in the prefetched ad. The current/next result fields, the
 * two thread references and mGetAdPending are shared between these paths.
 */
package com.mividor.mobile.hyperlocalad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the bulk of the work related to displaying ads
 * for AdViews. It interfaces with the ad serving servers and displays the
 * returned ad inside the owning AdView widget.
 * 
 * 
 */
class HyperLocalAdViewHelper implements IBannerViewCallback,
		PopcatTwoWebBanner.PopcatTwoWebBannerDelegate,
		TimerListener {

	/**
	 * Tags each fetch with whether it was started as a prefetch and which product type it asked
	 * for, so the listener knows whether to keep the result as the next ad or show it now.
	 */
	private class AdFetchInfo {

		int mAdType;
		boolean mIsPreFetch;

		public AdFetchInfo(boolean isPreFetch, int adType) {
			mAdType = adType;
			mIsPreFetch = isPreFetch;
		}

		public int adType() {
			return mAdType;
		}

		public boolean isPreFetch() {
			return mIsPreFetch;
		}
	}

	/**
	 * Receives the outcome of each URLFetcher started by fetchAd; the callback object is always
	 * the AdFetchInfo passed when the fetcher was built.
	 */
	private class AdFetcherListener implements URLFetcher.URLFetcherListener {
		public void processException(String url, Object callbackObject,
				Exception ex) {
			AdFetchInfo info = (AdFetchInfo) callbackObject;
			boolean isPreFetch = info.isPreFetch();

			// Clearing the thread reference tells fetchAd that no fetch of this kind is still in
			// flight.
			if (isPreFetch)
				mPreFetchAdThread = null;
			else
				mFetchAdThread = null;

			// Same as isPreFetch false or mGetAdPending true: a failed prefetch stays silent
			// unless a getAd call is waiting on it, because then fetchAd returned without starting
			// its own request.
			if ((isPreFetch && mGetAdPending) || !isPreFetch)
			{
				mGetAdPending = false;
				notifyAdFailure();
			}
			Utils.logDebug(null, ">>> GetAd Exception URL=" + url
					+ "\n>>> Exception=" + ex.getMessage());
		}

		public void processFailure(String url, Object callbackObject,
				int responseCode) {
			AdFetchInfo info = (AdFetchInfo) callbackObject;
			boolean isPreFetch = info.isPreFetch();

			if (isPreFetch)
				mPreFetchAdThread = null;
			else
				mFetchAdThread = null;

			// Same rule as the exception path: a prefetch failure is reported only when a normal
			// request was deferred to it.
			if ((isPreFetch && mGetAdPending) || !isPreFetch)
			{
				mGetAdPending = false;
				notifyAdFailure();
			}

			Utils.logDebug(null, ">>> GetAd Failed URL=" + url
					+ "\n>>> ResponseCode=" + responseCode);
		}

		public void processResponse(String url, Object callbackObject,
				ByteArrayOutputStream dataStream) {
			AdFetchInfo info = (AdFetchInfo) callbackObject;
			boolean isPreFetch = info.isPreFetch();

			if (isPreFetch)
				mPreFetchAdThread = null;
			else
				mFetchAdThread = null;
			// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
			String responseString = dataStream.toString();
			SearchResults searchResults = parseDisplayAPIResults(responseString);

			// parseDisplayAPIResults returns null when the response has no JSON marker or no
			// listings, which counts as a failed fetch.
			if (searchResults != null) {
				// A prefetch with nobody waiting is parked as the next ad, to be promoted later by
				// fetchAd or by the flip timer in onFinish.
				if (isPreFetch && !mGetAdPending) {
					if (isPreFetch) {
						mNextDisplayAPIResults = responseString;
						mNextSearchResults = searchResults;
						mNextAdType = info.adType();
					} else
						notifyAdFailure();
				} else {
					// A normal fetch, or a prefetch that a deferred getAd is waiting for, becomes
					// the current ad at once and any stale next type is dropped.
					mCurrentDisplayAPIResults = responseString;
					mCurrentSearchResults = searchResults;
					mCurrentAdType = info.adType();
					mNextAdType = UNKNOWN_AD;
					// Stopping the flip timer keeps onFinish from cycling the old banner while the
					// new ad is being shown.
					stopFlipTimer();
					mGetAdPending = false;
					// Posting populate at the front of the queue shows the new ad before other
					// queued work, and the prefetch queued after it refills the next-ad slot.
					mHandler.postAtFrontOfQueue(mPopulateAdViewRunnable);
					mHandler.post(mPreFetchAdRunnable);
				}
			} else
				notifyAdFailure();
		}
	}

	/**
	 * SharedPreferences key holding the persisted visitor id, written by storeVisitorId and read
	 * by generateVisitorId.
	 */
	private static final String DEVICE_ID_KEY = "device_id_key";
	/**
	 * Format template with six %s slots filled in order by site id, location, the same location
	 * again, visitor id, IP address and encoded user agent; product, targeting and source
	 * parameters are appended after formatting.
	 */
	private static final String DISPLAY_API_URL = "https://api.adserver.example/display/v1/ad?apikey=%s&loc=%s&searchLoc=%s&visitorid=%s&ip=%s&useragent=%s&platform=Android";
	/**
	 * Duration of the flip timer in milliseconds; since onTick does nothing, only the finish at
	 * this time matters.
	 */
	private static final int LISTING_DISPLAY_DURATION = 10000;

	// in milliseconds
	private static final int LISTING_DISPLAY_TICK = 10000; // milliseconds
	/**
	 * Number of complete passes through a banner's listings counted in onFinish before
	 * auto-refresh may replace the ad with the prefetched one.
	 */
	private static final int MAX_NUMBER_AD_CYCLES = 1;
	/**
	 * Ad type codes used in mAdTypes, carried in AdFetchInfo, compared in populateNextVisibleView
	 * and sent as the "ad_type" intent extra.
	 */
	private static final int POPCAT_V1_AD = 1;
	private static final int POPCAT_V2_AD = 2;
	private static final int POPCAT_WEB_AD = 3;
	private static final int SINGLE_AD = 4;
	private static final int UNKNOWN_AD = 0;
	private static final String sHyperLocalAdSdkVersion = "Android-1.1.1";
	private static final String sVersionString = "1.1.1";

	/**
	 * Incremented in init so each helper gets a distinct id for the static registry.
	 */
	private static int sInstanceCount = 0;

	/**
	 * The fetch timer fires once per minute in auto-refresh mode and posts a new fetch.
	 */
	private static final int FETCH_AD_TICK = 60000;
	private static final int FETCH_AD_DURATION = 60000;


	/**
	 * Passed to URLFetcher.setConnectTimeout for every request.
	 */
	private static final int FETCH_AD_TIMEOUT = 60000;

	/**
	 * Registry that lets HyperLocalAdActivity find this helper from the "helper_id" extra; entries
	 * stay until removeInstance is called.
	 */
	private static Map<Integer, HyperLocalAdViewHelper> sInstances = new HashMap<Integer, HyperLocalAdViewHelper>();

	/**
	 * Pool of product types; fetchAd picks one at random per request.
	 */
	private int mAdTypes[];
	private boolean mAutoRefreshMode;
	/**
	 * Native banners alternate between a front and a back slot so the next ad can be built in the
	 * hidden one before the flipper switches.
	 */
	private IBannerView mBackBanner;
	/**
	 * Web ads use the same front/back alternation with two web views.
	 */
	private PopcatTwoWebBanner mBackWebView;
	private ViewFlipper mBannerFlipper;
	private Context mContext;
	private int mCurrentAdType;
	private IBannerView mCurrentBanner;
	/**
	 * Raw response text of the ad being shown; web and single ads render this text directly.
	 */
	private String mCurrentDisplayAPIResults;
	/**
	 * Location taken from the "location" targeting parameter, reset at the start of every fetch.
	 */
	private Location mCurrentLocation;
	private SearchResults mCurrentSearchResults;
	private PopcatTwoWebBanner mCurrentWebView;
	private Runnable mFetchAdRunnable;
	private Thread mFetchAdThread;
	private Timer mFetchAdTimer;
	private Timer mFlipTimer;
	private IBannerView mFrontBanner;
	private PopcatTwoWebBanner mFrontWebView;
	private HyperLocalAdDelegate mHyperLocalAdDelegate;
	private HyperLocalAdView mHyperLocalAdView;
	private Handler mHandler;
	private int mInstanceId;
	/**
	 * Prefetched response waiting to be promoted; non-null means a next ad is ready.
	 */
	private String mNextDisplayAPIResults;
	private SearchResults mNextSearchResults;
	private int mNextAdType;
	private Runnable mPopulateAdViewRunnable;
	private Random mRandomizer;
	private String mSearchCity;
	private Location mSearchLocation;
	private String mSiteId;
	private String mUserAgent;
	private String mVisitorId;

	private String mPartnerId;
	/**
	 * Set by getAd and cleared by the first success or failure notification, so the delegate hears
	 * one outcome per getAd call.
	 */
	private boolean mNotifyDelegateForAdFetches;
	private float mDistanceDisplayThreshold = 30;
	private Runnable mPreFetchAdRunnable;
	private Thread mPreFetchAdThread;
	/**
	 * Counts complete passes through the current banner's listings; reset whenever a new ad is
	 * populated.
	 */
	private int mNumberOfAdCycles = 0;
	/**
	 * True while a normal request has been deferred to a prefetch still in flight; the listener
	 * then shows the prefetch result immediately.
	 */
	private boolean mGetAdPending;
	/**
	 * Lets onResume tell a real resume after onPause from a call without a prior pause.
	 */
	private boolean mPaused = false;

	public HyperLocalAdViewHelper(HyperLocalAdView hyperLocalAdView,
								  Context context) {
		// Must be set before init, because init reads the view flipper from the ad view.
		mHyperLocalAdView = hyperLocalAdView;
		init(context);
	}

	/**
	 * The attribute set is not used; setup is the same as the two-argument constructor.
	 */
	public HyperLocalAdViewHelper(HyperLocalAdView hyperLocalAdView,
								  Context context, AttributeSet attrs) {
		mHyperLocalAdView = hyperLocalAdView;
		init(context);
	}

	public HyperLocalAdViewHelper(HyperLocalAdView hyperLocalAdView,
								  Context context, HyperLocalAdDelegate delegate) {
		mHyperLocalAdView = hyperLocalAdView;
		// Set before init so init can copy the site and partner ids from the delegate.
		mHyperLocalAdDelegate = delegate;

		init(context);
	}

	/**
	 * Adds the flipper to the ad view once, 50 scaled pixels tall; addView throws
	 * IllegalStateException if the child already has a parent, which is logged instead of thrown.
	 */
	private void attachBannerFlipperToAdView() {
		try {
			if (mBannerFlipper.getParent() == null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Styler
								.getPixelValue(50));
				mHyperLocalAdView.addView(mBannerFlipper, params);
			}
		} catch (IllegalStateException ex) {
			Utils.logDebug(null, ex.getMessage());
		}
	}

	/**
	 * Called before starting HyperLocalAdActivity so the activity can look this helper up by id.
	 */
	public void storeInstance() {
		sInstances.put(mInstanceId, this);
	}

	public static HyperLocalAdViewHelper getInstance(int instanceId) {
		return sInstances.get(instanceId);
	}

	public int getInstanceNumber() {
		return mInstanceId;
	}

	public static void removeInstance(int instanceId) {
		sInstances.remove(instanceId);
	}

	public static String getSdkVersion() {
		return sHyperLocalAdSdkVersion;
	}

	/**
	 * 
	 * @return the partnerId
	 */
	public String getPartnerId() {
		return mPartnerId;
	}

	/**
	 * @param partnerId
	 *            the partnerId to set
	 */
	public void setPartnerId(String partnerId) {
		// Site and partner ids are trimmed because they are sent in request URLs.
		mPartnerId = partnerId;
		if (mPartnerId != null) {
			mPartnerId = mPartnerId.trim();
		}
	}

	/**
	 * 
	 * @return the siteId.
	 */
	public String getSiteId() {
		return mSiteId;
	}

	/**
	 * @param siteId
	 *            the siteId to set
	 */
	public void setSiteId(String siteId) {
		mSiteId = siteId;
		if (mSiteId != null) {
			mSiteId = mSiteId.trim();
		}
	}

	public float getDistanceDisplayThreshold() {
		return mDistanceDisplayThreshold;
	}

	private void init(Context context) {
		// Shared preferences and the scale factor are set up first, since visitor id storage and
		// Styler.getPixelValue depend on them.
		mContext = context;
		Utils.openSharedPreferences(mContext);
		Styler.setScaleFactor(mContext);

		ImageResources.loadImageResources(mContext);
		mBannerFlipper = mHyperLocalAdView.getViewFlipper();

		Animation outAnimation = AnimationFactory.verticalFlipOut();
		outAnimation.setDuration(400);
		mBannerFlipper.setOutAnimation(outAnimation);

		Animation inAnimation = AnimationFactory.verticalFlipIn();
		// The in animation starts 390 ms after the 400 ms out animation, so the new view flips in
		// as the old one almost finishes.
		inAnimation.setStartOffset(390);
		inAnimation.setDuration(400);
		mBannerFlipper.setInAnimation(inAnimation);

		mFrontWebView = new PopcatTwoWebBanner(context);
		mFrontWebView.setCallback(this);

		mBackWebView = new PopcatTwoWebBanner(context);
		mBackWebView.setCallback(this);

		// The user agent sent to the ad server is the one reported by the web view's settings.
		mUserAgent = mFrontWebView.getSettings().getUserAgentString();
		mRandomizer = new Random();
		mAutoRefreshMode = false;
		mHandler = new Handler();
		mFetchAdTimer = null;
		mFlipTimer = null;
		mInstanceId = sInstanceCount++;
		mVisitorId = null;
		mCurrentSearchResults = null;
		mNextSearchResults = null;
		mCurrentDisplayAPIResults = null;
		mNextDisplayAPIResults = null;
		mCurrentAdType = UNKNOWN_AD;
		mNextAdType = UNKNOWN_AD;

		// The ad type pool depends on the platform level; older devices get only the native V2
		// type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// We don't support Popcat 1 ads.
			mAdTypes = new int[2];
			mAdTypes[0] = POPCAT_V2_AD;
			mAdTypes[1] = POPCAT_WEB_AD;
		} else {
			mAdTypes = new int[1];
			mAdTypes[0] = POPCAT_V2_AD;
		}

		// The three runnables are posted to mHandler, which is bound to the looper of the thread
		// that created the helper, so fetching and view updates run there.
		mFetchAdRunnable = new Runnable() {
			public void run() {
				fetchAd(false);
			}
		};

		mPreFetchAdRunnable = new Runnable() {
			public void run() {
				fetchAd(true);
			}
		};

		mPopulateAdViewRunnable = new Runnable() {
			public void run() {
				populateNextVisibleView();
			}
		};

		// Restores persisted impression data so counts survive across pause and resume.
		ImpressionTracker tracker = ImpressionTracker.getInstance();
		tracker.loadPersistedTrackingData(context);
		tracker.setIsSecondVisit(false);

		if (mHyperLocalAdDelegate != null) {
			setSiteId(mHyperLocalAdDelegate.getSiteId());
			setPartnerId(mHyperLocalAdDelegate.getPartnerId());
		}
	}

	/**
	 * Replacing the delegate also refreshes the site and partner ids from it.
	 */
	public synchronized void setDelegate(HyperLocalAdDelegate delegate) {
		mHyperLocalAdDelegate = delegate;
		if (mHyperLocalAdDelegate != null) {
			setSiteId(mHyperLocalAdDelegate.getSiteId());
			setPartnerId(mHyperLocalAdDelegate.getPartnerId());
		}
	}

	/**
	 * Arms a single delegate notification for this request and posts the fetch rather than running
	 * it inline.
	 */
	public void getAd() {
		mNotifyDelegateForAdFetches = true;
		mHandler.post(mFetchAdRunnable);
	}

	/**
	 * Stops both timers and removes any queued fetch or prefetch; fetch threads already running
	 * are left alone.
	 */
	public void onPause() {
		stopFetchAdTimer();
		stopFlipTimer();
		mPaused = true;
		ImpressionTracker tracker = ImpressionTracker.getInstance();
		tracker.persistTrackingData(mContext);
		mHandler.removeCallbacks(mFetchAdRunnable);
		mHandler.removeCallbacks(mPreFetchAdRunnable);
	}

	/**
	 * Acts only after onPause, reloading tracking data and restarting the flip timer, plus the
	 * fetch timer when auto-refresh is on.
	 */
	public void onResume() {
		if (mPaused) {
			mPaused = false;
			ImpressionTracker tracker = ImpressionTracker.getInstance();
			tracker.loadPersistedTrackingData(mContext);
			tracker.setIsSecondVisit(false);
			startFlipTimer();
			if (mAutoRefreshMode)
				startFetchAdTimer();
		}
	}

	/**
	 * Only sets the flag; the fetch timer starts at the end of the next fetchAd or on resume.
	 */
	public void startAdAutoRefresh() {
		mAutoRefreshMode = true;
	}

	public void stopAdAutoRefresh() {
		mAutoRefreshMode = false;
	}

	/**
	 * The flip timer is started only while the ad view is attached and a native banner is
	 * displayed, so web ads never get one.
	 */
	public void startFlipTimer() {
		stopFlipTimer();
		if (mHyperLocalAdView.getParent() != null
				&& (mBannerFlipper.getCurrentView() instanceof IBannerView)) {
			long tick = LISTING_DISPLAY_TICK;
			long duration = LISTING_DISPLAY_DURATION;

			mFlipTimer = new Timer(duration, tick, this);
			mFlipTimer.start();
		}
	}

	public void stopFlipTimer() {
		if (mFlipTimer != null) {
			mFlipTimer.cancel();
			mFlipTimer = null;
		}
	}

	public String getCurrentCity() {
		return mSearchCity;
	}

	public SearchResults getCurrentSearchResults() {
		return mCurrentSearchResults;
	}

	public String getCurrentDisplayAPIResults() {
		return mCurrentDisplayAPIResults;
	}

	public SearchResults getNextSearchResults() {
		return mNextSearchResults;
	}

	public String getNextDisplayAPIResults() {
		return mNextDisplayAPIResults;
	}

	public HyperLocalAdDelegate getHyperLocalAdDelegate() {
		return mHyperLocalAdDelegate;
	}

	public IBannerView getCurrentBanner() {
		return mCurrentBanner;
	}

	public boolean isInAutoRefreshMode() {
		return mAutoRefreshMode;
	}

	public boolean isInFullScreenMode() {
		return false;
	}

	/**
	 * The location reported in the response metadata is preferred over the one the delegate
	 * supplied.
	 */
	public Location getCurrentLocation() {
		return (mSearchLocation != null) ? mSearchLocation : mCurrentLocation;
	}

	private void notifyAdSuccess() {
		// Success and failure share the flag, so whichever outcome comes first is the only one the
		// delegate sees.
		if (mNotifyDelegateForAdFetches) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mHyperLocalAdDelegate != null)
						mHyperLocalAdDelegate.getAdSucceeded();
				}
			});
			mNotifyDelegateForAdFetches = false;
		}
	}

	private void notifyAdFailure() {
		if (mNotifyDelegateForAdFetches) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mHyperLocalAdDelegate != null)
						mHyperLocalAdDelegate.getAdFailed();
				}
			});
			mNotifyDelegateForAdFetches = false;
		}
	}

	private void reportImpressionsToTracker() {
		ImpressionTracker tracker = ImpressionTracker.getInstance();
		tracker.reportImpressions(mContext);
	}

	/**
	 * Chooses among four cases: a normal fetch with a prefetched ad ready promotes it and becomes
	 * a prefetch, a normal fetch while a prefetch runs waits for it, and otherwise any queued or
	 * running request of the same kind is cancelled before a new one starts.
	 */
	private void fetchAd(boolean isPreFetch) {
		boolean willPreFetchAd = isPreFetch;
		// Promoting the stored next ad shows it without a network round trip, and willPreFetchAd
		// makes the request below refill the next slot.
		if (!isPreFetch && (mNextDisplayAPIResults != null)) {
			mGetAdPending = false;
			willPreFetchAd = true;
			mCurrentDisplayAPIResults = mNextDisplayAPIResults;
			mNextDisplayAPIResults = null;
			mCurrentSearchResults = mNextSearchResults;
			mNextSearchResults = null;
			mCurrentAdType = mNextAdType;
			mNextAdType = UNKNOWN_AD;
			populateNextVisibleView();
		} else if (!isPreFetch && (mPreFetchAdThread != null)) {
			// The running prefetch will satisfy this request; the listener sees mGetAdPending and
			// shows its result at once.
			mGetAdPending = true;
			mHandler.removeCallbacks(mFetchAdRunnable);
			if (mFetchAdThread != null) {
				mFetchAdThread.interrupt();
				mFetchAdThread = null;
			}
			return;
		}
		else if (isPreFetch) {
			// Removes a queued prefetch and interrupts an older prefetch thread so only one is in
			// flight.
			mHandler.removeCallbacks(mPreFetchAdRunnable);
			if (mPreFetchAdThread != null) {
				mPreFetchAdThread.interrupt();
				mPreFetchAdThread = null;
			}
		} else {
			mHandler.removeCallbacks(mFetchAdRunnable);
			if (mFetchAdThread != null) {
				mFetchAdThread.interrupt();
				mFetchAdThread = null;
			}
		}

		//
		// Make async call to the ad server to get an ad
		//
		try {
			// Picks a product type uniformly from the pool for this request.
			int adType = mAdTypes[mRandomizer.nextInt(mAdTypes.length)];
			// The delegate must be set here; a null delegate throws, and the outer catch reports
			// failure.
			Hashtable<String, Object> targetingParams = mHyperLocalAdDelegate
					.getTargetingParameters();
			StringBuffer targetingParamsString = new StringBuffer("");
			String searchZip = null, searchCityState = null;
			mCurrentLocation = null;

			// Size is checked first because the do-while calls nextElement before testing
			// hasMoreElements.
			if ((targetingParams != null) && (targetingParams.size() > 0)) {
				Enumeration<String> keys = targetingParams.keys();

				do {
					String currKey = keys.nextElement();
					Object value = targetingParams.get(currKey);

					if (currKey.equals("location")) {
						if ((value != null) && (value instanceof Location))
							mCurrentLocation = (Location) value;
					} else if (currKey.equals("visitorid")) {
						// A visitor id is accepted only if it is longer than five characters after
						// trimming, and it is persisted; "abc" is ignored.
						if ((value != null) && (value instanceof String)) {
							String s_visitorId = ((String) value).trim();

							if (s_visitorId.length() > 5) {
								mVisitorId = s_visitorId;
								storeVisitorId(mVisitorId);
							}
						}
					} else if (currKey.equals("zip")) {
						try {
							Object val = targetingParams.get(currKey);
							if (val instanceof String) {
								searchZip = (String) val;
							} else if (val instanceof Integer) {
								searchZip = ((Integer) val).toString();
							}

							// Zip codes must parse to a value from 100 to 99999; "94105" is kept,
							// "50" is dropped, and a non-numeric value throws and is dropped.
							if (searchZip != null) {
								if ((Integer.parseInt(searchZip) > 99999)
										|| ((Integer.parseInt(searchZip)) < 100))
									searchZip = null;
								else
									searchZip = searchZip.trim();
							}
						} catch (NumberFormatException ne) {
							searchZip = null;
							Utils.logDebug(null, ne.getMessage());
						}
					} else if (currKey.equals("citystate")) {
						// A city/state string that is blank after trimming is treated as absent.
						Object val = targetingParams.get(currKey);
						if (val instanceof String) {
							searchCityState = (String) val;
							if ((searchCityState == null)
									|| (searchCityState.trim().length() == 0))
								searchCityState = null;
							else
								searchCityState = searchCityState.trim();
						}
					} else if (currKey.equals("dob")) {
						// Date of birth is passed through encoded as given, without the numeric
						// check other keys get.
						targetingParamsString.append("&");
						targetingParamsString.append(URLEncoder.encode(currKey,
								"UTF-8"));
						targetingParamsString.append("=");
						targetingParamsString.append(URLEncoder.encode(
								(String) value, "UTF-8"));
					} else {
						// Any other key is appended only if its value is a positive integer or a
						// numeric string; for example age 25 becomes "&age=25", while -1 or "abc"
						// is skipped.
						if (value instanceof Integer) {
							try {
								if (((Integer) value).intValue() > 0) {
									Integer tempInteger = (Integer) value;
									targetingParamsString.append("&");
									targetingParamsString.append(URLEncoder
											.encode(currKey, "UTF-8"));
									targetingParamsString.append("=");
									targetingParamsString.append(URLEncoder
											.encode(tempInteger.toString(),
													"UTF-8"));
								}
							} catch (NumberFormatException ne) {
								// ignore this targeting param since it is bad
								// data
								Utils.logDebug(null, ne.getMessage());
							}
						} else if (value instanceof String)
							try {
								if (Integer.parseInt((String) value) > 0) {
									targetingParamsString.append("&");
									targetingParamsString.append(URLEncoder
											.encode(currKey, "UTF-8"));
									targetingParamsString.append("=");
									targetingParamsString.append(URLEncoder
											.encode((String) value, "UTF-8"));
								}
							} catch (NumberFormatException ne) {
								// ignore this targeting param since it is bad
								// data
								Utils.logDebug(null, ne.getMessage());
							}
					}
				} while (keys.hasMoreElements());
			}

			// Without a supplied visitor id, a persisted or newly generated one is used.
			if (mVisitorId == null) {
				mVisitorId = generateVisitorId();
			}

			// At least one of location, city/state or zip is required; otherwise failure is
			// reported and no request is made.
			if ((mCurrentLocation == null) && (searchCityState == null)
					&& (searchZip == null)) {
				notifyAdFailure();
			} else {
				String tempUrl = null;
				// A fixed fallback address is sent when Utils.getIpAddress returns null.
				String ipAddress = (ipAddress = Utils.getIpAddress()) == null ? "192.168.0.1"
						: ipAddress;

				// Location wins over city/state, which wins over zip; latitude 37.5 and longitude
				// -122.25 become "37.5%3A-122.25", %3A being an encoded colon.
				if (mCurrentLocation != null) {
					String locationString = mCurrentLocation.getLatitude()
							+ "%3A" + mCurrentLocation.getLongitude();

					tempUrl = String.format(DISPLAY_API_URL, mSiteId,
							locationString, locationString, mVisitorId,
							ipAddress, URLEncoder.encode(mUserAgent));
				} else if (searchCityState != null) {
					String cityStateString = URLEncoder.encode(searchCityState);

					tempUrl = String.format(DISPLAY_API_URL, mSiteId,
							cityStateString, cityStateString, mVisitorId,
							ipAddress, URLEncoder.encode(mUserAgent));
				} else if (searchZip != null) {
					String zipString = URLEncoder.encode(searchZip);

					tempUrl = String.format(DISPLAY_API_URL, mSiteId,
							zipString, zipString, mVisitorId, ipAddress,
							URLEncoder.encode(mUserAgent));
				} else
					notifyAdFailure();

				StringBuilder urlBuilder = new StringBuilder(tempUrl);
				// Web ads fall to the default case and send no product parameter.
				switch (adType) {
				case POPCAT_V1_AD:
					urlBuilder.append("&product=POPCAT_V1");
					break;

				case POPCAT_V2_AD:
					urlBuilder.append("&product=POPCAT_V2");
					break;

				case SINGLE_AD:
					urlBuilder.append("&product=SingleAd");
					break;

				default:
					break;
				}

				urlBuilder.append(targetingParamsString.toString());
				urlBuilder.append("&source=" + URLEncoder.encode("Android-SDK-" + sVersionString));

				// The tag records willPreFetchAd, so a normal request that promoted a stored ad is
				// handled as a prefetch when its response arrives.
				URLFetcher fetcher = new URLFetcher(new AdFetcherListener(), urlBuilder.toString(), new AdFetchInfo(willPreFetchAd, adType));
				fetcher.setConnectTimeout(FETCH_AD_TIMEOUT);
				// The thread is kept so later fetchAd calls can detect or interrupt it.
				if (willPreFetchAd) {
					mPreFetchAdThread = new Thread(fetcher);
					mPreFetchAdThread.start();
				} else {
					mFetchAdThread = new Thread(fetcher);
					mFetchAdThread.start();
				}
			}
		} catch (Exception e) {
		  e.printStackTrace();
			notifyAdFailure();
		}

		// In auto-refresh mode each completed fetchAd call restarts the one-minute fetch timer;
		// the deferred-request case returns earlier and skips this.
		if (mAutoRefreshMode)
			startFetchAdTimer();
	}

	/**
	 * Renders the current response into whichever slot is not displayed; native banners are
	 * flipped to here, while web views are flipped to later in adSuccess once the page loads.
	 */
	private void populateNextVisibleView() {
		stopFlipTimer();
		// A new ad starts its listing-cycle count from zero.
		mNumberOfAdCycles = 0;

		if (mCurrentAdType == POPCAT_WEB_AD) {
			// The hidden web view is the one not currently displayed by the flipper.
			View currentView = mBannerFlipper.getCurrentView();
			if (currentView == mFrontWebView)
				mCurrentWebView = mBackWebView;
			else
				mCurrentWebView = mFrontWebView;
			mCurrentBanner = null;

			mCurrentWebView.clearHistory();
			mCurrentWebView.clearView();
			mCurrentWebView.loadDataWithBaseURL(null, mCurrentDisplayAPIResults, "text/html", "utf-8", null);
		} else if (mCurrentAdType == SINGLE_AD) {
			// Single ads embed the JSON after the marker, up to the end of its line, into the
			// bundled singleAd.html template.
			try {
				String entry = mCurrentDisplayAPIResults.trim();
				String key = "var _global_pubAPIResponse = ";
				int start = entry.indexOf(key);
				int end = entry.indexOf("\n", start);
				String jsonString = entry.substring(start + key.length(), end);
				InputStream in = PopcatTwoMIPView.class.getClassLoader()
						.getResourceAsStream(
								"com/mividor/mobile/hyperlocalad/ui/singleAd.html");

				byte[] buffer = new byte[4096];
				int n;
				ByteArrayOutputStream bout = new ByteArrayOutputStream();

				while ((n = in.read(buffer)) != -1) {
					bout.write(buffer, 0, n);
				}

				String html = new String(bout.toByteArray());
				in.close();
				bout.close();
				// The template's empty-string placeholder assignment is replaced with the
				// extracted JSON.
				html = html.replace("var _global_pubAPIResponse = \"\"", "var _global_pubAPIResponse = " + jsonString);

				View currentView = mBannerFlipper.getCurrentView();
				if (currentView == mFrontWebView)
					mCurrentWebView = mBackWebView;
				else
					mCurrentWebView = mFrontWebView;
				mCurrentBanner = null;

				mCurrentWebView.clearHistory();
				mCurrentWebView.clearView();
				mCurrentWebView.loadDataWithBaseURL(null, html, "text/html",
						"utf-8", null);
			} catch (IOException ie) {
				notifyAdFailure();
			}
		} else if (mCurrentAdType == POPCAT_V1_AD
				|| mCurrentAdType == POPCAT_V2_AD) {
			// The old banner is kept so its results can be released after the flip.
			IBannerView oldBanner = mCurrentBanner, nextBanner;
			boolean needNewView;
			boolean inFlipper;
			View v;

			if (mCurrentBanner == mFrontBanner)
				nextBanner = mBackBanner;
			else
				nextBanner = mFrontBanner;
			// A slot that has never held a banner needs a new view.
			needNewView = (nextBanner == null);
			v = (View) nextBanner;
			inFlipper = (!needNewView && (mBannerFlipper.indexOfChild(v) != -1));

			if (mCurrentAdType == POPCAT_V2_AD) {
				// A slot holding a banner of the other class is removed and rebuilt as the class
				// this ad type needs.
				if ((needNewView == false)
						&& (v instanceof PopcatTwoViewFlipper == false)
						&& inFlipper) {
					mBannerFlipper.removeView(v);
					nextBanner.setCallback(null);
					needNewView = true;
					nextBanner = null;
				}

				if (needNewView) {
					nextBanner = new PopcatTwoViewFlipper(mContext, this);
					nextBanner.setCallback(this);

					// New banners fill the front slot first, then the back slot.
					if (mFrontBanner == null)
						mFrontBanner = nextBanner;
					else
						mBackBanner = nextBanner;
				}
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Styler
								.getPixelValue(50));
				v = (View) nextBanner;
				if ((v != null) && (mBannerFlipper.indexOfChild(v) == -1))
					mBannerFlipper.addView(v, params);
			} else if (mCurrentAdType == POPCAT_V1_AD) {
				if ((needNewView == false)
						&& (v instanceof AdBannerView == false)
						&& inFlipper) {
					mBannerFlipper.removeView(v);
					nextBanner.setCallback(null);
					needNewView = true;
					nextBanner = null;
				}

				if (needNewView) {
					nextBanner = new AdBannerView(mContext, this);
					nextBanner.setCallback(this);

					if (mFrontBanner == null)
						mFrontBanner = nextBanner;
					else
						mBackBanner = nextBanner;
				}
				v = (View) nextBanner;
				if ((v != null) && (mBannerFlipper.indexOfChild(v) == -1))
					mBannerFlipper.addView(v);
			}

			// Search metadata updates mSearchLocation only when both coordinates are nonnegative;
			// missing fields default to -1.0 and are rejected.
			if (mCurrentSearchResults != null) {
				Location newLocation = new Location("HLA");
				JSONObject metaProperties = mCurrentSearchResults
						.getMetaPropertiesJSON();
				double lat = metaProperties.optDouble("searchLat", -1.0);
				double lon = metaProperties.optDouble("searchLon", -1.0);

				if ((lat >= 0.0) && (lon >= 0.0)) {
					newLocation.setLatitude(lat);
					newLocation.setLongitude(lon);
					mSearchLocation = newLocation;
				}

				// The city stays null when the response has no searchCity.
				mSearchCity = metaProperties.optString("searchCity",
						(String) null);
				nextBanner.setResults(mCurrentSearchResults);
				nextBanner.showNextAd(false);

				// The flipper switches to the filled slot, after which the delegate is notified
				// and the old banner's results are cleared.
				int childIndex = mBannerFlipper.indexOfChild((View) nextBanner);
				mBannerFlipper.setDisplayedChild(childIndex);
				mCurrentBanner = nextBanner;
				mCurrentWebView = null;
				notifyAdSuccess();
				attachBannerFlipperToAdView();
				if (oldBanner != null)
					oldBanner.setResults(null);
				startFlipTimer();
			} else {
				// With no parsed results the current ad fails and its raw text is discarded.
				notifyAdFailure();
				mCurrentDisplayAPIResults = null;
			}
		}
	}

	/**
	 * Takes the text after the API response marker up to the next newline as JSON and the text
	 * between quotes after the palette marker as the color, defaulting to empty. Returns null when
	 * the marker or newline is missing, the JSON does not parse, or searchListings is missing or
	 * empty.
	 */
	private SearchResults parseDisplayAPIResults(String xmlResults) {
		SearchResults results = null;

		if ((xmlResults != null) && (xmlResults.trim().length() != 0)) {
			String responseString = xmlResults.trim();
			String key = "var _global_pubAPIResponse = ";
			int start = responseString.indexOf(key);
			int end;
			String jsonString;
			String paletteColor = "";

			try {
				if (start != -1) {
					end = responseString.indexOf("\n", start);
					if (end != -1) {
						jsonString = responseString.substring(start
								+ key.length(), end);
						key = "var _global_paletteColor = \"";
						start = responseString.indexOf(key);
						if (start != -1) {
							end = responseString.indexOf("\"", start
									+ key.length());
							if (end != -1)
								paletteColor = responseString.substring(start
										+ key.length(), end);
						}
						JSONObject jsonObject = new JSONObject(jsonString);
						JSONArray jsonArray = jsonObject
								.getJSONArray("searchListings");

						if ((jsonArray.length() != 0))
							results = new SearchResults(jsonString, mContext,
									this, paletteColor);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	public String getVisitorId() {
		return mVisitorId;
	}

	private String generateVisitorId() {
		// Reuses the id stored under DEVICE_ID_KEY; otherwise it builds one from a fixed prefix
		// and a random number below 10^18 and persists it.
		String visitorId = Utils.getSharedPreferences(mContext).getString(DEVICE_ID_KEY, (String) null);

		if (visitorId == null) {
			visitorId = "PLUSMO"
					+ String.valueOf((long) (Math.pow(10, 18) * Math.random()));
			storeVisitorId(visitorId);
		}
		return visitorId;
	}

	private void storeVisitorId(String visitorId) {
		if (visitorId != null) {
			SharedPreferences pref = Utils.getSharedPreferences(mContext);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(DEVICE_ID_KEY, visitorId);
			// commit writes synchronously, so the id is stored before the request URL is built.
			editor.commit();
		}
	}

	private void startFetchAdTimer() {
		stopFetchAdTimer();
		// The fetch timer runs only while the ad view is attached.
		if (mHyperLocalAdView.getParent() != null) {
			long tick = FETCH_AD_TICK;
			long duration = FETCH_AD_DURATION;

			mFetchAdTimer = new Timer(duration, tick, this);
			mFetchAdTimer.start();
		}
	}

	public void stopFetchAdTimer() {
		if (mFetchAdTimer != null) {
			mFetchAdTimer.cancel();
			mFetchAdTimer = null;
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// Implementation of IBannerViewCallback
	// ///////////////////////////////////////////////////////////////////////

	public void onBannerClick(IBannerView v, SearchListing listing) {
		// Registers this helper so the activity can find it from the id extra; the ad type extra
		// is derived from the banner class.
		if (mCurrentSearchResults != null) {
			stopFlipTimer();

			int instanceId = getInstanceNumber();
			storeInstance();

			Intent intent = new Intent(mContext, HyperLocalAdActivity.class);
			intent.putExtra("helper_id", instanceId);
			if (v instanceof AdBannerView)
				intent.putExtra("ad_type", POPCAT_V1_AD);
			else if (v instanceof PopcatTwoViewFlipper)
				intent.putExtra("ad_type", POPCAT_V2_AD);
			mContext.startActivity(intent);
		}
	}

	public void onButtonClick(IBannerView v, SearchListing listing) {
		ImpressionTracker tracker = ImpressionTracker.getInstance();
		// Requires current results, since the category name is read for click reporting.
		String category = mCurrentSearchResults.getCategory().getName();

		tracker.reportBannerCallButtonClick(listing, category);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("Confirm Call");
		builder.setMessage("Place call?");
		builder.setPositiveButton("Call",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The call is placed only after the user confirms in the dialog.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + listing.getPhone()));
						mContext.startActivity(intent);
					}
				});
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	public void adClicked(PopcatTwoWebBanner view, String url) {
		// Clicks are handled only from the visible web view, and only web ads open the activity
		// with the clicked URL.
		View visibleView = mBannerFlipper.getCurrentView();
		if (visibleView == view) {
			if (Utils.isConnected(mContext)) {
				if (mCurrentAdType == POPCAT_WEB_AD) {
					int instanceId = getInstanceNumber();
					storeInstance();
					Intent intent = new Intent(mContext,
							HyperLocalAdActivity.class);
					intent.putExtra("helper_id", instanceId);
					intent.putExtra("ad_type", POPCAT_WEB_AD);
					intent.putExtra("url_string", url);
					mContext.startActivity(intent);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				builder.setTitle("No Network");
				builder.setMessage("No Network Connection Available!");
				builder.setNegativeButton("OK", null);
				builder.show();
			}
		}
	}

	public void adFailure(PopcatTwoWebBanner view) {
		// Failures from a web view that is not the current one are ignored.
		if (view == mCurrentWebView)
			notifyAdFailure();
	}

	public void adSuccess(PopcatTwoWebBanner view) {
		// Runs only for the current web view; impressions are reported, then the flipper switches
		// to it on the handler and the other web view is cleared.
		if (view == mCurrentWebView) {
			reportImpressionsToTracker();
			mHandler.post(new Runnable() {
				public void run() {
					stopFlipTimer();
					if (mBannerFlipper.indexOfChild(mCurrentWebView) == -1) {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, Styler
										.getPixelValue(50));
						mBannerFlipper.addView(mCurrentWebView, params);
					}
					int childIndex = mBannerFlipper
							.indexOfChild(mCurrentWebView);
					mBannerFlipper.setDisplayedChild(childIndex);

					PopcatTwoWebBanner oldWeb;

					if (mFrontWebView == mCurrentWebView)
						oldWeb = mBackWebView;
					else
						oldWeb = mFrontWebView;

					oldWeb.clearHistory();
					oldWeb.clearView();
					notifyAdSuccess();
					attachBannerFlipperToAdView();
				}
			});
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// Implementation of TimerListener overrides
	// ///////////////////////////////////////////////////////////////////////

	public void onTick(Timer timer) {
	}

	public void onFinish(Timer timer) {
		if ((timer == mFlipTimer) || (timer == mFetchAdTimer)) {
			// The fetch timer posts a normal fetch, which promotes a stored next ad if one exists.
			if (timer == mFetchAdTimer) {
				mFetchAdTimer = null;
				mHandler.post(mFetchAdRunnable);
			} else if (timer == mFlipTimer) {
				// The flip timer either replaces the ad with the prefetched one or shows the
				// banner's next listing, then restarts itself.
				mFlipTimer = null;
				boolean cycleNativeAd = false;

				// The ad is replaced only in auto-refresh mode, after enough complete listing
				// passes, and while the ad view has window focus.
				if ((mAutoRefreshMode)
						&& (mNumberOfAdCycles >= MAX_NUMBER_AD_CYCLES)
						&& this.mHyperLocalAdView.hasWindowFocus()) {
					if (mNextDisplayAPIResults != null) {
						stopFetchAdTimer();
						reportImpressionsToTracker();
						mNumberOfAdCycles = 0;
						mCurrentDisplayAPIResults = mNextDisplayAPIResults;
						mNextDisplayAPIResults = null;
						mCurrentSearchResults = mNextSearchResults;
						mNextSearchResults = null;
						mCurrentAdType = mNextAdType;
						mNextAdType = UNKNOWN_AD;

						// Promotion shows the prefetched ad first, then queues a prefetch for the
						// following one and restarts the fetch timer.
						mHandler.postAtFrontOfQueue(mPopulateAdViewRunnable);
						mHandler.post(mPreFetchAdRunnable);
					
						if (mAutoRefreshMode)
							startFetchAdTimer();
					} else if (mCurrentBanner != null) {
						cycleNativeAd = true;
					}
				} else if (mCurrentBanner != null) {
					cycleNativeAd = true;
				} else
					return;

				// The index is read before advancing; with 3 listings and index 1, nextAdIndex is
				// 2 and 2 + 1 >= 3 counts one complete pass.
				if (cycleNativeAd) {
					int nextAdIndex = mCurrentBanner.getCurrentAdIndex() + 1;
					mCurrentBanner.showNextAd(true);

					if ((nextAdIndex + 1) >= mCurrentSearchResults
							.getListingCount())
						mNumberOfAdCycles++;
				}
				// startFlipTimer restarts only while a native banner is displayed.
				startFlipTimer();
			}
		}
	}
}
