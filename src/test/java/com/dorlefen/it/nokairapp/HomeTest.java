/*
 * Exercises the home screen: the banner carousel and its promotion web layer, the rules that
 * filter banners and web links, the nine buttons that open feature screens, and the ad-hoc popup
 * after start-up. Server replies are set on StandInServer before home() or homeIntent() is called,
 * because start-up reads the banners and the popup flag. Links are tested by calling the WebView's
 * client directly: an app link can be handled in shouldOverrideUrlLoading or in onPageStarted, and
 * both paths are covered.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class HomeTest extends StandInTest {

    /** The banner carousel shows the banners; a tap opens the promotion page, whose app links open booking and the low-fare search. */
    @Test
    public void bannerOpensPromotionPageAndItsLink() throws Exception {
        MainActivity main = home();
        ViewPager slot = main.findViewById(R.id.slotView);
        // The pager gets its children only after the banner data arrives, so the count checks wait
        // until it is shown with children.
        waitFor("the banners", () -> slot.isShown() && slot.getChildCount() > 0);
        assertEquals(2, slot.getAdapter().getCount());
        // There is one navigator dot per banner, so the count matches the adapter's two items.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.llNavigator)).getChildCount());
        ImageView banner = slot.findViewById(R.id.homeContentBannerImage);
        assertNotNull(banner.getDrawable());

        banner.performClick();
        WebView wv = main.findViewById(R.id.wvPromotion);
        String page = shadowOf(wv).getLastLoadedUrl();
        assertEquals("https://www.dorlefen.com/contents/mobile/app/promo1.html", page);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // The page-start callback is called by hand; once a page starts, the web layer must be
        // visible.
        client.onPageStarted(wv, page, null);
        assertTrue(main.findViewById(R.id.linearLayoutWebView).isShown());

        String link = "dorlefen://book_flight?departure=DMK&arrival=CNX&adult=2";
        // shouldOverrideUrlLoading returns false for book_flight, so the link is acted on in
        // onPageStarted. That starts the booking screen with the link's query values as DL_ extras
        // and hides the web layer.
        assertFalse(client.shouldOverrideUrlLoading(wv, link));
        client.onPageStarted(wv, link, null);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(BookFlightHolderActivity.class.getName(), search.getComponent().getClassName());
        // FRAGNO 1 is the booking screen, as in the home-button table below.
        assertEquals(1, search.getIntExtra("FRAGNO", 0));
        assertEquals("DMK", search.getStringExtra("DL_DEPART"));
        assertEquals("CNX", search.getStringExtra("DL_ARRIVAL"));
        assertEquals("2", search.getStringExtra("DL_ADULT"));
        assertFalse(main.findViewById(R.id.linearLayoutWebView).isShown());

        // a low-fare link opens the low-fare search with the link's values
        String lowFare = "dorlefen://low_fare?departure=CNX&arrival=DMK&date=20/01/2027";
        // Only onPageStarted is called here, so the low-fare link is handled on that path alone,
        // with FRAGNO 8 and the same extras mapping.
        client.onPageStarted(wv, lowFare, null);
        Intent lowFareSearch = shadowOf(main).getNextStartedActivity();
        assertEquals(8, lowFareSearch.getIntExtra("FRAGNO", 0));
        assertEquals("CNX", lowFareSearch.getStringExtra("DL_DEPART"));
        assertEquals("DMK", lowFareSearch.getStringExtra("DL_ARRIVAL"));
        assertEquals("20/01/2027", lowFareSearch.getStringExtra("DL_DATE"));
    }

    /** Banners without an image are left out; a web link loads only an http(s) page in the layer. */
    @Test
    public void bannerListAndWebLinkRules() throws Exception {
        // The first banner's image field is the text "null", so only the second banner is kept and
        // countItem comes out as 1.
        StandInServer.replies.put("Banners", "[{\"position\":\"1\",\"banner\":\"null\",\"url\":\"https://www.dorlefen.com/a.html\"},"
                + "{\"position\":\"2\",\"banner\":\"https://api.airline.example/images/b.png\",\"url\":\"https://www.dorlefen.com/b.html\"}]");
        MainActivity main = home();
        assertEquals(1, main.countItem);
        assertEquals("https://www.dorlefen.com/b.html", main.bannerDataList.get(0).get("url"));

        WebView wv = main.findViewById(R.id.wvPromotion);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // The web route loads only http(s) targets: a file: URL is still consumed (true) but
        // nothing loads, while the https URL below is loaded into the layer.
        assertTrue(client.shouldOverrideUrlLoading(wv, "dorlefen://web?url=file:///data/data/x.db"));
        assertNull(shadowOf(wv).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(wv, "dorlefen://web?url=https://www.dorlefen.com/c.html"));
        assertEquals("https://www.dorlefen.com/c.html", shadowOf(wv).getLastLoadedUrl());
    }

    /** Each of the nine home buttons opens its screen, which starts on its first page. */
    @Test
    @SuppressWarnings("unchecked")
    public void homeButtonsOpenTheirScreens() throws Exception {
        MainActivity main = home();
        // Each row holds the button ID, the expected screen class, FRAGNO, and the fragment tag
        // that screen must have added, or null where none is checked. Low fare shares FRAGNO 8
        // with the fan club but opens BookFlightHolderActivity.
        Object[][] buttons = {
                {R.id.imgBookFlight, BookFlightHolderActivity.class, 1, "BOOKFLIGHT"},
                {R.id.imgCheckIn, CheckinHolderActivity.class, 2, "CHECKIN"},
                {R.id.imgPromotion, DorleFenPromotionsActivity.class, 3, null},
                {R.id.imgMyBookings, MyBookingsActivity.class, 4, "MYBOOKIN"},
                {R.id.imgSchedule, MoreHolderActivity.class, 5, "FLIGHTSCHEDULE"},
                {R.id.imgContactUs, MoreHolderActivity.class, 6, "CONTACTUS"},
                {R.id.imgSettings, MoreHolderActivity.class, 7, "SETTING"},
                {R.id.imgNokFanClub, MoreHolderActivity.class, 8, "NOKAIRFANCLUD"},
                {R.id.imgLowFare, BookFlightHolderActivity.class, 8, "LOWFARE"}};
        for (Object[] b : buttons) {
            main.findViewById((Integer) b[0]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), opened.getComponent().getClassName());
            assertEquals(b[2], opened.getIntExtra("FRAGNO", 0));
            // Each intent is started as a real activity to show that its extras let the screen
            // come up without finishing itself.
            Activity screen = start((Class<Activity>) b[1], opened);
            assertFalse(screen.isFinishing());
            if (b[3] != null) {
                assertTrue((String) b[3], ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag((String) b[3]).isAdded());
            }
        }
    }

    /** The ad-hoc popup shows its page on the first home screen after start-up, and only then. */
    @Test
    public void adhocPopupShowsOnce() throws Exception {
        // Set before homeIntent() so that start-up reports an ad-hoc page.
        StandInServer.adhoc = true;
        Intent homeIntent = homeIntent();
        MainActivity main = start(MainActivity.class, homeIntent);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("https://www.dorlefen.com/contents/mobile/app/adhoc.html",
                shadowOf((WebView) popup.findViewById(R.id.wvAlertContent)).getLastLoadedUrl());
        popup.findViewById(R.id.btnOK).performClick();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());

        // A second home screen from the same intent must not show a new dialog, so the latest
        // dialog is still the first popup.
        start(MainActivity.class, homeIntent);
        assertSame(popup, ShadowDialog.getLatestDialog());
    }
}
