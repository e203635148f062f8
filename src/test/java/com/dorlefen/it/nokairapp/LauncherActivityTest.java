package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class LauncherActivityTest extends StandInTest {

    /** J1: start-up stores the configuration and opens the home screen with the banners. */
    @Test
    public void startUpLoadsConfigurationAndOpensHome() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("MainActivity", () -> nextStarted(launcher) != null);
        Intent home = nextStarted(launcher);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getStringExtra("HOMEBANNER").isEmpty());
        assertTrue(launcher.isFinishing());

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
        StandInServer.replies.put("GetConfigurations", "error");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.display_error_service), shadowOf(alert).getMessage().toString());
        assertNull(nextStarted(launcher));
    }
}
