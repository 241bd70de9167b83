/*
 * Runs the launch screen: it picks a partner or plain splash layout, then on each resume waits 800
 * ms and checks Play Services, a one-time safety agreement, a first-launch config load and the
 * device location before leaving. Control goes from playServicesCheck to loadSponsorData, then on
 * first launch to a config load queued on spiceManager, otherwise straight to startNextActivity,
 * and from there to showNextScreen. showNextScreen may show a shutdown or upgrade dialog instead
 * of starting MainActivity. The location prompt opens system settings and onActivityResult
 * continues the chain itself. mainStarted, set only by startMainActivity, decides whether
 * onDestroy stops the startup services.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.a.a.b.e;
import com.c.a.d_2;
import com.octo.android.robospice.SpiceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.config.Flags;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.ConfigFileCacheLoader;
import com.daltetec.lib.loaders.ConfigFileLoader;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.BaseActivity;
import com.daltetec.lib.ui.dialogs.DialogLifecycleListener;
import com.daltetec.lib.ui.dialogs.UpgradeDialog;
import com.daltetec.lib.ui.dialogs.WebViewDialogFragment;
import com.daltetec.lib.util.AppSettingsHelper;
import com.daltetec.lib.util.BitmapLoader;
import com.daltetec.lib.util.DrawableUtils;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.widgets.DynamicImageView;

import java.io.File;
import java.util.Date;

public class SplashScreenActivity extends BaseActivity implements
        DialogLifecycleListener {


    /**
     * Started in onStart and asked to stop in onStop; loadSponsorData queues the first-launch
     * config load on it.
     */
    private SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    /**
     * Set only by startMainActivity; if still false in onDestroy, the startup services are stopped
     * because no main screen took over.
     */
    private boolean mainStarted = false;
    /**
     * Set after the location settings result so the onResume that follows does not post
     * playServicesCheck again while onActivityResult already continues the flow.
     */
    private boolean skipResumeCheck = false;

    protected boolean partnerLoaded = false;
    protected boolean sponsorReady = false;

    /**
     * Millisecond baseline that showNextScreen subtracts from the current time to measure how long
     * the partner splash has been up.
     */
    private double splashStartTime = 0;

    /**
     * Splash image URL as read in loadSponsorData before the first-launch config load;
     * startNextActivity compares it with the URL read afterwards.
     */
    private String sponsorUrl = "";

    /**
     * Both dialogs are created once by playServicesCheck and reused, so repeated resumes show the
     * same instance instead of building a new one each time.
     */
    Dialog playServicesDialog;
    AlertDialog safetyDialog;


    /**
     * displayPartnerImage(false) shows whatever bitmap this already holds;
     * displayPartnerImage(true) first replaces it from the cache.
     */
    Bitmap partnerBitmap = null;

    private DynamicImageView partnerImageView = null;
    private ImageView poweredByView = null;
    private ImageView placeholderView = null;
    private FrameLayout poweredByWrapper = null;


    /**
     * Matched in onActivityResult after the location settings screen; the Play Services code is
     * only passed to the error dialog and is not checked in onActivityResult.
     */
    static int LOCATION_REQUEST_CODE = 100;
    static int PLAY_SERVICES_REQUEST_CODE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        d_2.a(this);
        TravelersLog.info("SplashBUG::SplashScreenActivity.onCreate" );

        // Startup services begin here; onDestroy stops them again unless MainActivity was
        // launched.
        AppStartupHelper.getInstance().initialize(getApplicationContext(), false);
        if(!Flags.liveMode){
            AppConfig.getInstance().logConfig();
        }


        // in case metadata isn't included in the AndroidManifest for the flavour/product id
        // we set the default 'isPartner' value
        try {
            // A missing isPartner key reads as false, while an application with no metadata bundle
            // throws, and the catch then falls back to the configured partner value.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            this.isPartner = ai.metaData.getBoolean("isPartner");
        } catch (Exception e) {
            e.printStackTrace();
            this.isPartner = AppConfig2.getInstance().getPartner();
        }

        // The partner layout needs both the manifest flag and the config partner flag; if either
        // is false, the plain splash_btt layout is used.
        if(this.isPartner) {

            if (AppConfig2.getInstance().getPartner()) {
                // set flavour content
                TravelersLog.info("is Partner:");
                setContentView(LayoutIds.splash);

                partnerImageView = (DynamicImageView) findViewById(ViewIds.imageViewPartnerSplash);
                placeholderView = (ImageView) findViewById(ViewIds.bidon);
                poweredByView = (ImageView) findViewById(ViewIds.imageViewPoweredBy);
                poweredByWrapper = (FrameLayout) findViewById(ViewIds.frameLayoutPoweredByWrapper);

                // Passing 0 clears the old bottom and below rules, which would otherwise conflict
                // with pinning the wrapper to the top directly above the partner image.
                if(!AppConfig.getInstance().getBoolean("powered_by_bottom")) {
                    // show powered by image on top
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) partnerImageView.getLayoutParams();
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    partnerImageView.setLayoutParams(rlp);

                    rlp = (RelativeLayout.LayoutParams) poweredByWrapper.getLayoutParams();
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlp.addRule(RelativeLayout.BELOW, 0);
                    rlp.addRule(RelativeLayout.ABOVE, partnerImageView.getId());
                    poweredByWrapper.setLayoutParams(rlp);
                }

                // Only the partner layout swaps the placeholder for the partner and powered-by
                // images.
                placeholderView.setVisibility(View.GONE);
                partnerImageView.setVisibility(View.VISIBLE);
                poweredByView.setVisibility(View.VISIBLE);

                // A cached image is decoded at once; otherwise SplashBitmapTask is started and
                // onCreate continues without waiting for it.
                boolean cached = BitmapLoader.isCached(this);
                TravelersLog.info("SPLASH IMAGE IS CACHED: " + cached);

                // CHECK IS SPLASH IMAGE CACHED
                if (!cached) {
                    TravelersLog.info("DOWNLOADING IMAGE from: " + AppConfig2.getInstance().getSplashImageUrl());
                    new SplashBitmapTask(this).execute();

                } else {
                    displayPartnerImage(true);
                }


            } else {
                TravelersLog.info("is not partner");
                setContentView(LayoutIds.splash_btt);
            }

        } else {
            // is not partner
            setContentView(LayoutIds.splash_btt);
        }

        Analytics.configureTracking(this);
    }


    /**
     * Set once in onCreate; showNextScreen, loadSponsorData and startNextActivity read it and also
     * check the config partner flag again.
     */
    boolean isPartner = false;


    @Override
    public void onBackPressed() {
        TravelersLog.info("onBackPressed Called");
        Toast.makeText(this, AppResourceIds.waiting_splash_screen, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TravelersLog.info("SplashBUG::SplashScreenActivity.onActivityResult" );

        // Only the location settings result is handled; any other request code falls through, and
        // the next onResume reruns playServicesCheck.
        if(requestCode == LOCATION_REQUEST_CODE) {
            // initialize our app services
            AppStartupHelper.getInstance().initialize(this, false);
            skipResumeCheck = true;

            // if we have a valid location continue to the next screen
            if(LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null){
               this.showNextScreen();
            } else {
                // no valid location available: ask the user to check the location settings
                this.locationHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(this);
    }

    private Handler handler = new Handler();

    /**
     * Play Services must be available first; then the safety warning must have been agreed once,
     * which markSafetyAgreed stores, before loadSponsorData continues the flow.
     */
    private Runnable playServicesCheck = new Runnable() {
        @Override
        public void run() {

            int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SplashScreenActivity.this);
            if (available == ConnectionResult.SUCCESS) {
                if(UserDefaultsHelper.getInstance().getAgreedSafety()){
                    loadSponsorData();
                } else {
                    // Non-cancelable, so the flow can only continue through the agree button.
                    if(safetyDialog == null){
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                        builder.setTitle(AppResourceIds.safety_warning)
                                .setMessage(getString(AppResourceIds.safety_warning_message))
                                .setCancelable(false)
                                .setNeutralButton(getString(AppResourceIds.iagree), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        UserDefaultsHelper.getInstance().markSafetyAgreed();
                                        loadSponsorData();
                                    }
                                });
                        safetyDialog = builder.create();
                    }
                    if (!safetyDialog.isShowing()) {
                        safetyDialog.show();
                    }
                }
            } else {
                if (playServicesDialog == null) {
                    // Cancelling the error dialog finishes the activity; if the user leaves and
                    // comes back instead, onResume posts this check again.
                    playServicesDialog = GooglePlayServicesUtil.getErrorDialog(available, SplashScreenActivity.this, PLAY_SERVICES_REQUEST_CODE, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
                if (!playServicesDialog.isShowing()) {
                    playServicesDialog.show();
                }
            }
        }


    };

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.startTracking(this);
        e analyticsTracker = e.a(this);
        Analytics.setUserVariables();

        // First-run marker: the block runs only while the stored value is 0; then 1 is committed
        // synchronously so later resumes skip it.
        final SharedPreferences prefs = getSharedPreferences("PELMOREX_OMNITURE", Context.MODE_PRIVATE);
        int isActivated = prefs.getInt("OMNITURE_ACTIVITATION", 0);
        if (isActivated == 0) { //the app is not activate!
            TravelersLog.info("Activation Value Setting for Omniture");
            analyticsTracker.b(8, "activation");
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("OMNITURE_ACTIVITATION", 1);
            edit.commit();
            analyticsTracker.c("install");
        }

        Analytics.trackPageLink(AnalyticsEvents.welcomeSplashScreen, AnalyticsEvents.welcome, AnalyticsEvents.welcomeSection);


        // This is delayed 800 ms so the splash is shown first. It is reposted on every resume,
        // except right after the location settings result, which continues the flow itself, and
        // removed in onPause, so returning from the Play Services screen runs the check again.
        if (skipResumeCheck) {
            skipResumeCheck = false;
        } else {
            this.handler.postDelayed(playServicesCheck, 800);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Removing the pending check keeps it from showing dialogs over a paused activity; any
            // failure is ignored.
            this.handler.removeCallbacks(playServicesCheck);
        } catch (Exception e) {
        }

        Analytics.stopTracking();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 32-bit window format for the tiled background drawn on the decor view.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        DrawableUtils.setTiledBackground(this.getWindow().getDecorView());
    }

    @Override
    public void onStop() {
        // Only a manager started in onStart is asked to stop.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        TravelersLog.info("SplashScreen Destory");
        // Reached without a hand-off when, for example, the Play Services dialog is cancelled or
        // onDialogShown finishes the activity.
        if(!mainStarted) {
            AppStartupHelper.getInstance().stopServices(this);
        }
        super.onDestroy();
    }


    /**
     * Shows partnerBitmap as already held, without reading the cache.
     */
    final void onPartnerBitmapLoaded() {
        displayPartnerImage(false);
    }

    /**
     * A cache decode failure is only logged and keeps the previous bitmap; a null bitmap leaves
     * the view unchanged. The scale call asks for the bitmap's own size, so a 640x320 image stays
     * 640x320.
     */
    private void displayPartnerImage(boolean cached) {



        if(cached) {
            try{
                this.partnerBitmap = BitmapLoader.loadBitmap(this);
            } catch(Exception e) {
                TravelersLog.info("displayPartnerImage::Exception");
                e.printStackTrace();
            }
        }


        if(this.partnerBitmap != null) {

            int h = this.partnerBitmap.getHeight();
            int w = this.partnerBitmap.getWidth();

            Bitmap scaledB = Bitmap.createScaledBitmap(
                    this.partnerBitmap
                    , w
                    , h
                    , true
            );

            this.partnerImageView.setImageBitmap(scaledB);
        }
    }


    /**
     * Picks the way out of the splash in priority order: a shutdown page when is_moved is set,
     * then an upgrade prompt, then the partner display-time wait, else MainActivity. Any exception
     * falls back to MainActivity.
     */
    protected final void showNextScreen() {

        // check if the app should shutdown
        long nowTs = new Date().getTime();

        try {

            // The shutdown page is shown in a non-cancelable dialog, and MainActivity is not
            // started on this path.
            if(AppConfig.getInstance().getBoolean("is_moved")) {

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                String url = AppConfig.getInstance().getString(AppConfig.html5ShutdownUrlKey);
                WebViewDialogFragment newFragment = WebViewDialogFragment.newInstance(url);
                newFragment.setCancelable(false);
                newFragment.show(ft, "shutdown_dialog");

            } else if (AppSettingsHelper.getVersionCode(getApplicationContext()) < AppConfig.getInstance().getInteger("upgrade_version_code") &&
                    nowTs - UserDefaultsHelper.getInstance().getUpgradeDismissedOn() > AppConfig.getInstance().getLong("upgrade_show_after_dismiss")
                    ) {

                // Reached when the installed version code is below upgrade_version_code and more
                // ms than upgrade_show_after_dismiss have passed since the last dismissal; for
                // example, version 10 against 12, dismissed 2 hours ago with a one-day setting,
                // gives 7,200,000 < 86,400,000, so the partner or main path runs instead.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                String url = AppConfig.getInstance().getString("url_upgrade_content");
                String playUrl = String.format("https://play.google.com/store/apps/details?id=%s", getPackageName());
                // upgrade_forced is passed through; onDialogDismissed marks the dismissal and
                // starts MainActivity.
                UpgradeDialog newFragment = UpgradeDialog.newInstance(url, playUrl, AppConfig.getInstance().getBoolean("upgrade_forced"));
                newFragment.setCancelable(false);
                newFragment.show(ft, "upgrade_dialog");


            } else if(isPartner) {


                if (AppConfig2.getInstance().getPartner()) {


                    // If the elapsed seconds are below sponsor_display_time, the thread sleeps 500
                    // ms and the whole method runs again, repeating every check above. For
                    // example, with a 3 s setting, 2.2 s elapsed sleeps once, 2.7 s sleeps again,
                    // and about 3.2 s starts MainActivity.
                    double secondsNow = Math.abs(System.currentTimeMillis() - this.splashStartTime) / 1000;

                    if (secondsNow < AppConfig.getInstance().getInteger("sponsor_display_time")) {

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            TravelersLog.info("SplashINFO::exception .handleMessage");
                            e.printStackTrace();
                        }
                        this.showNextScreen();

                    } else {
                        // start the main screen


                        startMainActivity();

                    }

                } else {
                    // launch the main screen
                    startMainActivity();
                }

            } else {
                // launch the main screen
                startMainActivity();
            }

        } catch(Exception e) {
            // Any failure in the checks above still leads to the main screen.
            startMainActivity();
        }


    }

    private void startMainActivity() {
        // The extra marks the main screen as opened from here; mainStarted is set before finish so
        // onDestroy keeps the services running.
        Intent nextScreen = new Intent(this, MainActivity.class);
        nextScreen.putExtra("com.daltetec.lib.ui.MainActivity.startedBySplash", true);
        this.startActivity(nextScreen);
        mainStarted = true;
        this.finish();
    }



    /**
     * Entry point once Play Services is available and the safety warning is agreed.
     */
    final void loadSponsorData() {

        // remember the current sponsor url
        if(isPartner && AppConfig2.getInstance().getPartner()) {
            sponsorUrl = AppConfig2.getInstance().getSplashImageUrl();
            TravelersLog.info("CURRENT SPONSOR URL: " + sponsorUrl );
        }


        // Only the first launch fetches the config file, through its cache wrapper and
        // SplashLoadCallback; the flag is cleared right after queuing, before the load completes.
        if(UserDefaultsHelper.getInstance().getFirstLaunch()) {

            ConfigFileLoader configFileLoader = new ConfigFileLoader(this);
            configFileLoader.setPriority(0);

            ConfigFileCacheLoader cacheLoader = new ConfigFileCacheLoader(configFileLoader);
            cacheLoader.setPriority(0);
            this.spiceManager.execute(cacheLoader, new SplashLoadCallback(this));

            UserDefaultsHelper.getInstance().dismissFirstLaunch();

        }

        else {

            startNextActivity();

        }

    }

    /**
     * If the partner image URL differs from the one stored in loadSponsorData, the splash-partners
     * file in the cache directory is deleted before the location check.
     */
    final void startNextActivity() {

        if(isPartner && AppConfig2.getInstance().getPartner()) {
            String partnerUrl = AppConfig2.getInstance().getSplashImageUrl();
            TravelersLog.info("New/Current SPONSOR URL: " + partnerUrl + " " + sponsorUrl  );

            if(!sponsorUrl.equals(partnerUrl)) {
                File cacheDir = this.getCacheDir();
                File file = new File(cacheDir.toString(),"splash-partners");
                file.delete();
            }


        }

        // check for an available location before continuing
        TravelersLog.info("SplashBUG::nextActivityStarterHandler.handleMessage" );
        // With a best location known, the flow moves on to showNextScreen; otherwise
        // locationHandler shows the location prompt.
        if(LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null){
            showNextScreen();
        } else {
            this.locationHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Non-cancelable prompt: Cancel moves on to showNextScreen without a location, and Settings
     * opens the system location settings for a result handled in onActivityResult.
     */
    private Handler locationHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setMessage(getString(AppResourceIds.check_location_settings))
                    .setCancelable(false)
                    .setNegativeButton(getString(AppResourceIds.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            showNextScreen();
                        }
                    })
                    .setPositiveButton(getString(AppResourceIds.settings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // open location settings
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, LOCATION_REQUEST_CODE);
                        }
                    });
            builder.create().show();
            return false;
        }
    });

    /**
     * Finishes the splash without starting MainActivity, so onDestroy stops the startup services.
     */
    @Override
    public final void onDialogShown(DialogFragment dialog) {
        dialog.dismiss();
        this.finish();
    }

    /**
     * Marks the upgrade as dismissed through UserDefaultsHelper and starts MainActivity without
     * running showNextScreen's checks again.
     */
    @Override
    public final void onDialogDismissed(DialogFragment dialog) {

        dialog.dismiss();
        UserDefaultsHelper.getInstance().dismissUpgrade();
        this.startMainActivity();

    }

}
