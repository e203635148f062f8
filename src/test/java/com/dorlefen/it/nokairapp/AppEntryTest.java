package com.dorlefen.it.nokairapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Base of the start-up, link, push and entry tests: the app started from LauncherActivity. */
public abstract class AppEntryTest extends StandInTest {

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
        return shadowOf(launch(null)).getNextStartedActivity();
    }

    /** The home screen as start-up opens it. */
    protected static MainActivity home() throws Exception {
        return start(MainActivity.class, homeIntent());
    }
}
