/*
 * Brings the app's shared state up and down as one unit. initialize starts location tracking,
 * loads the config singletons and user defaults, makes sure the cache database helper exists, and
 * can queue startServices on the calling thread's loop. startServices launches the bread-crumb,
 * map-contents and GCM registration services, gated by a started flag and by per-service flags set
 * through the setters. stopServices reverses this and drops the singleton, so the next getInstance
 * yields a fresh helper with every flag false.
 */
package com.daltetec.lib.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.daltetec.lib.gcm.TNGCMRegistrationService;
import com.daltetec.lib.services.BreadCrumbService;
import com.daltetec.lib.services.MapContentsUpdateService;
import com.daltetec.lib.util.AppSettingsHelper;
import com.daltetec.lib.util.TravelersLog;

public final class AppStartupHelper {

    /**
     * Created lazily by getInstance and set back to null by stopServices.
     */
    private static AppStartupHelper instance = null;
    /**
     * started records that startServices has run once; the other three flags are only set through
     * the setters, and once started is true a service is launched again only while its own flag is
     * false.
     */
    private boolean started = false, breadCrumbStarted = false, mapContentsStarted = false, gcmStarted = false;

    public static AppStartupHelper getInstance() {
        if (instance == null) {
            instance = new AppStartupHelper();
        }
        return instance;
    }

    /**
     * Brings up location tracking, AppConfig, user defaults and the cache database, each only if
     * not already loaded. Each step catches its own exception, so one failure does not block the
     * others. When postStart is true, the services start on a later loop pass.
     */
    public final void initialize(final Context context, final boolean postStart) {
        // Last good location helper initialization
        if (!LocationTracker.getInstance().isStarted()) {
            try {
                LocationTracker.getInstance().start(context);
            } catch (Exception e) {
                TravelersLog
                        .info("Unable to init Last LastGoodLocationHelper" + e.getMessage());
            }
        }

        if (AppConfig.isNotInitialized()) {
            try {
                AppConfig2.getInstance().load(context);
                AppConfig.getInstance().init(context);
            } catch (Exception e) {
                TravelersLog.info("Unable to init  DefaultPreferencesHelper" + e.getMessage());
            }
        }
        if (UserDefaultsHelper.isInstanceCleared()) {
            try {
                UserDefaultsHelper.getInstance().load(context);
            } catch (Exception e) {
                TravelersLog.info("Unable to init  UserDefaultsHelper" + e.getMessage());
            }
        }
        // The screens query the cache before MapContentsUpdateService has started.
        try {
            // getInstance throws NullPointerException while no helper exists, and that exception
            // is the signal here to create one.
            TNCacheDataBaseHelper.getInstance();
        } catch (NullPointerException e) {
            TNCacheDataBaseHelper.initInstance(context);
        }
        if (postStart) {
            // A Handler built without a Looper binds to the calling thread's Looper, so initialize
            // must run on a thread that has one; startServices then runs after the current message
            // finishes.
            Handler mainHandler = new Handler();

            Runnable startServiceRunnable = new Runnable() {
                @Override
                public void run() {
                    startServices(context);
                }
            };
            mainHandler.post(startServiceRunnable);
        }
    }

    /**
     * Static subset of initialize that only loads AppConfig, AppConfig2 and user defaults, leaving
     * location tracking, the cache database and services alone.
     */
    public static void initDefaults(Context ctx) {
        if (AppConfig.isNotInitialized()) {
            try {
                AppConfig.getInstance().init(ctx);
                AppConfig2.getInstance().load(ctx);
            } catch (Exception e) {
                TravelersLog.info("Unable to init  DefaultPreferencesHelper" + e.getMessage());
            }
        }
        if (UserDefaultsHelper.isInstanceCleared()) {
            try {
                UserDefaultsHelper.getInstance().load(ctx);
            } catch (Exception e) {
                TravelersLog.info("Unable to init  UserDefaultsHelper" + e.getMessage());
            }
        }
    }

    public final void startServices(Context context) {
        if(!started || !breadCrumbStarted) {
            Intent breadCrumbsIntent = new Intent(context.getApplicationContext(), BreadCrumbService.class);
            context.startService(breadCrumbsIntent);
        }
        if(!started || !mapContentsStarted){
            Intent mapContentsIntent = new Intent(context.getApplicationContext(), MapContentsUpdateService.class);
            context.startService(mapContentsIntent);
        }
        // GCM registration also needs no stored registration id or a stored version code that
        // differs from the current one, e.g. a stored 41 with the app now at 42.
        if((!started || !gcmStarted) && (UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty() || (UserDefaultsHelper.getInstance().getGcmAppVersionCode() != AppSettingsHelper.getAppVersionCode(context)))){
            Intent gcmIntent = new Intent(context.getApplicationContext(), TNGCMRegistrationService.class);
            context.startService(gcmIntent);
        }
        // Set even if no service was launched, so later calls depend only on the per-service
        // flags.
        started = true;
    }

    public final void stopServices(Context context) {
        TravelersLog.info( "stopPrerequisites");
        // stop services
        Intent breadCrumbsIntent = new Intent(context.getApplicationContext(), BreadCrumbService.class);
        Intent mapContentsIntent = new Intent(context.getApplicationContext(), MapContentsUpdateService.class);
        context.stopService(breadCrumbsIntent);
        context.stopService(mapContentsIntent);

        LocationTracker.getInstance().stopUpdates();
        LocationTracker.reset();

        // Clearing these makes the next initialize reload them, since it checks isInstanceCleared
        // and isNotInitialized.
        UserDefaultsHelper.clearInstance();
        AppConfig.reset();
        started = false;
        breadCrumbStarted = false;
        mapContentsStarted = false;
        // gcmStarted is not reset above, but the next getInstance builds a new helper where it
        // starts false.
        instance = null;
    }

    public void setBreadCrumbStarted(boolean flag) {
        breadCrumbStarted = flag;
    }

    public boolean getMapContentsStarted() {
        return mapContentsStarted;
    }

    public void setMapContentsStarted(boolean mapContentsStarted) {
        this.mapContentsStarted = mapContentsStarted;
    }

    public void setGcmStarted(boolean gcmStarted) {
        this.gcmStarted = gcmStarted;
    }

    public static boolean isInstanceNull() {
        return instance == null;
    }

}
