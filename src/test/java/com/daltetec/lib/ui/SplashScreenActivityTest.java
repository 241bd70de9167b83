/*
 * Steps SplashScreenActivity through its gates by building it in Robolectric, idling the main
 * looper past its 800 ms check and answering each dialog in turn. It then checks that MainActivity
 * is started with the startedBySplash extra and that the splash finishes. UserDefaultsHelper and
 * AppConfig are process-wide singletons, so helpers clear or reset them to mimic a new launch.
 * laterLaunchWithConfig marks the agreement and first launch done and loads a config from JSON
 * without a download, and nextStart drops both singletons. The last test changes the config of a
 * LocalServer on port 8089, then sets the values back in a finally block.
 */
package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.TestHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.ConfigFile;
import com.daltetec.lib.services.MapContentsUpdateService;
import com.daltetec.lib.ui.dialogs.UpgradeDialog;
import com.daltetec.lib.ui.dialogs.WebViewDialogFragment;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher's gates in their order (safety agreement, config download on the first launch,
 * location prompt, remote shutdown, upgrade) and the hand-over to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final TestRule host = TestHost.rule();

    /** Starts the splash and lets its 800 ms Play services check run. */
    private static SplashScreenActivity startSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the main looper 800 ms so the delayed check runs and the first dialog shows.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        return splash;
    }

    /** Answers the "check your location settings" prompt with Cancel, which goes on without a location. */
    private static void cancelLocationPrompt() {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(AppResourceIds.check_location_settings), TestHost.message(prompt));
        // Cancel is the prompt's negative button.
        TestHost.tap(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
    }

    /** A later launch whose downloaded config file held these values. */
    private static void laterLaunchWithConfig(String json) throws Exception {
        // Marks the agreement and first launch as done, so no agreement dialog shows and no config
        // is downloaded.
        UserDefaultsHelper.getInstance().markSafetyAgreed();
        UserDefaultsHelper.getInstance().dismissFirstLaunch();
        // Drops the singleton so the next start reads the settings just saved.
        UserDefaultsHelper.clearInstance();
        // Loads the config straight from JSON, as if it were the downloaded file.
        AppConfig.getInstance().loadFromConfig(new ObjectMapper().readValue(json, ConfigFile.class));
    }

    /** The next start of the app: its settings singletons go, as with its process. */
    private static void nextStart() {
        // Both singletons are reset so the next start reloads them from storage, as a new process
        // would.
        AppConfig.reset();
        UserDefaultsHelper.clearInstance();
    }

    private static void assertStartedMain(SplashScreenActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // False is the fallback, so a missing extra fails the check.
        assertTrue(next.getBooleanExtra("com.daltetec.lib.ui.MainActivity.startedBySplash", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSafetyAgreementHoldsTheStartUntilAgreedThenTheConfigIsLoadedAndMainFollows() {
        SplashScreenActivity splash = startSplash();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(agreement.isShowing());
        assertEquals(splash.getString(AppResourceIds.safety_warning_message), TestHost.message(agreement));

        // Not agreeing: back is swallowed, the dialog can't be cancelled and nothing goes on.
        splash.onBackPressed();
        // The dialog cannot be cancelled, so back leaves it showing and nothing else starts.
        assertFalse(shadowOf(agreement).isCancelable());
        assertTrue(agreement.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(UserDefaultsHelper.getInstance().getAgreedSafety());
        // There is no config yet: the agreement comes before the download.
        assertNull(AppConfig.getInstance().getLong("weather_cache_duration"));

        // The neutral button is the agree button.
        TestHost.tap(agreement.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(UserDefaultsHelper.getInstance().getAgreedSafety());
        // The first launch downloads the config file; only then does the location prompt come.
        TestHost.nextAlert(agreement);
        // This value is set only once the download has ended.
        assertEquals(Long.valueOf(1800000L), AppConfig.getInstance().getLong("weather_cache_duration"));
        // its URL keys hold no plain text, so the defaults stay
        assertEquals(AppConfig.getInstance().getServerUrl() + "/api/v1.3/", AppConfig.getInstance().getApiV13Url());
        cancelLocationPrompt();
        assertStartedMain(splash);

        // Agreed once: the next start goes straight on to the location prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Dropping the singleton makes the next start read the saved agreement; a new dialog that
        // passes the location-prompt check shows the agreement was skipped.
        UserDefaultsHelper.clearInstance();
        startSplash();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != prompt);
        cancelLocationPrompt();
    }

    @Test
    public void theShutdownFlagShowsTheShutdownPageForGood() throws Exception {
        // Both the shutdown flag and an upgrade code are set; shutdown must win, with no upgrade
        // dialog.
        laterLaunchWithConfig("{\"is_moved\":true,\"upgrade_version_code\":99}");
        SplashScreenActivity splash = startSplash();
        cancelLocationPrompt();

        WebViewDialogFragment shutdown = (WebViewDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("shutdown_dialog");
        assertNotNull(shutdown);
        assertFalse(shutdown.isCancelable());
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("upgrade_dialog"));
        WebView page = (WebView) shutdown.getView().findViewById(ViewIds.webViewMain);
        // The shutdown page comes from the server, with a query string after its path.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(AppConfig.getInstance().getServerUrl() + "/pages/shutdown?"));
        // Back neither starts Main nor finishes the splash.
        splash.onBackPressed();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void anUpgradeCanBePutOffAndIsNotAskedAgainSoon() throws Exception {
        laterLaunchWithConfig("{\"upgrade_version_code\":2}");
        SplashScreenActivity splash = startSplash();
        cancelLocationPrompt();

        UpgradeDialog upgrade = (UpgradeDialog) splash.getSupportFragmentManager().findFragmentByTag("upgrade_dialog");
        assertNotNull(upgrade);
        WebView page = (WebView) upgrade.getView().findViewById(ViewIds.webViewMain);
        // The upgrade page also comes from the server, and Main is not started while it is up.
        assertEquals(AppConfig.getInstance().getServerUrl() + "/pages/upgrade", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(splash).getNextStartedActivity());

        long before = System.currentTimeMillis();
        upgrade.getView().findViewById(ViewIds.buttonDismiss).performClick();
        // Dismissing records a time no earlier than the click.
        assertTrue(UserDefaultsHelper.getInstance().getUpgradeDismissedOn() >= before);
        assertStartedMain(splash);

        // A second start in the same process keeps that time, so no upgrade dialog shows and Main
        // follows at once.
        SplashScreenActivity again = startSplash();
        cancelLocationPrompt();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("upgrade_dialog"));
        assertStartedMain(again);
    }

    @Test
    public void aForcedUpgradeOnlyLeadsToTheStore() throws Exception {
        // With a forced upgrade, only the upgrade button is left.
        laterLaunchWithConfig("{\"upgrade_version_code\":2,\"upgrade_forced\":true}");
        SplashScreenActivity splash = startSplash();
        cancelLocationPrompt();

        UpgradeDialog upgrade = (UpgradeDialog) splash.getSupportFragmentManager().findFragmentByTag("upgrade_dialog");
        assertEquals(View.GONE, upgrade.getView().findViewById(ViewIds.buttonDismiss).getVisibility());
        upgrade.getView().findViewById(ViewIds.buttonUpgrade).performClick();

        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + splash.getPackageName(), store.getDataString());
        // Only the store Intent is started, not Main, and the splash finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theDownloadedConfigHoldsForTheStartsAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same local server the app addresses on port 8089; its config is changed for this
        // test only.
        LocalServer server = LocalServer.start(8089);
        ServiceController<MapContentsUpdateService> service = null;
        try {
            // The first launch must download this value, so the upgrade dialog shows.
            server.setConfig("upgrade_version_code", 99);
            SplashScreenActivity splash = startSplash();
            AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
            TestHost.tap(agreement.getButton(AlertDialog.BUTTON_NEUTRAL));
            TestHost.nextAlert(agreement);
            cancelLocationPrompt();
            UpgradeDialog upgrade = (UpgradeDialog) splash.getSupportFragmentManager().findFragmentByTag("upgrade_dialog");
            upgrade.getView().findViewById(ViewIds.buttonDismiss).performClick();
            assertStartedMain(splash);

            // a later start, once upgrade_show_after_dismiss (a day) has passed since the dismissal
            SharedPreferences user = app.getSharedPreferences("travelers_user_sp", Context.MODE_PRIVATE);
            // Moves the recorded dismissal back by one millisecond more than a day, so the wait
            // has passed by the next start.
            user.edit().putLong("upgrade_dismissed_on", user.getLong("upgrade_dismissed_on", 0) - 86400001L).commit();
            // With the singletons reset, the later start reads the config saved from the download,
            // not one loaded by hand.
            nextStart();
            SplashScreenActivity later = startSplash();
            cancelLocationPrompt();
            assertNotNull(later.getSupportFragmentManager().findFragmentByTag("upgrade_dialog"));

            // the map contents service downloads the config again once the cached copy is gone
            server.setConfig("is_moved", true);
            // The new flag reaches the app only through a fresh download, so every cached file
            // whose name holds configfile is deleted, anywhere under the cache folder.
            try (Stream<Path> cached = Files.walk(app.getCacheDir().toPath())) {
                cached.filter(file -> file.getFileName().toString().contains("configfile")).forEach(file -> file.toFile().delete());
            }
            service = Robolectric.buildService(MapContentsUpdateService.class).create();
            // Creating the service starts the download; the test waits until is_moved reads true.
            TestHost.idleUntil("the config download", () -> AppConfig.getInstance().getBoolean("is_moved"));
            nextStart();
            SplashScreenActivity moved = startSplash();
            cancelLocationPrompt();
            assertNotNull(moved.getSupportFragmentManager().findFragmentByTag("shutdown_dialog"));
        } finally {
            if (service != null) {
                // Destroys the service if it was created; the server values are then set back so
                // later tests see neither flag.
                service.destroy();
            }
            server.setConfig("upgrade_version_code", null);
            server.setConfig("is_moved", false);
        }
    }
}
