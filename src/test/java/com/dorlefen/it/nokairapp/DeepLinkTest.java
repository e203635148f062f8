/*
 * Checks that links carried by Insider pushes open the right screens. Each push goes through the
 * Firebase messaging service, and the link is only acted on when the home screen resumes. The main
 * test runs a table of links against one home screen. For each link it checks the started intent's
 * class, fragment number and one extra value. It also checks that no values carry over from the
 * first link, that the link is used only once, and what the opened screen shows. A second test
 * checks that unknown or empty links start nothing and leave no pending link.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DeepLinkTest extends StandInTest {

    /** An Insider push carrying the link, as Firebase delivers it; the link waits for the home screen. */
    static void insiderPush(String link) {
        Intent push = new Intent().putExtra("source", "Insider").putExtra("dorlefen", link).putExtra("title", "Offer");
        // A service is built with the push as its start intent, created, then sent one start
        // command, much as a delivered message would arrive.
        Robolectric.buildService(DorleFenFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    /** Each link host opens its screen with the link's values when the home screen resumes; the links come one after another to the same home screen. */
    @Test
    @SuppressWarnings("unchecked")
    public void eachLinkHostOpensItsScreen() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, homeIntent()).setup();
        MainActivity main = home.get();
        // Each row holds six values: the link, the expected activity, its FRAGNO extra, a fragment
        // tag that must be added (or null), an extra key to check (or null), and that extra's
        // expected value.
        Object[][] links = {
                {"dorlefen://book_flight?departure=DMK&arrival=CNX&adult=2&promo_code=SALE", BookFlightHolderActivity.class, 1, "BOOKFLIGHT", "DL_PROMOTION", "SALE"},
                {"dorlefen://checkin?booking_no=ABC123&last_name=JAIDEE", CheckinHolderActivity.class, 2, "CHECKIN", "BOOKINGNO", "ABC123"},
                {"dorlefen://my_booking", MyBookingsActivity.class, 4, "MYBOOKIN", null, null},
                {"dorlefen://promotion?promotion_id=42", DorleFenPromotionsActivity.class, 3, null, "PROMOTION", "42"},
                {"dorlefen://flight_schedule?view=result&departure=DMK&arrival=HKT", MoreHolderActivity.class, 5, "FLIGHTSCHEDULE", "DL_ARRIVAL", "HKT"},
                {"dorlefen://contact", MoreHolderActivity.class, 6, "CONTACTUS", null, null},
                {"dorlefen://my_profile", MoreHolderActivity.class, 7, "SETTING", null, null},
                {"dorlefen://low_fare?departure=CNX&arrival=DMK", BookFlightHolderActivity.class, 8, "LOWFARE", "DL_DEPART", "CNX"},
                {"dorlefen://web?url=https://www.dorlefen.com/contents/mobile/app/promo2.html", DorleFenPromotionsActivity.class, 3, null, "PROMOTION", "WEB"}};
        for (Object[] l : links) {
            insiderPush((String) l[0]);
            // Pausing and resuming the same home screen fires its resume step, which is where the
            // stored link is picked up.
            home.pause().resume();
            Intent opened = shadowOf(main).getNextStartedActivity();
            // The link is the assertion message, so a failing row names itself.
            assertEquals((String) l[0], ((Class<?>) l[1]).getName(), opened.getComponent().getClassName());
            assertEquals(l[2], opened.getIntExtra("FRAGNO", 0));
            if (l[4] != null) {
                assertEquals(l[5], opened.getStringExtra((String) l[4]));
            }
            // The rows are compared by identity: every row after the first must not carry the
            // first link's adult count or promotion code.
            if (l != links[0]) {
                // each link starts from empty fields: the first link's adults and promotion code stay with it
                assertNotEquals("2", opened.getStringExtra("DL_ADULT"));
                assertNotEquals("SALE", opened.getStringExtra("DL_PROMOTION"));
            }
            // The activity class from the table needs an unchecked cast, which is why the test
            // suppresses that warning.
            Activity screen = start((Class<Activity>) l[1], opened);
            if (l[3] != null) {
                assertTrue((String) l[3], ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag((String) l[3]).isAdded());
            }
            if (screen instanceof CheckinHolderActivity) {
                assertEquals("ABC123", ((EditText) screen.findViewById(R.id.edtBookingNumberCheckIn)).getText().toString());
                assertEquals("JAIDEE", ((EditText) screen.findViewById(R.id.edtLastNameCheckIn)).getText().toString());
            }
            // Only the web row has a nested URL, and that URL must be the one loaded into the
            // promotion WebView.
            if (l[0].toString().contains("web?")) {
                assertEquals("https://www.dorlefen.com/contents/mobile/app/promo2.html",
                        shadowOf((WebView) screen.findViewById(R.id.promotion)).getLastLoadedUrl());
            }
            // the link is taken once
            home.pause().resume();
            // A second resume with no new push must start nothing, which shows the link was
            // cleared once taken.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** An unknown host, a link without a host and an Insider push without a link open nothing. */
    @Test
    public void unknownOrEmptyLinksOpenNothing() throws Exception {
        Intent homeIntent = homeIntent();
        for (String link : new String[] {"dorlefen://hotel?city=CNX", "dorlefen:book_flight", ""}) {
            insiderPush(link);
            // Each link gets a new home screen built from the same intent, which is then checked
            // for nothing started.
            MainActivity main = start(MainActivity.class, homeIntent);
            assertNull(link, shadowOf(main).getNextStartedActivity());
            // Besides starting nothing, the application must report that no Insider link is left
            // waiting.
            assertFalse(((DorlefenAnalytic) app).hasInsiderDeepLink());
        }
    }
}
