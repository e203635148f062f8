package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class LauncherUpdateNoticeTest extends StandInTest {

    private static final String VERSION = "{\"Code\":\"00\",\"CurrentVersion\":\"%s\",\"ForceUpdate\":\"%s\"}";

    /** A newer version the server forces opens the store page and closes the app; versions compare as numbers (6.1.100 is newer than the installed 6.1.25). */
    @Test
    public void forcedNewerVersionOpensStorePage() throws Exception {
        for (String version : new String[] {"6.1.26", "6.1.100"}) {
            StandInServer.replies.put("GetApplicationVersion", String.format(VERSION, version, "true"));
            LauncherActivity launcher = launch(null);
            Intent store = shadowOf(launcher).getNextStartedActivity();
            assertEquals(version, Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.dorlefen.it.nokairapp", store.getDataString());
            assertTrue(launcher.isFinishing());
        }
    }

    /**
     * Only a newer version with ForceUpdate "true" stops start-up; others open the home screen,
     * which is told of a newer version (6.1.3 is older than the installed 6.1.25).
     */
    @Test
    public void unforcedOrOlderVersionOpensHome() throws Exception {
        for (String[] v : new String[][] {{"6.1.27", "false", "6.1.27"}, {"6.1.24", "true", null}, {"6.1.3", "true", null}}) {
            StandInServer.replies.put("GetApplicationVersion", String.format(VERSION, v[0], v[1]));
            Intent next = shadowOf(launch(null)).getNextStartedActivity();
            assertEquals(v[0], MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(v[0], v[2], next.getStringExtra("APPVERSION"));
        }
    }

    /** The important notice shows first; continue opens the home screen. */
    @Test
    public void importantNoticeThenHome() throws Exception {
        StandInServer.notice = true;
        LauncherActivity launcher = launch(null);
        waitFor("start-up to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        Intent shown = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Notice.class.getName(), shown.getComponent().getClassName());
        assertNull(nextStarted(launcher));
        assertFalse(launcher.isFinishing());

        Notice notice = start(Notice.class, shown);
        assertEquals("https://www.dorlefen.com/contents/mobile/app/notice_en.html",
                shadowOf((WebView) notice.findViewById(R.id.notice)).getLastLoadedUrl());
        notice.findViewById(R.id.btnContinue).performClick();
        assertTrue(notice.isFinishing());

        shadowOf(launcher).receiveResult(shown, Activity.RESULT_CANCELED, null);
        Intent home = nextStarted(launcher);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getStringExtra("HOMEBANNER").isEmpty());
        assertTrue(launcher.isFinishing());
    }
}
