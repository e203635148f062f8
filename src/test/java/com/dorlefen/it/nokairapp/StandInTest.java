package com.dorlefen.it.nokairapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.NativeLib;
import standin.StandInServer;

/**
 * Base of the job tests: the app runs against the stand-in server (stubs/standin), with the
 * native-lib stand-in loaded into the sandbox as the device loads it from the APK, and with Google
 * Play services present on the device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected Application app;

    @Before
    public void startStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NativeLib.load();
        StandInServer.start(8111);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    @After
    public void stopStandIn() {
        StandInServer.stop();
    }

    /** Runs the main looper until the condition holds (the app's network work runs on its own threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Starts LauncherActivity with the intent (null: from the launcher icon), declines the
     * location request a new user is asked, and returns it once it has started its next screen.
     */
    protected static LauncherActivity launch(Intent intent) throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) {
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        waitFor("start-up", () -> nextStarted(launcher) != null);
        return launcher;
    }

    /** The intent start-up opens the home screen with (taken from the started ones). */
    protected static Intent homeIntent() throws Exception {
        Intent home = shadowOf(launch(null)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** The home screen as start-up opens it. */
    protected static MainActivity home() throws Exception {
        return start(MainActivity.class, homeIntent());
    }

    /** The screen a home button opens, started as the host starts it. */
    protected <T extends Activity> T openFromHome(int button, Class<T> type) throws Exception {
        MainActivity main = home();
        main.findViewById(button).performClick();
        return start(type, nextStarted(main));
    }

    /** The text of the TextView with the id under the view. */
    protected static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity the given one starts, or null. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Starts the activity the intent names, as the host does. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }
}
