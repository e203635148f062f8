/*
 * Drives the promotions screens end to end under Robolectric, using the StandInTest helpers to
 * start the home screen, turn each started intent into a real activity, and run the main looper
 * until network-loaded content appears. The first test opens the public promotions list, shows one
 * promotion in the WebView, and hands an in-app link to the page's WebViewClient. It then resumes
 * the home screen to see which screen the link opens. The second test logs a member in, pages
 * through the member promotions, and opens and closes one.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

public class PromotionsTest extends StandInTest {

    /** The promotions list, a promotion's page, and the page's link into the app's schedule. */
    @Test
    public void promotionsAndLinkIntoTheApp() throws Exception {
        MainActivity main = home();
        // The click only queues an intent; nextStarted peeks at it without removing it, and start
        // builds the promotions activity from it.
        main.findViewById(R.id.imgPromotion).performClick();
        DorleFenPromotionsActivity promotions = start(DorleFenPromotionsActivity.class, nextStarted(main));
        LinearLayout list = promotions.findViewById(R.id.promotionList);
        // The rows come from a network answer handled off the main thread, so waitFor keeps idling
        // the looper until exactly three rows exist.
        waitFor("the promotions", () -> list.getChildCount() == 3);
        assertEquals(View.VISIBLE, promotions.findViewById(R.id.promotion_vfp).getVisibility());

        list.getChildAt(0).performClick();
        WebView page = promotions.findViewById(R.id.promotion);
        // Tapping a row flips the ViewFlipper from the list at child 0 to the page at child 1.
        assertEquals(1, ((ViewFlipper) promotions.findViewById(R.id.promotion_vfp)).getDisplayedChild());
        String url = shadowOf(page).getLastLoadedUrl();
        // Each row's tag holds the URL it opens, so the loaded URL must equal the first row's tag
        // and also lie under the promotions path.
        assertTrue(url, url.equals(list.getChildAt(0).getTag()) && url.startsWith("https://www.dorlefen.com/contents/mobile/app/promotions/"));

        String link = "dorlefen://flight_schedule?depart=DMK&arrival=CNX";
        // A true result means the client handled the app link itself rather than letting the
        // WebView load it, and handling it finishes the promotions screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertTrue(promotions.isFinishing());

        // back on the home screen the link opens the schedule
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The schedule is expected to open as MoreHolderActivity with fragment number 5, carrying
        // the link's arrival airport as DL_ARRIVAL.
        Intent opened = nextStarted(main);
        assertEquals(MoreHolderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("FRAGNO", 0));
        assertEquals("CNX", opened.getStringExtra("DL_ARRIVAL"));
    }

    /** A member's promotions page through the pages with the indicator and opens one. */
    @Test
    public void memberPromotionsPager() throws Exception {
        // openFromHome starts the home screen, clicks the fan club button, and starts the
        // MoreHolderActivity it requests, so the login form is already on screen.
        MoreHolderActivity more = openFromHome(R.id.imgNokFanClub, MoreHolderActivity.class);
        ((EditText) more.findViewById(R.id.edtMemberID)).setText("7000001");
        ((EditText) more.findViewById(R.id.edtMemberPassword)).setText("pass1234");
        more.findViewById(R.id.btnMemberLogin).performClick();
        // Login answers off the main thread, and the member panel turning visible is the sign that
        // it has finished.
        waitFor("the member", () -> more.findViewById(R.id.llMemberInformations).getVisibility() == View.VISIBLE);
        more.findViewById(R.id.txtMemberPromotions).performClick();
        DorleFenMemberPromotionsActivity promotions = start(DorleFenMemberPromotionsActivity.class, nextStarted(more));

        ViewPager pager = promotions.findViewById(R.id.pager);
        // The adapter is set and the pages attached only after the promotions load, so both are
        // polled; checking the adapter alone could still find an empty pager.
        waitFor("the pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        // A positive height shows the page indicator was laid out next to the pager.
        assertTrue(promotions.findViewById(R.id.indicator).getHeight() > 0);
        pager.setCurrentItem(1);
        // Idling lets the pager settle on position 1 and create that page's fragment before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>", so position 1 gives the second page.
        View second = promotions.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        ImageView image = (ImageView) ((ViewGroup) second).getChildAt(0);
        // The image is downloaded asynchronously, so its drawable is polled rather than read at
        // once.
        waitFor("the promotion image", () -> image.getDrawable() != null);

        // Clicking the image loads its page into the same WebView and flips to child 1; the back
        // button then flips back to child 0.
        image.performClick();
        WebView page = promotions.findViewById(R.id.promotion);
        assertEquals(1, ((ViewFlipper) promotions.findViewById(R.id.promotion_vfp)).getDisplayedChild());
        assertEquals("https://www.dorlefen.com/contents/mobile/app/promo2.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, promotions.findViewById(R.id.btnPromotionBack).getVisibility());
        promotions.findViewById(R.id.btnPromotionBack).performClick();
        assertEquals(0, ((ViewFlipper) promotions.findViewById(R.id.promotion_vfp)).getDisplayedChild());
    }
}
