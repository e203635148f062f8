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

    /** A newer version the server forces opens the store page and closes the app. */
    @Test
    public void forcedNewerVersionOpensStorePage() throws Exception {
        StandInServer.replies.put("GetApplicationVersion", String.format(VERSION, "6.1.26", "true"));
        LauncherActivity launcher = launch(null);
        Intent store = nextStarted(launcher);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorlefen.it.nokairapp", store.getDataString());
        assertTrue(launcher.isFinishing());
    }

    /** Only a newer version with ForceUpdate "true" stops start-up; others open the home screen. */
    @Test
    public void unforcedOrOlderVersionOpensHome() throws Exception {
        for (String[] v : new String[][] {{"6.1.26", "false"}, {"6.1.24", "true"}}) {
            StandInServer.replies.put("GetApplicationVersion", String.format(VERSION, v[0], v[1]));
            Intent next = nextStarted(launch(null));
            assertEquals(v[0], MainActivity.class.getName(), next.getComponent().getClassName());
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
