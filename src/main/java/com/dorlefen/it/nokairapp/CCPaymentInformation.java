/*
 * Shows the confirmation screen for one booking, using the booking number supplied by the host
 * activity. setBinding opens the local database and finds the views. initData fills the footer.
 * displayData reads routes, travel segments, passengers, SSR codes, infants and seats, and builds
 * one view per segment and one panel per passenger. It then loads a banner WebView whose query
 * string is built from the route. On pause or detach the booking panel is saved once as a PNG
 * named after the booking number, and a small bitmap cache holds an in-memory snapshot.
 */
package com.dorlefen.it.nokairapp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlefen.it.nokairapp.commonutility.AppConstant;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by a CustomFragmentActivity. onCreateView must run setBinding before initData
 * and displayData, because both read the adapter, the booking number and the view fields that
 * setBinding assigns.
 */
public class CCPaymentInformation extends Fragment {
	/**
	 * Root view inflated in onCreateView. setBinding, captureScreen and getBookViewSnapshot find
	 * their children through it, so it must be set before any of them runs.
	 */
	public View v;
	private LinearLayout llPassengersPanel, llDepartTravelInfo, llReturnTravelInfo, llBookingReturnPanel;
	private TextView txtDisplayDepartDate, txtDisplayReturnDate, txtDisplayBookingNumber;
	private TextView txtDisplayToDate;
	/**
	 * Opened in setBinding and closed in onDestroy. Every query and resource-label lookup in this
	 * class goes through it.
	 */
	private DatabaseAdapter dbAdapter = null;
	/**
	 * The host activity cast in setBinding. It stays null until onCreateView runs, and most
	 * helpers here use it as their Context.
	 */
	private CustomFragmentActivity activity;
	/**
	 * Set by displayData to 1 when the booking has Return route rows and to 0 otherwise, then sent
	 * as the t banner parameter.
	 */
	private int roundTripFlag = 0;
	/**
	 * Assigned only in onCreate, and only when the host's short class name is
	 * ".BookFlightHolderActivity"; otherwise it stays null.
	 */
	private BookFlightHolderActivity activityholder;
	private String strClassName;
	private String bookingNumber;
	private MyBookingsActivity activityMyBookingholder;
	/**
	 * Parsed once per class load and used as the text colour of the meal, special-baggage and
	 * transfer entries created at runtime.
	 */
	private static final int orangeColor = Color.parseColor("#FFF89521");
	/**
	 * Holds at most the booking-panel snapshot under the key "IMAGE". onDestroy sets it to null,
	 * so the cache helpers must not be called after that.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	
	/**
	 * Label texts looked up by resource key in setBinding and reused for every passenger panel in
	 * displayData.
	 */
	private String 	labelBag,
					labelSpecialBaggage,
					labelIns,
					labelMeal,
					labelTransfer,
					labelInfant,
					labelFlex,
					labelNokFirst,
					labelNokPremiumSeat;
	/**
	 * Banner view configured in onCreateView and given its URL as the last step of displayData.
	 */
	private WebView  wvBanner;
	/**
	 * Prepares the snapshot cache and, when hosted by the booking-flow activity, reports the
	 * confirmation screen to Firebase and Google Analytics.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*For screen shot of the booking*/
	     ActivityManager am = (ActivityManager) getActivity().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
	     // The memory class is in megabytes, so it is turned into bytes and an eighth is kept. For
	     // example, a memory class of 64 gives 64*1024*1024/8 = 8,388,608.
	     final int cacheSize = (am.getMemoryClass()*1024*1024) / 8;

	     // The anonymous subclass overrides nothing, so the cache behaves like a plain LruCache
	     // with this limit.
	     mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {};
	     /* End for screen shot of booking */
	     
