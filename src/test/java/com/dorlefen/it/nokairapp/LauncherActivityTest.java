/*
 * Covers LauncherActivity's start-up. A good configuration reply fills the local database and
 * opens the home screen with banners, a failed reply shows the service-error alert and opens
 * nothing, Back during the splash stops everything, and the location request must be answered
 * first. In the tests that build the launcher directly, the first alert is the location request,
 * and its negative button is pressed to let start-up go on.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class LauncherActivityTest extends StandInTest {

    /** Start-up stores the configuration and opens the home screen with the banners. */
    @Test
    public void startUpLoadsConfigurationAndOpensHome() throws Exception {
        MainActivity home = home();
        assertFalse(home.getIntent().getStringExtra("HOMEBANNER").isEmpty());

        // A fresh adapter reads the database that start-up wrote, so non-empty tables show the
        // configuration was stored.
        DatabaseAdapter db = new DatabaseAdapter(app);
        db.open();
        assertFalse(db.getInventoryDate().isEmpty());
        assertFalse(db.getDataQuery("Routes", null, null).isEmpty());
        assertFalse(db.getDataQuery("AirportGroups", null, null).isEmpty());
        assertNotNull(db.getFee("NFS"));
        db.close();
    }

    /** A failed configuration answer shows the service-error alert and opens nothing. */
    @Test
    public void failedConfigurationShowsServiceError() throws Exception {
        // Replacing the GetConfigurations reply with "error" makes the configuration step fail.
        StandInServer.replies.put("GetConfigurations", "error");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        location.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The error alert is a new dialog, so the wait ends once the latest alert is no longer the
        // location one.
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != location);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.display_error_service), shadowOf(alert).getMessage().toString());
        assertNull(nextStarted(launcher));
    }

    /** Back during the splash ends start-up: nothing more is loaded or opened. */
    @Test
    public void backDuringSplashOpensNothing() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        launcher.onBackPressed();
        // The deadline is fixed once; the test then waits three seconds after Back, so an opening
        // scheduled after the splash would show up in the check.
        long end = System.currentTimeMillis() + 3000;
        waitFor("the splash time", () -> System.currentTimeMillis() > end);
        assertNull(nextStarted(launcher));
    }

    /** The location request can't be dismissed unanswered; once answered, start-up goes on. */
    @Test
    public void locationRequestWaitsForAnAnswer() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        // Back on the alert leaves it showing, so it can't be dismissed without an answer.
        location.onBackPressed();
        assertTrue(location.isShowing());
        location.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the home screen", () -> nextStarted(launcher) != null);
    }
}
