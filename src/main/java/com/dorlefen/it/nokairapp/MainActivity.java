/*
 * Drives the app's main menu screen. It builds a home banner carousel from a JSON array passed in
 * the launch extras, downloads the banner images off the main thread, and auto-advances the pages
 * with a timer. It wires each menu icon to start a holder activity with a FRAGNO code and the
 * stored inventory date. Links come in two ways: a pending link held by the application object,
 * handled on each resume through processDeepLink and internalDeeptLink, and URLs started in the
 * promotion WebView, handled by MyWebViewClient. Both fill the shared DL_ fields, PagePosition and
 * DirectPage, which the menu click handlers read at click time to forward link values as extras.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shared.ui.actionscontentview.ActionsContentView;

public class MainActivity extends CustomFragmentActivity {
	/**
	 * Key under which onCreate reads the tab index back from savedInstanceState.
	 */
	public static String STATE_PAGE = "PagePosition";
	/**
	 * Page index picked by the last link: book_flight 0, checkin 1, promotion and web 2,
	 * my_booking 3, flight_schedule 4, contact 5, my_profile 6 (web client only) and low_fare 7;
	 * the web client maps it back to a menu icon click.
	 */
	public int PagePosition = 0;
	/**
	 * Application object, cast in onCreate; it holds the pending-link flag and URI, the restart
	 * flag and the last notification message that onResume and processDeepLink read.
	 */
	protected DorlefenAnalytic app;
	/**
	 * Resolves to the same R.id.content view as promoContent; it is looked up again and
	 * reconfigured before each link is routed.
	 */
	public ActionsContentView viewActionsContentView;
	public ActionsContentView promoContent;
	private TabHost tabHost;
	/**
	 * Shared by the click handlers and the link routers; each one assigns a fresh Intent or Bundle
	 * before filling it, so no values carry over between uses.
	 */
	Intent intent;
	Bundle bundle;
	private ViewPager slotView;
	/**
	 * Overlay that holds wvPromotion; the web client shows it in place of promoContent for pages
	 * with an unknown host, and onBackPressed hides it again.
	 */
	public LinearLayout linearLayoutWebView;
	public WebView wvPromotion;
	private LayoutInflater inflater;
	private String appVersion = "2.0";
	/**
	 * True while the DL_ fields hold values from a link; the menu handlers add DL_ extras only
	 * while it is set, and the web client clears it after clicking the matching icon.
	 */
	public boolean DirectPage = false;
	/**
	 * Written only by the web client's check-in case, which clears it.
	 */
	private String BookingNo = "";
	private String LastName = "";
	/**
	 * Query values from the last link, reset to empty before a new link is parsed and sent as
	 * extras under the DL_, BOOKINGNO, LASTNAME and PROMOTION keys.
	 */
	public String DL_ShowResult = "";
	public String DL_Departure = "";
	public String DL_Arrival = "";
	public String DL_Date = "";
	public String DL_Return_date = "";
	public String DL_Adult = "";
	public String DL_Child = "";
	public String DL_Currency = "";
	public String DL_Promotion = "";
	public String DL_Booking_no = "";
	public String DL_Last_name = "";
	public String DL_Promotion_id = "";
	/**
	 * Read once from AppPreference in onCreate and sent as INVENTORYDATE by every launch path
	 * except the low fare icon.
	 */
	private String inventoryDate;
	private Bundle bannerData;
	/**
	 * Filled in list order on the DownloadBannerImageTask background thread; an image that fails
	 * to decode is stored as null.
	 */
	public ArrayList<Bitmap> bannerImageList;
	/**
	 * One map per kept banner, holding the position, banner and url strings from its JSON entry.
	 */
	public ArrayList<HashMap<String, String>> bannerDataList;
	private String slotName = "home page carousel";
	private int limit = 15;
	private HomeBannerAdapter homeBannerAdapter;
	private LinearLayout llNavigator;
	/**
	 * Number of banners kept after filtering; it sets the number of dots, the page count given to
	 * HomeBannerAdapter and the point where the timer wraps back to page 0.
	 */
	public int countItem = 0;

	public FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Parses the banners and then builds the rest of the screen inside one try block. Any failure
	 * there is logged and skips every later step; for example, a missing view id means
	 * setMenuEvent never runs and the menu icons do nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		setContentView(R.layout.activity_main);
		// Extras are null when the activity starts without any; banner parsing is then skipped and
		// countItem stays 0, so no dots are added and the adapter gets 0.
		bannerData = getIntent().getExtras();
		if (bannerData != null) {
			// HOMEBANNER must be a non-empty string holding a JSON array; any parse error lands in
			// the JSONException catch and no download starts.
			if (bannerData.getString("HOMEBANNER") != null && bannerData.getString("HOMEBANNER").length() > 0) {
				JSONArray bannerJson;
				try {
					bannerJson = new JSONArray(bannerData.getString("HOMEBANNER"));
					bannerDataList = new ArrayList<HashMap<String, String>>();
					// Reset so the count always matches the entries added to bannerDataList below.
					countItem = 0;
					for (int i = 0; i < bannerJson.length(); i++) {

						JSONObject jsonRegion = bannerJson.getJSONObject(i);
						// An entry whose banner is empty or is JSON null, which prints as "null",
						// is dropped. For a three-entry array whose middle banner is null,
						// countItem ends at 2. An entry with no banner, position or url key throws
						// JSONException, which ends the loop and skips the download.
						if (jsonRegion.get("banner") != null && jsonRegion.get("banner").toString().length() > 0 && !jsonRegion.get("banner").toString().equalsIgnoreCase("null")) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("position", jsonRegion.getString("position"));
							map.put("banner", jsonRegion.getString("banner"));
							map.put("url", jsonRegion.getString("url"));
							bannerDataList.add(map);
							countItem++;
						}
					}
					// The task fetches each map's banner value; the whole JSON string it is given
					// arrives only as urls[0].
					new DownloadBannerImageTask(bannerDataList).execute(bannerData.getString("HOMEBANNER"));
				} catch (JSONException e) {
					Log.e("homebannererror", "mainact>" + e.toString());
				}
			}
		}

		// Holds one dot per banner; the dots are found again later by their "dot" + index tags.
		llNavigator = (LinearLayout) findViewById(R.id.llNavigator);
		final View btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes through onBackPressed so the first press closes an open web view overlay
				// before leaving the screen.
				onBackPressed();
			}
		});

		try {
			app = (DorlefenAnalytic) getApplication();
			slotView = (ViewPager) findViewById(R.id.slotView);
			linearLayoutWebView = (LinearLayout) findViewById(R.id.linearLayoutWebView);
			wvPromotion = (WebView) findViewById(R.id.wvPromotion);
			promoContent = (ActionsContentView) findViewById(R.id.content);
			// Lets link URLs loaded in the promotion WebView be routed inside the app instead of
			// only rendered.
			wvPromotion.setWebViewClient(new MyWebViewClient());

			// The first dot starts selected because the pager opens on page 0; for countItem 3
			// this adds dot0 as selected and dot1 and dot2 as default.
			for (int i = 0; i < countItem; i++) {
				ImageView imgNavigator = new ImageView(this);

				if (i == 0) {
					imgNavigator.setImageResource(R.drawable.mrqpage_selected);
				} else {
					imgNavigator.setImageResource(R.drawable.mrqpage_default);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so the gap is 10 px on each side whatever the screen
				// density.
				layoutParams.setMargins(10, 10, 10, 10);
				imgNavigator.setLayoutParams(layoutParams);
				imgNavigator.setTag("dot" + i);
				llNavigator.addView(imgNavigator);
			}
			slotView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageSelected(int position) {
					// Marks only the dot at the new position as selected, searching for each tag
					// from the content root.
					for (int i = 0; i < countItem; i++) {
						View tabView = findViewById(android.R.id.content);
						ImageView v = tabView.findViewWithTag("dot" + i);
						if (i == position) {
							v.setImageResource(R.drawable.mrqpage_selected);
						} else {
							v.setImageResource(R.drawable.mrqpage_default);
						}
					}
					// Every selection starts a new five-second timer that moves the pager one page
					// on, and that move selects a page again, so the carousel keeps rotating. With
					// countItem 1 the timer sets page 0 again, nothing changes and the chain
					// stops; manual swipes start extra timers running alongside.
					new LongOperation().execute("");

				}
			});
			// Created with countItem, so it must come after the parsing above.
			homeBannerAdapter = new HomeBannerAdapter(getSupportFragmentManager(), countItem);
			slotView.setAdapter(homeBannerAdapter);

			inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The one-time notice: the preference is cleared right after showDialogInfo, so the
			// database check and dialog run on one start only until the flag is set true again.
			if (AppPreference.showNotiatMenu(this)) {
				showDialogInfo();
				AppPreference.setShowNotiAtMenu(MainActivity.this, false);
			}
			AppPreference.setLocalizedLanguage(MainActivity.this);
			AppPreference.getDefaultLanguage(MainActivity.this);
			// Read before setMenuEvent; the handlers read this field when clicked, so a value
			// changed later is the one they send.
			inventoryDate = AppPreference.getInventoryDate(MainActivity.this);
			// GA Tracker
			Tracker t = ((DorlefenAnalytic) MainActivity.this.getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
			t.setScreenName("MainMenu");
			t.send(new HitBuilders.AppViewBuilder().build());
			try {
				// If the package lookup fails, the field keeps its initial "2.0".
				appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			((TextView) findViewById(R.id.txtCopyright)).setText(String.format(getResources().getString(R.string.copyright), appVersion));
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			String StrCr = ((TextView) findViewById(R.id.txtCopyright)).getText().toString().replace("xxxx", Integer.toString(year));
			((TextView) findViewById(R.id.txtCopyright)).setText(StrCr);
			tabHost = (TabHost) this.findViewById(R.id.tabhost);
			// TabHost.setup with a LocalActivityManager is needed before tabs whose content is an
			// Intent; the true argument keeps a single activity current at a time.
			LocalActivityManager mLocalActivityManager = new LocalActivityManager(MainActivity.this, true);
			mLocalActivityManager.dispatchCreate(savedInstanceState);
			tabHost.setup(mLocalActivityManager);

			intent = new Intent().setClass(this, BookFlightHolderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle = new Bundle();
			bundle.putInt("FRAGNO", 1);
			bundle.putString("INVENTORYDATE", inventoryDate);

			viewActionsContentView = (ActionsContentView) findViewById(R.id.content);

			// The same sliding-pane settings are applied again by internalDeeptLink and the web
			// client before they route a link.
			viewActionsContentView.setSpacingWidth(0);
			viewActionsContentView.setSpacingType(0);
			viewActionsContentView.setActionsSpacingWidth(0);
			viewActionsContentView.setShadowVisible(true);
			viewActionsContentView.setFadeType(1);
			viewActionsContentView.setFadeValue(170);

			viewActionsContentView.setSwipingType(1);
			viewActionsContentView.setSwipingEdgeWidth(48);
			viewActionsContentView.setFlingDuration(900);
			// A restored index wins over the default tab 1, but updateContent then selects tab
			// PagePosition, which is still 0 on a fresh instance, so that later call decides the
			// tab.
			if (savedInstanceState != null) {
				tabHost.setCurrentTab(savedInstanceState.getInt(STATE_PAGE));
			} else {
				tabHost.setCurrentTab(1);
			}

			updateContent(PagePosition);

			// Leaves the actions pane open; the web client switches to the content pane with
			// showContent when a link matches.
			viewActionsContentView.showActions();

			// Must run after the views exist, since it looks up each icon by id; a missing icon
			// throws into the catch below.
			setMenuEvent();

		} catch (Exception e) {
			// Only logs the error; the screen stays in whatever partial state it had reached.
			Log.e("erroratstart", e.toString());
		}

	}

	/**
	 * Codes sent as FRAGNO: book flight 1, check-in 2, promotions 3, my bookings 4, schedule 5,
	 * contact 6, settings 7; low fare and fan club both send 8 but to different activities. The
	 * web client calls these listeners through performClick, so each click forwards the current
	 * DL_ values whenever DirectPage is set.
	 */
	private void setMenuEvent() {
		((ImageView) findViewById(R.id.imgBookFlight)).setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Uses a local Intent with no CLEAR_TOP flag, unlike the other icons, which reuse
				// the intent field.
				Intent intent = new Intent(MainActivity.this, BookFlightHolderActivity.class);
				bundle = new Bundle();
				bundle.putInt("FRAGNO", 1);
				bundle.putString("INVENTORYDATE", inventoryDate);

				if (DirectPage) {
					bundle.putString("DL_DEPART", DL_Departure);
					bundle.putString("DL_ARRIVAL", DL_Arrival);
					bundle.putString("DL_DATE", DL_Date);
					bundle.putString("DL_RETURN_DATE", DL_Return_date);
					bundle.putString("DL_ADULT", DL_Adult);
					bundle.putString("DL_CHILD", DL_Child);
					bundle.putString("DL_PROMOTION", DL_Promotion);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		((ImageView) findViewById(R.id.imgCheckIn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends BOOKINGNO and LASTNAME only while DirectPage is set, so a plain tap opens
				// check-in with no booking filled in.
				intent = new Intent().setClass(MainActivity.this, CheckinHolderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle = new Bundle();
				bundle.putInt("FRAGNO", 2);
				bundle.putString("INVENTORYDATE", inventoryDate);

				if (DirectPage) {
					bundle.putString("BOOKINGNO", DL_Booking_no);
					bundle.putString("LASTNAME", DL_Last_name);
				}

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		((ImageView) findViewById(R.id.imgSchedule)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent().setClass(MainActivity.this, MoreHolderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle = new Bundle();
				bundle.putInt("FRAGNO", 5);
				bundle.putString("INVENTORYDATE", inventoryDate);

				if (DirectPage) {
					bundle.putString("DL_SHOWRESULT", DL_ShowResult);
					bundle.putString("DL_DEPART", DL_Departure);
					bundle.putString("DL_ARRIVAL", DL_Arrival);
					bundle.putString("DL_DATE", DL_Date);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		((ImageView) findViewById(R.id.imgPromotion)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent().setClass(MainActivity.this, DorleFenPromotionsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle = new Bundle();
				bundle.putInt("FRAGNO", 3);
				bundle.putString("INVENTORYDATE", inventoryDate);
				if (DirectPage) {
					bundle.putString("PROMOTION", DL_Promotion_id);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		((ImageView) findViewById(R.id.imgMyBookings)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent().setClass(MainActivity.this, MyBookingsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle = new Bundle();
				bundle.putInt("FRAGNO", 4);
				bundle.putString("INVENTORYDATE", inventoryDate);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		((ImageView) findViewById(R.id.imgContactUs)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent().setClass(MainActivity.this, MoreHolderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle = new Bundle();
				bundle.putInt("FRAGNO", 6);
				bundle.putString("INVENTORYDATE", inventoryDate);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		((ImageView) findViewById(R.id.imgSettings)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent().setClass(MainActivity.this, MoreHolderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle = new Bundle();
				bundle.putInt("FRAGNO", 7);
				bundle.putString("INVENTORYDATE", inventoryDate);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Low fare opens the low-fare search, FRAGNO 8 as the low_fare link does, with the link's
		// values while DirectPage is set.
		findViewById(R.id.imgLowFare).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends no INVENTORYDATE and sets no flags, unlike the other icons.
				Intent lowfareIntent = new Intent(MainActivity.this, BookFlightHolderActivity.class);
				lowfareIntent.putExtra("FRAGNO", 8);
				if (DirectPage) {
					lowfareIntent.putExtra("DL_DEPART", DL_Departure);
					lowfareIntent.putExtra("DL_ARRIVAL", DL_Arrival);
					lowfareIntent.putExtra("DL_DATE", DL_Date);
					lowfareIntent.putExtra("DL_RETURN_DATE", DL_Return_date);
					lowfareIntent.putExtra("DL_ADULT", DL_Adult);
					lowfareIntent.putExtra("DL_CHILD", DL_Child);
					lowfareIntent.putExtra("DL_PROMOTION", DL_Promotion);
				}
				startActivity(lowfareIntent);
			}
		});
		((ImageView) findViewById(R.id.imgNokFanClub)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent().setClass(MainActivity.this, MoreHolderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle = new Bundle();
				// Shares FRAGNO 8 with low fare; the target activity, MoreHolderActivity rather
				// than BookFlightHolderActivity, tells the two apart.
				bundle.putInt("FRAGNO", 8);
				bundle.putString("INVENTORYDATE", inventoryDate);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Selects a tab by index; onCreate passes PagePosition, and the web client passes 2 and then
	 * PagePosition.
	 */
	public void updateContent(int pagePosition) {
		tabHost.setCurrentTab(pagePosition);
	}

	public void setupTab(final View view, final String tag, Intent intent, Drawable icon) {
		View tabview = createTabView(this, tag, icon);
		// The spec is built but never added to the TabHost
		tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
	}

	/**
	 * Inflated without a parent, so the root layout parameters from tabs_bg are not applied; with
	 * a null icon the tabsIcon view keeps whatever the layout gives it.
	 */
	private static View createTabView(final Context context, final String text, Drawable icon) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		if (icon != null) {
			ImageView iv = (ImageView) view.findViewById(R.id.tabsIcon);
			iv.setImageDrawable(icon);
		}

		return view;
	}

	/**
	 * Runs on every return to the screen, so a link queued while another activity was on top is
	 * routed as soon as the user comes back.
	 */
	@Override public void onResume() {
		super.onResume();
		// A requested restart clears the flag and finishes the activity without processing any
		// link.
		if (app.restartApp()) {
			app.setAppRestart(false);
			finish();
		} else {
			processDeepLink();

		}
	}

	@Override public void onDestroy() {
		// Starts the device-data upload each time the activity is destroyed; the task uses
		// MainActivity.this as its context while it runs.
		sendDeviceDataAsync  sendDeviceDataAsync = new sendDeviceDataAsync ();
		sendDeviceDataAsync.execute();
		super.onDestroy();
	}

	/**
	 * Returns true whenever the system reports an active network, without checking whether it is
	 * connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * The dialog cannot be dismissed with back; OK dismisses it and, when closeapp is true, also
	 * finishes the activity.
	 */
	private void showAlertBox(String message, final boolean closeapp) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (closeapp) {
					finish();
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * When the screen was entered from a direct link, the flag is cleared on leaving and
	 * setRefreshMRQ(true) is set on the application object.
	 */
	@Override public void onStop() {
		super.onStop();
		if (app.isFromDirectLink()) {
			app.setFromDirectLink(false);
			app.setRefreshMRQ(true);
		}
	}

	@Override public void onStart() {
		super.onStart();
	}

	/**
	 * Order matters. A "deeplink" extra is first moved into the application's pending link, then
	 * any pending link is routed, and a PAGEPOSITION extra is handled on its own only when no link
	 * is pending. For example, an intent with deeplink true and uriToShow set queues that URI and
	 * routes it in the same call.
	 */
	private void processDeepLink() {
		// A link handed over in the extras (push dialog, promotion page) is taken as pending.
		if (getIntent().getBooleanExtra("deeplink", false)) {
			// The flag is removed so that resuming with the same intent does not queue the link
			// again.
			getIntent().removeExtra("deeplink");
			app.setInsiderDeepLink(true);
			app.setInsiderDeepLinkURi(getIntent().getStringExtra("uriToShow"));
		}
		if (app.hasInsiderDeepLink()) {
			Uri data = null;
			try {
				// A null pending URI makes Uri.parse throw; the catch below logs it and no routing
				// happens.
				data = Uri.parse(app.getInsiderDeeppLink());
				// The pending state is cleared before routing, so a link that fails is not retried
				// on every resume.
				app.setInsiderDeepLink(false);
				app.setInsiderDeepLinkURi("");

				internalDeeptLink(data);

				// Notification analytics run only when the application holds a message; UTM values
				// are read from the link stored under the message's "dorlefen" key.
				if (app.getNotificationMessage() != null) {
					// A stored message that is not a Bundle throws ClassCastException, which the
					// outer catch logs after the link has already been routed.
					Bundle bundle = (Bundle) app.getNotificationMessage();
					// A message with no "dorlefen" entry makes Uri.parse throw here, so neither
					// event is logged.
					Uri uriDeeplink = Uri.parse(bundle.getString("dorlefen"));
					// Missing UTM values fall back to source insider, medium mobile_push and the
					// message title as campaign; a link with only utm_source=news gives an
					// event_action of "news|mobile_push".
					String utm_source = uriDeeplink.getQueryParameter("utm_source") == null ? "insider" : uriDeeplink.getQueryParameter("utm_source");
					String utm_medium = uriDeeplink.getQueryParameter("utm_medium") == null ? "mobile_push" : uriDeeplink.getQueryParameter("utm_medium");
					String utm_campaign = uriDeeplink.getQueryParameter("utm_campaign") == null ? bundle.getString("title") : uriDeeplink.getQueryParameter("utm_campaign");

					Bundle params = new Bundle();
					params.putString("event_category", "notification");
					params.putString("event_action", utm_source + "|" + utm_medium);
					params.putString("event_label", bundle.getString("message"));
					params.putString("notification_title", utm_campaign);
					Log.e("remoteMessage1", params.toString());
					// Logs two events with the same source, medium and campaign: track_event in
					// category form and campaign_details in field form.
					mFirebaseAnalytics.logEvent("track_event", params);

					Bundle params1 = new Bundle();
					params1.putString("source", utm_source);
					params1.putString("medium", utm_medium);
					params1.putString("campaign", utm_campaign);
					params1.putString("content", bundle.getString("message"));

					Log.e("remoteMessage1", params1.toString());
					mFirebaseAnalytics.logEvent("campaign_details", params1);

				} else {
					Log.e("remoteMessage", "Data is null");
				}
			} catch (Exception e) {
				Log.e("remoteMessage", "something is wrong>" + e.toString());
			}
		} else if (getIntent().hasExtra("PAGEPOSITION")) {
			// A reminder opens its page once, with no link pending.
			internalDeeptLink(null);
			// The extra is removed only after the call because internalDeeptLink reads
			// PAGEPOSITION from the same intent.
			getIntent().removeExtra("PAGEPOSITION");
		}
	}

	/**
	 * Routes by link host, ignoring case. Each link starts from empty DL_ fields, and a query value
	 * fills its DL_ field only when the parameter is present. A link with no host
	 * throws inside the try; the exception is logged and the PAGEPOSITION check below is skipped.
	 * An unknown host starts nothing.
	 */
	private void internalDeeptLink(Uri data) {
		try {
			// Clears the pending link here as well, so callers that pass null still leave nothing
			// queued.
			app.setInsiderDeepLinkURi("");
			app.setInsiderDeepLink(false);

			if (data != null) {
				// Every DL_ field starts empty, so a value from an earlier link cannot leak into
				// this one.
				DL_ShowResult = DL_Departure = DL_Arrival = DL_Date = DL_Return_date = DL_Adult = "";
				DL_Child = DL_Currency = DL_Promotion = DL_Booking_no = DL_Last_name = DL_Promotion_id = "";
				data.getScheme();
				String host = data.getHost();

				// Reconfigures the same sliding pane settings that onCreate applies before
				// starting the target activity.
				viewActionsContentView = (ActionsContentView) findViewById(R.id.content);
				viewActionsContentView.setSpacingWidth(0);
				viewActionsContentView.setSpacingType(0);
				viewActionsContentView.setActionsSpacingWidth(0);
				viewActionsContentView.setShadowVisible(true);
				viewActionsContentView.setFadeType(1);
				viewActionsContentView.setFadeValue(170);
				viewActionsContentView.setSwipingType(1);
				viewActionsContentView.setSwipingEdgeWidth(48);
				viewActionsContentView.setFlingDuration(900);

				Log.e("showmessagedata", "host:" + host);

				// For a link whose host is book_flight with departure, arrival and adult=2,
				// DL_Departure, DL_Arrival and DL_Adult are filled, the other four are sent empty,
				// and FRAGNO 1 opens with those seven DL_ extras.
				if (host.equalsIgnoreCase("book_flight")) {
					if (data.getQueryParameterNames().contains("departure")) {
						DL_Departure = data.getQueryParameter("departure");
					}
					if (data.getQueryParameterNames().contains("arrival")) {
						DL_Arrival = data.getQueryParameter("arrival");
					}
					if (data.getQueryParameterNames().contains("date")) {
						DL_Date = data.getQueryParameter("date");
					}
					if (data.getQueryParameterNames().contains("return_date")) {
						DL_Return_date = data.getQueryParameter("return_date");
					}
					if (data.getQueryParameterNames().contains("adult")) {
						DL_Adult = data.getQueryParameter("adult");
					}
					if (data.getQueryParameterNames().contains("child")) {
						DL_Child = data.getQueryParameter("child");
					}
					if (data.getQueryParameterNames().contains("promo_code")) {
						DL_Promotion = data.getQueryParameter("promo_code");
					}

					// PagePosition and DirectPage are kept so that later menu taps forward these
					// values until something clears the flag.
					PagePosition = 0;

					DirectPage = true;

					// Uses a local Intent with no CLEAR_TOP flag; the other branches reuse the
					// intent field with CLEAR_TOP.
					Intent intent = new Intent(this, BookFlightHolderActivity.class);
					bundle = new Bundle();
					bundle.putInt("FRAGNO", 1);
					bundle.putString("INVENTORYDATE", inventoryDate);
					bundle.putString("DL_DEPART", DL_Departure);
					bundle.putString("DL_ARRIVAL", DL_Arrival);
					bundle.putString("DL_DATE", DL_Date);
					bundle.putString("DL_RETURN_DATE", DL_Return_date);
					bundle.putString("DL_ADULT", DL_Adult);
					bundle.putString("DL_CHILD", DL_Child);
					bundle.putString("DL_PROMOTION", DL_Promotion);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (host.equalsIgnoreCase("checkin")) {
					if (data.getQueryParameterNames().contains("booking_no")) {
						DL_Booking_no = data.getQueryParameter("booking_no");
					}
					if (data.getQueryParameterNames().contains("last_name")) {
						DL_Last_name = data.getQueryParameter("last_name");
					}

					PagePosition = 1;

					DirectPage = true;

					intent = new Intent().setClass(this, CheckinHolderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle = new Bundle();
					bundle.putInt("FRAGNO", 2);
					bundle.putString("INVENTORYDATE", inventoryDate);
					bundle.putString("BOOKINGNO", DL_Booking_no);
					bundle.putString("LASTNAME", DL_Last_name);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (host.equalsIgnoreCase("my_booking")) {
					PagePosition = 3;

					DirectPage = true;

					intent = new Intent().setClass(this, MyBookingsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle = new Bundle();
					bundle.putInt("FRAGNO", 4);
					bundle.putString("INVENTORYDATE", inventoryDate);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (host.equalsIgnoreCase("promotion")) {
					if (data.getQueryParameterNames().contains("promotion_id")) {
						DL_Promotion_id = data.getQueryParameter("promotion_id");
					}

					PagePosition = 2;

					DirectPage = true;

					intent = new Intent().setClass(this, DorleFenPromotionsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle = new Bundle();
					bundle.putInt("FRAGNO", 3);
					bundle.putString("INVENTORYDATE", inventoryDate);
					bundle.putString("PROMOTION", DL_Promotion_id);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (host.equalsIgnoreCase("flight_schedule")) {
					if (data.getQueryParameterNames().contains("view")) {
						DL_ShowResult = data.getQueryParameter("view");
						Log.d("DeepLink show", DL_ShowResult);
					}

					if (data.getQueryParameterNames().contains("departure")) {
						DL_Departure = data.getQueryParameter("departure");
						Log.d("DeepLink depart", DL_Departure);
					}
					if (data.getQueryParameterNames().contains("arrival")) {
						DL_Arrival = data.getQueryParameter("arrival");
						Log.d("DeepLink", data.getQueryParameter("arrival"));
					}
					if (data.getQueryParameterNames().contains("date")) {
						DL_Date = data.getQueryParameter("date");
						Log.d("DeepLink", data.getQueryParameter("date"));
					}

					PagePosition = 4;

					DirectPage = true;

					intent = new Intent().setClass(this, MoreHolderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle = new Bundle();
					bundle.putInt("FRAGNO", 5);
					bundle.putString("INVENTORYDATE", inventoryDate);
					bundle.putString("DL_SHOWRESULT", DL_ShowResult);
					bundle.putString("DL_DEPART", DL_Departure);
					bundle.putString("DL_ARRIVAL", DL_Arrival);
					bundle.putString("DL_DATE", DL_Date);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (host.equalsIgnoreCase("contact")) {
					PagePosition = 5;

					intent = new Intent().setClass(this, MoreHolderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle = new Bundle();
					bundle.putInt("FRAGNO", 6);
					bundle.putString("INVENTORYDATE", inventoryDate);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (host.equalsIgnoreCase("my_profile")) {

					DirectPage = true;

					intent = new Intent().setClass(this, MoreHolderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle = new Bundle();
					bundle.putInt("FRAGNO", 7);
					bundle.putString("INVENTORYDATE", inventoryDate);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (host.equalsIgnoreCase("low_fare")) {

					if (data.getQueryParameterNames().contains("departure")) {
						DL_Departure = data.getQueryParameter("departure");
					}
					if (data.getQueryParameterNames().contains("arrival")) {
						DL_Arrival = data.getQueryParameter("arrival");
					}
					if (data.getQueryParameterNames().contains("date")) {
						DL_Date = data.getQueryParameter("date");
					}
					if (data.getQueryParameterNames().contains("return_date")) {
						DL_Return_date = data.getQueryParameter("return_date");
					}
					if (data.getQueryParameterNames().contains("adult")) {
						DL_Adult = data.getQueryParameter("adult");
					}
					if (data.getQueryParameterNames().contains("child")) {
						DL_Child = data.getQueryParameter("child");
					}

					PagePosition = 7;

					DirectPage = true;

					intent = new Intent().setClass(this, BookFlightHolderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle = new Bundle();
					// DL_PROMOTION is not read from this link, so it goes empty.
					bundle.putInt("FRAGNO", 8);
					bundle.putString("INVENTORYDATE", inventoryDate);
					bundle.putString("DL_DEPART", DL_Departure);
					bundle.putString("DL_ARRIVAL", DL_Arrival);
					bundle.putString("DL_DATE", DL_Date);
					bundle.putString("DL_RETURN_DATE", DL_Return_date);
					bundle.putString("DL_ADULT", DL_Adult);
					bundle.putString("DL_CHILD", DL_Child);
					bundle.putString("DL_PROMOTION", DL_Promotion);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (host.equalsIgnoreCase("web")) {

					String web_url = "";

					if (data.getQueryParameterNames().contains("url")) {
						web_url = data.getQueryParameter("url");
					}

					PagePosition = 2;

					DirectPage = true;

					intent = new Intent().setClass(this, DorleFenPromotionsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle = new Bundle();
					bundle.putInt("FRAGNO", 3);
					bundle.putString("INVENTORYDATE", inventoryDate);
					bundle.putString("PROMOTION", "WEB");
					bundle.putString("URL", web_url);
					intent.putExtras(bundle);
					startActivity(intent);

				}

			}

			// A launch extra PAGEPOSITION of 1 opens check-in with the booking number and last name
			// taken from the launch extras.
			if (getIntent().getExtras() != null) {
				// Checked after any link has been routed, so a routed link together with a
				// PAGEPOSITION of 1 starts two activities. getInt returns 0 for a value of another
				// type, and every value other than 1 only updates PagePosition.
				if (getIntent().getExtras().containsKey("PAGEPOSITION")) {
					PagePosition = getIntent().getExtras().getInt("PAGEPOSITION");
					if (PagePosition == 1) {
						DL_Booking_no = getIntent().getExtras().getString("BOOKINGNO");
						DL_Last_name = getIntent().getExtras().getString("LASTNAME");

						intent = new Intent().setClass(this, CheckinHolderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 2);
						bundle.putString("INVENTORYDATE", inventoryDate);
						bundle.putString("BOOKINGNO", DL_Booking_no);
						bundle.putString("LASTNAME", DL_Last_name);
						intent.putExtras(bundle);
						startActivity(intent);

						// Cleared so later menu taps send no link extras, even though
						// DL_Booking_no and DL_Last_name keep these values.
						DirectPage = false;
					}
				}

			}
		} catch (Exception e) {
			// Any failure, including a link without a host, ends routing here with only a log
			// line.
			Log.e("showmessagedata", "deep link error" + e.toString());
		}

	}

	/**
	 * The first back press closes the web view overlay and restores the menu content; only when no
	 * overlay is shown does the default back handling run, and then only if the content root is
	 * visible.
	 */
	@Override public void onBackPressed() {
		if (linearLayoutWebView.isShown()) {
			linearLayoutWebView.setVisibility(View.GONE);
			promoContent.setVisibility(View.VISIBLE);
			// Loading about:blank also fires onPageStarted, but that URI has no host, so the web
			// client routes nothing.
			wvPromotion.loadUrl("about:blank");
		} else {
			if (findViewById(android.R.id.content).isShown()) {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Sends the stored registration id through RestFulConnector on a background thread; failures
	 * are only logged and the result is always null.
	 */
	private class sendDeviceDataAsync extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			RestFulConnector connector = new RestFulConnector();
			try {
				connector.sendDeviceData(MainActivity.this, AppPreference.getRegID(MainActivity.this));
			} catch (Exception e) {
				Log.e("senddevice", "call error>" + e.toString());
			}
			return null;
		}
	}

	private class LongOperation extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			// Five one-second sleeps give roughly five seconds before the page advances.
			for (int i = 0; i < 5; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt only clears the thread's flag; the loop carries on with the
					// remaining sleeps.
					Thread.interrupted();
				}
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// Wraps after the last page: with countItem 3 the pages go 0, 1, 2, 0.
			int current = slotView.getCurrentItem();
			if (current == countItem - 1) {
				slotView.setCurrentItem(0);
			} else {
				slotView.setCurrentItem(current + 1);
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Widens the dialog window to the full width and sets its background; creating it also starts
	 * a device-data upload.
	 */
	public class CustomDialog extends Dialog {

		public CustomDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			getWindow().setAttributes(lp);
			getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
			// The upload runs each time this dialog is created, on top of the one in onDestroy.
			sendDeviceDataAsync  sendDeviceDataAsync = new sendDeviceDataAsync ();
			sendDeviceDataAsync.execute();
		}
	}

	/**
	 * Reads three Environments rows through DatabaseAdapter and shows the notice dialog only when
	 * the enable row is found exactly once.
	 */
	private void showDialogInfo() {
		DatabaseAdapter mDbHelper = new DatabaseAdapter(MainActivity.this);
		mDbHelper.open();
		ArrayList<HashMap<String, String>> AlertAllowArrList = mDbHelper.getDataQuery("Environments", "EnvironmentsCode='ADHOCNOTIFY_ENABLE'", null);
		if (AlertAllowArrList != null) {
			try {
				// Zero rows or duplicate enable rows show nothing; the value must be "true"
				// ignoring case and surrounding spaces.
				if (AlertAllowArrList.size() == 1) {
					String allow_alert = AlertAllowArrList.get(0).get("EnvironmentsValue").trim();
					if (allow_alert.equalsIgnoreCase("true")) {
						ArrayList<HashMap<String, String>> AlertArrList = mDbHelper.getDataQuery("Environments", "EnvironmentsCode='ADHOCNOTIFY_CONTENT_URL'", null);
						// A missing content-URL or launch-app row throws
						// IndexOutOfBoundsException, which is caught and logged, and no dialog is
						// shown.
						String AlertContentUrl = AlertArrList.get(0).get("EnvironmentsValue");
						ArrayList<HashMap<String, String>> AlertLuachAppArrList = mDbHelper.getDataQuery("Environments", "EnvironmentsCode='ADHOCNOTIFY_ALLOWLAUNCHAPP'", null);
						final String AlertAllowLaunchApp = AlertLuachAppArrList.get(0).get("EnvironmentsValue");
						final CustomDialog dialog = new CustomDialog(MainActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_notification_at_menu);
						// Back can close the dialog but a touch outside cannot; the WebView is
						// disabled, so its page is for display only.
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(true);
						final WebView wvContent = (WebView) dialog.findViewById(R.id.wvAlertContent);
						wvContent.loadUrl(AlertContentUrl);
						wvContent.setClickable(false);
						wvContent.setEnabled(false);
						((Button) dialog.findViewById(R.id.btnOK)).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								wvContent.destroy();
								dialog.dismiss();
								// A launch-app value of "false", ignoring case, closes the main
								// screen after OK; any other value keeps it open.
								if (AlertAllowLaunchApp.equalsIgnoreCase("false")) {
									finish();
								}
							}
						});
						dialog.show();
					}
				}
			} catch (Exception e) {
				Log.e("errorpopup", e.toString());
			}
		}
		// Runs whether or not the try block failed, since the catch lies inside the null check.
		mDbHelper.close();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Repeats the onCreate setup steps without setContentView and without getting the analytics
	 * instance; running it on a screen that is already built adds a second set of dots and a
	 * second page listener.
	 */
	private void creatView(Bundle savedInstanceState) {
		bannerData = getIntent().getExtras();
		if (bannerData != null) {
			if (bannerData.getString("HOMEBANNER") != null && bannerData.getString("HOMEBANNER").length() > 0) {
				JSONArray bannerJson;
				try {
					bannerJson = new JSONArray(bannerData.getString("HOMEBANNER"));
					bannerDataList = new ArrayList<HashMap<String, String>>();
					countItem = 0;
					for (int i = 0; i < bannerJson.length(); i++) {

						JSONObject jsonRegion = bannerJson.getJSONObject(i);
						if (jsonRegion.get("banner") != null && jsonRegion.get("banner").toString().length() > 0 && !jsonRegion.get("banner").toString().equalsIgnoreCase("null")) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("position", jsonRegion.getString("position"));
							map.put("banner", jsonRegion.getString("banner"));
							map.put("url", jsonRegion.getString("url"));
							bannerDataList.add(map);
							countItem++;
						}
					}
					new DownloadBannerImageTask(bannerDataList).execute(bannerData.getString("HOMEBANNER"));
				} catch (JSONException e) {
					Log.e("homebannererror", "mainact>" + e.toString());
				}
			}
		}

		llNavigator = (LinearLayout) findViewById(R.id.llNavigator);
		final View btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		try {
			app = (DorlefenAnalytic) getApplication();
			slotView = (ViewPager) findViewById(R.id.slotView);
			linearLayoutWebView = (LinearLayout) findViewById(R.id.linearLayoutWebView);
			wvPromotion = (WebView) findViewById(R.id.wvPromotion);
			promoContent = (ActionsContentView) findViewById(R.id.content);
			wvPromotion.setWebViewClient(new MyWebViewClient());

			for (int i = 0; i < countItem; i++) {
				ImageView imgNavigator = new ImageView(this);

				if (i == 0) {
					imgNavigator.setImageResource(R.drawable.mrqpage_selected);
				} else {
					imgNavigator.setImageResource(R.drawable.mrqpage_default);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 10, 10, 10);
				imgNavigator.setLayoutParams(layoutParams);
				imgNavigator.setTag("dot" + i);
				llNavigator.addView(imgNavigator);
			}
			slotView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageSelected(int position) {
					for (int i = 0; i < countItem; i++) {
						View tabView = findViewById(android.R.id.content);
						ImageView v = tabView.findViewWithTag("dot" + i);
						if (i == position) {
							v.setImageResource(R.drawable.mrqpage_selected);
						} else {
							v.setImageResource(R.drawable.mrqpage_default);
						}
					}
					new LongOperation().execute("");

				}
			});
			homeBannerAdapter = new HomeBannerAdapter(getSupportFragmentManager(), countItem);
			slotView.setAdapter(homeBannerAdapter);

			inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (AppPreference.showNotiatMenu(this)) {
				showDialogInfo();
				AppPreference.setShowNotiAtMenu(MainActivity.this, false);
			}
			AppPreference.setLocalizedLanguage(MainActivity.this);
			AppPreference.getDefaultLanguage(MainActivity.this);
			inventoryDate = AppPreference.getInventoryDate(MainActivity.this);
			// GA Tracker
			Tracker t = ((DorlefenAnalytic) MainActivity.this.getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
			t.setScreenName("MainMenu");
			t.send(new HitBuilders.AppViewBuilder().build());
			try {
				appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			((TextView) findViewById(R.id.txtCopyright)).setText(String.format(getResources().getString(R.string.copyright), appVersion));
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			String StrCr = ((TextView) findViewById(R.id.txtCopyright)).getText().toString().replace("xxxx", Integer.toString(year));
			((TextView) findViewById(R.id.txtCopyright)).setText(StrCr);
			tabHost = (TabHost) this.findViewById(R.id.tabhost);
			LocalActivityManager mLocalActivityManager = new LocalActivityManager(MainActivity.this, true);
			mLocalActivityManager.dispatchCreate(savedInstanceState);
			tabHost.setup(mLocalActivityManager);

			intent = new Intent().setClass(this, BookFlightHolderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle = new Bundle();
			bundle.putInt("FRAGNO", 1);
			bundle.putString("INVENTORYDATE", inventoryDate);

			viewActionsContentView = (ActionsContentView) findViewById(R.id.content);

			viewActionsContentView.setSpacingWidth(0);
			viewActionsContentView.setSpacingType(0);
			viewActionsContentView.setActionsSpacingWidth(0);
			viewActionsContentView.setShadowVisible(true);
			viewActionsContentView.setFadeType(1);
			viewActionsContentView.setFadeValue(170);

			viewActionsContentView.setSwipingType(1);
			viewActionsContentView.setSwipingEdgeWidth(48);
			viewActionsContentView.setFlingDuration(900);
			if (savedInstanceState != null) {
				tabHost.setCurrentTab(savedInstanceState.getInt(STATE_PAGE));
			} else {
				tabHost.setCurrentTab(1);
			}

			updateContent(PagePosition);


			viewActionsContentView.showActions();

			setMenuEvent();

		} catch (Exception e) {
			Log.e("erroratstart", e.toString());
		}

	}

	/**
	 * Downloads the banner images one after another on the background thread, then reveals the
	 * pager on the main thread.
	 */
	private class DownloadBannerImageTask extends AsyncTask<String, Void, Bitmap> {

		private ArrayList<HashMap<String, String>> imageArrayList;

		public DownloadBannerImageTask(ArrayList<HashMap<String, String>> imageArrayList) {
			this.imageArrayList = imageArrayList;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				// A fresh list is assigned at the start of each run, so images from an earlier run
				// are dropped.
				bannerImageList = new ArrayList<Bitmap>();
				for (int i = 0; i < imageArrayList.size(); i++) {
					// Try-with-resources closes each stream after decoding; an image that cannot
					// be decoded adds null to the list.
					try (InputStream in = new URL(imageArrayList.get(i).get("banner")).openStream()) {
						mIcon11 = BitmapFactory.decodeStream(in);
					}
					// One entry is added per banner, in order, so indexes line up with
					// bannerDataList until an exception stops the loop and leaves the remaining
					// banners out.
					bannerImageList.add(mIcon11);
				}
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			// Returns only the last decoded bitmap; the full set stays in bannerImageList.
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// The pager is shown and the progress bar hidden whether or not any download
			// succeeded.
			slotView.setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
		}
	}

	/**
	 * Routes link URLs started in the promotion WebView. A known host sets DL_ fields and
	 * PagePosition, builds the tab intents and clicks the matching menu icon. Any other host
	 * except one API host opens the page in the overlay.
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Uri data;
			data = Uri.parse(url);
			if (data != null) {
				// Only the seven trip fields are reset; DL_ShowResult, DL_Booking_no, DL_Last_name
				// and DL_Promotion_id keep earlier values unless this URL sets them.
				DL_Departure = "";
				DL_Arrival = "";
				DL_Date = "";
				DL_Return_date = "";
				DL_Adult = "";
				DL_Child = "";
				DL_Promotion = "";
				Log.e("bundleBanner", data.toString());
				data.getScheme();
				// URIs with no host, such as about:blank, skip all routing and change no layout.
				if (data.getHost() != null) {
					String host = data.getHost();
					viewActionsContentView = (ActionsContentView) findViewById(R.id.content);
					viewActionsContentView.setSpacingWidth(0);
					viewActionsContentView.setSpacingType(0);
					viewActionsContentView.setActionsSpacingWidth(0);
					viewActionsContentView.setShadowVisible(true);
					viewActionsContentView.setFadeType(1);
					viewActionsContentView.setFadeValue(170);
					viewActionsContentView
							.setSwipingType(1);
					viewActionsContentView.setSwipingEdgeWidth(48);
					viewActionsContentView.setFlingDuration(900);
					// Each known host only records values and PagePosition and shows the content
					// pane; the launch happens in the shared block below.
					if (host.equalsIgnoreCase("book_flight")) {
						if (data.getQueryParameterNames().contains("departure")) {
							DL_Departure = data.getQueryParameter("departure");
						}
						if (data.getQueryParameterNames().contains("arrival")) {
							DL_Arrival = data.getQueryParameter("arrival");
						}
						if (data.getQueryParameterNames().contains("date")) {
							DL_Date = data.getQueryParameter("date");
						}
						if (data.getQueryParameterNames().contains("return_date")) {
							DL_Return_date = data.getQueryParameter("return_date");
						}
						if (data.getQueryParameterNames().contains("adult")) {
							DL_Adult = data.getQueryParameter("adult");
						}
						if (data.getQueryParameterNames().contains("child")) {
							DL_Child = data.getQueryParameter("child");
						}
						if (data.getQueryParameterNames().contains("promo_code")) {
							DL_Promotion = data.getQueryParameter("promo_code");
						}

						PagePosition = 0;
						DirectPage = true;
						viewActionsContentView.showContent();
					} else if (host.equalsIgnoreCase("checkin")) {
						if (data.getQueryParameterNames().contains("booking_no")) {
							DL_Booking_no = data.getQueryParameter("booking_no");
						}
						if (data.getQueryParameterNames().contains("last_name")) {
							DL_Last_name = data.getQueryParameter("last_name");
						}

						PagePosition = 1;
						DirectPage = true;

						viewActionsContentView.showContent();
					} else if (host.equalsIgnoreCase("my_booking")) {

						PagePosition = 3;
						DirectPage = true;

						viewActionsContentView.showContent();

					} else if (host.equalsIgnoreCase("promotion")) {

						if (data.getQueryParameterNames().contains("promotion_id")) {
							DL_Promotion_id = data.getQueryParameter("promotion_id");
						}

						PagePosition = 2;
						DirectPage = true;

						viewActionsContentView.showContent();

					} else if (host.equalsIgnoreCase("flight_schedule")) {
						if (data.getQueryParameterNames().contains("view")) {
							DL_ShowResult = data.getQueryParameter("view");
							Log.d("DeepLink show", DL_ShowResult);
						}
						if (data.getQueryParameterNames().contains("departure")) {
							DL_Departure = data.getQueryParameter("departure");
							Log.d("DeepLink depart", DL_Departure);
						}
						if (data.getQueryParameterNames().contains("arrival")) {
							DL_Arrival = data.getQueryParameter("arrival");
							Log.d("DeepLink", data.getQueryParameter("arrival"));
						}
						if (data.getQueryParameterNames().contains("date")) {
							DL_Date = data.getQueryParameter("date");
							Log.d("DeepLink", data.getQueryParameter("date"));
						}

						PagePosition = 4;
						DirectPage = true;

						viewActionsContentView.showContent();

					} else if (host.equalsIgnoreCase("contact")) {

						PagePosition = 5;
						DirectPage = true;

						viewActionsContentView.showContent();

					} else if (host.equalsIgnoreCase("my_profile")) {

						// my_profile maps to 6 here, which the click ladder below turns into a tap
						// on the settings icon.
						PagePosition = 6;
						DirectPage = true;

						viewActionsContentView.showContent();

					} else if (host.equalsIgnoreCase("low_fare")) {

						if (data.getQueryParameterNames().contains("departure")) {
							DL_Departure = data.getQueryParameter("departure");
							Log.d("DeepLink", DL_Departure);
						}
						if (data.getQueryParameterNames().contains("arrival")) {
							DL_Arrival = data.getQueryParameter("arrival");
							Log.d("DeepLink", data.getQueryParameter("arrival"));
						}
						if (data.getQueryParameterNames().contains("date")) {
							DL_Date = data.getQueryParameter("date");
							Log.d("DeepLink", data.getQueryParameter("date"));
						}
						if (data.getQueryParameterNames().contains("return_date")) {
							DL_Return_date = data.getQueryParameter("return_date");
							Log.d("DeepLink", data.getQueryParameter("return_date"));
						}
						if (data.getQueryParameterNames().contains("adult")) {
							DL_Adult = data.getQueryParameter("adult");
							Log.d("DeepLink", data.getQueryParameter("adult"));
						}
						if (data.getQueryParameterNames().contains("child")) {
							DL_Child = data.getQueryParameter("child");
							Log.d("DeepLink", data.getQueryParameter("child"));
						}

						PagePosition = 7;
						DirectPage = true;

						viewActionsContentView.showContent();

					} else if (!host.equalsIgnoreCase("api.mobilerq.com")) {
						DirectPage = false;

						promoContent.setVisibility(View.GONE);
						linearLayoutWebView.setVisibility(View.VISIBLE);
					}

					// Reached only for a matched host, since every other branch leaves DirectPage
					// false or unchanged.
					if (DirectPage && !host.equalsIgnoreCase("")) {
						// A book_flight link first selects tab 2; updateContent(PagePosition)
						// further down then selects tab 0.
						if (PagePosition == 0) {
							updateContent(2);
						}

						// Hides the overlay and blanks the WebView; that blank load calls
						// onPageStarted again, which returns at once because about:blank has no
						// host.
						promoContent.setVisibility(View.VISIBLE);
						linearLayoutWebView.setVisibility(View.GONE);
						wvPromotion.loadUrl("about:blank");

						// Kept in its own variable because a PagePosition of 0 starts it directly
						// below, with NEW_TASK added to its flags.
						Intent bookFlightIntent = new Intent().setClass(MainActivity.this, BookFlightHolderActivity.class);
						bookFlightIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 1);
						bundle.putString("INVENTORYDATE", inventoryDate);
						if (DirectPage) {
							bundle.putString("DL_DEPART", DL_Departure);
							bundle.putString("DL_ARRIVAL", DL_Arrival);
							bundle.putString("DL_DATE", DL_Date);
							bundle.putString("DL_RETURN_DATE", DL_Return_date);
							bundle.putString("DL_ADULT", DL_Adult);
							bundle.putString("DL_CHILD", DL_Child);
							bundle.putString("DL_PROMOTION", DL_Promotion);
							bundle.putString("FROMHOME", "YES");
						}
						bookFlightIntent.putExtras(bundle);
						// Nine tab specs with FRAGNO 1 to 9 are built in turn, each one reusing
						// the intent and bundle fields for its content.
						setupTab(new TextView(MainActivity.this), getResources().getString(
								R.string.tab_book_flight), bookFlightIntent, getResources()
								.getDrawable(R.drawable.book_flight_tab));
						intent = new Intent()
								.setClass(MainActivity.this, CheckinHolderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 2);
						bundle.putString("INVENTORYDATE", inventoryDate);
						if (DirectPage) {
							bundle.putString("BOOKINGNO", DL_Booking_no);
							bundle.putString("LASTNAME", DL_Last_name);
						}
						intent.putExtras(bundle);
						setupTab(new TextView(MainActivity.this), getResources().getString(
								R.string.tab_check_in), intent, getResources()
								.getDrawable(R.drawable.check_in_tab));
						intent = new Intent().setClass(MainActivity.this,
								DorleFenPromotionsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 3);
						bundle.putString("INVENTORYDATE", inventoryDate);
						if (DirectPage) {
							bundle.putString("PROMOTION", DL_Promotion_id);
						}
						intent.putExtras(bundle);
						setupTab(new TextView(MainActivity.this), getResources().getString(
								R.string.tab_promotion), intent, getResources()
								.getDrawable(R.drawable.promo_tab));
						intent = new Intent().setClass(MainActivity.this,
								MyBookingsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 4);
						bundle.putString("INVENTORYDATE", inventoryDate);
						intent.putExtras(bundle);
						setupTab(new TextView(MainActivity.this), getResources().getString(
								R.string.tab_my_bookings), intent, getResources()
								.getDrawable(R.drawable.mybooking_tab));
						intent = new Intent().setClass(MainActivity.this,
								MoreHolderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 5);
						bundle.putString("INVENTORYDATE", inventoryDate);
						if (DirectPage) {
							bundle.putString("DL_SHOWRESULT", DL_ShowResult);
							bundle.putString("DL_DEPART", DL_Departure);
							bundle.putString("DL_ARRIVAL", DL_Arrival);
							bundle.putString("DL_DATE", DL_Date);
						}
						intent.putExtras(bundle);
						setupTab(new TextView(MainActivity.this), getResources().getString(
								R.string.tab_more), intent, getResources()
								.getDrawable(R.drawable.more_tab));
						intent = new Intent().setClass(MainActivity.this,
								MoreHolderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 6);
						bundle.putString("INVENTORYDATE", inventoryDate);
						intent.putExtras(bundle);
						setupTab(new TextView(MainActivity.this), getResources().getString(
								R.string.tab_more), intent, getResources()
								.getDrawable(R.drawable.more_tab));
						intent = new Intent().setClass(MainActivity.this,
								MoreHolderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 7);
						bundle.putString("INVENTORYDATE", inventoryDate);
						intent.putExtras(bundle);
						setupTab(new TextView(MainActivity.this), getResources().getString(
								R.string.tab_more), intent, getResources()
								.getDrawable(R.drawable.more_tab));
						intent = new Intent().setClass(MainActivity.this,
								BookFlightHolderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 8);
						bundle.putString("INVENTORYDATE", inventoryDate);
						if (DirectPage) {
							bundle.putString("DL_DEPART", DL_Departure);
							bundle.putString("DL_ARRIVAL", DL_Arrival);
							bundle.putString("DL_DATE", DL_Date);
							bundle.putString("DL_RETURN_DATE", DL_Return_date);
							bundle.putString("DL_ADULT", DL_Adult);
							bundle.putString("DL_CHILD", DL_Child);
							bundle.putString("DL_PROMOTION", DL_Promotion);
						}
						intent.putExtras(bundle);
						setupTab(new TextView(MainActivity.this), getResources().getString(
								R.string.tab_book_flight), intent, getResources()
								.getDrawable(R.drawable.book_flight_tab));
						intent = new Intent()
								.setClass(MainActivity.this, MoreHolderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle = new Bundle();
						bundle.putInt("FRAGNO", 9);
						bundle.putString("INVENTORYDATE", inventoryDate);
						intent.putExtras(bundle);
						setupTab(new TextView(MainActivity.this), getResources().getString(
								R.string.tab_more), intent, getResources()
								.getDrawable(R.drawable.more_tab));

						viewActionsContentView = (ActionsContentView) findViewById(R.id.content);

						viewActionsContentView.setSpacingWidth(0);
						viewActionsContentView.setSpacingType(0);
						viewActionsContentView.setActionsSpacingWidth(0);
						viewActionsContentView.setShadowVisible(true);
						viewActionsContentView.setFadeType(1);
						viewActionsContentView.setFadeValue(170);
						viewActionsContentView
								.setSwipingType(1);
						viewActionsContentView.setSwipingEdgeWidth(48);
						viewActionsContentView.setFlingDuration(900);
						// Runs after the specs are built and overrides the tab chosen for the
						// book_flight case above.
						updateContent(PagePosition);

						viewActionsContentView.showActions();

						// Attaches the listeners again before the clicks below, so each click
						// reads the DL_ values just parsed.
						setMenuEvent();
						if (DirectPage) {
							// 0 starts the book flight intent directly; 1 check-in, 2 promotion, 3
							// bookings, 4 schedule, 5 contact, 6 settings and 7 low fare go
							// through performClick on their icons.
							if (PagePosition == 0) {
								bookFlightIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(bookFlightIntent);
							} else if (PagePosition == 1) {
								((ImageView) findViewById(R.id.imgCheckIn))
										.performClick();
								// Clears both fields once the check-in click has sent
								// DL_Booking_no and DL_Last_name.
								BookingNo = "";
								LastName = "";
							} else if (PagePosition == 3) {
								((ImageView) findViewById(R.id.imgMyBookings))
										.performClick();
							} else if (PagePosition == 2) {
								((ImageView) findViewById(R.id.imgPromotion))
										.performClick();
							} else if (PagePosition == 4) {
								((ImageView) findViewById(R.id.imgSchedule))
										.performClick();
							} else if (PagePosition == 5) {
								((ImageView) findViewById(R.id.imgContactUs))
										.performClick();
							} else if (PagePosition == 6) {
								((ImageView) findViewById(R.id.imgSettings))
										.performClick();
							} else if (PagePosition == 7) {
								((ImageView) findViewById(R.id.imgLowFare))
										.performClick();
							}
							// Cleared after the click so later manual menu taps send no link
							// extras.
							DirectPage = false;
						}
					}

				}
			}
		}

		/**
		 * Only a "web" host with a url parameter is consumed, and its target is loaded in this
		 * view only when its scheme is http or https, ignoring case. A url parameter with scheme
		 * ftp is consumed and nothing loads. Every other URL, including a "web" link with no url
		 * parameter, returns false and loads normally, which then passes through onPageStarted.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Uri data = Uri.parse(url);

			if ("web".equalsIgnoreCase(data.getHost())) {
				if (data.getQueryParameterNames().contains("url")) {
					String web_url = "";
					web_url = data.getQueryParameter("url");
					Log.e("DeepLink", web_url);
					if (web_url != null) {
						String webScheme = Uri.parse(web_url).getScheme();
						if ("http".equalsIgnoreCase(webScheme) || "https".equalsIgnoreCase(webScheme)) {
							view.loadUrl(web_url);
						}
					}
					return true;
				}
			}

			return false;

		}

		/**
		 * Shows a dialog that cannot be dismissed any other way; its only button calls
		 * handler.cancel, so the page load stops.
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			String message = "There is an ssl error. Could not proceed";
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

	}

	private BroadcastReceiver messageFromSticky = new BroadcastReceiver() {


		// On receipt only writes a log line.
		@Override public void onReceive(Context context, Intent intent) {
			Log.e("gotbc", "hello");


		}

	};

}
