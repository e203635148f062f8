/*
 * Drives the contact hub, opened from the home screen's Contact Us tile, and checks where each
 * button leads. The call centre button first asks for the phone permission and only places the
 * call after the test grants it and replays the permission result. Store and YouTube buttons start
 * view intents. Every other button opens a web page inside the hub, and a helper reads back the
 * page's address.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

public class ContactUsTest extends StandInTest {

    /** The contact hub: call centre once the call is allowed, the store page, and the contact pages. */
    @Test
    public void contactHubAndPages() throws Exception {
        MoreHolderActivity more = openFromHome(R.id.imgContactUs, MoreHolderActivity.class);

        more.findViewById(R.id.btnCallCenter).performClick();
        // no call yet: the host asks for the permission first
        assertNotEquals(Intent.ACTION_CALL, shadowOf(more).getNextStartedActivity().getAction());
        // The permission request is read from the activity's shadow, and it must ask for exactly
        // one permission: CALL_PHONE.
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(more).getLastRequestedPermission().requestedPermissions);
        // The grant is made on the shadow application before the callback below, so any permission
        // check the host makes when the result arrives sees it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is delivered by calling the activity directly, standing in for the system
        // dialog's answer.
        more.onRequestPermissionsResult(111, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1318", call.getDataString());

        more.findViewById(R.id.btnLove).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorlefen.it.nokairapp", store.getDataString());

        // Each page call leaves the hub on screen again, so the next button can be tapped.
        assertEquals("https://content.airline.example/en/Contact-Us.aspx", page(more, R.id.btnEmailUs));
        assertEquals("https://www.dorlefen.com/contents/mobile/app/faq_en_ios.html", page(more, R.id.btnFAQ));
        assertTrue(page(more, R.id.btnFaceBook).startsWith("https://m.facebook.com/"));
        assertTrue(page(more, R.id.btnTwitter).startsWith("http://mobile.twitter.com/"));
        assertTrue(page(more, R.id.btnInstargram).startsWith("https://www.instagram.com/"));

        more.findViewById(R.id.btnYoutube).performClick();
        Intent youtube = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertTrue(youtube.getDataString().startsWith("https://www.youtube.com/"));
    }

    /** Taps the hub's button, returns the address its page loads and goes back to the hub. */
    private static String page(MoreHolderActivity more, int button) {
        more.findViewById(button).performClick();
        // Idling the main looper runs the pending fragment transaction, so the page's fragment and
        // view exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = more.getSupportFragmentManager().findFragmentById(R.id.simple_fragment).getView();
        // The fragment's root is either the WebView itself or a layout holding it under wvf, and
        // both shapes are accepted.
        WebView wv = root instanceof WebView ? (WebView) root : (WebView) root.findViewById(R.id.wvf);
        String url = shadowOf(wv).getLastLoadedUrl();
        more.onBackPressed();
        // The second idle completes the back step, so the hub is showing again for the next page.
        shadowOf(Looper.getMainLooper()).idle();
        return url;
    }
}
