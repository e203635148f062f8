/*
 * Checks the entry screens outside the home screen: the tab container and how its FRAGNO extra
 * picks a tab, the menu screen that hands off to a test screen, and the two promotion web screens.
 * Each tab screen is started from the intent held by the current tab spec, so it is checked with
 * the exact extras the tab host would give it. The promotion tests call the WebView's client
 * directly to see which links the WebView keeps and which are handed to the home screen.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EntryActivitiesTest extends StandInTest {

    private TabContainerActivity tabs(int fragNo) {
        // FRAGNO is the only extra; the More test below shows that FRAGNO 9 lands on the More tab.
        return start(TabContainerActivity.class, new Intent(app, TabContainerActivity.class).putExtra("FRAGNO", fragNo));
    }

    /** The intent of the tab on show, which the host starts inside the tab. */
    private static Intent currentTab(TabContainerActivity tabs) {
        // The first shadow gives the current TabSpec, and the shadow of that spec exposes the
        // intent set as its content.
        return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    /** TabContainerActivity shows the More tab, which opens on the More menu. */
    @Test
    public void tabContainerOpensMoreMenu() throws Exception {
        TabContainerActivity tabs = tabs(9);
        assertEquals(app.getString(R.string.tab_more), tabs.getTabHost().getCurrentTabTag());
        // Starting the More tab's own intent must bring up MoreHolderActivity with its "MOREMENU"
        // fragment attached.
        MoreHolderActivity more = start(MoreHolderActivity.class, currentTab(tabs));
        assertTrue(more.getSupportFragmentManager().findFragmentByTag("MOREMENU").isAdded());
        assertEquals(app.getString(R.string.label_head_More), ((TextView) more.findViewById(R.id.txtDisplayHeader)).getText().toString());
    }

    /** FRAGNO 1 to 4 pick their tab; each tab's screen gets the extras it reads. */
    @Test
    public void tabContainerFragNoPicksTab() throws Exception {
        int[] labels = {R.string.tab_book_flight, R.string.tab_check_in, R.string.tab_promotion, R.string.tab_my_bookings};
        Class<?>[] screens = {BookFlightHolderActivity.class, CheckinHolderActivity.class, DorleFenPromotionsMrqActivity.class, MyBookingsActivity.class};
        // FRAGNO i + 1 selects tab i, whose intent carries IMGNO i; for example FRAGNO 3 shows the
        // promotion tab with IMGNO 2.
        for (int i = 0; i < 4; i++) {
            TabContainerActivity tabs = tabs(i + 1);
            assertEquals(app.getString(labels[i]), tabs.getTabHost().getCurrentTabTag());
            assertEquals(screens[i].getName(), currentTab(tabs).getComponent().getClassName());
            assertEquals(i, currentTab(tabs).getIntExtra("IMGNO", 0));
        }
        homeIntent(); // start-up makes the database that the search form reads
        BookFlightHolderActivity book = start(BookFlightHolderActivity.class, currentTab(tabs(1)));
        assertTrue(book.getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT").isAdded());
        // The More spec is looked up by its tag, not as the current tab, and its intent must pass
        // FRAGNO 5 on to the More screen.
        TabHost.TabSpec more = shadowOf(tabs(5).getTabHost()).getSpecByTag(app.getString(R.string.tab_more));
        assertEquals(5, shadowOf(more).getContentAsIntent().getIntExtra("FRAGNO", 0));
    }

    /** MenuActivity shows the logo and the year and starts testmobilrq; coming back restarts it. */
    @Test
    public void menuActivityStartsTestScreen() throws Exception {
        // setup() runs the create, start and resume steps, so MenuActivity has already started
        // testmobilrq before the checks.
        ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = c.get();
        assertNotNull(((ImageView) menu.findViewById(R.id.ImageButton8)).getDrawable());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                ((TextView) menu.findViewById(R.id.txtCopyright)).getText().toString());
        Intent test = shadowOf(menu).getNextStartedActivity();
        assertEquals(testmobilrq.class.getName(), test.getComponent().getClassName());
        assertFalse(start(testmobilrq.class, test).isFinishing());

        // Pausing and resuming is the coming-back case: the menu finishes itself and starts a
        // fresh MenuActivity.
        c.pause().resume();
        assertTrue(menu.isFinishing());
        assertEquals(MenuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** HomePromotionActivity shows the page its URL extra names. */
    @Test
    public void homePromotionShowsUrl() {
        String url = "https://www.dorlefen.com/contents/mobile/app/promo2.html";
        HomePromotionActivity page = start(HomePromotionActivity.class, new Intent(app, HomePromotionActivity.class).putExtra("URL", url));
        // The shadow WebView records the URL passed to loadUrl, which is what is compared here.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wvPromotion)).getLastLoadedUrl());
    }

    /** An app link on DorleFenPromotionsMrqActivity's page opens its screen through the home screen; web links stay. */
    @Test
    public void promotionsMrqLinkOpensScreen() {
        // IMGNO 2 is the value the promotion tab passes, as the FRAGNO test above shows.
        DorleFenPromotionsMrqActivity promo = start(DorleFenPromotionsMrqActivity.class,
                new Intent(app, DorleFenPromotionsMrqActivity.class).putExtra("IMGNO", 2));
        WebView wv = promo.findViewById(R.id.wvPromotion);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Plain https pages and tel: links return false, so the WebView keeps them and no activity
        // is started.
        assertFalse(client.shouldOverrideUrlLoading(wv, "https://www.dorlefen.com/contents/mobile/app/promo1.html"));
        assertFalse(client.shouldOverrideUrlLoading(wv, "tel:1318"));
        assertNull(shadowOf(promo).getNextStartedActivity());

        // A link with the app's own scheme is consumed (true) and becomes an intent for
        // MainActivity, which forwards it.
        assertTrue(client.shouldOverrideUrlLoading(wv, "dorlefen://flight_schedule?departure=DMK&arrival=CNX"));
        Intent toHome = shadowOf(promo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        // The target only opens when MainActivity starts from that intent: flight_schedule maps to
        // MoreHolderActivity with FRAGNO 5, and the link's arrival becomes DL_ARRIVAL.
        MainActivity main = start(MainActivity.class, toHome);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreHolderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("FRAGNO", 0));
        assertEquals("CNX", opened.getStringExtra("DL_ARRIVAL"));
    }
}
