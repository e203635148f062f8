/*
 * Hosts five tabs, each launching its own activity: book flight, check-in, promotions, my bookings
 * and more, added in that order. Each tab's tag is its localized label, so picking a tab later
 * must use the same string resource. The FRAGNO integer from the launching intent chooses the tab
 * that opens first and is also passed on to the more tab. onCreate needs the launching intent to
 * carry extras, because it reads them without a check.
 */
package com.dorlefen.it.nokairapp;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class TabContainerActivity extends TabActivity {

	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_container);

		tabHost = getTabHost();
		Intent bookFlightIntent, moreIntent, promoIntent, bookingsIntent, checkinIntent;
		Bundle bundle;

		// Tab for Book Flight
		bookFlightIntent = new Intent().setClass(this, BookFlightHolderActivity.class);
		// The book flight tab always gets FRAGNO 1, whatever value this activity was started with.
		bookFlightIntent.putExtra("FRAGNO", 1);
		setupTab(new TextView(this), getResources().getString(R.string.tab_book_flight),
				bookFlightIntent, getResources().getDrawable(R.drawable.book_flight_tab));

		// Tab for Checkin
		bundle = new Bundle();
		checkinIntent = new Intent().setClass(this, CheckinHolderActivity.class);

		bundle.putInt("IMGNO", 1);
		// putExtras copies the bundle's entries at this moment. Reusing the same bundle below with
		// a new IMGNO therefore leaves check-in with 1, promotions with 2 and my bookings with 3.
		checkinIntent.putExtras(bundle);
		setupTab(new TextView(this), getResources().getString(R.string.tab_check_in),
				checkinIntent,
				getResources().getDrawable(R.drawable.check_in_tab));

		// Tab for Promotions
		promoIntent = new Intent().setClass(this,
				DorleFenPromotionsMrqActivity.class);
		bundle.putInt("IMGNO", 2);
		promoIntent.putExtras(bundle);

		setupTab(new TextView(this), getResources().getString(R.string.tab_promotion),
				promoIntent, getResources().getDrawable(R.drawable.promo_tab));

		// Tab for My Bookings

		bookingsIntent = new Intent().setClass(this, MyBookingsActivity.class);
		bundle.putInt("IMGNO", 3);
		bookingsIntent.putExtras(bundle);

		setupTab(new TextView(this), getResources().getString(R.string.tab_my_bookings),
				bookingsIntent,
				getResources().getDrawable(R.drawable.mybooking_tab));

		moreIntent = new Intent().setClass(this, MoreHolderActivity.class);

		Bundle bundle1 = new Bundle();
		// The more tab gets the caller's FRAGNO, and getInt yields 0 if the key is absent.
		bundle1.putInt("FRAGNO", getIntent().getExtras().getInt("FRAGNO"));
		moreIntent.putExtras(bundle1);

		setupTab(new TextView(this), getResources().getString(R.string.tab_more), moreIntent,
				getResources().getDrawable(R.drawable.more_tab));

		int fragNo = getIntent().getExtras().getInt("FRAGNO");
		// Values 1 to 5 match the tabs in the order they were added. For example, FRAGNO 3 opens
		// promotions, while 0 or any other value falls to the default and opens more.
		switch (fragNo) {
		case 1:

			tabHost.setCurrentTabByTag(getResources().getString(
					R.string.tab_book_flight));
			break;
		case 2:
			tabHost.setCurrentTabByTag(getResources().getString(
					R.string.tab_check_in));
			break;
		case 3:
			tabHost.setCurrentTabByTag(getResources().getString(
					R.string.tab_promotion));
			break;
		case 4:
			tabHost.setCurrentTabByTag(getResources().getString(
					R.string.tab_my_bookings));
			break;
		case 5:
			tabHost.setCurrentTabByTag(getResources()
					.getString(R.string.tab_more));
			break;
		default:

			tabHost.setCurrentTabByTag(getResources().getString(
					R.string.tab_more));
			break;

		}

	}

	private void setupTab(final View view, final String tag,
			Intent contentIntent, Drawable icon) {
		// The tag also serves as the tab's visible text, which is why the switch above selects
		// tabs by their label strings.
		View tabview = createTabView(tabHost.getContext(), tag, icon);

		TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(contentIntent);
		tabHost.addTab(setContent);
	}

	/**
	 * Inflates the tab layout without a parent and writes the label into it. It sets the icon only
	 * when one is given; otherwise the image view keeps what the layout defines.
	 */
	private static View createTabView(final Context context, final String text,
			Drawable icon) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,
				null);

		final TextView tv = ((TextView) view.findViewById(R.id.tabsText));

		tv.setText(text);
		if (icon != null) {
			((ImageView) view.findViewById(R.id.tabsIcon))
					.setImageDrawable(icon);
		}
		return view;
	}

}
