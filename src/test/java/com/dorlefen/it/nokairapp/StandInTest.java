package com.dorlefen.it.nokairapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
     * Starts the app as a user does: LauncherActivity, "Deny" on the location explanation that a
     * new install shows, then start-up against the stand-in; returns the home screen it opens.
     */
    protected MainActivity startApp() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        android.app.AlertDialog location = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (location != null && location.isShowing()) {
            location.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        waitFor("start-up", () -> nextStarted(launcher) != null);
        Intent home = nextStarted(launcher);
        org.junit.Assert.assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return start(MainActivity.class, home);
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