		if (this.getActivity().getComponentName().getShortClassName().toString()
				.equals(".BookFlightHolderActivity")) {
			// Reached only when the host's short component name matches exactly. Any other host
			// skips both analytics reports.
			activityholder = (BookFlightHolderActivity) getActivity();
			
			//adding analytics firebase
			FirebaseAnalytics mFirebaseAnalytics;
	        // Obtain the FirebaseAnalytics instance.
	        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
	        //Set current user activity
			mFirebaseAnalytics.setCurrentScreen(getActivity(), "confirmation", null);
			
			// Set Google Analytics Booking Confiramtion and content
			if (activityholder.isLowFare) {
				// The isLowFare flag of the host only chooses the screen name sent; the two
				// branches are otherwise the same.
				Tracker t = ((DorlefenAnalytic) getActivity().getApplication())
						.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
				t.setScreenName("LFS BookingConfirmation");
				t.send(new HitBuilders.AppViewBuilder().build());
			}else{
				Tracker t = ((DorlefenAnalytic) getActivity().getApplication())
						.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
				t.setScreenName("BookFlight BookingConfirmation");
				t.send(new HitBuilders.AppViewBuilder().build());
			}
			// End Setting Google Analytics
		}
	}

	/**
	 * Builds the whole screen synchronously. Binding, the banner WebView settings, a
	 * storage-permission request, footer text and booking data are all set before the view is
	 * returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching, and it is stored in v before setBinding looks
		// up children in it.
		v = inflater.inflate(R.layout.fragment_mybooking_ccpayment, container,
				false);
		strClassName = this.getActivity().getComponentName().getShortClassName()
				.toString();
		// Must come before the header call below, because setBinding is what assigns activity.
		setBinding();
		activity.setHeaderTitle(getResources().getString(R.string.label_head_booking_confirmation));
		wvBanner = (WebView) v.findViewById(R.id.wvBanner);
        WebSettings webSettings = wvBanner.getSettings();
        // JavaScript and DOM storage are enabled for the banner page loaded at the end of
        // displayData.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        
        // Overview mode and a wide viewport fit the banner page to the WebView width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        
        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        
        // setInitialScale takes a percentage. Together with the wide-viewport settings above, 1
        // starts the banner zoomed out.
        wvBanner.setInitialScale(1);
        wvBanner.setNetworkAvailable(true);
        // Link taps from the banner are sent to InnerBrowser, and SSL errors are shown in a
        // dialog.
        wvBanner.setWebViewClient(new bannerWeb());
        wvBanner.setWebChromeClient(new WebChromeClient());
        
        
        //Check storage permission
    	if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    			!= PackageManager.PERMISSION_GRANTED) {
    		
    		// The request is asynchronous and its result goes to the host activity. The screen is
    		// built whether or not the grant arrives. A later PNG write that fails is caught in
    		// captureScreen, and the partial file is deleted there.
    		ActivityCompat.requestPermissions(
    				activity, 
    				new String[] {
    						Manifest.permission.WRITE_EXTERNAL_STORAGE,
    						Manifest.permission.READ_EXTERNAL_STORAGE, 
    						}, 
    				511);
    	}
    	
		// initData only sets the booking number and the footer. displayData runs every database
		// query and adds all the dynamic views.
		initData();
		displayData();

		// The flag is cleared at once, so the completion alert appears only once per finished
		// booking flow and not when the view is recreated.
		if (getActivity() instanceof BookFlightHolderActivity && ((BookFlightHolderActivity)getActivity()).fromProcess) {
			((BookFlightHolderActivity)getActivity()).fromProcess = false;
			// The Handler uses the looper of the calling UI thread. The alert is posted 500 ms
			// after the view is built.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The catch logs any failure, such as an IllegalStateException from
					// getResources if the fragment detached during the delay.
					try {
						((BookFlightHolderActivity) getActivity()).showAlertBox((BookFlightHolderActivity) getActivity(), getResources().getString(R.string.label_booking_confirmation_complete_title), getResources().getString(R.string.label_booking_confirmation_complete_desc));
					} catch(Exception e) {
						Log.e("errorCCdislog",e.toString());
					}
				}
			}, 500);
		}

		return v;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new File(AppConstant.DORLEFEN_FILEPATH, bookingNumber + ".PNG").exists();
    }

	/**
	 * Caches the host, closes any earlier adapter, opens a new one, loads the labels and the
	 * booking number, and finds the static views.
	 */
	private void setBinding() {
		activity = (CustomFragmentActivity) getActivity();
		// Dismisses the progress indicator the host showed while this screen was loading.
		activity.dismissProgress();
		// When the view is recreated, the previous adapter is closed before a new one is opened,
		// so only one stays open per fragment.
		if (dbAdapter != null) {
			dbAdapter.close();
		}
		dbAdapter = new DatabaseAdapter(getActivity());
		dbAdapter.open();
		
		// Each label is read once here from the resource table by key. displayData then reuses the
		// same strings for every passenger.
		labelBag = dbAdapter.getResourceValue("NOK_BAGGAGE");
		labelSpecialBaggage = dbAdapter.getResourceValue("SPECIAL_BAGGAGE");
		labelIns = dbAdapter.getResourceValue("NOK_SURE");
		labelMeal = dbAdapter.getResourceValue("NOK_MEAL");
		labelNokPremiumSeat = dbAdapter.getResourceValue("NOK_PREMIUM_SEAT");
		labelInfant = dbAdapter.getResourceValue("NOK_INFANT");
		labelFlex = dbAdapter.getResourceValue("NOK_FLEXI");
		labelNokFirst = dbAdapter.getResourceValue("NOK_FIRST");

		// Used in every query's WHERE clause, and it is the file name of the saved PNG.
		bookingNumber = activity.getBookingNumber();
		Log.e("B numbrer", bookingNumber);
		txtDisplayBookingNumber = (TextView) v
				.findViewById(R.id.txtDisplayBookingNumber);
		llBookingReturnPanel = (LinearLayout) v
				.findViewById(R.id.llBookingReturnPanel);

		llPassengersPanel = (LinearLayout) v
				.findViewById(R.id.llPassengersPanel);
		llDepartTravelInfo = (LinearLayout) v
				.findViewById(R.id.llDepartTravelInfo);
		llReturnTravelInfo = (LinearLayout) v
				.findViewById(R.id.llReturnTravelInfo);

		txtDisplayDepartDate = (TextView) v
				.findViewById(R.id.txtDisplayDepartDate);
		txtDisplayReturnDate = (TextView) v
				.findViewById(R.id.txtDisplayReturnDate);
		txtDisplayToDate = (TextView) v.findViewById(R.id.txtDisplayToDate);
	}

	/**
	 * Shows the booking number and a footer made of today's formatted date, " v" and the app's
	 * versionName.
	 */
	private void initData() {
		txtDisplayBookingNumber.setText(bookingNumber);
		try {
			PackageInfo pInfo;
			String strVersion = "";
			pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			strVersion = pInfo.versionName;
			
			Calendar now = Calendar.getInstance();
			// Produces day/month/year with two-digit day and month. Calendar.MONTH starts at 0,
			// hence the +1: day 7 with MONTH 0 becomes "07/01/" followed by the year.
			String day = String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
			String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
			String strDay = day + "/" + month + "/" + Integer.toString(now.get(Calendar.YEAR));
			
			// The dd/MM/yyyy text is reformatted by SapereUitility.formatDate with the style
			// argument shown, and the version follows it.
			txtDisplayToDate.setText(SapereUitility.formatDate(activity, strDay, 10) + " v" + strVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds the itinerary and passenger panels, then the banner URL. Outbound segments are
	 * processed first, because the maps and flight codes they fill are later used to put each
	 * passenger's SSRs under the depart or return section.
	 */
	private void displayData() {
		// These map a flight number to its position in its direction, as a string. "0" marks the
		// first segment, and that split decides which meal list a meal goes into.
		HashMap<String, String> departMapAmount = new HashMap<String, String>();
		HashMap<String, String> returnMapAmount = new HashMap<String, String>();
		String strDepartureDate;
		// Requires at least one Depart route row; get(0) throws on an empty result. The origin,
		// arrival airport and date come from the first row.
		ArrayList<HashMap<String, String>> arrSector = dbAdapter.getDataQuery(
				"BookingRoutes", "BookingNumber='" + bookingNumber + "' and Type='Depart'", null);
		String strDepartureAirport = arrSector.get(0)
				.get("DepartureAirport");
		String strArrivalAirport = arrSector.get(0).get("ArrivalAirport");

		strDepartureDate = arrSector.get(0).get("DepartureDate");
		String strDepartAirPortName = SapereUitility.getAirPortName(activity, strDepartureAirport);
		String strArrivalAirPortName = SapereUitility.getAirPortName(activity, strArrivalAirport);

		txtDisplayDepartDate.setText(SapereUitility.formatDateToFullDate(activity, strDepartureDate));
		// Travel rows carry their journey's origin in DepartureAirport, and each leg has its own
		// DepartureAirportCode. Outbound legs are therefore all rows tagged with the route origin,
		// in departure-time order.
		ArrayList<HashMap<String, String>> strDepartTravelInfoList = dbAdapter
				.getDataQuery("BookingTravelInfos",	"BookingNumber='" + bookingNumber
						+ "' and DepartureAirport='" + strDepartureAirport + "'", "DepartureDate");
		// Holds the previous segment's arrival time so that the next segment's layover can be
		// computed.
		String strPreviousArrivalDate = "";
		// After the outbound loop this holds the flight number of the last non-ground outbound
		// segment. The return code holds the first return segment's number, overwritten by every
		// later return flight segment, so it ends as the last return flight. Baggage, meal and
		// priority SSRs are matched against these two codes.
		String noksureDepartCode = "";
		String noksureReturnCode = "";
		// Ends as the arrival code of the last outbound segment, the final destination. It feeds
		// the transfer label key and the banner d parameter.
		String arrivalLastAirport = "";
		String strFlightNo="";
		for (int j = 0; j < strDepartTravelInfoList.size(); j++) {
			
			HashMap<String, String> travel = strDepartTravelInfoList.get(j);
			String equipmentType=(String)travel.get("EquipmentType");
			String depatArr=(String)travel.get("ArrivalAirportCode");
			arrivalLastAirport=depatArr;
			
			// Records this flight's outbound position, for example "0" for the first leg and "1"
			// for the connecting leg.
			departMapAmount.put((String) travel.get("FlightNumber"),Integer.toString(j));
			//Job of equipment Name
			if(	equipmentType.equalsIgnoreCase("COA") 	||
				equipmentType.equalsIgnoreCase("CAT") 	|| 
				equipmentType.equalsIgnoreCase("FER")	|| 
				equipmentType.equalsIgnoreCase("CAF")
				){
				// These four equipment codes use the ground layout with a bus or boat icon and
				// text depart/arrive times. All other codes use the flight layout below.
				View eq=	activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo, null); 
				((TextView)eq.findViewById(R.id.txtBoardingDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, (String)travel.get("DepartureDate"),10));
				
				if(equipmentType.equalsIgnoreCase("COA")){
					((ImageView)eq.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.bus_icon_depart);
					((TextView)eq.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity,equipmentType));
				}else if(equipmentType.equalsIgnoreCase("CAT")){
					((ImageView)eq.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_depart);
					((TextView)eq.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity,equipmentType));
				}else if(equipmentType.equalsIgnoreCase("FER")	|| equipmentType.equalsIgnoreCase("CAF")){
					((ImageView)eq.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_depart);
					((TextView)eq.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity,equipmentType));
				}else{
					((TextView)eq.findViewById(R.id.txtEquipmentType)).setText(equipmentType);
				}
				((TextView) eq.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, (String) travel.get("DepartureAirportCode")));
				((TextView)eq.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity,(String) travel.get("ArrivalAirportCode")));
				((TextView) eq.findViewById(R.id.txtDisplayDepartDate))
				.setText(String.format(getResources().getString(R.string.display_depart_time),
						SapereUitility.formatDateToTime((String) travel.get("DepartureDate"))));
				((TextView) eq.findViewById(R.id.txtDisplayArriveDate))
				.setText(String.format(getResources().getString(R.string.display_arrive_time),
						SapereUitility.formatDateToTime((String) travel.get("ArrivalDate"))));
				// Non-flight segments after the first get a self-connection layover computed from
				// the previous arrival time.
				if(j > 0){
					showTransitInfoForNonFlight(eq,strPreviousArrivalDate, (String) travel.get("DepartureDate"));
				}
				llDepartTravelInfo.addView(eq);
			}else{
				// Flight segments get a fare badge, flight number, times, an optional flexi row
				// and a layover row.
				View flight=	activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo_flight, null); 
				((TextView)flight.findViewById(R.id.txtBoardingDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, (String)travel.get("DepartureDate"),10));
				String strClass=(String)travel.get("Class");
				
				((TextView)flight.findViewById(R.id.txtTicketType)).setVisibility(View.VISIBLE);
				// The fare badge is chosen by Class: "Fly" and "FlyBag" have their own colour and
				// label, and any other value falls to the third style.
				if(strClass.equalsIgnoreCase("Fly")){
					((TextView)flight.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.fly_selected));
					((TextView)flight.findViewById(R.id.txtTicketType)).setText(dbAdapter.getResourceValue("FARE_NF"));
				}else if(strClass.equalsIgnoreCase("FlyBag")){
					((TextView)flight.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.flybag_selected));
					((TextView)flight.findViewById(R.id.txtTicketType)).setText(dbAdapter.getResourceValue("FARE_NB"));
				}else{
					((TextView)flight.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.flybageat_selected));
					((TextView)flight.findViewById(R.id.txtTicketType)).setText(dbAdapter.getResourceValue("FARE_NE"));
				}
				// Overwritten by every outbound flight segment, so after the loop it refers to the
				// last outbound flight.
				strFlightNo=(String)travel.get("FlightNumber");
				noksureDepartCode=strFlightNo;
				((TextView)flight.findViewById(R.id.txtDisplayFlightNumber)).setText((String)travel.get("FlightNumber"));
				((ImageView)flight.findViewById(R.id.imgPlane)).setImageResource(R.drawable.plane_icon_depart);
				
				((TextView) flight.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, (String) travel.get("DepartureAirportCode")));
				((TextView)flight.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity,(String) travel.get("ArrivalAirportCode")));
				((TextView) flight.findViewById(R.id.txtDepartTime))
				.setText(SapereUitility.formatDateToTime((String) travel.get("DepartureDate")));
				((TextView) flight.findViewById(R.id.txtArriveTime))
				.setText(SapereUitility.formatDateToTime((String) travel.get("ArrivalDate")));
				//add flexi
				if(isFlexi(strFlightNo)){
					// isFlexi re-queries all of the booking's SSRs on each call and looks for a
					// FLEX row on this flight number.
					flight.findViewById(R.id.rlFlexi).setVisibility(View.VISIBLE);
					((ImageView)flight.findViewById(R.id.imgFlexi)).setImageDrawable(getResources().getDrawable(R.drawable.i_flexi));
					((TextView)flight.findViewById(R.id.lebelFlexi)).setText(labelFlex);
				}
				// Seats holds connection JSON read by showTransit, and the stored text "null"
				// means none. In that case every segment after the first falls back to the
				// time-based layover.
				if(!((String)travel.get("Seats")).toString().equalsIgnoreCase("null")){
					showTransit(flight, travel, null);
				}else if(j > 0){
					showTransitInfoForNonFlight(flight, strPreviousArrivalDate, (String) travel.get("DepartureDate"));		
				}
				llDepartTravelInfo.addView(flight);
			}
			
			// Updated after every segment, ground or flight, so each layover is measured from the
			// leg just before it.
			strPreviousArrivalDate=(String) travel.get("ArrivalDate");
		}

		// display return info ...
		ArrayList<HashMap<String, String>> strReturnSectorList = dbAdapter
				.getDataQuery("BookingRoutes", "BookingNumber='" + bookingNumber
						+ "' and Type='Return'", null);
		String strReturnDate = "";
		// Any Return route row makes this a round trip. Otherwise the return panel is hidden and
		// roundTripFlag stays 0.
		if (strReturnSectorList.size() != 0) {
			roundTripFlag = 1;
			strReturnDate = strReturnSectorList.get(0).get("DepartureDate");
			txtDisplayReturnDate.setText(SapereUitility.formatDateToFullDate(activity, strReturnDate));
			// Return legs are the travel rows tagged with the outbound route's arrival airport, in
			// departure-time order.
			ArrayList<HashMap<String, String>> strReturnTravelList = dbAdapter
					.getDataQuery("BookingTravelInfos",
							"BookingNumber='" + bookingNumber
							+ "' and DepartureAirport='"
							+ strArrivalAirport + "'", "DepartureDate");
			// Plays the same role for return legs as strPreviousArrivalDate does for outbound
			// legs.
			String strPreviousRetuenArrivalDate="";		
			for (int m = 0; m < strReturnTravelList.size(); m++) {
				HashMap<String, String> travel = strReturnTravelList.get(m);
				String equipmentType=(String)travel.get("EquipmentType");
				// The first return segment sets the return code whatever its equipment type, so
				// the code is non-empty even when the return has only ground legs.
				if(m==0){
					noksureReturnCode=(String)travel.get("FlightNumber");
				}
				// Return positions are kept in their own map, so the same flight number could
				// appear in both maps.
				returnMapAmount.put((String) travel.get("FlightNumber"),Integer.toString(m));
				
				if(	equipmentType.equalsIgnoreCase("COA") 	||
					equipmentType.equalsIgnoreCase("CAT") 	||
					equipmentType.equalsIgnoreCase("FER")	|| 
					equipmentType.equalsIgnoreCase("CAF")
						){
					
					// Ground or water return leg. It differs from the outbound block only in the
					// "return" journey label and the return icons.
					View eq=	activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo, null);
					
					((TextView)eq.findViewById(R.id.txtBoardingDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, (String)travel.get("DepartureDate"),10));
					((TextView)eq.findViewById(R.id.txtJourneyDesc)).setText(getString(R.string.label_return_baggage));
					
					if(equipmentType.equalsIgnoreCase("COA")){
						((ImageView)eq.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.bus_icon_arrive);
						((TextView)eq.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity,equipmentType));
					}else if(equipmentType.equalsIgnoreCase("CAT")){
						((ImageView)eq.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_arrive);
						((TextView)eq.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity,equipmentType));
					}else if(equipmentType.equalsIgnoreCase("FER") || equipmentType.equalsIgnoreCase("CAF")){
						((ImageView)eq.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_arrive);
						((TextView)eq.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity,equipmentType));
					}else{
						((ImageView)eq.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.plane_icon_return);
						((TextView)eq.findViewById(R.id.txtEquipmentType)).setText(equipmentType);
					}
					
					((TextView) eq.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, (String) travel.get("DepartureAirportCode")));
					((TextView)eq.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity,(String) travel.get("ArrivalAirportCode")));
					((TextView) eq.findViewById(R.id.txtDisplayDepartDate))
					.setText(String.format(getResources().getString(R.string.display_depart_time),
							SapereUitility.formatDateToTime((String) travel.get("DepartureDate"))));
					((TextView) eq.findViewById(R.id.txtDisplayArriveDate))
					.setText(String.format(getResources().getString(R.string.display_arrive_time),
							SapereUitility.formatDateToTime((String) travel.get("ArrivalDate"))));
					// As outbound, the layover is shown only from the second return segment on.
					if(m > 0){
						showTransitInfoForNonFlight(eq,strPreviousRetuenArrivalDate, (String) travel.get("DepartureDate"));
					}
					
					llReturnTravelInfo.addView(eq);
					
					
				}else{
				
					// Return flight segment. It is built like the outbound one, plus the return
					// journey label and the return plane icon.
					View flight=	activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo_flight, null); 
					String strClass=(String)travel.get("Class");

					((TextView)flight.findViewById(R.id.txtTicketType)).setVisibility(View.VISIBLE);
					if(strClass.equalsIgnoreCase("Fly")){
						((TextView)flight.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.fly_selected));
						((TextView)flight.findViewById(R.id.txtTicketType)).setText(dbAdapter.getResourceValue("FARE_NF"));
					}else if(strClass.equalsIgnoreCase("FlyBag")){
						((TextView)flight.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.flybag_selected));
						((TextView)flight.findViewById(R.id.txtTicketType)).setText(dbAdapter.getResourceValue("FARE_NB"));
					}else{
						((TextView)flight.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.flybageat_selected));
						((TextView)flight.findViewById(R.id.txtTicketType)).setText(dbAdapter.getResourceValue("FARE_NE"));
					}
					
					strFlightNo=(String)travel.get("FlightNumber");
					// Reassigned on each return flight segment, so the last return flight wins.
					noksureReturnCode=strFlightNo;
					
					((TextView)flight.findViewById(R.id.txtBoardingDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, (String)travel.get("DepartureDate"),10));
					((TextView)flight.findViewById(R.id.txtJourneyDesc)).setText(getString(R.string.label_return_baggage));
					((TextView)flight.findViewById(R.id.txtDisplayFlightNumber)).setText((String)travel.get("FlightNumber"));
					((ImageView)flight.findViewById(R.id.imgPlane)).setImageResource(R.drawable.plane_icon_return);
					
					((TextView) flight.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, (String) travel.get("DepartureAirportCode")));
					((TextView)flight.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity,(String) travel.get("ArrivalAirportCode")));
					((TextView) flight.findViewById(R.id.txtDepartTime))
					.setText(SapereUitility.formatDateToTime((String) travel.get("DepartureDate")));
					((TextView) flight.findViewById(R.id.txtArriveTime))
					.setText(SapereUitility.formatDateToTime((String) travel.get("ArrivalDate")));
					if(isFlexi(strFlightNo)){
						flight.findViewById(R.id.rlFlexi).setVisibility(View.VISIBLE);
						((ImageView)flight.findViewById(R.id.imgFlexi)).setImageDrawable(getResources().getDrawable(R.drawable.i_flexi));
						((TextView)flight.findViewById(R.id.lebelFlexi)).setText(labelFlex);
					}
					// Same rule as outbound: JSON connection data first, otherwise a computed
					// layover for later legs.
					if(!((String)travel.get("Seats")).toString().equalsIgnoreCase("null")){
						showTransit(flight, travel, null);
					}else if(m > 0){
						showTransitInfoForNonFlight(flight, strPreviousRetuenArrivalDate, (String) travel.get("DepartureDate"));		
					}
					
					llReturnTravelInfo.addView(flight);
				
				}
				// Advances the previous arrival time for the next return segment.
				strPreviousRetuenArrivalDate=(String) travel.get("ArrivalDate");
			}
		} else {
			// One-way booking. The return panel is hidden, and the return code stays empty, which
			// later suppresses the return baggage line.
			llBookingReturnPanel.setVisibility(View.GONE);
			
			roundTripFlag = 0;
		}

		// display passenger info ...
		ArrayList<HashMap<String, String>> strPassengerList = dbAdapter
				.getDataQuery("BookingPassengers", "BookingNumber='"	+ bookingNumber + "'", "PaxNo");
		Log.e("Booking Passenger", strPassengerList.toString());
		HashMap<String, String> passenger;
		String strPassengerType, strFullName;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Adults (type "0") and children (type "5") are numbered separately in PaxNo order. Types
		// 0, 0, 5 give the suffixes 1, 2 and 1. Other types get a panel without type or name text
		// and are not counted in the banner p value.
		int noofadult = 0;
		int nofchild= 0;
		for (int i = 0; i < strPassengerList.size(); i += 1) {
			// Tracks which special-baggage codes were already listed per direction for this
			// passenger only, so it is recreated for each passenger.
			HashMap<String, String> mapBenefit = new HashMap<String, String>();
			
			// Key formed from "XF_", the origin and the final destination. Origin AAA and last
			// arrival BBB give "XF_AAABBB".
			String transferLabelCode="XF_"+strDepartureAirport+arrivalLastAirport;
			
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_my_booking_passenger_detail, null);
			((TextView)layout.findViewById(R.id.txtDisplayNokSpecialBaggage)).setText(labelSpecialBaggage);
			((TextView)layout.findViewById(R.id.txtDisplayNokTransfer)).setText(dbAdapter.getResourceValue(transferLabelCode));
			((TextView)layout.findViewById(R.id.txtDisplayNokBaggage)).setText(labelBag);
			((TextView)layout.findViewById(R.id.txtDisplayNokSure)).setText(labelIns);
			((TextView)layout.findViewById(R.id.txtDisplayMeal)).setText(labelMeal);
			((TextView)layout.findViewById(R.id.txtLabelInfant)).setText(labelInfant);
			((TextView)layout.findViewById(R.id.txtNokFirstLabel)).setText(labelNokFirst);

			passenger = strPassengerList.get(i);

			strPassengerType = passenger.get("Type");

			// Adult names use the title followed by ". ", while child names use the title followed
			// by a space. First and last names are upper-cased with Locale.US so that case mapping
			// does not depend on the device locale.
			if(strPassengerType.equalsIgnoreCase("0")){
				noofadult++;
				strPassengerType = SapereUitility.getPassengerTypeName((String) passenger
						.get("Type"), activity) +" "+noofadult;
				((TextView) layout.findViewById(R.id.txtDisplayPassengerType))
				.setText(strPassengerType);
				strFullName = SapereUitility.getPassengerTitleName((String) passenger
						.get("Title")) + ". " + ((String) passenger.get("FirstName")).toUpperCase(Locale.US) + " "+ ((String) passenger.get("LastName")).toUpperCase(Locale.US);
				((TextView) layout.findViewById(R.id.txtDisplayPassengerName))
				.setText(strFullName);
			}else if(strPassengerType.equalsIgnoreCase("5")){
				nofchild++;
				strPassengerType = SapereUitility.getPassengerTypeName((String) passenger
						.get("Type"), activity)+" "+nofchild;
				((TextView) layout.findViewById(R.id.txtDisplayPassengerType))
				.setText(strPassengerType);
				strFullName = SapereUitility.getPassengerTitleName((String) passenger
						.get("Title")) + " " + ((String) passenger.get("FirstName")).toUpperCase(Locale.US) + " "+ ((String) passenger.get("LastName")).toUpperCase(Locale.US);
				((TextView) layout.findViewById(R.id.txtDisplayPassengerName))
				.setText(strFullName);
			}
			// The panel is added before its SSR sections are filled. The changes below alter the
			// same view objects, so they still appear.
			llPassengersPanel.addView(layout);
			

			// All SSR rows for this passenger. PaxNo is compared unquoted, as a number.
			ArrayList<HashMap<String, String>> strBenefit = dbAdapter.getDataQuery(
					"BookingSSRs", "BookingNumber='" + bookingNumber
					+ "' and PaxNo=" + (String) passenger.get("PaxNo"), null);
			String[] strBaggage = getResources().getStringArray(R.array.baggage_type_list_for_my_booking);
			Log.e("ssr", "" + strBenefit.size());
			// A missing or non-numeric ExtraBaggage leaves 0. The value is added to both the
			// depart and return totals.
			int extraBagage=0;
			try{
			 extraBagage=Integer.parseInt((String) passenger.get("ExtraBaggage"));
			}catch (Exception e) {
				Log.e("showPassengerBenefits", e.toString());
			}
			// Baggage figures per direction. bg is taken from codes starting "BG", kg from any
			// other baggage code.
			int booking_dep_bg = 0, booking_dep_kg = 0, booking_ret_bg = 0, booking_ret_kg = 0;
			
			//display SSRs ..
			for (int j = 0; j < strBenefit.size(); j++) {
				
				// Holds the insurance code list from preferences and is read again for every SSR.
				String labelListMeal=AppPreference.getInsuranceList(activity);
				
				// The branches are tested in a fixed order: refund prefix "RF", insurance list,
				// baggage list, meal list, XFER, PBOD, then special baggage. A code that fits
				// several goes only to the first match.
				if(checkIfRefund((String)strBenefit.get(j).get("Code"))){

					layout.findViewById(R.id.llRefund).setVisibility(View.VISIBLE);

					((TextView)layout.findViewById(R.id.txtCurrency)).setText(SapereUitility.getCurrencySymbol(AppPreference.getCurrency(activity)));
					((TextView)layout.findViewById(R.id.txtDisplayNokSure)).setTextColor(getResources().getColor(R.color.text_orange));	
					// A refund SSR goes under return only if its flight number is a return
					// segment. Any other number, including unknown ones, is shown under depart.
					if(returnMapAmount.get(strBenefit.get(j).get("FlightNumber"))!=null){
						layout.findViewById(R.id.llShowRefundReturn).setVisibility(View.VISIBLE);
						((TextView)layout.findViewById(R.id.txtRefundReturn)).setText((String)strBenefit.get(j).get("FlightNumber"));

					}else{
						layout.findViewById(R.id.llShowRefundDepart).setVisibility(View.VISIBLE);
						((TextView)layout.findViewById(R.id.txtRefundDepart)).setText((String)strBenefit.get(j).get("FlightNumber"));

					}
				}else if(labelListMeal.toLowerCase().contains(strBenefit.get(j).get("Code").toLowerCase())){
					// Unlike the baggage and meal checks, this matches the code as a
					// case-insensitive substring of the whole comma-separated list, not entry by
					// entry.
					layout.findViewById(R.id.llShowInsurancce).setVisibility(View.VISIBLE);
					((ImageView)layout.findViewById(R.id.imgInsurance)).setImageDrawable(getResources().getDrawable(R.drawable.noksure_icon_active));
					((TextView)layout.findViewById(R.id.txtDisplayNokSure)).setTextColor(getResources().getColor(R.color.text_orange));
					((TextView)layout.findViewById(R.id.txtDisplayNokSure)).setText(labelIns);
				}else if( checkIfBaggage((String)strBenefit.get(j).get("Code"))){
					
					// Only SSRs on the last outbound flight or the last return flight count, and a
					// later matching row replaces an earlier value rather than adding to it. The
					// two characters after the prefix are the number: a non-"BG" code with "15"
					// there sets booking_dep_kg to 15.
					if(strBenefit.get(j).get("FlightNumber").equalsIgnoreCase(noksureDepartCode)){
						if(!((String)strBenefit.get(j).get("Code")).substring(0, 2).equalsIgnoreCase("BG")){
							booking_dep_kg=Integer.parseInt(((String)strBenefit.get(j).get("Code")).substring(2, 4));
						}else{
							booking_dep_bg=Integer.parseInt(((String)strBenefit.get(j).get("Code")).substring(2, 4));
						}
					}else if (strBenefit.get(j).get("FlightNumber").equalsIgnoreCase(noksureReturnCode)){
						if(!((String)strBenefit.get(j).get("Code")).substring(0, 2).equalsIgnoreCase("BG")){
							booking_ret_kg=Integer.parseInt(((String)strBenefit.get(j).get("Code")).substring(2, 4));
						}else{
							booking_ret_bg=Integer.parseInt(((String)strBenefit.get(j).get("Code")).substring(2, 4));
						}
					}
				}else if(isMeal((String)strBenefit.get(j).get("Code"))){
					
					// The meal text shown is the resource value looked up with the SSR code.
					String strMeal=dbAdapter.getResourceValue((String)strBenefit.get(j).get("Code"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity=Gravity.LEFT;	
					// An outbound meal on position "0" goes in the first list, labelled with its
					// own flight number. Any other outbound position goes in the second list,
					// labelled with the last outbound flight code. Return meals are split the same
					// way.
					if(departMapAmount.get(strBenefit.get(j).get("FlightNumber"))!=null){
				    	if(departMapAmount.get(strBenefit.get(j).get("FlightNumber")).equalsIgnoreCase("0")){
				    		layout.findViewById(R.id.llShowMeal).setVisibility(View.VISIBLE);
				    		layout.findViewById(R.id.llShowMealDetailDepart).setVisibility(View.VISIBLE);
				    		((TextView)layout.findViewById(R.id.txtDisplayDepartMealFlightNo)).setText((String)strBenefit.get(j).get("FlightNumber"));
				    		TextView tv=new TextView(activity);	
				    		tv.setLayoutParams(params);
				    		tv.setTextColor(orangeColor);
				    		tv.setGravity(Gravity.LEFT);
							tv.setText(strMeal);
					        ((LinearLayout)layout.findViewById(R.id.llMealDepartList)).addView(tv);

				    	}else{
				    		layout.findViewById(R.id.llShowMeal).setVisibility(View.VISIBLE);
				    		layout.findViewById(R.id.llShowMealDetailDepart2).setVisibility(View.VISIBLE);
				    		((TextView)layout.findViewById(R.id.txtDisplayDepartMealFlightNo2)).setText(noksureDepartCode);
				    		TextView tv=new TextView(activity);	
				    		tv.setLayoutParams(params);
				    		tv.setTextColor(orangeColor);
				    		tv.setGravity(Gravity.LEFT);
							tv.setText(strMeal);
					        ((LinearLayout)layout.findViewById(R.id.llMealDepartList2)).addView(tv);
				    	}
				    	
				    }else if(returnMapAmount.get(strBenefit.get(j).get("FlightNumber"))!=null){
				    	if(returnMapAmount.get(strBenefit.get(j).get("FlightNumber")).equalsIgnoreCase("0")){
				    		layout.findViewById(R.id.llShowMeal).setVisibility(View.VISIBLE);
				    		layout.findViewById(R.id.llShowMealDetailReturn).setVisibility(View.VISIBLE);
				    		((TextView)layout.findViewById(R.id.txtDisplayReturnMealFlightNo)).setText((String)strBenefit.get(j).get("FlightNumber"));
				    		TextView tv=new TextView(activity);	
				    		tv.setLayoutParams(params);
				    		tv.setTextColor(orangeColor);
							tv.setText(strMeal);
					        ((LinearLayout)layout.findViewById(R.id.llMealReturnList)).addView(tv);
				    	}else{
				    		layout.findViewById(R.id.llShowMeal).setVisibility(View.VISIBLE);
				    		layout.findViewById(R.id.llShowMealDetailReturn2).setVisibility(View.VISIBLE);
				    		((TextView)layout.findViewById(R.id.txtDisplayReturnMealFlightNo2)).setText(noksureReturnCode);
				    		TextView tv=new TextView(activity);	
				    		tv.setLayoutParams(params);
				    		tv.setTextColor(orangeColor);
							tv.setText(strMeal);
					        ((LinearLayout)layout.findViewById(R.id.llMealReturnList2)).addView(tv);
				    	}
				    }
					
					
				}else if(((String)strBenefit.get(j).get("Code")).equalsIgnoreCase("XFER")){
						// The key uses the route's arrival airport with _DEP or _RET added. Origin
						// AAA and arrival BBB give "XF_AAABBB_DEP" for an outbound transfer.
						String transferCode="XF_"+strDepartureAirport+strArrivalAirport;
					    if(departMapAmount.get(strBenefit.get(j).get("FlightNumber"))!=null){
					    	layout.findViewById(R.id.llShowTransfer).setVisibility(View.VISIBLE);
					    	layout.findViewById(R.id.llShowTransferDetailDepart).setVisibility(View.VISIBLE);
					    	((TextView)layout.findViewById(R.id.txtTransferDepart)).setTextColor(orangeColor);
					    	((TextView)layout.findViewById(R.id.txtLabelTransferDepart)).setTextColor(Color.BLACK);
					    	((TextView)layout.findViewById(R.id.txtTransferDepart)).setText(dbAdapter.getResourceValue(transferCode+"_DEP"));
					    }else if(returnMapAmount.get(strBenefit.get(j).get("FlightNumber"))!=null){
					    	layout.findViewById(R.id.llShowTransfer).setVisibility(View.VISIBLE);
					    	layout.findViewById(R.id.llShowTransferDetailReturn).setVisibility(View.VISIBLE);
					    	((TextView)layout.findViewById(R.id.txtTransferReturn)).setTextColor(orangeColor);
					    	((TextView)layout.findViewById(R.id.txtLabelTransferReturn)).setTextColor(Color.BLACK);
					    	((TextView)layout.findViewById(R.id.txtTransferReturn)).setText(dbAdapter.getResourceValue(transferCode+"_RET"));

					    }

						
					
				}else if (((String)strBenefit.get(j).get("Code")).equalsIgnoreCase("PBOD")){
					// The depart or return priority row is chosen by flight code. The section
					// header is shown even if the flight matches neither code.
					if(((String)strBenefit.get(j).get("FlightNumber")).equalsIgnoreCase(noksureDepartCode)){
						layout.findViewById(R.id.llNokFirstDepart).setVisibility(View.VISIBLE);
					}else if(((String)strBenefit.get(j).get("FlightNumber")).equalsIgnoreCase(noksureReturnCode)){
						layout.findViewById(R.id.llNokFirstReturn).setVisibility(View.VISIBLE);
					}
					layout.findViewById(R.id.llShowNokFirstPriority).setVisibility(View.VISIBLE);
				}else if(checkIfSpecialBaggage((String)strBenefit.get(j).get("Code"))){

					Log.e("showssr", "special>"+(String)strBenefit.get(j).get("Code"));
					String strSpecial=dbAdapter.getResourceValue((String)strBenefit.get(j).get("Code"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity=Gravity.LEFT;	
					// The "Depart" or "Arrival" prefix plus the code is recorded per passenger. A
					// code booked on both outbound legs is therefore listed once for depart, and
					// it can still appear once for return.
					if(departMapAmount.get(strBenefit.get(j).get("FlightNumber"))!=null && mapBenefit.get("Depart"+(String)strBenefit.get(j).get("Code"))==null){
						mapBenefit.put("Depart"+(String)strBenefit.get(j).get("Code"), "Y");
						layout.findViewById(R.id.llSpecialBaggageHead).setVisibility(View.VISIBLE);
						layout.findViewById(R.id.llSpecialBaggageDetail).setVisibility(View.VISIBLE);
						layout.findViewById(R.id.llShowSpecialBaggageDepart).setVisibility(View.VISIBLE);
						TextView tv = new TextView(activity);
						tv.setLayoutParams(params);
						tv.setTextColor(orangeColor);
						tv.setGravity(Gravity.LEFT);
						tv.setText(strSpecial);
						((LinearLayout) layout.findViewById(R.id.llShowSpecialBaggageDepartData)).addView(tv);
					}else if (returnMapAmount.get(strBenefit.get(j).get("FlightNumber")) != null
							&& mapBenefit.get("Arrival"+(String) strBenefit.get(j).get("Code")) == null) {
						mapBenefit.put("Arrival"+(String) strBenefit.get(j).get("Code"), "Y");
						layout.findViewById(R.id.llSpecialBaggageHead).setVisibility(View.VISIBLE);
						layout.findViewById(R.id.llSpecialBaggageDetail).setVisibility(View.VISIBLE);
						layout.findViewById(R.id.llShowSpecialBaggageReturn).setVisibility(View.VISIBLE);
						TextView tv = new TextView(activity);
						tv.setLayoutParams(params);
						tv.setTextColor(orangeColor);
						tv.setGravity(Gravity.LEFT);
						tv.setText(strSpecial);
						((LinearLayout) layout.findViewById(R.id.llShowSpecialBaggageReturnData)).addView(tv);
					}
				}	
			
			}//end for j

			// The three figures are added into one kg value. For example, kg 15, bg 0 and extra 5
			// show as 20 followed by the kg label. ExtraBaggage alone is enough to show the line.
			if(booking_dep_kg+booking_dep_bg+extraBagage>0){
			
				layout.findViewById(R.id.llBaggageHead).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.llShowBaggageDepart).setVisibility(View.VISIBLE);
				((TextView)layout.findViewById(R.id.txtBaggageDepart)).setText((booking_dep_kg+booking_dep_bg+extraBagage)+" "+getString(R.string.label_baggage_kg));
				((TextView)layout.findViewById(R.id.txtBaggageDepart)).setTextColor(getResources().getColor(R.color.text_orange));
				
				((TextView)layout.findViewById(R.id.txtLabelBaggageDepart)).setTextColor(getResources().getColor(R.color.text_black));
				((TextView)layout.findViewById(R.id.txtDisplayNokBaggage)).setTextColor(getResources().getColor(R.color.text_orange));
				((ImageView)layout.findViewById(R.id.imgBaggage)).setImageDrawable(getResources().getDrawable(R.drawable.nokbagage_icon_active));
			}
			// Also requires a return flight code, so one-way bookings never show a return baggage
			// line even when ExtraBaggage is set.
			if (booking_ret_kg+booking_ret_bg+extraBagage > 0 && noksureReturnCode.length()>0) {
				layout.findViewById(R.id.llBaggageHead).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.llShowBaggageReturn).setVisibility(View.VISIBLE);
				((TextView)layout.findViewById(R.id.txtBaggageReturn)).setText((booking_ret_kg+booking_ret_bg+extraBagage)+" "+getString(R.string.label_baggage_kg));
				((TextView)layout.findViewById(R.id.txtBaggageReturn)).setTextColor(getResources().getColor(R.color.text_orange));

				((TextView)layout.findViewById(R.id.txtLabelBaggageReturn)).setTextColor(getResources().getColor(R.color.text_black));
				((ImageView)layout.findViewById(R.id.imgBaggage)).setImageDrawable(getResources().getDrawable(R.drawable.nokbagage_icon_active));
				((TextView)layout.findViewById(R.id.txtDisplayNokBaggage)).setTextColor(getResources().getColor(R.color.text_orange));
			}
			//Add Infant
			ArrayList<HashMap<String, String>> strInfant = dbAdapter.getDataQuery("BookingInfant", "BookingNumber='" 
					+ (String) strPassengerList.get(i).get("BookingNumber")+ "' and PaxNo='"+ (String) strPassengerList.get(i).get("PaxNo") +"'",	null);
			((TextView)layout.findViewById(R.id.txtLabelInfant)).setText(labelInfant);
			// Only the first infant row for this passenger is shown, with the title, first name
			// and last name not upper-cased.
			if(strInfant.size() > 0){
				HashMap<String, String> infant = strInfant.get(0);
				String strInfantName = SapereUitility.getPassengerTitleName((String) infant.get("Title")) 
						+ " " + (String) infant.get("FirstName")
						+ " " + (String) infant.get("LastName");
				Log.e("ShowinfantName", strInfantName);
				// The infant's INF SSRs decide which directions are listed, by looking up their
				// flight numbers in the depart and return maps.
				ArrayList<HashMap<String, String>> infantSsr = dbAdapter.getDataQuery("BookingSSRs",
						"BookingNumber='" + bookingNumber + "' and PaxNo=" + (String) strPassengerList.get(i).get("PaxNo")+" and Code = 'INF'", null);
				String infantFlight = "";
				boolean infantReturn = false;
				for(int byAdult=0; byAdult<infantSsr.size(); byAdult++){
					if(departMapAmount.get(infantSsr.get(byAdult).get("FlightNumber"))!=null){
						infantFlight= getString(R.string.label_passenger_depart);
					}
					if(returnMapAmount.get(infantSsr.get(byAdult).get("FlightNumber"))!=null){
						infantReturn = true;
					}
				}
				// Infant SSRs on both directions give " (depart label,return label)" after the
				// name. One direction gives only its own label, and none leaves the name
				// unchanged.
				if(infantReturn){
			    	if(infantFlight.trim().length() > 0){
			    		infantFlight += ("," + getString(R.string.label_passenger_return));
			    	}else{
			    		infantFlight = getString(R.string.label_passenger_return);
			    	}
				}
				if(infantFlight.trim().length() > 0){
					strInfantName += (" (" + infantFlight + ")");
				}
				((TextView)layout.findViewById(R.id.txtLabelInfantName)).setText(strInfantName);
				((TextView)layout.findViewById(R.id.txtLabelInfant)).setText(labelInfant);
				layout.findViewById(R.id.llShowInfant).setVisibility(View.VISIBLE);
			}
			//show premium seat
			int seatcount=0;
			// Seat rows are looked up for each outbound, then each return segment, and seatcount
			// counts segments with at least one seat. Any exception is logged and the count
			// reached so far is kept.
			try{
			// Same outbound segment query as at the start of displayData, repeated for each
			// passenger.
			ArrayList<HashMap<String, String>> traveldepart= dbAdapter.getDataQuery("BookingTravelInfos", "BookingNumber='"+bookingNumber+"' and DepartureAirport='"+strDepartureAirport+"'", "DepartureDate");
			for(int m=0; m<traveldepart.size();m++){
				ArrayList<HashMap<String, String>> mapSeatList = dbAdapter.getDataQuery("BookingSeat",
						("BookingNumber='"+bookingNumber+"' and PassengerNumber="+(String)strPassengerList.get(i).get("PaxNo") + " and FlightNumber='" + (String) traveldepart.get(m).get("FlightNumber") + "'"), null);
				if(mapSeatList != null){
					if(mapSeatList.size() > 0){
						showSeat(getString(R.string.label_depart_baggage), mapSeatList,(LinearLayout) layout.findViewById(R.id.llShowSeatDetal), inflater);
						seatcount++;
					}
				}
			}
			// Return segments are found with the same arrival-airport tag used for the return
			// itinerary above.
			ArrayList<HashMap<String, String>> traveldepart2= dbAdapter.getDataQuery("BookingTravelInfos", "BookingNumber='"+bookingNumber+"' and DepartureAirport='"+strArrivalAirport+"'", "DepartureDate");
			for(int k=0; k<traveldepart2.size();k++){
				ArrayList<HashMap<String, String>> mapSeatList2 = dbAdapter.getDataQuery("BookingSeat",
						("BookingNumber='"+bookingNumber+"' and PassengerNumber="+(String)strPassengerList.get(i).get("PaxNo") + " and FlightNumber='" + (String) traveldepart2.get(k).get("FlightNumber") + "'"), null);
				if(mapSeatList2 != null){
					if(mapSeatList2.size() > 0){
						showSeat(getString(R.string.label_return_baggage), mapSeatList2,(LinearLayout) layout.findViewById(R.id.llShowSeatDetal), inflater);	
						seatcount++;
					}
				}

			}
			}catch(Exception e){
				Log.e("error show premium", e.toString());
			}
			// The seat section is hidden only when no segment returned seat rows.
			if(seatcount==0){
				((LinearLayout) layout.findViewById(R.id.llShowPremiumSeat)).setVisibility(View.GONE);
			}
		}//end for i	

		// Dates are read as MM/dd/yyyy plus a time and rebuilt as yyyy-MM-dd from positions 6–10,
		// 0–2 and 3–5. A return date of 10 characters or fewer, including the empty one-way value,
		// is replaced by the departure date, so one-way banners send r equal to b.
		String departDate=strReturnDate;
		if(departDate.length()>10){
			departDate=departDate.substring(6,10)+"-"+departDate.substring(0,2)+"-"+departDate.substring(3,5);
		}else{
			strReturnDate=strDepartureDate;
			departDate=strReturnDate.substring(6,10)+"-"+strReturnDate.substring(0,2)+"-"+strReturnDate.substring(3,5);
					
		}
		String departName;
		if(strDepartAirPortName.contains("[")){
			departName=strDepartAirPortName.substring(0,strDepartAirPortName.indexOf("[")-1);
		}
		String arrivalName;
		if(strArrivalAirPortName.contains("[")){
			arrivalName=strArrivalAirPortName.substring(0,strArrivalAirPortName.indexOf("[")-1);
		}
		
		// Banner parameters: language, lower-case origin, lower-case final destination, departure
		// and return dates, round-trip flag, and adults plus children.
		String str = "https://www.airline.example/contents/mobile/app/ad-banners.html?lang=" + AppPreference.getDefaultLanguage(activity) + "&" 							// lang
				+ "o=" + strDepartureAirport.toLowerCase() + "&" 		// orig	(airport code)
				+ "d=" + arrivalLastAirport.toLowerCase() + "&" 		// dest	(airport code)
				+ "b=" + strDepartureDate.substring(6,10)+"-"+strDepartureDate.substring(0,2)+"-"+strDepartureDate.substring(3,5) + "&" 	// booking	 (YYYY-MM-DD)
				+ "r=" + departDate + "&" 								// return (YYYY-MM-DD)
				+ "t=" + roundTripFlag + "&" 							// trip	(0|1)
				+ "p=" + (noofadult+nofchild); 	

		// Loaded through bannerWeb, so later link navigations from this page leave the WebView.
		wvBanner.loadUrl(str);
	}
	
	/**
	 * Splits the comma-separated baggage codes from preferences and reports a match when any entry
	 * equals the code, ignoring case.
	 */
	private boolean checkIfBaggage(String code) {
		String labelBaggage=AppPreference.getBaggageList(activity);
		String[] byCode=labelBaggage.split(",");
		boolean isBaggage=false;
		for(int i=0;i<byCode.length;i++){
			if(byCode[i].equalsIgnoreCase(code)){
				isBaggage=true;
				Log.e("it is baggage","true");
			}
		}
		return isBaggage;
	}
	
	/**
	 * Refund SSRs are recognised only by their first two characters.
	 */
	private boolean checkIfRefund(String code) {

		return code.substring(0, 2).equalsIgnoreCase("RF");
	}
	
	/**
	 * Adds one row per seat record to the given container. Each row shows the flight number, seat
	 * number and journey label.
	 */
	private void showSeat(String journey,ArrayList<HashMap<String, String>> arrlist,  LinearLayout llShowSeatDetal, LayoutInflater inflater) {
		for(int i=0; i<arrlist.size(); i++){
			HashMap<String, String> map = arrlist.get(i);
			Log.e("data", map.toString());
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_my_bookings_premium_seat_row, null);
			((TextView) layout.findViewById(R.id.txtPremiumSeatFlightNo)).setText((String) map.get("FlightNumber"));
			((TextView) layout.findViewById(R.id.txtPremiumSeatNo)).setText((String) map.get("SeatNumber"));
			((TextView) layout.findViewById(R.id.txtPremiumSeatDisplay)).setText(journey);

			llShowSeatDetal.addView(layout);
		}
	}
	/*For take a screen shot*/
	private void captureScreen(){
		// Creates the folder if needed and writes the PNG only when none exists for this booking,
		// so an existing file is never replaced. If no bitmap is produced or anything throws, the
		// finally block deletes the partial file.
		File myDir=new File(AppConstant.DORLEFEN_FILEPATH);
		if(!myDir.exists()) {
			myDir.mkdirs();	
		}//end if
		
	    File file = new File (AppConstant.DORLEFEN_FILEPATH, bookingNumber + ".PNG"); 
	    if(!file.exists()){
	    OutputStream output = null; 
	    boolean saved = false;
	    try {
	        output = new FileOutputStream(file); 
	        Bitmap fl = loadBitmapFromView(activity, v);
	        if(fl != null){
		        // PNG is lossless, so the quality argument of 100 has no effect on the output.
		        fl.compress(Bitmap.CompressFormat.PNG, 100, output); 
		        output.flush(); 
		        output.close(); 
		        saved = true;
	        }
	        Log.i("Booking Image Capture", file.toString()+"<<Success");
		} catch (Exception e) {
			Log.e("Booking Image Capture",e.toString());
		} finally {
			if(output != null){
				try {
					output.close();
				} catch (Exception e) {
					Log.e("Booking Image Capture",e.toString());
				}
			}
			// saved becomes true only after a successful compress, flush and close, so every other
			// path removes the file.
			if(!saved){
				file.delete();
			}
		}
	    }//end if !exists
	}
	
	/**
	 * An existing entry is kept, so callers replacing a key must remove it first, as
	 * getBookViewSnapshot does.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
	    if (getBitmapFromMemCache(key) == null) {
	        mMemoryCache.put(key, bitmap);
	    }
	}

	public Bitmap getBitmapFromMemCache(String key) {
	    return mMemoryCache.get(key);
	}
	public void removeBitmapFromMemCache(String key) {
	    mMemoryCache.remove(key);
	}
	
	//convert veiw to bitmap
	
	public Bitmap loadBitmapFromView(Context context, View view) {
	    // Draws the detail panel at its last measured size, so the panel must already have been
	    // measured. ARGB_4444 uses two bytes per pixel: 1080×3000 takes 6,480,000 bytes. Only
	    // OutOfMemoryError is caught here, and it returns null.
	    view = view.findViewById(R.id.llBookingDetailPanel);
	    Bitmap returnedBitmap = null;
	    try {
		    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		    returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
		    Canvas canvas = new Canvas(returnedBitmap);
		    view.draw(canvas);
	    }catch(OutOfMemoryError e){
	    	Toast.makeText(context, "Out of memory", Toast.LENGTH_LONG).show();
	    }
	    
	    return returnedBitmap;
	}
	
	//end convert to bitmap
	
	//get Snampshot
	private void getBookViewSnapshot() {
		// Switching the drawing cache off and on forces a fresh cache. The copy is needed because
		// destroyDrawingCache frees the original bitmap right after.
		View view = v.findViewById(R.id.llBookingDetailPanel);
		view.setDrawingCacheEnabled(false);
		view.setDrawingCacheEnabled(true);
		try {
			view.buildDrawingCache(false);
			if(getBitmapFromMemCache("IMAGE")  != null){
				removeBitmapFromMemCache("IMAGE");
			}
			// Copied with the cache's own config and made immutable before being stored under
			// "IMAGE".
			addBitmapToMemoryCache("IMAGE", view.getDrawingCache().copy(view.getDrawingCache().getConfig(), false));
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(false);
		}catch(OutOfMemoryError e){
			Toast.makeText(activity, "Out of memory", Toast.LENGTH_LONG).show();
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(false);
		}
	}
	
	/**
	 * Closes the adapter opened in setBinding and drops the cache. Nothing here may touch the
	 * cache after this.
	 */
	@Override
	public void onDestroy() {
		dbAdapter.close();
		removeBitmapFromMemCache("IMAGE");
		mMemoryCache = null;
		super.onDestroy();
	}
	
	/**
	 * Posts the completion alert through the host after one second, using the same strings as the
	 * alert in onCreateView.
	 */
	public void showAlertBox() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.showAlertBox((CustomFragmentActivity) activity, getResources().getString(R.string.label_booking_confirmation_complete_title), getResources().getString(R.string.label_booking_confirmation_complete_desc));
			}
		}, 1000);
		
	}
	
	/**
	 * Saves the confirmation image the first time the screen is left. captureScreen checks for the
	 * file again before writing.
	 */
	@Override
	public void onPause() {
	    if(!new File( AppConstant.DORLEFEN_FILEPATH, bookingNumber + ".PNG").exists()){
	    	captureScreen();
	    }
	    super.onPause();
	}

	/**
	 * Same capture as onPause, for the case where the fragment detaches without pausing after the
	 * image was missing.
	 */
	@Override
	public void onDetach() {
	    if(!new File( AppConstant.DORLEFEN_FILEPATH, bookingNumber + ".PNG").exists()){
	    	captureScreen();
		}
	    super.onDetach();
	}
	
	/**
	 * Matches the code against each entry of the comma-separated meal list from preferences,
	 * ignoring case.
	 */
	private boolean isMeal(String code) {
		String labelMeal=AppPreference.getMealList(activity);
		String[] byCode=labelMeal.split(",");
		boolean isMeal=false;
		for(int i=0;i<byCode.length;i++){
			if(byCode[i].equalsIgnoreCase(code)){
				isMeal=true;
				Log.e("Baggagecode","true");
			}
		}
		
		return isMeal;
		
	}
	
	/**
	 * Scans every SSR of the booking and returns true if any FLEX row has this flight number.
	 */
	private boolean isFlexi(String code){
		Boolean isFlexi = false;
		ArrayList<HashMap<String, String>> arrList = dbAdapter.getDataQuery(
				"BookingSSRs", "BookingNumber='"+bookingNumber+"'", null);
		for(int i = 0; i < arrList.size(); i++){
			if(arrList.get(i).get("FlightNumber").equalsIgnoreCase(code) 
					&& arrList.get(i).get("Code").equalsIgnoreCase("FLEX")){
				isFlexi = true;
			}
		}
		return isFlexi;
	}
	
	/**
	 * "BIKE" or any code starting with "SB" counts as special baggage.
	 */
	private boolean checkIfSpecialBaggage(String code){
		return code.equalsIgnoreCase("BIKE") || code.substring(0,2).equalsIgnoreCase("SB");
	}
	/**
	 * Parses the Seats JSON array. Each object shows the layover row, built from its Hour, Minute
	 * and CheckInType description. All objects write to the same text view, so the last one wins.
	 * A JSONException prints the trace and keeps whatever was set before it.
	 */
	public void showTransit(View layout, HashMap<String, String> transit, HashMap<String, String> passengerPax){
		try {
			Log.e("showintransit", transit.toString());
			if(transit.get("Seats") != null){
				JSONArray arr=new JSONArray(transit.get("Seats"));
					
				for(int i=0; i<arr.length(); i++){
					
					JSONObject jsonobj=arr.getJSONObject(i);					
						((LinearLayout)layout.findViewById(R.id.llLayover)).setVisibility(View.VISIBLE);
						// The CheckInType code is shown through its resource-table description, in
						// parentheses.
						String strTransit = "(" + getTransitDescription(jsonobj.getString("CheckInType"))+")";
						String strLayover = getString(R.string.label_layover_format_in_hr, jsonobj.getString("Hour"), jsonobj.getString("Minute")) + " "+strTransit;
						((TextView)layout.findViewById(R.id.txtLayover)).setText(strLayover);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
				
	}//end
	/**
	 * Any exception from the lookup gives an empty description instead of stopping the layover
	 * text.
	 */
	public String getTransitDescription(String code) {
		try {
			return dbAdapter.getResourceValue(code);
			
		} catch(Exception e) {
			return "";
		}
	}
	/**
	 * A blank previous arrival means the first leg, so nothing is shown. Otherwise the layover is
	 * the time difference from SapereUitility plus the SELFCONN description. Any exception is
	 * logged and the row is left as it was.
	 */
	private void showTransitInfoForNonFlight(View layout, String strPreviousArrivalYN, String strDepartDate) {
		try {
			if(strPreviousArrivalYN.trim().length() != 0){
				Log.e("showtransit", "non flight>"+strPreviousArrivalYN+":"+strDepartDate);
				layout.findViewById(R.id.llLayover).setVisibility(View.VISIBLE);
				String strTransit = "(" + getTransitDescription("SELFCONN")+")";
				String strLayover = SapereUitility.calculateDiffInHourAndMinute(activity,strPreviousArrivalYN, strDepartDate)+" "+strTransit;
				((TextView)layout.findViewById(R.id.txtLayover)).setText(strLayover);
			}
		}catch(Exception e){
			Log.e("errosshowflynride",e.toString());
		}
	}
	/**
	 * Client for the banner WebView. It opens every link elsewhere and shows SSL errors in a
	 * dialog.
	 */
	private class bannerWeb extends WebViewClient {
		 
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			return super.shouldInterceptRequest(view, request);
		}
		 
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("onPageStarted", url);
			 
		}
	     
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		/**
		 * Each navigation from the banner starts InnerBrowser with the URL and a header of "Hotel"
		 * when the URL contains "category=7", otherwise "Activity". Returning true keeps the
		 * banner WebView from loading it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String head = "Activity";
			if(url.contains("category=7")){
				head = "Hotel";
			}
			
			Intent openInternetPage = new Intent(activity, InnerBrowser.class);
			Bundle params = new Bundle();
			params.putString("HEAD", head);
			params.putString("URL", url);
			openInternetPage.putExtras(params);
			startActivity(openInternetPage);
			
			
			return true;
		}
		
		/**
		 * Shows a non-cancelable dialog whose only button calls handler.cancel(), so the failed
		 * load is stopped and never continued.
		 */
		@Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			 builder.setMessage("There is an ssl error. Could not proceed");
			 builder.setCancelable(false);
			 builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
			    	 handler.cancel();

			     }
			 });
			 AlertDialog dialog = builder.create();
			 dialog.show();
        }
		
	}
}
