package com.daltetec.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command, {@code mvn -q test -Dtest=AppStart}: starts the local server, then
 * does what the device would for the app. It runs the launcher activity that the manifest names,
 * starts the services and activities the app asks for, and writes a PNG of each screen it reaches
 * to target/screens/. Like a user on a first start, it accepts the safety agreement, and the
 * device has a location fix. It is not a test of the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    /**
     * Robolectric's application for this run; its package manager gives the manifest's launcher
     * intent.
     */
    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    private int shot = 0;

    @Test
    public void start() throws Exception {
        // Done before the first activity is built, because setup() takes it through onCreate to
        // onResume at once.
        TestHost.startServer();
        TestHost.bindSpiceService();
        TestHost.fixAt(40.0102, -83.0248);
        screens.mkdirs();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> previous = null;
        // Follows one chain of screens: each pass builds the activity the last one started, and
        // the loop ends when a screen starts nothing within settle's rounds.
        while (intent != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // The previous screen is torn down only when it finished itself; one still running
            // stays, like a screen on the back stack.
            if (previous != null && previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            }
            Activity activity = controller.get();
            runStartedServices();
            intent = settle(activity);
            snapshot(activity);
            snapshotMenu(activity);
            previous = controller;
        }
    }

    /** Runs the screen for a few seconds, with the services it starts; returns the activity it starts next. */
    private Intent settle(Activity activity) throws Exception {
        Intent next = null;
        // At most 100 rounds: 10 s of looper time and 2 s of real time. It stops as soon as an
        // activity has been started.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Real time passes so worker threads, such as the server calls, can post their results
            // to the looper.
            Thread.sleep(20);
            // Services started during this round run before the next one.
            runStartedServices();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the safety agreement is clicked: a showing dialog whose neutral button reads
            // the iagree string. It is shot before the click so the screens include it.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).getText().equals(app.getString(AppResourceIds.iagree))) {
                snapshot(activity);
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            }
            // getNextStartedActivity also takes the intent off the queue, so each started activity
            // is seen once.
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private void runStartedServices() throws Exception {
        Intent service;
        // Drains the queue, so services started by other services run in the same call.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // Each service gets create and one startCommand, with flags 0 and startId 1; it is
            // never destroyed.
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
        }
    }

    /** The activity's window with any dialog over it, as the screen shows them. */
    private void snapshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(decor, canvas, w, h);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog window gets at most 90% of the width, e.g. 486 of 540 px at hdpi 360dp.
            // It is centred over a dim of half-opaque black.
            window.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((w - window.getMeasuredWidth()) / 2f, (h - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
        }
        write(bitmap, activity.getClass().getSimpleName());
    }

    /** The sliding menu of a screen that has one: it waits behind the content until the user opens it. */
    private void snapshotMenu(Activity activity) throws Exception {
        // Screens without menu_frame have no menu shot.
        View menu = activity.findViewById(ViewIds.menu_frame);
        if (menu == null) {
            return;
        }
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawn on its own at full screen size, as it shows once opened.
        draw(menu, new Canvas(bitmap), w, h);
        write(bitmap, activity.getClass().getSimpleName() + "-menu");
    }

    private void write(Bitmap bitmap, String name) throws Exception {
        // The counter prefix keeps files in the order taken, e.g. "2-<Activity>-menu.png".
        File file = new File(screens, String.format("%d-%s.png", ++shot, name));
        OutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + file.getAbsolutePath());
    }

    private static void draw(View view, Canvas canvas, int w, int h) {
        // EXACTLY specs force the full w by h size, whatever the view's own layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        view.draw(canvas);
    }
}
