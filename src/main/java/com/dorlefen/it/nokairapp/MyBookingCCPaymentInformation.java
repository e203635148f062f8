/*
 * Shows a stored booking's confirmation after card payment. It reads routes, segments, passengers,
 * extra-service (SSR) rows and seats from the local DatabaseAdapter and builds one view per
 * segment and per passenger, with struck-through copies of the original dates, flights and names
 * beside the changed ones. onCreateView inflates once and runs rePaintScreen (setBinding, then
 * initData) before displayData, which needs the views and the open adapter that setBinding
 * prepares. Booking state is shared through public fields of the host activity, which this
 * fragment resets, fills and reads back. A background authorization task decides which change
 * buttons show, and those buttons open a calendar dialog.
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
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.AppConstant;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be both a MyBookingsActivity and a CustomFragmentActivity, because onCreate and
 * setBinding cast getActivity() to each type and use both references for the rest of the
 * fragment's life.
 */
public class MyBookingCCPaymentInformation extends Fragment
{
    /**
     * Inflated layout kept for the fragment instance. Once it is set, later onCreateView calls
     * skip inflation and rePaintScreen and return the same views. Host values that initData would
     * clear, such as changed dates, therefore survive a view rebuild.
     */
    public View v;    
    /**
     * Bitmap cache that getBookViewSnapshot fills under the key "IMAGE". onDestroy sets it to
     * null, so any cache call after that dereferences null.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    protected DorlefenAnalytic app;
    /**
     * Host cast to CustomFragmentActivity. It is first assigned in setBinding, so code that runs
     * before the first rePaintScreen would see null.
     */
    private CustomFragmentActivity activity;
    /**
     * Same host cast to MyBookingsActivity in onCreate. The fragment reads and writes shared
     * booking state through it: keys, old and new dates, segment lists, airports, the list of
     * changed names and the round-trip and name-change flags.
     */
    private MyBookingsActivity activityMyBookingholder;    
    /**
     * Opened in setBinding and left open for every later query in displayData, isFlexi and
     * getTransitDescription; onDestroy closes it.
     */
    private DatabaseAdapter dbAdapter;
    private TextView txtDisplayBookingNumber,txtDisplayDepartDate,txtDisplayReturnDate, txtDisplayToDate;
    private LinearLayout llBookingReturnPanel,llPassengersPanel,llDepartTravelInfo,llReturnTravelInfo,llDepartTravelInfoOld,llReturnTravelInfoOld;
    /**
     * Localized labels read from the resource table in setBinding and written into every passenger
     * panel that displayData builds.
     */
    private String labelBag,labelIns,labelMeal,labelFlex;

    /**
     * Taken from the host in setBinding. It keys every database query, the authorization request,
     * both calendar intents and the snapshot file name.
     */
    private String bookingNumber;
    
    private Button btnNameChange,btnDepartChange,btnReturnChange;
    private TextView txtDisplayDepartDateOld, txtDisplayReturnDateOld,txtnodepart,txtnoreturn,txtnoname;
    private LinearLayout llnodepart,llnoreturn, llnoname;

    public ArrayList<HashMap<String, String>> DepartTravelInfoNew ;
    /**
     * A separate list holding the same row maps as the depart segments loaded in displayData, kept
     * as the original depart itinerary.
     */
    public ArrayList<HashMap<String, String>> DepartTravelInfoOld ;
    public ArrayList<HashMap<String, String>> ReturnTravelInfoNew ;
    /**
     * Original return segments, filled the same way. displayData also uses its size to find the
     * last return segment.
     */
    public ArrayList<HashMap<String, String>> ReturnTravelInfoOld ;

    /**
     * Number of seat rows shown for the passenger being built. displayData resets it for each
     * passenger and showSeat adds one per row; zero hides that passenger's seat panel.
     */
    int countSeat=0; 
    /**
     * Passengers whose stored name differs from the host's changed-name entry. checkChangeName
     * counts them and displayData turns the count into the host's nameChange flag.
     */
    public int numberOfNameChange=0;
    /**
     * True when the host's changed-name list has any entry. It routes every passenger through
     * checkChangeName instead of the plain name display.
     */
    private Boolean isChangeName=false; 

    private String labelInfant ;
    /**
     * DepartureDate of the first depart segment, set only when that segment is a flight. It is
     * sent to the calendar as DEPARTTIME and stored on the host as departDateTimeOld.
     */
    private String departTime="" ;
    /**
     * ArrivalDate of the last depart segment when it is a flight, sent as DEPARTARRIVALTIME.
     */
    private String departArrivaleTime="" ;
    /**
     * DepartureDate of the first return segment when it is a flight. It serves as the return
     * calendar's DEPARTTIME and as the compare date when the depart date changes.
     */
    private String returnTime="" ;
    /**
     * ArrivalDate of the last return flight segment, sent as DEPARTARRIVALTIME for a return
     * change.
     */
    private String returnArrivalTime;
    
    /**
     * Short class name of the host activity, set in rePaintScreen. The name-change button acts
     * only when it contains MyBookingsActivity.
     */
    private String strClassName;
    
    /**
     * Arrival code of the last depart segment, sent as the arrival airport when the depart date is
     * changed.
     */
    private String arrivalAirportCode;
    
    /**
     * Adult and child counts, recounted on each displayData. They go to both calendar intents, and
     * their sum is the banner's p parameter.
     */
    private int AdultCount=0 ;
    private int ChildCount=0 ;

    private WebView wvBanner;
    
    /**
     * Flights that have at least one seat row, summed over all passengers. Unlike countSeat,
     * displayData does not reset it, and isChangable returns true only while it is zero.
     */
    public int premiumSeatCount=0;

    private String labelTransfer, labelNokPremiumSeat, labelNokFirst="", labelSpecialBaggage="";
    /**
     * Last reply from the authorization service, written on CheckBookingAuthorization's worker
     * thread.
     */
    private JSONObject response;
    /**
     * Set to true by CheckBookingAuthorization when the reply authorizes that change; nothing in
     * the class sets them back to false. onPostExecute shows a button for each true flag.
     */
    private boolean allowChangeDepart=false,allowChangeReturn=false,allowChangeName=false;
    /**
     * Resource text explaining a refused change. onPostExecute shows it under the hidden button
     * unless it is the literal text "null".
     */
    private String noDepartReason="",noReturnReason="",noNameReason="";
    /**
     * Today's date as zero-padded day/month/year, set in setBinding and sent as each calendar's
     * STARTDATE.
     */
    private String todayDate;
	/**
	 * Route depart date joined with departTime as it stands when displayData reaches that step.
	 * isChangable parses it with the pattern MM/dd/yyyy hh:mm.
	 */
	private String departDateTimeForCheck;
	private String flightClass;
	/**
	 * Colour given to the meal, special-baggage and transfer texts that displayData creates or
	 * fills at runtime.
	 */
	private static final int orangeColor = Color.parseColor("#FFF89521");
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActivityManager am = ((ActivityManager) getActivity().getBaseContext().getSystemService(
                Context.ACTIVITY_SERVICE));

        // getMemoryClass returns the app's approximate heap limit in megabytes.
        int memoryClass = am.getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        final int memCacheSize = 1024 * 1024 * memoryClass / 8;
        // For a memory class of 64 the limit is 1024 * 1024 * 64 / 8 = 8,388,608. The anonymous
        // subclass adds no behaviour to LruCache.
        mMemoryCache = new LruCache<String, Bitmap>(memCacheSize)
        {
            
        };

        
        // Kept as the shared-state holder; the cast fails with ClassCastException under any other
        // host.
        activityMyBookingholder = (MyBookingsActivity) getActivity();
        // Each new fragment instance gives the host a fresh, empty changed-name list, so
        // isChangeName starts false until entries are added to it.
        activityMyBookingholder.passengerName=new ArrayList<HashMap<String, String>>();
        // The application object is cast to DorlefenAnalytic and kept in app.
        app = (DorlefenAnalytic) activityMyBookingholder.getApplication();
    }
    
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflation and rePaintScreen happen only for the first view of this instance. Later calls
        // reuse v, so displayData below redraws with host values that initData did not clear this
        // time.
        if (v == null)
        {
            v = inflater.inflate(R.layout.fragment_mybooking_ccpayment, container, false);
            rePaintScreen();
        }
        // The WebView and its settings are set up on every call, including calls that reuse an
        // already built v.
        wvBanner = (WebView) v.findViewById(R.id.wvBanner);
        WebSettings webSettings = wvBanner.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // relaxes WebView's mixed-content blocking for the banner page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
              webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Initial scale 1, with overview mode and a wide viewport, lets the banner page zoom out
        // to the view width.
        wvBanner.setInitialScale(1);
        wvBanner.setNetworkAvailable(true);
        // bannerWeb routes link clicks to InnerBrowser and handles SSL errors; the plain
        // WebChromeClient lets the page's JavaScript dialogs and progress reach the WebView.
        wvBanner.setWebViewClient(new bannerWeb());
        wvBanner.setWebChromeClient(new WebChromeClient());

        // Uses the activity field that setBinding assigned. On the first call setBinding has just
        // run inside rePaintScreen; on later calls the field is still set from then.
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        labelNokFirst = db.getResourceValue("NOK_FIRST");
        labelSpecialBaggage = db.getResourceValue("SPECIAL_BAGGAGE");
        db.close();
        // Must come after rePaintScreen, because displayData reads the views, labels,
        // bookingNumber and dbAdapter that setBinding assigned, plus the host keys initData reset.
        displayData();
        
        // The host header is set on every view creation, so returning from a child screen restores
        // this title.
        activity.setHeaderTitle(getResources().getString(R.string.label_head_booking_confirmation));
        
        // set FMTag
        activityMyBookingholder.setFMTag("CCPAYMENT");
        
        // After a card-payment return, a worker thread waits two seconds and then shows the
        // change-success alert. The flag is cleared at once, so recreating the view does not show
        // the alert a second time.
        if (activityMyBookingholder.returnFromCreditCard)
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(2000);
                        // The sleep runs off the UI thread, so the alert has to be posted back
                        // with runOnUiThread before it touches any view.
                        activityMyBookingholder.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                            	
                                activityMyBookingholder
                                		.showAlertBox(
                                				activityMyBookingholder.getString(R.string.label_book_change_success),
				        						 true, true);
                            }

                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }.start();
            activityMyBookingholder.returnFromCreditCard = false;
        }
        // Asks for storage access when it is not yet granted, because captureScreen writes under
        // AppConstant.DORLEFEN_FILEPATH. The request is asynchronous: this method returns before
        // the user answers.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                    };

            // Arbitrary request code passed to ActivityCompat; the answer is delivered to the host
            // activity's permission callback with this code.
            int REQUEST_EXTERNAL_STORAGE = 511;
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
                    );
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so setBinding has already set bookingNumber
        // when this path is built.
        File bitMapFile = new File(AppConstant.DORLEFEN_FILEPATH, bookingNumber + ".PNG");
        bitMapFile.exists();
    }

    private void setBinding()
    {
        // activity is first assigned here. Everything that uses it later, including onCreateView's
        // own DatabaseAdapter, depends on this call having run once.
        activity = (CustomFragmentActivity) getActivity();
        activity.dismissProgress();
        
        // This adapter is kept open for the fragment's lifetime and closed only in onDestroy,
        // unlike the short-lived adapters opened elsewhere.
        dbAdapter = new DatabaseAdapter(getActivity());
        dbAdapter.open();
        
        labelBag = dbAdapter.getResourceValue("NOK_BAGGAGE");
        labelIns = dbAdapter.getResourceValue("NOK_SURE");
        labelMeal = dbAdapter.getResourceValue("NOK_MEAL");
        labelInfant = dbAdapter.getResourceValue("NOK_INFANT");
        labelFlex = dbAdapter.getResourceValue("NOK_FLEXI");
        
        bookingNumber = activity.getBookingNumber();
        // Starts the authorization check in the background. Its onPostExecute is posted to the UI
        // thread, which is busy with this method, so the buttons bound below are assigned before
        // it can run.
        new CheckBookingAuthorization(bookingNumber).execute();
        
        Calendar mcurrentDate = Calendar.getInstance();
        // Zero-padded day/month/year. Calendar.MONTH is zero-based, hence the +1: day 5 with month
        // index 2 gives "05/03/" followed by the four-digit year.
        this.todayDate =  String.format("%02d", mcurrentDate.get(Calendar.DAY_OF_MONTH))+"/"+String.format("%02d", (mcurrentDate.get(Calendar.MONTH)+1))+"/"+ Integer.toString(mcurrentDate.get(Calendar.YEAR));

        txtDisplayBookingNumber = (TextView) v.findViewById(R.id.txtDisplayBookingNumber);
        llBookingReturnPanel = (LinearLayout) v.findViewById(R.id.llBookingReturnPanel);
        llPassengersPanel = (LinearLayout) v.findViewById(R.id.llPassengersPanel);
        llDepartTravelInfo = (LinearLayout) v.findViewById(R.id.llDepartTravelInfo);
        llnodepart = (LinearLayout) v.findViewById(R.id.llnodepart);
        llnoreturn = (LinearLayout) v.findViewById(R.id.llnoreturn);
        llnoname = (LinearLayout) v.findViewById(R.id.llnoname);
        llDepartTravelInfoOld = (LinearLayout) v.findViewById(R.id.llDepartTravelInfoOld);
        llReturnTravelInfoOld = (LinearLayout) v.findViewById(R.id.llReturnTravelInfoOld);
        llReturnTravelInfo = (LinearLayout) v.findViewById(R.id.llReturnTravelInfo);
        txtDisplayDepartDate = (TextView) v.findViewById(R.id.txtDisplayDepartDate);
        txtDisplayDepartDateOld = (TextView) v.findViewById(R.id.txtDisplayDepartDateOld);
        // The old depart and return date labels are struck through so they read as replaced once
        // the changed-date panels are shown.
        txtDisplayDepartDateOld.setPaintFlags(txtDisplayDepartDateOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txtDisplayReturnDate = (TextView) v.findViewById(R.id.txtDisplayReturnDate);
        txtDisplayReturnDateOld = (TextView) v.findViewById(R.id.txtDisplayReturnDateOld);
        txtDisplayReturnDateOld.setPaintFlags(txtDisplayReturnDateOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txtnodepart = (TextView) v.findViewById(R.id.txtnodepart);
        txtnoreturn = (TextView) v.findViewById(R.id.txtnoreturn);
        txtnoname = (TextView) v.findViewById(R.id.txtnoname);
        
        txtDisplayToDate = (TextView) v.findViewById(R.id.txtDisplayToDate);
        btnNameChange = (Button) v.findViewById(R.id.btnNameChange);
        btnDepartChange = (Button) v.findViewById(R.id.btnDepartChange);
        btnReturnChange = (Button) v.findViewById(R.id.btnReturnChange);
        
        btnNameChange.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Opens the name-change fragment only under a MyBookingsActivity host; under any
                // other host the click does nothing.
                if(strClassName.contains("MyBookingsActivity") )
                {
                    activityMyBookingholder.createNewFragment(new MyBookingChangeName() , "MYBOOKINGCHANGENAME" , false);
                }
            }
        });
        
        btnDepartChange.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Opens the depart calendar; the chosen date comes back through the host's
                // calendar result handling.
                callDepartDialogCalenda();
            }
        });
        
        btnReturnChange.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                callReturnDialogCalenda();
            }
        });
        
        
        
    }

    /**
     * Clears the host's fare keys, journey keys and changed-date fields, then writes the current
     * date and the app version under the booking number.
     */
    private void initData()
    {
       
        txtDisplayBookingNumber.setText(bookingNumber);
        
        try
        {
        	// Leaving departDateOut and returnDateOut empty makes displayData skip showNewDepart
        	// and showNewReturn, so a first paint shows the booking exactly as stored.
        	activityMyBookingholder.departFareKey =   ""  ;
        	activityMyBookingholder.departFareKeyOld =  ""  ;

        	activityMyBookingholder.returnFareKey =  ""  ;
        	activityMyBookingholder.returnFareKeyOld =  ""  ;

        	activityMyBookingholder.departJourneyKey =  ""  ;
        	activityMyBookingholder.departJourneyKeyOld =  ""  ;

        	activityMyBookingholder.returnJourneyKey  =  "" ;
        	activityMyBookingholder.returnJourneyKeyOld = "" ;

        	activityMyBookingholder.departDateOut="";
        	activityMyBookingholder.departDateArrive="";
        	activityMyBookingholder.returnDateOut="";
        	activityMyBookingholder.returnDateArrive="";
        	
        	
            
            PackageManager manager = activity.getPackageManager();
            // Flag 0 asks for basic package info. getPackageInfo declares NameNotFoundException,
            // which the catch below only logs, leaving the date line unset.
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            String version = info.versionName;
            
            Calendar mcurrentDate = Calendar.getInstance();
            String CurrentDate   = String.format("%02d", mcurrentDate.get(Calendar.DAY_OF_MONTH))+"/"+String.format("%02d", (mcurrentDate.get(Calendar.MONTH)+1))+"/"+ Integer.toString(mcurrentDate.get(Calendar.YEAR));
            
            // The current date is passed through formatDate with style 10, and " v" plus
            // versionName is appended after it.
            txtDisplayToDate.setText(SapereUitility.formatDate(activity, CurrentDate, 10)+" v"+version);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole booking display from the database. Depart segments come first and set
     * fields that later steps read (last flight number, index map, last arrival code, departTime);
     * then return segments, passengers with SSRs, infants and seats, and finally the banner URL.
     */
    private void displayData()
    {

        // Maps a flight number to its segment index as text, "0" for the first segment. SSR
        // handling uses it to tell an SSR's direction and to pick the first or second meal panel.
        HashMap<String, String> departFlightIndex = new HashMap<String, String>();
        HashMap<String, String> returnFlightIndex = new HashMap<String, String>();

        // get(0) requires at least one Depart route row for the booking; an empty result throws
        // IndexOutOfBoundsException here.
        ArrayList<HashMap<String, String>> bookingRoute = dbAdapter.getDataQuery("BookingRoutes", "BookingNumber="
                + DatabaseUtils.sqlEscapeString(bookingNumber) + " and Type='Depart'", null);
        String departAirport = bookingRoute.get(0).get("DepartureAirport");
        // The depart route's destination. Return segments are later looked up as those departing
        // from it, and it forms part of the XFER transfer resource code.
        String returenAirport = bookingRoute.get(0).get("ArrivalAirport");
        String fullpartAirport = SapereUitility.getAirPortName(activity, departAirport);
        String fullreturenAirport = SapereUitility.getAirPortName(activity, returenAirport);



        // Display bookings depart date
        String departDate = bookingRoute.get(0).get("DepartureDate");
        activityMyBookingholder.oldDepartureDate = departDate;
        // Combines the route date with departTime as it is now. The depart loop below assigns
        // departTime only afterwards.
        departDateTimeForCheck = departDate+" "+departTime;
        
        txtDisplayDepartDate.setText(SapereUitility.formatDateToFullDate(activity, departDate));
        txtDisplayDepartDateOld.setText(SapereUitility.formatDateToFullDate(activity, departDate));
        
        // Segments whose DepartureAirport column equals the route origin, ordered by
        // DepartureDate. The same list object is handed to the host as travelInfoDepartList.
        ArrayList<HashMap<String, String>> bookingTravelInfo = dbAdapter.getDataQuery("BookingTravelInfos",
                "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingNumber) + " and DepartureAirport="
                        + DatabaseUtils.sqlEscapeString(departAirport), "DepartureDate");
        
        // addAll copies the row references into a new list, so replacing the host's list later
        // leaves this original set untouched.
        DepartTravelInfoOld = new ArrayList<HashMap<String, String>>();
        DepartTravelInfoOld.addAll(bookingTravelInfo);
        activityMyBookingholder.travelInfoDepartList = bookingTravelInfo;
        // All four segment containers are emptied so a repeated displayData does not stack rows on
        // top of earlier ones.
        llDepartTravelInfo.removeAllViews();
        llDepartTravelInfoOld.removeAllViews();
        llReturnTravelInfo.removeAllViews();
        llReturnTravelInfoOld.removeAllViews();
        
        String departEquipmentCode = "";
        String departFlightNumber = "";
        // Arrival airport code of the last depart segment
        String arrivePrevious = "" ;
        // Arrival date of the previous depart segment
        String previousArriveDate = "";
        
        for (int i = 0; i < bookingTravelInfo.size(); i++)
        {
            HashMap<String, String> travelInfo = bookingTravelInfo.get(i);
            
            // Only the final segment, bus, boat or flight, sets arrivalAirportCode.
            if(bookingTravelInfo.size()-1 == i)
            {
            	arrivalAirportCode = travelInfo.get("ArrivalAirportCode");
            }
            
            departEquipmentCode = travelInfo.get("EquipmentType");
            final String departFareClass = travelInfo.get("Class");
            // Overwritten on every pass, so after the loop it holds the last segment's arrival
            // code. The passenger transfer label key and the banner's d parameter use it.
            arrivePrevious = travelInfo.get("ArrivalAirportCode");
            // Records this segment's index under its flight number; a flight number that appears
            // twice keeps the later index.
            departFlightIndex.put(travelInfo.get("FlightNumber"), Integer.toString(i));

            // COA, CAT, FER and CAF segments use the bus and boat layout without fare badge or old
            // row; every other equipment code is shown as a flight.
            if (departEquipmentCode.equalsIgnoreCase("COA") || departEquipmentCode.equalsIgnoreCase("CAT")
                    || departEquipmentCode.equalsIgnoreCase("FER") || departEquipmentCode.equalsIgnoreCase("CAF"))
            {
                // Show bus or boat info
                View departJourneyView = activity.getLayoutInflater().inflate(
                        R.layout.fragment_book_flight_payment_travelinfo, null);
                TextView txtBoardingDate = (TextView) departJourneyView.findViewById(R.id.txtBoardingDate);
                TextView txtDisplayDepart = (TextView) departJourneyView.findViewById(R.id.txtDisplayDepart);
                TextView txtDisplayArrive = (TextView) departJourneyView.findViewById(R.id.txtDisplayArrive);
                TextView txtDisplayDepartDate = (TextView) departJourneyView.findViewById(R.id.txtDisplayDepartDate);
                TextView txtDisplayArriveDate = (TextView) departJourneyView.findViewById(R.id.txtDisplayArriveDate);

                // Boading date
                txtBoardingDate.setText(SapereUitility.formatDateFromMMddyyy(activity,
                        (String) travelInfo.get("DepartureDate"),10));
                // COA gets the bus icon and CAT, FER and CAF the boat icon; the caption comes from
                // getEquipmentName for the code.
                if (departEquipmentCode.equalsIgnoreCase("COA"))
                {
                    ((ImageView) departJourneyView.findViewById(R.id.imgEquipmentType))
                            .setImageResource(R.drawable.bus_icon_depart);
                    ((TextView) departJourneyView.findViewById(R.id.txtEquipmentType)).setText(SapereUitility
                            .getEquipmentName(activity, departEquipmentCode));
                }
                else if (departEquipmentCode.equalsIgnoreCase("CAT"))
                {
                    ((ImageView) departJourneyView.findViewById(R.id.imgEquipmentType))
                            .setImageResource(R.drawable.boat_icon_depart);
                    ((TextView) departJourneyView.findViewById(R.id.txtEquipmentType)).setText(SapereUitility
                            .getEquipmentName(activity, departEquipmentCode));
                }
                else if(departEquipmentCode.equalsIgnoreCase("FER") || departEquipmentCode.equalsIgnoreCase("CAF"))
                {
                    ((ImageView) departJourneyView.findViewById(R.id.imgEquipmentType))
                        .setImageResource(R.drawable.boat_icon_depart);
                    ((TextView) departJourneyView.findViewById(R.id.txtEquipmentType)).setText(SapereUitility
                            .getEquipmentName(activity, departEquipmentCode));
                }
                else
                {
                    ((TextView) departJourneyView.findViewById(R.id.txtEquipmentType)).setText(departEquipmentCode);
                }
                txtDisplayDepart.setText(SapereUitility.getAirPortName(activity,
                        (String) travelInfo.get("DepartureAirportCode")));
                txtDisplayArrive.setText(SapereUitility.getAirPortName(activity,
                        (String) travelInfo.get("ArrivalAirportCode")));
                txtDisplayDepartDate.setText(String.format(getResources().getString(R.string.display_depart_time), SapereUitility.formatDateToTime((String) travelInfo.get("DepartureDate"))));
                txtDisplayArriveDate.setText(String.format(getResources().getString(R.string.display_arrive_time), SapereUitility.formatDateToTime((String) travelInfo.get("ArrivalDate"))));



                // From the second segment on, the gap between the previous segment's arrival and
                // this departure is shown as a layover.
                if(i>0)
                {
					showTransitInfoForNonFlight(departJourneyView,previousArriveDate,(String) travelInfo.get("DepartureDate"));
				}
                
                llDepartTravelInfo.addView(departJourneyView);
                
              

            }
            else
            {
                // Show flight info
                View departJourneyView = activity.getLayoutInflater().inflate(
                        R.layout.fragment_book_flight_payment_travelinfo_flight, null);
                
                TextView txtBoardingDate = (TextView) departJourneyView.findViewById(R.id.txtBoardingDate);
                TextView txtTicketType = (TextView) departJourneyView.findViewById(R.id.txtTicketType);

                // Boading date
                txtBoardingDate.setText(SapereUitility.formatDateFromMMddyyy(activity,
                        (String) travelInfo.get("DepartureDate"),10));

                // The fare class picks the badge colour and resource label, compared without
                // regard to case. Any class other than Fly, FlyBag or FlyBagEat hides the badge.
                txtTicketType.setVisibility(View.VISIBLE);
                if (departFareClass.equalsIgnoreCase("Fly"))
                {
                    txtTicketType.setBackgroundColor(getResources().getColor(R.color.fly_selected));
                    txtTicketType.setText(dbAdapter.getResourceValue("FARE_NF"));
                }
                else if (departFareClass.equalsIgnoreCase("FlyBag"))
                {
                    txtTicketType.setBackgroundColor(getResources().getColor(R.color.flybag_selected));
                    txtTicketType.setText(dbAdapter.getResourceValue("FARE_NB"));
                }
                else if (departFareClass.equalsIgnoreCase("FlyBagEat"))
                {
                    txtTicketType.setBackgroundColor(getResources().getColor(R.color.flybageat_selected));
                    txtTicketType.setText(dbAdapter.getResourceValue("FARE_NE"));
                }
                else
                {
                    txtTicketType.setVisibility(View.GONE);
                }
                
                // Reassigned for each flight segment, so after the loop it is the last depart
                // flight's number. Baggage and priority SSRs are matched against it.
                departFlightNumber = (String) travelInfo.get("FlightNumber");

                ((TextView) departJourneyView.findViewById(R.id.txtDisplayFlightNumber))
                        .setText((String) travelInfo.get("FlightNumber"));
                
                ((ImageView) departJourneyView.findViewById(R.id.imgPlane))
                        .setImageResource(R.drawable.plane_icon_depart);
                ((TextView) departJourneyView.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(
                        activity, (String) travelInfo.get("DepartureAirportCode")));
                ((TextView) departJourneyView.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(
                        activity, (String) travelInfo.get("ArrivalAirportCode")));
                ((TextView) departJourneyView.findViewById(R.id.txtDepartTime))
                        .setText(SapereUitility.formatDateToTime((String) travelInfo.get("DepartureDate")));
                ((TextView) departJourneyView.findViewById(R.id.txtArriveTime))
                        .setText(SapereUitility.formatDateToTime((String) travelInfo.get("ArrivalDate")));

                // isFlexi runs a fresh BookingSSRs query for each flight row it checks.
                if(isFlexi(departFlightNumber)){
                	departJourneyView.findViewById(R.id.rlFlexi).setVisibility(View.VISIBLE);
                	((ImageView)departJourneyView.findViewById(R.id.imgFlexi)).setImageDrawable(getResources().getDrawable(R.drawable.i_flexi));
                	((TextView)departJourneyView.findViewById(R.id.lebelFlexi)).setText(labelFlex);
                }

                // Show transit
                try
                {
                    // Seats holds a JSON array of layover entries with Hour and Minute. Each entry
                    // overwrites the same text, so the last one wins: Hour 2 and Minute 05 give
                    // the layover label, "2.05" and the hour label.
                    if (travelInfo.get("Seats") != null)
                    {
                        
                        JSONArray seatList = new JSONArray((String) travelInfo.get("Seats"));
                        for (int t = 0; t < seatList.length(); t++)
                        {
                            JSONObject obj = seatList.getJSONObject(t);
                            Log.d("AirportCode", obj.getString("AirportCode"));
                            Log.d("Hour", obj.getString("Hour"));
                            Log.d("Minute", obj.getString("Minute"));
                            departJourneyView.findViewById(R.id.llLayover).setVisibility(View.VISIBLE);
                            
                            ((TextView) departJourneyView.findViewById(R.id.txtLayover)).setText(getResources()
                                    .getString(R.string.label_layover)
                                    + " " + obj.getString("Hour") + "." + obj.getString("Minute") + " " +
                                    getResources().getString(R.string.label_hr));
                        }
                        
                        
                    }

                    // Requires a Seats value in the row; calling toString on a missing one throws
                    // NullPointerException, which this JSONException handler does not catch.
                    Log.e("showintransit", "before>"+travelInfo.get("Seats").toString() );

                    // When Seats is not the text "null", showTransit rewrites the layover with the
                    // check-in description, replacing the text written by the loop above.
                    if(!travelInfo.get("Seats").toString().equalsIgnoreCase("null") )
                    {
                        showTransit(departJourneyView,travelInfo,null );

					}
                    else
                    {
                    	if(i>0)
						{
							//show non flight ride
                            showTransitInfoForNonFlight(departJourneyView,previousArriveDate,(String) travelInfo.get("DepartureDate"));
                        }


					}

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Add to main view
                llDepartTravelInfo.addView(departJourneyView);

                // The _old layout carries the original flight number, struck through, and its
                // times; it goes into the old-itinerary container that the changed-date display
                // reveals.
                final View departJourneyViewOld = activity.getLayoutInflater().inflate(
                        R.layout.fragment_book_flight_payment_travelinfo_flight_old, null);
                
                ((TextView) departJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberOld))
                	.setText((String) travelInfo.get("FlightNumber"));
                ((TextView) departJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberOld))
                .setPaintFlags(((TextView) departJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberOld))
                        .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ((TextView) departJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberTitleOld))
                .setPaintFlags(((TextView) departJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberTitleOld))
                        .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ((TextView) departJourneyViewOld.findViewById(R.id.txtDepartTimeOld))
                	.setText(SapereUitility.formatDateToTime((String) travelInfo.get("DepartureDate")));
                // Only flight segments set these two: departTime from the first segment and
                // departArrivaleTime from the last.
                if(i == 0) departTime = (String) travelInfo.get("DepartureDate"); 
                if(i == bookingTravelInfo.size()-1) departArrivaleTime = (String) travelInfo.get("ArrivalDate");
                ((TextView) departJourneyViewOld.findViewById(R.id.txtArriveTimeOld))
                	.setText(SapereUitility.formatDateToTime((String) travelInfo.get("ArrivalDate")));
            
                try
                {
                    if (travelInfo.get("Seats") != null)
                    {
                        
                        JSONArray seatList = new JSONArray((String) travelInfo.get("Seats"));
                        for (int t = 0; t < seatList.length(); t++)
                        {
                            JSONObject obj = seatList.getJSONObject(t);
                            departJourneyViewOld.findViewById(R.id.llLayover).setVisibility(View.VISIBLE);
                            
                            ((TextView) departJourneyViewOld.findViewById(R.id.txtLayoverOld)).setText(getResources()
                                    .getString(R.string.label_layover)
                                    + " " + obj.getString("Hour") + "." + obj.getString("Minute") + " " +
                                    getResources().getString(R.string.label_hr));
                            
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            	
                // Add to main view
                llDepartTravelInfoOld.addView(departJourneyViewOld);
            }
            
            // Recorded after every segment, flight or not, so the next segment can compute its
            // layover from it.
            previousArriveDate = travelInfo.get("ArrivalDate");
        }

        //depart is modified
        if(activityMyBookingholder.departDateOut.trim().length()>0)
        {
            // A new depart date held by the host replaces the shown depart date and times and
            // reveals the struck-through original panel.
            showNewDepart(activityMyBookingholder.departDateOut,activityMyBookingholder.departDateArrive);           
            
        }

        // Get Return flight information
        ArrayList<HashMap<String, String>> returnTravelInfo = new ArrayList<HashMap<String, String>>();

        // Check if it's round trip or one way
        bookingRoute = dbAdapter.getDataQuery("BookingRoutes", "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingNumber) + " and Type='Return'",
                null);

        String returnEquipmentCode = "";
        String returnFlightNumber = "";
        String returnDate = "";
        String tripFlag = "0";
        // No Return route means one-way: the return panel is hidden, roundTripFlag becomes 0 and
        // tripFlag stays "0" for the banner.
        if (bookingRoute.size() == 0)
        {
            // one way , hide return information
            llBookingReturnPanel.setVisibility(View.GONE);
            activityMyBookingholder.roundTripFlag = 0;            
        }
        else
        {
            activityMyBookingholder.roundTripFlag = 1;
            fullreturenAirport = SapereUitility.getAirPortName(activity, returenAirport);

            returnDate = bookingRoute.get(0).get("DepartureDate");
            activityMyBookingholder.oldReturnDate = returnDate;
            txtDisplayReturnDate.setText(SapereUitility.formatDateToFullDate(activity, returnDate));
            txtDisplayReturnDateOld.setText(SapereUitility.formatDateToFullDate(activity, returnDate));
            // Return segments are those departing from the outbound destination, ordered by
            // DepartureDate; the list also becomes the host's travelInfoArrivalList.
            returnTravelInfo = dbAdapter.getDataQuery("BookingTravelInfos", "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingNumber)
                    + " and DepartureAirport=" + DatabaseUtils.sqlEscapeString(returenAirport), "DepartureDate");
            ReturnTravelInfoOld = new ArrayList<HashMap<String, String>>();
            ReturnTravelInfoOld.addAll(returnTravelInfo);
            activityMyBookingholder.travelInfoArrivalList = returnTravelInfo;
            // Arrival date of the previous return segment
            String previousReturnArriveDate = "";
            for (int i = 0; i < returnTravelInfo.size(); i++)
            {
                HashMap<String, String> travelInfo = returnTravelInfo.get(i);
                
                returnEquipmentCode = travelInfo.get("EquipmentType");
                returnFlightIndex.put(travelInfo.get("FlightNumber"), Integer.toString(i));
                // Same classification as for depart rows, using the arrive-direction icons.
                if (returnEquipmentCode.equalsIgnoreCase("COA") || returnEquipmentCode.equalsIgnoreCase("CAT")
                        || returnEquipmentCode.equalsIgnoreCase("FER") || returnEquipmentCode.equalsIgnoreCase("CAF"))
                {
                    View returnJourneyView = activity.getLayoutInflater().inflate(
                            R.layout.fragment_book_flight_payment_travelinfo, null);
                    TextView txtBoardingDate = (TextView) returnJourneyView.findViewById(R.id.txtBoardingDate);
                    TextView txtDisplayDepart = (TextView) returnJourneyView.findViewById(R.id.txtDisplayDepart);
                    TextView txtDisplayArrive = (TextView) returnJourneyView.findViewById(R.id.txtDisplayArrive);
                    TextView txtDisplayDepartDate = (TextView) returnJourneyView.findViewById(R.id.txtDisplayDepartDate);
                    TextView txtDisplayArriveDate = (TextView) returnJourneyView.findViewById(R.id.txtDisplayArriveDate);

                    // Return rows reuse the depart layouts; the boarding date is set and the
                    // journey caption is replaced with the return label.
                    txtBoardingDate.setText(SapereUitility.formatDateFromMMddyyy(activity,
                            (String) travelInfo.get("DepartureDate"),10));
                    ((TextView) returnJourneyView.findViewById(R.id.txtJourneyDesc))
                            .setText(getString(R.string.label_return_baggage));

                    if (returnEquipmentCode.equalsIgnoreCase("COA"))
                    {
                        ((ImageView) returnJourneyView.findViewById(R.id.imgEquipmentType))
                                .setImageResource(R.drawable.bus_icon_arrive);
                        ((TextView) returnJourneyView.findViewById(R.id.txtEquipmentType)).setText(SapereUitility
                                .getEquipmentName(activity, returnEquipmentCode));
                    }
                    else if(returnEquipmentCode.equalsIgnoreCase("CAT"))
                    {
                        ((ImageView) returnJourneyView.findViewById(R.id.imgEquipmentType))
                                .setImageResource(R.drawable.boat_icon_arrive);
                        ((TextView) returnJourneyView.findViewById(R.id.txtEquipmentType)).setText(SapereUitility
                                .getEquipmentName(activity, returnEquipmentCode));
                    }
                    else if (returnEquipmentCode.equalsIgnoreCase("FER") || returnEquipmentCode.equalsIgnoreCase("CAF"))
                    {
                        ((ImageView) returnJourneyView.findViewById(R.id.imgEquipmentType))
                                .setImageResource(R.drawable.boat_icon_arrive);
                        ((TextView) returnJourneyView.findViewById(R.id.txtEquipmentType)).setText(SapereUitility
                                .getEquipmentName(activity, returnEquipmentCode));
                    }
                    else
                    {
                        ((ImageView) returnJourneyView.findViewById(R.id.imgEquipmentType))
                                .setImageResource(R.drawable.plane_icon_return);
                        ((TextView) returnJourneyView.findViewById(R.id.txtEquipmentType)).setText(returnEquipmentCode);
                    }
                    txtDisplayDepart.setText(SapereUitility.getAirPortName(activity,
                            (String) travelInfo.get("DepartureAirportCode")));
                    txtDisplayArrive.setText(SapereUitility.getAirPortName(activity,
                            (String) travelInfo.get("ArrivalAirportCode")));
                    txtDisplayDepartDate.setText(String.format(getResources().getString(R.string.display_depart_time), SapereUitility.formatDateToTime((String) travelInfo.get("DepartureDate"))));
                    txtDisplayArriveDate.setText(String.format(getResources().getString(R.string.display_arrive_time), SapereUitility.formatDateToTime((String) travelInfo.get("ArrivalDate"))));
                    
                    if(i>0)
					{
						//show non flight ride
                        showTransitInfoForNonFlight(returnJourneyView,previousReturnArriveDate,(String) travelInfo.get("DepartureDate"));

					}


                    llReturnTravelInfo.addView(returnJourneyView);
                }
                else
                {
                	View returnJourneyView = activity.getLayoutInflater().inflate(
                			R.layout.fragment_book_flight_payment_travelinfo_flight, null);
	            	
	                // The struck-through old row is built and added before the current row, in the
	                // same segment order.
	                final View returnJourneyViewOld = activity.getLayoutInflater().inflate(
	                		R.layout.fragment_book_flight_payment_travelinfo_flight_old, null);
                	
	                ((TextView) returnJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberOld))
	                .setText((String) travelInfo.get("FlightNumber"));
	                ((TextView) returnJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberOld))
	                .setPaintFlags(((TextView) returnJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberOld))
	                        .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	                ((TextView) returnJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberTitleOld))
	                .setPaintFlags(((TextView) returnJourneyViewOld.findViewById(R.id.txtDisplayFlightNumberTitleOld))
	                        .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	                ((TextView) returnJourneyViewOld.findViewById(R.id.txtDepartTimeOld))
	                	.setText(SapereUitility.formatDateToTime((String) travelInfo.get("DepartureDate")));
	                ((TextView) returnJourneyViewOld.findViewById(R.id.txtArriveTimeOld))
	                	.setText(SapereUitility.formatDateToTime((String) travelInfo.get("ArrivalDate")));
	                
                	

                	// Show transit
                    try
                    {
                        // This parse fills only the old row's layover; the current row gets its
                        // own below.
                        if (travelInfo.get("Seats") != null)
                        {
                            
                            JSONArray seatList = new JSONArray((String) travelInfo.get("Seats"));
                            for (int t = 0; t < seatList.length(); t++)
                            {
                                JSONObject obj = seatList.getJSONObject(t);
                                Log.d("AirportCode", obj.getString("AirportCode"));
                                Log.d("Hour", obj.getString("Hour"));
                                Log.d("Minute", obj.getString("Minute"));
                                returnJourneyViewOld.findViewById(R.id.llLayover).setVisibility(View.VISIBLE);
                                ((TextView) returnJourneyViewOld.findViewById(R.id.txtLayoverOld)).setText(getResources()
                                        .getString(R.string.label_layover)
                                        + " " + obj.getString("Hour") + "." + obj.getString("Minute") + " " +
                                        getResources().getString(R.string.label_hr));
                            }
                            
                           
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                	
                	
                    
                    // Add to main view
                    llReturnTravelInfoOld.addView(returnJourneyViewOld);
            	    
                    ((TextView) returnJourneyView.findViewById(R.id.txtJourneyDesc))
                            .setText(getString(R.string.label_return_baggage));
                	TextView txtBoardingDate = (TextView) returnJourneyView.findViewById(R.id.txtBoardingDate);
	            	txtBoardingDate.setText(SapereUitility.formatDateFromMMddyyy(activity,
	                         (String) travelInfo.get("DepartureDate"),10));
	               	
	            	TextView txtTicketType = (TextView) returnJourneyView.findViewById(R.id.txtTicketType);
	            	String returnFareClass = travelInfo.get("Class");
		                
	                txtTicketType.setVisibility(View.VISIBLE);
	               	if (returnFareClass.equalsIgnoreCase("Fly"))
	               	{
	               		txtTicketType.setBackgroundColor(getResources().getColor(R.color.fly_selected));
	               		txtTicketType.setText(dbAdapter.getResourceValue("FARE_NF"));
	               	}
	               	else if (returnFareClass.equalsIgnoreCase("FlyBag"))
	               	{
	               		txtTicketType.setBackgroundColor(getResources().getColor(R.color.flybag_selected));
	               		txtTicketType.setText(dbAdapter.getResourceValue("FARE_NB"));
	                }
	               	else if (returnFareClass.equalsIgnoreCase("FlyBagEat"))
	               	{
	               		txtTicketType.setBackgroundColor(getResources().getColor(R.color.flybageat_selected));
	               		txtTicketType.setText(dbAdapter.getResourceValue("FARE_NE"));
	               	}
	               	else
	               	{
	               		txtTicketType.setVisibility(View.GONE);
	               	}

	               	// Only the first return segment sets returnTime, and only when that segment is
	               	// a flight.
	               	if(i == 0) returnTime = (String) travelInfo.get("DepartureDate");
	               	
	            	returnFlightNumber = (String) travelInfo.get("FlightNumber");
	            	((TextView) returnJourneyView.findViewById(R.id.txtDisplayFlightNumber))
	            	.setText((String) travelInfo.get("FlightNumber"));
                
	            	if(isFlexi(returnFlightNumber)){
                	returnJourneyView.findViewById(R.id.rlFlexi).setVisibility(View.VISIBLE);
                	((ImageView)returnJourneyView.findViewById(R.id.imgFlexi)).setImageDrawable(getResources().getDrawable(R.drawable.i_flexi));
                	((TextView)returnJourneyView.findViewById(R.id.lebelFlexi)).setText(labelFlex);
                	}
	            		
		    	
	            	((ImageView) returnJourneyView.findViewById(R.id.imgPlane))
		            	.setImageResource(R.drawable.plane_icon_return);
	            	((TextView) returnJourneyView.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility
		                .getAirPortName(activity, (String) travelInfo.get("DepartureAirportCode")));
	            	((TextView) returnJourneyView.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility
		                .getAirPortName(activity, (String) travelInfo.get("ArrivalAirportCode")));
	            	((TextView) returnJourneyView.findViewById(R.id.txtDepartTime)).setText(SapereUitility
		                .formatDateToTime((String) travelInfo.get("DepartureDate")));
	            	((TextView) returnJourneyView.findViewById(R.id.txtArriveTime)).setText(SapereUitility
			                .formatDateToTime((String) travelInfo.get("ArrivalDate")));

                	// Show transit
                    try
                    {
                   		// ReturnTravelInfoOld holds the same rows as returnTravelInfo, so this
                   		// index test picks the last return segment.
                   		if(i == ReturnTravelInfoOld.size()-1) returnArrivalTime = (String) travelInfo.get("ArrivalDate");
                   		
                        if (travelInfo.get("Seats") != null)
                        {
                            
                            JSONArray seatList = new JSONArray((String) travelInfo.get("Seats"));
                            for (int t = 0; t < seatList.length(); t++)
                            {
                                JSONObject obj = seatList.getJSONObject(t);
                                Log.d("AirportCode", obj.getString("AirportCode"));
                                Log.d("Hour", obj.getString("Hour"));
                                Log.d("Minute", obj.getString("Minute"));
                                returnJourneyView.findViewById(R.id.llLayover).setVisibility(View.VISIBLE);
                                ((TextView) returnJourneyView.findViewById(R.id.txtLayover)).setText(getResources()
                                        .getString(R.string.label_layover)
                                        + " " + obj.getString("Hour") + "." + obj.getString("Minute") + " " +
                                        getResources().getString(R.string.label_hr));
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    
                    
                    // This test sits outside the try above. A Seats text of "null" therefore
                    // reaches the else branch, where from the second segment on the gap since the
                    // previous arrival is shown instead.
                    if(!travelInfo.get("Seats").toString().equalsIgnoreCase("null") )
                    {
                        showTransit(returnJourneyView,travelInfo,null );

					}
                    else
                    {
                    	if(i>0)
						{
                            showTransitInfoForNonFlight(returnJourneyView,previousReturnArriveDate,(String) travelInfo.get("DepartureDate"));
                        }
                    }
                    
                    llReturnTravelInfo.addView(returnJourneyView);
				
                }
                
                // Updated for every return segment so the next one can compute its layover.
                previousReturnArriveDate = travelInfo.get("ArrivalDate");
            }

            // tripFlag "1" marks a round trip in the banner URL.
            tripFlag = "1";
            
        }
        
        //return is modified
        if(activityMyBookingholder.returnDateOut.trim().length()>0)
        {
                // A new return date held by the host is shown the same way as a changed depart
                // date.
                showNewReturn(activityMyBookingholder.returnDateOut,activityMyBookingholder.returnDateArrive);           
                
            }

        // Display passengers information

        // Swap month and day of the dates for the booking parameters
        String departDateParameter = "";
        // Dates longer than 10 characters get their first two fields swapped: "AA/BB/CCCC hh:mm"
        // becomes "BB/AA/CCCC". A one-way booking keeps an empty return parameter.
        if (departDate.length() > 10)
        {
            departDateParameter = departDate.substring(3, 6) + departDate.substring(0, 3) + departDate.substring(6, 10);
        }
        String returnDateParameter = "";
        if (returnDate.length() > 10)
        {
	        returnDateParameter = returnDate.substring(3, 6) + returnDate.substring(0, 3) + returnDate.substring(6, 10);
	    }

	  // Hands the airports, their display names and the swapped dates to the host, which later
	  // supplies schedule dates and airports to the calendar intents.
	  activityMyBookingholder.setBookingParameter(departAirport, fullpartAirport, returenAirport, fullreturenAirport, departDateParameter,
	            returnDateParameter);

        ArrayList<HashMap<String, String>> bookingPassengerList = dbAdapter.getDataQuery("BookingPassengers",
                "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingNumber), "PaxNo");

        // Show passenger information
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Any entry in the host's changed-name list sends every passenger through checkChangeName.
        if (activityMyBookingholder.passengerName.size() > 0)
            isChangeName = true;
        else
            isChangeName = false;

        View passengerPanel;
        // Counters and the passenger container are reset so a repeated displayData counts and
        // builds from zero.
        AdultCount =0;
        ChildCount=0;
        numberOfNameChange=0;
        llPassengersPanel.removeAllViews();
        for (int i = 0; i < bookingPassengerList.size(); i++)
        {
            // Per-passenger record of special-baggage codes already shown for each direction, so a
            // code listed on several segments of one direction appears once.
            HashMap<String,String> mapAnalyticUsage = new HashMap<String,String>();

           // Transfer label key made of "XF_", the origin and the last depart arrival: origin AAA
           // with last arrival BBB gives XF_AAABBB.
           String resCode = "XF_"+departAirport+arrivePrevious;
            
            passengerPanel = inflater.inflate(R.layout.fragment_my_booking_passenger_detail, null);
            ((TextView) passengerPanel.findViewById(R.id.txtDisplayNokSpecialBaggage)).setText(labelSpecialBaggage);
            ((TextView) passengerPanel.findViewById(R.id.txtDisplayNokTransfer)).setText(dbAdapter.getResourceValue(resCode));  
            ((TextView) passengerPanel.findViewById(R.id.txtDisplayNokBaggage)).setText(labelBag);
            ((TextView) passengerPanel.findViewById(R.id.txtDisplayNokSure)).setText(labelIns);
            ((TextView) passengerPanel.findViewById(R.id.txtDisplayMeal)).setText(labelMeal);
            ((TextView) passengerPanel.findViewById(R.id.txtLabelInfant)).setText(labelInfant);
            ((TextView) passengerPanel.findViewById(R.id.txtNokFirstLabel)).setText(labelNokFirst);

            // Type "0" counts as adult and "5" as child; the number after the type name is the
            // running count within that type. Other types leave both type labels unset.
            if (bookingPassengerList.get(i).get("Type").equalsIgnoreCase("0"))
            {
                AdultCount++;
                ((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerType)).setText(SapereUitility
                        .getPassengerTypeName(bookingPassengerList.get(i).get("Type"), activity) + " " + AdultCount);
                ((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerTypeStrike)).setText(SapereUitility
                        .getPassengerTypeName(bookingPassengerList.get(i).get("Type"), activity) + " " + AdultCount);
            }
            else if (bookingPassengerList.get(i).get("Type").equalsIgnoreCase("5"))
            {
                ChildCount++;
                ((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerType)).setText(SapereUitility
                        .getPassengerTypeName(bookingPassengerList.get(i).get("Type"), activity) + " " + ChildCount);
                ((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerTypeStrike)).setText(SapereUitility
                        .getPassengerTypeName(bookingPassengerList.get(i).get("Type"), activity) + " " + ChildCount);
            }
          //Change name strike line
            ((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerTypeStrike)).setPaintFlags(((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerTypeStrike)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerNameStrike)).setPaintFlags(((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerNameStrike)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            
          //Check Change name
            if (isChangeName)
            {
                // Names are upper-cased with Locale.US before the comparison, and checkChangeName
                // compares them ignoring case.
                checkChangeName(((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerName)), 
                        (TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerNameStrike),
                        bookingPassengerList.get(i).get("PaxNo"),
                        bookingPassengerList.get(i).get("Title"),
                        bookingPassengerList.get(i).get("FirstName").toUpperCase(Locale.US),
                        bookingPassengerList.get(i).get("LastName").toUpperCase(Locale.US));
            }
            else
            {   
                // Without name changes, adults get a dot after the title and every other type only
                // a space.
                if(bookingPassengerList.get(i).get("Type").equalsIgnoreCase("0"))
                {

                    ((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerName)).setText(SapereUitility.getPassengerTitleName(bookingPassengerList.get(i).get("Title"))+". "
                            + bookingPassengerList.get(i).get("FirstName").toUpperCase(Locale.US)
                            +" " + bookingPassengerList.get(i).get("LastName").toUpperCase(Locale.US));
                }
                else
                {
                    ((TextView) passengerPanel.findViewById(R.id.txtDisplayPassengerName)).setText(SapereUitility.getPassengerTitleName(bookingPassengerList.get(i).get("Title"))+" "
                            + bookingPassengerList.get(i).get("FirstName").toUpperCase(Locale.US)
                            +" " + bookingPassengerList.get(i).get("LastName").toUpperCase(Locale.US));
                    
                }
            }
            llPassengersPanel.addView(passengerPanel);

            
            // Passenger SSR
            ArrayList<HashMap<String, String>> passengerSSRList = dbAdapter.getDataQuery("BookingSSRs",
                    "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingNumber) + " and PaxNo="
                            + DatabaseUtils.sqlEscapeString(bookingPassengerList.get(i).get("PaxNo")), null);
            // Get available ssr for baggage
            String baggageLabelList[] = getResources().getStringArray(R.array.baggage_type_list_for_my_booking);
            // Get extra baggage
            int extraBaggageDepart = 0;
            // ExtraBaggage that is missing or not an integer is logged and treated as 0.
            try
            {
                // Parsed once per passenger and later added to both the depart and the return
                // totals.
                extraBaggageDepart = Integer.parseInt(bookingPassengerList.get(i).get("ExtraBaggage"));
            }
            catch (Exception ex)
            {
            	Log.e("showPassengerBenefits",ex.toString());
                extraBaggageDepart = 0;
            }
            int baggageDepartKg = 0;
            int freeBaggageDepartKg = 0;
            int baggageReturnKg = 0;
            int freeBaggageReturnKg = 0;

            // Each SSR code is tested in a fixed order (refund, insurance, baggage, meal, XFER,
            // PBOD, special baggage) and handled only by the first test it passes.
            for (int p = 0; p < passengerSSRList.size(); p++)
            {
            	Log.e("SSRList",passengerSSRList.get(p).toString());
            	// The insurance list is read from preferences again for every SSR row.
            	String insuranceList = AppPreference.getInsuranceList(activity); 
            	
            	passengerPanel.findViewById(R.id.llRefund).setVisibility(View.GONE);
            	// Codes starting with RF show the refund block with the currency symbol from
            	// preferences.
            	if(checkIfRefund(passengerSSRList.get(p).get("Code")))
             	{
            		passengerPanel.findViewById(R.id.llRefund).setVisibility(View.VISIBLE);
            		((TextView)passengerPanel.findViewById(R.id.txtCurrency)).setText(SapereUitility.getCurrencySymbol(AppPreference.getCurrency(activity)));
            		((TextView)passengerPanel.findViewById(R.id.txtDisplayNokSure)).setTextColor(getResources().getColor(R.color.text_orange));
            		// A flight number in the return index shows the refund under return; any other
            		// flight number, including one in neither index, shows it under depart.
            		if(returnFlightIndex.get(passengerSSRList.get(p).get("FlightNumber")) != null)
                  	{
                  		passengerPanel.findViewById(R.id.llShowRefundReturn).setVisibility(View.VISIBLE);
                  		((TextView)passengerPanel.findViewById(R.id.txtRefundReturn)).setText(passengerSSRList.get(p).get("FlightNumber"));
                  	}
                  	else
                  	{
                  		passengerPanel.findViewById(R.id.llShowRefundDepart).setVisibility(View.VISIBLE);
                  		((TextView)passengerPanel.findViewById(R.id.txtRefundDepart)).setText(passengerSSRList.get(p).get("FlightNumber"));
                  	}
             	}
            	else if(insuranceList.toLowerCase().contains(passengerSSRList.get(p).get("Code").toLowerCase()))
                {
                	// Reached when the code appears anywhere in the lower-cased insurance list
                	// text. This is a substring test, not the comma split used for baggage and
                	// meal lists.
                	passengerPanel.findViewById(R.id.llShowInsurancce).setVisibility(View.VISIBLE);
                	((ImageView)passengerPanel.findViewById(R.id.imgInsurance)).setImageDrawable(getResources().getDrawable(R.drawable.noksure_icon_active));
                	((TextView)passengerPanel.findViewById(R.id.txtDisplayNokSure)).setTextColor(getResources().getColor(R.color.text_orange));
                }
                else if (checkIfBaggage(passengerSSRList.get(p).get("Code")))
                {
                    // Show by flight number
                    if (passengerSSRList.get(p).get("FlightNumber").equalsIgnoreCase(departFlightNumber))
                    {
                        // Codes starting with BG count as free baggage and others as purchased.
                        // Characters 2 and 3 give the kilograms: BG20 gives 20 kg free. A later
                        // code of the same kind replaces an earlier one.
                        if(!passengerSSRList.get(p).get("Code").substring(0,2).equalsIgnoreCase("BG"))
                        {
                            // Only SSRs on the last depart or last return flight number are
                            // counted. parseInt needs two digits at index 2 and 3, or it throws
                            // NumberFormatException.
                            baggageDepartKg = Integer.parseInt(passengerSSRList.get(p).get("Code").substring(2, 4));
                        }
                        else
                        {
                            freeBaggageDepartKg = Integer.parseInt(passengerSSRList.get(p).get("Code").substring(2, 4));
                        }
                    }
                    else if( passengerSSRList.get(p).get("FlightNumber").equalsIgnoreCase(returnFlightNumber))
                    {
                        if(!passengerSSRList.get(p).get("Code").substring(0,2).equalsIgnoreCase("BG"))
                        {
                            baggageReturnKg = Integer.parseInt(passengerSSRList.get(p).get("Code").substring(2, 4));
                        }
                        else
                        {
                            freeBaggageReturnKg = Integer.parseInt(passengerSSRList.get(p).get("Code").substring(2, 4));
                        }
                    }
                }
                else if (isMeal(passengerSSRList.get(p).get("Code")))
                {
                	// The meal text is the resource value keyed by the SSR code itself.
                	String mealDescp = dbAdapter.getResourceValue(passengerSSRList.get(p).get("Code"));
                	
                	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					
                	layoutparams.gravity = Gravity.LEFT;
                	
                    // An SSR on a depart segment with index "0" fills the first depart meal panel;
                    // any later depart segment fills the second, so a third segment shares the
                    // second panel.
                    if (departFlightIndex.get(passengerSSRList.get(p).get("FlightNumber")) != null)
                    {
                    	
                    	
                    	// The index is compared as text, so "0" marks the first segment of the
                    	// direction.
                    	if(departFlightIndex.get(passengerSSRList.get(p).get("FlightNumber")).equalsIgnoreCase("0"))
                    	{
                            
                            ((LinearLayout) passengerPanel.findViewById(R.id.llShowMeal)).setVisibility(View.VISIBLE);                

                            final LinearLayout llMeal = (LinearLayout) passengerPanel.findViewById(R.id.llShowMealDetailDepart);
                                llMeal.setVisibility(View.VISIBLE);
                                ((TextView) passengerPanel.findViewById(R.id.txtDisplayDepartMealFlightNo)).setText(passengerSSRList.get(p).get("FlightNumber"));
                                
                                // One TextView per meal SSR, so several meals on the same flight
                                // stack in that flight's list.
                                TextView tvMeal = new TextView(activity);
                                tvMeal.setLayoutParams(layoutparams);
                                tvMeal.setTextColor(orangeColor);
                                tvMeal.setGravity(Gravity.LEFT);
                                tvMeal.setText(mealDescp);
                                ((LinearLayout)passengerPanel.findViewById(R.id.llMealDepartList)).addView(tvMeal);
                    	}
                    	else
                    	{
                            ((LinearLayout) passengerPanel.findViewById(R.id.llShowMeal)).setVisibility(View.VISIBLE);                
                            
                            final LinearLayout llMeal = (LinearLayout) passengerPanel.findViewById(R.id.llShowMealDetailDepart2);
                            llMeal.setVisibility(View.VISIBLE);
                            ((TextView) passengerPanel.findViewById(R.id.txtDisplayDepartMealFlightNo2)).setText(passengerSSRList.get(p).get("FlightNumber"));
                            
                            TextView tvMeal = new TextView(activity);
                            tvMeal.setLayoutParams(layoutparams);
                            tvMeal.setTextColor(orangeColor);
                            tvMeal.setGravity(Gravity.LEFT);
                            tvMeal.setText(mealDescp);
                            ((LinearLayout)passengerPanel.findViewById(R.id.llMealDepartList2)).addView(tvMeal);
                    	
                    	}
                        
                    }
                    else if(returnFlightIndex.get(passengerSSRList.get(p).get("FlightNumber"))!= null)
                    {
                    	
                    	if(returnFlightIndex.get(passengerSSRList.get(p).get("FlightNumber")).equalsIgnoreCase("0"))
                    	{

                            ((LinearLayout) passengerPanel.findViewById(R.id.llShowMeal)).setVisibility(View.VISIBLE);                
                        
                            final LinearLayout llMeal = (LinearLayout) passengerPanel.findViewById(R.id.llShowMealDetailReturn);
                            llMeal.setVisibility(View.VISIBLE);
                            ((TextView) passengerPanel.findViewById(R.id.txtDisplayReturnMealFlightNo)).setText(passengerSSRList.get(p).get("FlightNumber"));
                            
                            TextView tvMeal = new TextView(activity);
                            tvMeal.setLayoutParams(layoutparams);
                            tvMeal.setTextColor(orangeColor);
                            tvMeal.setText(mealDescp);
                            ((LinearLayout)passengerPanel.findViewById(R.id.llMealReturnList)).addView(tvMeal);
                    	
                    	}
                    	else
                    	{
                            ((LinearLayout) passengerPanel.findViewById(R.id.llShowMeal)).setVisibility(View.VISIBLE);                
                            
                            final LinearLayout llMeal = (LinearLayout) passengerPanel.findViewById(R.id.llShowMealDetailReturn2);
                            llMeal.setVisibility(View.VISIBLE);
                            ((TextView) passengerPanel.findViewById(R.id.txtDisplayReturnMealFlightNo2)).setText(passengerSSRList.get(p).get("FlightNumber"));
                            
                            TextView tvMeal = new TextView(activity);
                            tvMeal.setLayoutParams(layoutparams);
                            tvMeal.setTextColor(orangeColor);
                            tvMeal.setText(mealDescp);
                            ((LinearLayout)passengerPanel.findViewById(R.id.llMealReturnList2)).addView(tvMeal);

                    	}
                    }
                }
                else if(passengerSSRList.get(p).get("Code").equalsIgnoreCase("XFER") )
                {               
                	// Transfer resource key built from the depart route's origin and destination,
                	// with _DEP or _RET added by direction: origin AAA and destination BBB give
                	// XF_AAABBB_DEP.
                	final String  transferResCode = "XF_"+departAirport+returenAirport;
                	if(departFlightIndex.get(passengerSSRList.get(p).get("FlightNumber")) != null)
                    {
                        
                		passengerPanel.findViewById(R.id.llShowTransfer).setVisibility(View.VISIBLE);                
	                
                		passengerPanel.findViewById(R.id.llShowTransferDetailDepart).setVisibility(View.VISIBLE);
                		((TextView)passengerPanel.findViewById(R.id.txtTransferDepart)).setTextColor(orangeColor);
                        ((TextView)passengerPanel.findViewById(R.id.txtLabelTransferDepart)).setTextColor(Color.BLACK);
                        ((TextView)passengerPanel.findViewById(R.id.txtTransferDepart)).setText(dbAdapter.getResourceValue(transferResCode+"_DEP"));
                    }
                    else if(returnFlightIndex.get(passengerSSRList.get(p).get("FlightNumber")) != null)
                    {
                    	passengerPanel.findViewById(R.id.llShowTransfer).setVisibility(View.VISIBLE);
                
                    	passengerPanel.findViewById(R.id.llShowTransferDetailReturn).setVisibility(View.VISIBLE);
                    	((TextView)passengerPanel.findViewById(R.id.txtTransferReturn)).setTextColor(orangeColor);
                        ((TextView)passengerPanel.findViewById(R.id.txtLabelTransferReturn)).setTextColor(Color.BLACK);
                        ((TextView)passengerPanel.findViewById(R.id.txtTransferReturn)).setText(dbAdapter.getResourceValue(transferResCode+"_RET"));
                    }
                
                }
                else if(passengerSSRList.get(p).get("Code").equalsIgnoreCase("PBOD"))
                {
                	
                	// The depart or return marker appears only when the flight number equals the
                	// last flight of that direction. The priority block itself shows for any PBOD
                	// row.
                	if(passengerSSRList.get(p).get("FlightNumber").equalsIgnoreCase(departFlightNumber))
                    {
                		passengerPanel.findViewById(R.id.llNokFirstDepart).setVisibility(View.VISIBLE);

                    }
                	else if(passengerSSRList.get(p).get("FlightNumber").equalsIgnoreCase(returnFlightNumber))
                	{
                		passengerPanel.findViewById(R.id.llNokFirstReturn).setVisibility(View.VISIBLE);
                	}
                	// Shown even when the PBOD flight matches neither last flight number.
                	passengerPanel.findViewById(R.id.llShowNokFirstPriority).setVisibility(View.VISIBLE);
                }
                else if(checkIfSpecialBaggage(passengerSSRList.get(p).get("Code")))
                {
                	// Special baggage is BIKE or any SB-prefixed code that reached this branch;
                	// its text is the resource value for the code.
                	Log.e("showssr","special>"+i+":"+p+"=>"+passengerSSRList.get(p).toString());
                	// The resource value for the special-baggage code is the text shown for that
                	// code.
                	String mealDescp = dbAdapter.getResourceValue(passengerSSRList.get(p).get("Code"));
                	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					
                	layoutparams.gravity = Gravity.LEFT;
                	
                	
                    // A code not yet recorded for the depart direction adds its text and is
                    // recorded. Repeats on other depart segments skip this branch and, when the
                    // flight is not in the return index, are not shown again.
                    if (departFlightIndex.get(passengerSSRList.get(p).get("FlightNumber")) != null
                            && mapAnalyticUsage.get("Depart"+passengerSSRList.get(p).get("Code"))==null)
                    {
                        	mapAnalyticUsage.put("Depart"+passengerSSRList.get(p).get("Code"), "Y");
                            
                            passengerPanel.findViewById(R.id.llSpecialBaggageHead).setVisibility(View.VISIBLE);
                            passengerPanel.findViewById(R.id.llSpecialBaggageDetail).setVisibility(View.VISIBLE);

                            passengerPanel.findViewById(R.id.llShowSpecialBaggageDepart).setVisibility(View.VISIBLE);
                                
                                TextView tvSpecialBaggage = new TextView(activity);
                                tvSpecialBaggage.setLayoutParams(layoutparams);
                                tvSpecialBaggage.setTextColor(orangeColor);
                                tvSpecialBaggage.setGravity(Gravity.LEFT);
                                tvSpecialBaggage.setText(mealDescp);
                                ((LinearLayout)passengerPanel.findViewById(R.id.llShowSpecialBaggageDepartData)).addView(tvSpecialBaggage);
                    	
                    }
                    else if(returnFlightIndex.get(passengerSSRList.get(p).get("FlightNumber"))!= null
                            && mapAnalyticUsage.get("Arrival"+passengerSSRList.get(p).get("Code"))==null)
                    {
                    		mapAnalyticUsage.put("Arrival"+passengerSSRList.get(p).get("Code"), "Y");
                    		passengerPanel.findViewById(R.id.llSpecialBaggageHead).setVisibility(View.VISIBLE);
                    		passengerPanel.findViewById(R.id.llSpecialBaggageDetail).setVisibility(View.VISIBLE);
                        	
                            passengerPanel.findViewById(R.id.llShowSpecialBaggageReturn).setVisibility(View.VISIBLE);
                            
                            TextView tvSpecialBaggage = new TextView(activity);

                            tvSpecialBaggage.setLayoutParams(layoutparams);
                            tvSpecialBaggage.setTextColor(orangeColor);
                            tvSpecialBaggage.setGravity(Gravity.LEFT);
                            tvSpecialBaggage.setText(mealDescp);
                            ((LinearLayout)passengerPanel.findViewById(R.id.llShowSpecialBaggageReturnData)).addView(tvSpecialBaggage);
                    }
                	
                }
                
            }
            // Set General
            int totalDepartBaggage = freeBaggageDepartKg + baggageDepartKg +extraBaggageDepart;
            // Counts how many directions have baggage to show; zero later hides the baggage head
            // and detail.
            int totalBaggage = 0;
            // Depart total is free plus purchased plus ExtraBaggage: BG20, a 15 kg purchase and
            // ExtraBaggage 5 give 40 kg.
            if (totalDepartBaggage > 0)
            {
                totalBaggage++;
                passengerPanel.findViewById(R.id.llBaggageHead).setVisibility(View.VISIBLE);
                passengerPanel.findViewById(R.id.llShowBaggageDepart).setVisibility(View.VISIBLE);
                    
                ((TextView)passengerPanel.findViewById(R.id.txtBaggageDepart)).setText(totalDepartBaggage +" "+getString(R.string.label_baggage_kg));
                ((TextView)passengerPanel.findViewById(R.id.txtBaggageDepart)).setTextColor(getResources().getColor(R.color.text_orange));
                ((TextView)passengerPanel.findViewById(R.id.txtLabelBaggageDepart)).setTextColor(getResources().getColor(R.color.text_black));
                ((TextView)passengerPanel.findViewById(R.id.txtDisplayNokBaggage)).setTextColor(getResources().getColor(R.color.text_orange));

                ((ImageView)passengerPanel.findViewById(R.id.imgBaggage)).setImageDrawable(getResources().getDrawable(R.drawable.nokbagage_icon_active));

                }

            // The return total adds the same ExtraBaggage value to the return codes; with
            // ExtraBaggage 5 and no return codes it is 5.
            int totalReturnBaggage = freeBaggageReturnKg + baggageReturnKg + extraBaggageDepart;
            // The return line shows only for bookings with a return flight segment, because
            // returnFlightNumber stays empty otherwise.
            if (totalReturnBaggage > 0 && returnFlightNumber.length()>0)
            {
                totalBaggage++;
                passengerPanel.findViewById(R.id.llBaggageHead).setVisibility(View.VISIBLE);
                passengerPanel.findViewById(R.id.llShowBaggageReturn).setVisibility(View.VISIBLE);
                    
                ((TextView)passengerPanel.findViewById(R.id.txtBaggageReturn)).setText(totalReturnBaggage +" "+getString(R.string.label_baggage_kg));
                ((TextView)passengerPanel.findViewById(R.id.txtBaggageReturn)).setTextColor(getResources().getColor(R.color.text_orange));
                ((TextView)passengerPanel.findViewById(R.id.txtLabelBaggageReturn)).setTextColor(getResources().getColor(R.color.text_black));
                ((ImageView)passengerPanel.findViewById(R.id.imgBaggage)).setImageDrawable(getResources().getDrawable(R.drawable.nokbagage_icon_active));
                ((TextView)passengerPanel.findViewById(R.id.txtDisplayNokBaggage)).setTextColor(getResources().getColor(R.color.text_orange));

                }

            // Show Infant information
            ArrayList<HashMap<String, String>> bookingPassengerInfant = dbAdapter.getDataQuery("BookingInfant",
                    "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingPassengerList.get(i).get("BookingNumber")) + " and "
                            + "PaxNo=" + DatabaseUtils.sqlEscapeString(bookingPassengerList.get(i).get("PaxNo")), null);
            // Only the first infant row for this passenger is shown.
            if (bookingPassengerInfant.size() > 0)
            {
                // The infant name is built from title, first and last name without upper-casing.
                HashMap<String, String> infantInfo = bookingPassengerInfant.get(0);
                String passengerName = SapereUitility.getPassengerTitleName(infantInfo.get("Title")) + " "
                        + infantInfo.get("FirstName") + " " + infantInfo.get("LastName");
                
                String strJourney = "";
                

                ArrayList<HashMap<String, String>> bookingPassengerInfantSSR = dbAdapter.getDataQuery("BookingSSRs",
                        "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingNumber) + " and PaxNo="
                                + DatabaseUtils.sqlEscapeString(bookingPassengerList.get(i).get("PaxNo")) + " and Code = 'INF'", null);
                // INF rows on a depart flight set the depart label; a return flight sets a flag.
                // INF on one depart and one return flight adds " (depart label,return label)"
                // after the infant name.
                boolean infantReturn = false;
                for (int s = 0; s < bookingPassengerInfantSSR.size(); s++)
                {
                    if (departFlightIndex.get(bookingPassengerInfantSSR.get(s).get("FlightNumber")) != null)
                    {
                        strJourney = getString(R.string.label_passenger_depart);
                    }
                    if (returnFlightIndex.get(bookingPassengerInfantSSR.get(s).get("FlightNumber")) != null)
                    {
                        infantReturn = true;
                    }
                    
                }
                // With INF only on return flights, the bracket holds just the return label.
                if (infantReturn)
                {
                    if(strJourney.trim().length()>0)
                    {
                        strJourney = strJourney+","+ getString(R.string.label_passenger_return);
                    }
                    else
                    {
                        strJourney = getString(R.string.label_passenger_return);
                    }                        
                }
                if(strJourney.trim().length()>0)
                {
                    passengerName +=  " ("+strJourney+")";
                }

                ((TextView) passengerPanel.findViewById(R.id.txtLabelInfantName)).setText(passengerName);

                passengerPanel.findViewById(R.id.llShowInfant).setVisibility(View.VISIBLE);
            }
            
             
            // check if not have service remove label service from head
            if (totalBaggage == 0) // do not have service remove it
            {
                // Hides the baggage head and detail when neither direction added a baggage line.
                passengerPanel.findViewById(R.id.llBaggageHead).setVisibility(View.GONE);
                passengerPanel.findViewById(R.id.llBaggageDeatail).setVisibility(View.GONE);
            }

            // Seats are looked up per passenger and per segment of each direction. Each segment
            // with rows adds one to premiumSeatCount, and showSeat adds one per row to countSeat.
            countSeat=0;
            for(int ss=0;ss<bookingTravelInfo.size();ss++) 
            {
                ArrayList<HashMap<String, String>> ListSeatTemp = dbAdapter.getDataQuery("BookingSeat",
                        "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingNumber) + " and PassengerNumber="
                                + DatabaseUtils.sqlEscapeString(bookingPassengerList.get(i).get("PaxNo")) +" and FlightNumber="+DatabaseUtils.sqlEscapeString((String)bookingTravelInfo.get(ss).get("FlightNumber")), null);
                
                // The null check guards the query result before showSeat adds rows for this
                // segment.
                if(ListSeatTemp!=null && ListSeatTemp.size()>0)
                {
                    String type=getString(R.string.label_passenger_depart);
                    showSeat(type, ListSeatTemp,(LinearLayout) passengerPanel.findViewById(R.id.llShowSeatDetal),inflater);
                    premiumSeatCount++;
                }
            }
            for(int ss=0;ss<returnTravelInfo.size();ss++) 
            {
                ArrayList<HashMap<String, String>> ListSeatTemp = dbAdapter.getDataQuery("BookingSeat",
                        "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingNumber) + " and PassengerNumber="
                                + DatabaseUtils.sqlEscapeString(bookingPassengerList.get(i).get("PaxNo"))+" and FlightNumber="+DatabaseUtils.sqlEscapeString((String)returnTravelInfo.get(ss).get("FlightNumber")), null);
                
                if(ListSeatTemp!=null && ListSeatTemp.size()>0)
                {
                    String type=getString(R.string.label_passenger_return);
                    showSeat(type, ListSeatTemp,(LinearLayout) passengerPanel.findViewById(R.id.llShowSeatDetal),inflater);
                    premiumSeatCount++;
                }
            }
            // A passenger with no seat rows in either direction gets the seat block hidden.
            if(countSeat==0)passengerPanel.findViewById(R.id.llShowPremiumSeat).setVisibility(View.GONE);
            
        }
        
        

        // Must follow the passenger loop, since checkChangeName counts the changed names there.
        if(numberOfNameChange>0)
        {
            activityMyBookingholder.nameChange=true;
            Log.e("name change","true");
        }
        else
        {
            activityMyBookingholder.nameChange=false;
            Log.e("name change","false");
        }
        // Called after nameChange is set, so the host's continue button reflects this paint's name
        // changes.
        activityMyBookingholder.showBtnContinue();

        if(fullpartAirport.contains("[")) 
        {
        	fullpartAirport.substring(0,fullpartAirport.indexOf("[")-1);
        }
        if(fullreturenAirport.contains("["))
        {
        	fullreturenAirport.substring(0,fullreturenAirport.indexOf("[")-1);
    	}
        
        String date = "";
        // The return date goes into the banner in the same reordered form as the depart date; a
        // one-way booking reuses the depart date.
        if (returnDate.length() > 10)
        {
            date = returnDate.substring(6,10)+"-"+returnDate.substring(0, 2 ) + "-"+returnDate.substring(3, 5);
        }
        else
        {
	        date = departDate.substring(6,10)+"-"+departDate.substring(0, 2 ) + "-"+departDate.substring(3, 5);
        }

        // Banner query: language, origin and last depart arrival in lower case, depart date,
        // return date, trip flag and passenger count (adults plus children). A depart date
        // starting "AA/BB/CCCC" becomes "CCCC-AA-BB"; it must be at least 10 characters long.
        wvBanner.loadUrl("https://www.airline.example/contents/mobile/app/ad-banners.html?lang="+AppPreference.getDefaultLanguage(activity)+"&o="+departAirport.toLowerCase()+"&d="+arrivePrevious.toLowerCase()+"&b="+departDate.substring(6,10)+"-"+departDate.substring(0, 2 ) + "-"+departDate.substring(3, 5)+"&r="+date+"&t="+tripFlag
                +"&p="+(AdultCount+ChildCount)
                );
    }
    
    /**
     * Adds one row per seat record, showing flight number, seat number and the direction label, to
     * the passenger's seat container, and adds one to countSeat for each row.
     */
    private void showSeat(String type, ArrayList<HashMap<String, String>> ListSeatTemp, LinearLayout view,LayoutInflater inflater)
    {
        for(int s=0;s<ListSeatTemp.size();s++) {
            HashMap<String,String> tmp = ListSeatTemp.get(s);
            Log.e("show premium",tmp.get("Premium"));
                LinearLayout mnis = (LinearLayout) inflater.inflate(
                        R.layout.fragment_my_bookings_premium_seat_row, null);
                ((TextView) mnis.findViewById(R.id.txtPremiumSeatFlightNo))
                        .setText(tmp.get("FlightNumber"));
                ((TextView) mnis.findViewById(R.id.txtPremiumSeatNo))
                        .setText(tmp.get("SeatNumber"));
                ((TextView) mnis.findViewById(R.id.txtPremiumSeatDisplay))
                       .setText(type);
                // Rows are appended, so seats for all segments and both directions collect in the
                // same container in query order.
                view.addView(mnis);
                countSeat++;
        }
    }

    private void captureScreen()
    {
        // The snapshot directory is created first, so the FileOutputStream below can create the
        // file.
        File folder = new File(AppConstant.DORLEFEN_FILEPATH);
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        File bitMapFile = new File(AppConstant.DORLEFEN_FILEPATH, bookingNumber + ".PNG");
        // An existing file for this booking number is never overwritten, so the first successful
        // capture is the one kept.
        if (!bitMapFile.exists())
        {

            OutputStream output = null;
            try
            {
                // loadBitmapFromView returns null after running out of memory; in that case no
                // file is written.
                Bitmap viewBitMap = loadBitmapFromView(activity, v);
                if (viewBitMap != null)
                {
                    output = new FileOutputStream(bitMapFile);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    viewBitMap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.flush();
                    output.close();
                    // output is set to null after a successful close so the catch block does not
                    // close it again.
                    output = null;
                }
                
                Log.i("BookingImageCapture", bitMapFile.toString() + "<<Success");
            }
            catch (Exception e)
            {
                Log.e("BookingImageCapture", e.toString());
                if (output != null)
                {
                    try
                    {
                        output.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                // A failed write deletes the partial file, so the next pause or detach tries again
                // instead of keeping a broken image.
                bitMapFile.delete();
            }

        }
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        // Keeps the first bitmap stored under a key; to replace one, a caller removes it first, as
        // getBookViewSnapshot does.
        if (getBitmapFromMemCache(key) == null)
        {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key)
    {
        return mMemoryCache.get(key);
    }

    public void removeBitmapFromMemCache(String key)
    {
        mMemoryCache.remove(key);
    }

    public Bitmap loadBitmapFromView(Context context, View v)
    {
        // Lays out llBookingDetailPanel at its measured size and draws it onto a new ARGB_4444
        // bitmap, which uses two bytes per pixel. After an OutOfMemoryError it shows a toast and
        // returns null.
        Bitmap returnedBitmap = null;
        View viewBookingDetail = v.findViewById(R.id.llBookingDetailPanel);
        try
        {
            // Layout at the measured size makes the whole panel drawable, even the part outside
            // the visible scroll area.
            viewBookingDetail.layout(0, 0, viewBookingDetail.getMeasuredWidth(), viewBookingDetail.getMeasuredHeight());

            // createBitmap rejects a width or height of 0 with IllegalArgumentException, so the
            // panel must have been measured first.
            returnedBitmap = Bitmap.createBitmap(viewBookingDetail.getMeasuredWidth(),
                    viewBookingDetail.getMeasuredHeight(), Bitmap.Config.ARGB_4444);

            Canvas c = new Canvas(returnedBitmap);
            viewBookingDetail.draw(c);

        }
        catch (OutOfMemoryError e)
        {
            // The toast uses the context argument, while the caller only checks for a null result.
            Toast.makeText(context, "Out of memory", Toast.LENGTH_LONG).show();
        }
        return returnedBitmap;
	}

    private void getBookViewSnapshot()
    {
        // Copies the panel's drawing cache into mMemoryCache under "IMAGE". The cache is switched
        // off and on to discard a stale one, then built, copied and destroyed.
        View view = v.findViewById(R.id.llBookingDetailPanel);

        //set the boolean to false
        view.setDrawingCacheEnabled(false);
        //set the boolean to true
        view.setDrawingCacheEnabled(true);
        try
        {
            //create a bitmap object of the view using draw cache
            view.buildDrawingCache(false);
            if (getBitmapFromMemCache("IMAGE") != null)
                removeBitmapFromMemCache("IMAGE");
            // copy is needed because destroyDrawingCache right after releases the cache bitmap;
            // the copy is immutable (false).
            addBitmapToMemoryCache("IMAGE", view.getDrawingCache().copy(view.getDrawingCache().getConfig(), false));
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
        }
        catch (OutOfMemoryError e)
        {
            Toast.makeText(activity, "Out of memory", Toast.LENGTH_LONG).show();
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
        }
    }

    @Override
    public void onDestroy()
    {
        // Closes the adapter that setBinding opened; queries after this point would use a closed
        // database.
        dbAdapter.close();

        // The cached snapshot is dropped before the cache reference is cleared.
        removeBitmapFromMemCache("IMAGE");
        mMemoryCache = null;
        super.onDestroy();
    }

    public void showAlertBox()
    {
        // The Handler is bound to the calling thread's looper; from fragment code this is the main
        // thread, and the alert appears after 1000 ms.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                activity.showAlertBox(activity, getResources().getString(R.string.label_booking_confirmation_complete_title),  getResources().getString(R.string.label_booking_confirmation_complete_desc) );
				
            }
        }, 1000);
    }

    @Override
    public void onPause()
    {
        // capture screen
        File bitMapFile = new File(AppConstant.DORLEFEN_FILEPATH, bookingNumber + ".PNG");
        // Captures only when no snapshot exists for this booking, so the first pause or detach
        // decides the saved image.
        if (!bitMapFile.exists())
        {
            captureScreen();
        }
        super.onPause();
    }

    @Override
    public void onDetach()
    {
        // capture screen
        File bitMapFile = new File(AppConstant.DORLEFEN_FILEPATH, bookingNumber + ".PNG");
        // Same one-time capture as onPause, covering a detach without a preceding pause that wrote
        // the file.
        if (!bitMapFile.exists())
        {
            captureScreen();
        }
        super.onDetach();
    }
    
    private void checkChangeName(TextView displayTxt,TextView backTxt, String paxNo,String title,String firstName,String lastName)
    {
        // Scans every changed-name entry, so a PaxNo listed twice is handled twice and can be
        // counted twice.
        for(int j=0;j<activityMyBookingholder.passengerName.size();j++)
        {
            HashMap<String, String> nameData = activityMyBookingholder.passengerName.get(j);
            
            
            // Uses equals, so PaxNo must match exactly, including case and spacing.
            if(nameData.get("PaxNo").equals(paxNo) )
            {

                // A title, first name and last name equal to the stored ones (ignoring case) mean
                // no change: the stored name shows and the struck-through row, the parent of
                // backTxt, is hidden.
                if(nameData.get("Title").equalsIgnoreCase(title) && nameData.get("FirstName").equalsIgnoreCase(firstName) && nameData.get("LastName").equalsIgnoreCase(lastName))
                {
                	
                    displayTxt.setText(SapereUitility.getPassengerTitleName(title)+". "
                            + firstName.toUpperCase(Locale.US)
                            +" " + lastName.toUpperCase(Locale.US));
                    ((LinearLayout)backTxt.getParent()).setVisibility(View.GONE);
                }
                else
                {
                    // A changed name shows as held by the host, without upper-casing, and with two
                    // spaces after the title dot.
                    displayTxt.setText(SapereUitility.getPassengerTitleName(nameData.get("Title"))+".  " 
                            +nameData.get("FirstName")+" "+nameData.get("LastName"));
                    backTxt.setText(SapereUitility.getPassengerTitleName(title)+". "
                            + firstName.toUpperCase(Locale.US)
                            +" " + lastName.toUpperCase(Locale.US));
                    ((LinearLayout)backTxt.getParent()).setVisibility(View.VISIBLE);
                    // Only differing entries count; numberOfNameChange is reset in displayData
                    // before the passenger loop.
                    numberOfNameChange++;
                }
                
            }

        }
    }
    
    private void callDepartDialogCalenda()
    {
        // Packs the depart-change parameters and opens the calendar through the host with request
        // code 90, the same code set in the extras.
        Intent intent = new Intent(getActivity(), DialogCalendarBookingChange.class);
        intent.putExtra("BOOKINGNO", bookingNumber);
        intent.putExtra("FLIGHTTYPE", "DEPART");
        // get(0) needs at least one depart segment, or IndexOutOfBoundsException is thrown here.
        intent.putExtra("CLASS", activityMyBookingholder.travelInfoDepartList.get(0).get("Class"));
        intent.putExtra("DATE",  activityMyBookingholder.getScheduleDepartDateParameter());
        intent.putExtra("COMPAREDDATE" , "NO");
        intent.putExtra("STARTDATE", todayDate);
        intent.putExtra("ENDDATE", activityMyBookingholder.getInventoryDate());
        intent.putExtra("REQUESTCODE", 90);
        intent.putExtra("ACTION", "CCPAYMENT");
        intent.putExtra("ADULTNUMBER", AdultCount);
        intent.putExtra("CHILDNUMBER", ChildCount);
        intent.putExtra("DEPARTAIRPORT", activityMyBookingholder.departAiport);
        String date = activityMyBookingholder.oldDepartureDate;
        // Swaps the first two fields of the stored date: "AA/BB/CCCC..." becomes "BB/AA/CCCC". The
        // stored date must be at least 10 characters long.
        date = date.substring(3, 5)+"/"+date.substring(0, 2)+"/"+date.substring(6, 10);
        intent.putExtra("OLDDEPARTDATE", date);
        intent.putExtra("ARRIVEALAIRPORT", arrivalAirportCode);
        intent.putExtra("DEPARTDATE", activityMyBookingholder.departureDate);
        Log.e("departtime",departTime);
        // Stores the original first departure on the host before the dialog opens, so the result
        // handling can compare against it.
        activityMyBookingholder.departDateTimeOld = departTime;
        // Compare date: the new return date when one has been chosen, else the original first
        // return departure, else empty for a one-way booking.
        String dateToCompare ="";
        	if(activityMyBookingholder.returnDateOut != null && activityMyBookingholder.returnDateOut.trim().length() != 0 ){
	        	dateToCompare = activityMyBookingholder.returnDateOut ;
        	}
	    	else if(returnTime != null && returnTime.trim().length() != 0){
	        	dateToCompare = returnTime;
	        }
        	Log.e("dateToCompare",dateToCompare);
        intent.putExtra("DEPARTTIME", departTime);
        intent.putExtra("DEPARTARRIVALTIME", departArrivaleTime);
        intent.putExtra("RETURNDATE", activityMyBookingholder.returnDate);
        intent.putExtra("DEPARTDATECOMPARE", dateToCompare);
        // The host starts the dialog and receives its result under code 91 or 90; this fragment
        // only prepares the intent.
        activityMyBookingholder.callCalendarDialog(intent, 90);
    }
    
    private void callReturnDialogCalenda()
    {
        // Return version of the depart intent, with request code 91.
        Intent intent = new Intent(getActivity(), DialogCalendarBookingChange.class);
        intent.putExtra("BOOKINGNO", bookingNumber);
        intent.putExtra("FLIGHTTYPE", "RETURN");
        intent.putExtra("CLASS", activityMyBookingholder.travelInfoArrivalList.get(0).get("Class"));
        intent.putExtra("DATE", activityMyBookingholder.getScheduleReturnDateParameter());
        intent.putExtra("COMPAREDDATE" , activityMyBookingholder.getScheduleDepartDateParameter());
        intent.putExtra("STARTDATE", todayDate);
        intent.putExtra("ENDDATE", activityMyBookingholder.getInventoryDate());
        intent.putExtra("REQUESTCODE", 91);
        intent.putExtra("ACTION", "CCPAYMENT");
        intent.putExtra("ADULTNUMBER", AdultCount);
        intent.putExtra("CHILDNUMBER", ChildCount);
        // The return leg starts at the host's arrival airport and ends at its depart airport, the
        // reverse of the depart intent.
        intent.putExtra("DEPARTAIRPORT", activityMyBookingholder.arrivalAirport);
        intent.putExtra("ARRIVEALAIRPORT", activityMyBookingholder.departAiport);
        // The original first return departure goes to the host before the dialog opens.
        activityMyBookingholder.returnDateTimeOld = returnTime;
        // Compare date: a newly chosen depart date if any, else the original depart time, else
        // empty.
        String dateToCompare ="";
    		if(activityMyBookingholder.departDateOut != null && activityMyBookingholder.departDateOut.trim().length() != 0 ){
	        	dateToCompare = activityMyBookingholder.departDateOut ;
    		}
	    	else if(departTime != null && departTime.trim().length() != 0){
	        	dateToCompare = departTime;
	        }
    	
        String date = activityMyBookingholder.oldReturnDate;
        // Same field swap as for the depart date; a one-way booking never reaches here because its
        // return button stays hidden unless authorized.
        date = date.substring(3, 5)+"/"+date.substring(0, 2)+"/"+date.substring(6, 10);
        intent.putExtra("OLDDEPARTDATE", date);
        intent.putExtra("DEPARTDATE", activityMyBookingholder.returnDate);
        intent.putExtra("DEPARTTIME", returnTime);
        intent.putExtra("DEPARTARRIVALTIME", returnArrivalTime);
        intent.putExtra("RETURNDATE", activityMyBookingholder.returnDate);
        intent.putExtra("DEPARTDATECOMPARE", dateToCompare);
        // The return date travels both as DEPARTDATE and RETURNDATE, since the dialog treats the
        // changed leg as the departing one.
        activityMyBookingholder.callCalendarDialog(intent, 91);
    }
    public void showNewDepart(String date,String dateArrive)
    {
    	// Shows a chosen date and times in the depart panel and reveals the struck-through
    	// original. showOriginalDepart writes the same fields but hides the original again.
    	View viewDatePanel = v.findViewById(R.id.llShowDepart);
        ((TextView)viewDatePanel.findViewById(R.id.txtDisplayDepartDate)).setText(SapereUitility.formatDateToFullDate(activity, date));
        ((TextView)viewDatePanel.findViewById(R.id.txtDepartTime)).setText(SapereUitility
                .formatDateToTime(date));
        ((TextView)viewDatePanel.findViewById(R.id.txtArriveTime)).setText(SapereUitility
                .formatDateToTime(dateArrive));
        ((LinearLayout)v.findViewById(R.id.llShowDepartOld)).setVisibility(View.VISIBLE);
    }
    public void showOriginalDepart(String date,String dateArrive)
    {
    	// Restores the given date and times and hides the old-itinerary panel, undoing
    	// showNewDepart.
    	View viewDatePanel = v.findViewById(R.id.llShowDepart);
        ((TextView)viewDatePanel.findViewById(R.id.txtDisplayDepartDate)).setText(SapereUitility.formatDateToFullDate(activity, date));
        ((TextView)viewDatePanel.findViewById(R.id.txtDepartTime)).setText(SapereUitility
                .formatDateToTime(date));
        ((TextView)viewDatePanel.findViewById(R.id.txtArriveTime)).setText(SapereUitility
                .formatDateToTime(dateArrive));
        ((LinearLayout)v.findViewById(R.id.llShowDepartOld)).setVisibility(View.GONE);
    }
    
    public void showNewReturn(String date,String dateArrive)
    {
    	// Return counterpart of showNewDepart; it writes into the return panel and reveals the old
    	// return panel.
    	View viewDatePanel = v.findViewById(R.id.llShowReturn);
        ((TextView)viewDatePanel.findViewById(R.id.txtDisplayReturnDate)).setText(SapereUitility.formatDateToFullDate(activity, date));
        ((TextView)viewDatePanel.findViewById(R.id.txtDepartTime)).setText(SapereUitility
                .formatDateToTime(date));
        ((TextView)viewDatePanel.findViewById(R.id.txtArriveTime)).setText(SapereUitility
                .formatDateToTime(dateArrive));
        ((LinearLayout)v.findViewById(R.id.llShowReturnOld)).setVisibility(View.VISIBLE);
    }
    public void showOriginalReturn(String date,String dateArrive)
    {
    	// Return counterpart of showOriginalDepart.
    	View viewDatePanel = v.findViewById(R.id.llShowReturn);
        ((TextView)viewDatePanel.findViewById(R.id.txtDisplayReturnDate)).setText(SapereUitility.formatDateToFullDate(activity, date));
        ((TextView)viewDatePanel.findViewById(R.id.txtDepartTime)).setText(SapereUitility
                .formatDateToTime(date));
        ((TextView)viewDatePanel.findViewById(R.id.txtArriveTime)).setText(SapereUitility
                .formatDateToTime(dateArrive));
        ((LinearLayout)v.findViewById(R.id.llShowReturnOld)).setVisibility(View.GONE);
    }
    
    public void rePaintScreen()
    {
    	// Records the host's class name first, because the name-change listener bound in
    	// setBinding tests it.
    	strClassName = getActivity().getComponentName().getShortClassName().toString();  
        // setBinding must come before initData, which writes into views and uses the activity that
        // setBinding assigns.
        setBinding();
        initData();
    }
    
    private Boolean isChangable(){
    	// True only when no seat row was found (premiumSeatCount 0) and the depart date-time is
    	// after this moment plus one day.
    	Boolean rsl = false;
    	   //get current date time with Date()
    	   SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm");
    	   Calendar c = Calendar.getInstance();
    	   // Adds one calendar day to now.
    	   c.add(Calendar.DATE, 1);
    	   Date dateCurrent =   c.getTime();
    	   
    	   // If parsing fails, dateToCheck stays at now, which is before now plus a day, so the
    	   // result is false.
    	   Date dateToCheck = new Date();
           try
           {
        	   dateToCheck =  sdf.parse(departDateTimeForCheck); 
           }catch(Exception e){
        	   Log.e("error date", e.toString());
        	   e.printStackTrace();
           }
    	   
    	    // Any booked seat on any passenger makes the result false, whatever the date.
    	    if(premiumSeatCount<=0 && dateToCheck.after(dateCurrent)){
        	   	rsl = true ;
        	   
            } 
    	    
    	   return rsl;
    }
    private boolean checkIfBaggage(String code)
    {
    	
    	// Exact, case-insensitive match against the comma-separated baggage list from preferences;
    	// spaces around items are not trimmed.
    	String baggageList = AppPreference.getBaggageList(activity);
    	String[] arrayTemp = baggageList.split(",");
    	
    	for (int i=0 ;i< arrayTemp.length; i++)
            {
                // Returns at the first match.
                if(arrayTemp[i].equalsIgnoreCase(code))
                    return true;
            }

        return false;
    }
    
    private boolean checkIfSpecialBaggage(String code){
    	// True for BIKE or any code starting with SB; a code shorter than two characters throws
    	// StringIndexOutOfBoundsException.
    	if(code.equalsIgnoreCase("BIKE") || code.substring(0, 2).equalsIgnoreCase("SB")){
    		return true ;
    	}else{
    		return false ;
    	}
    }
    
    private boolean checkIfRefund(String code){
    	Log.e("showrefund",code);
    	// RF prefix test, with the same two-character minimum.
    	return code.substring(0,2).equalsIgnoreCase("RF");
    }
    
    
    private boolean isMeal(String code)
    {

    	// Same exact match as checkIfBaggage against the meal list, but it scans the whole list
    	// before returning.
    	String mealList = AppPreference.getMealList(activity);
    	String[] arrayTemp = mealList.split(",");
        boolean isMeal = false ;
        for (int i=0 ;i< arrayTemp.length; i++)
        {
            if(arrayTemp[i].equalsIgnoreCase(code))
                isMeal = true ;
        }
        return isMeal;
        
    }
    
    private boolean checkIfFreeBaggage(String code){
    	boolean isFreeBaggage = false;
    	
    	// BG prefix test with the same two-character minimum.
    	if(code.substring(0,2).equalsIgnoreCase("BG")){
    		isFreeBaggage = true;
    		Log.e("showbaggagelist",code+" true");
    	}
    	
    	return isFreeBaggage;
    }
    private boolean isFlexi(String flightnumber)
    {
      Boolean isFlexi = false ;
      // Loads every SSR of the booking on each call and returns true if any FLEX row has this
      // flight number.
      ArrayList<HashMap<String, String>> bookingSSRs = dbAdapter.getDataQuery("BookingSSRs", "BookingNumber="+DatabaseUtils.sqlEscapeString(bookingNumber), null);
      for(int i=0 ; i< bookingSSRs.size();i++){
	      // Flight numbers and the FLEX code are both compared ignoring case.
	      if(bookingSSRs.get(i).get("FlightNumber").equalsIgnoreCase(flightnumber)){
	    	  if(bookingSSRs.get(i).get("Code").equalsIgnoreCase("FLEX")){
	    		  isFlexi = true;
	    	  }
	      }
      }
       return isFlexi;
    }
    
   public String getTransitDescription(String code)
    {
    
        String descp="";


        try
        {
        	Log.e("showintransit","descp:"+code );
			// Resource text for the code; an exception from the lookup leaves the description
			// empty.
			descp = dbAdapter.getResourceValue(code);         
        }
        catch(Exception ex)
        {
        	// fall back to an empty description
        }

    	  return descp;
       
    }

   private void showTransitInfoForNonFlight(View journeyView, String arrivePrevious, String departDate)
   {

       try
       {
           // Without a previous arrival (blank text) nothing is shown, which covers the first
           // segment of a direction.
           if(arrivePrevious.trim().length() != 0)
           {

           	Log.e("showtransit","non flight>"+arrivePrevious+":"+departDate);

               journeyView.findViewById(R.id.llLayover).setVisibility(View.VISIBLE);
           	
           	    String descp = "(" +getTransitDescription("SELFCONN")+ ")";
   				String arriveTime = arrivePrevious;
   				String departTime = departDate;
   				
   				// Layover text is the difference between the previous arrival and this departure
   				// from calculateDiffInHourAndMinute, followed by the SELFCONN description in
   				// brackets. Any exception is only logged.
   				String strComposite =  SapereUitility.calculateDiffInHourAndMinute(activity,arriveTime, departTime)+" "+descp;
   				
   				((TextView) journeyView.findViewById(R.id.txtLayover)).setText(strComposite);
           }

       }
       catch(Exception ex)
       {
       	Log.e("errosshowflynride",ex.toString());
       }
   
   }
   
   public void showTransit(View returnJourneyView ,HashMap<String, String> returnTravelInfoNew,HashMap<String, String> oldTravelInfo)
   {
       // Show transit
       try
       {

           Log.e("showintransit",returnTravelInfoNew.toString());

           // Seats must be present; the text "null" skips parsing and leaves the layover text
           // unchanged.
           if(!returnTravelInfoNew.get("Seats").toString().equalsIgnoreCase("null") )
           {
               JSONArray seatList = new JSONArray((String) returnTravelInfoNew.get("Seats"));
               for (int t = 0; t < seatList.length(); t++)
               {
                   JSONObject obj = seatList.getJSONObject(t);
                   
                   Log.e("showintransit",t+":"+obj.toString());
                   returnJourneyView.findViewById(R.id.llLayover).setVisibility(View.VISIBLE);

                   // Each entry's CheckInType is looked up as a resource code and wrapped in
                   // brackets after a space.
                   String descp = obj.getString("CheckInType");
                   descp = " " + "("+ getTransitDescription(descp) +")";

                   // label_layover_format_in_hr receives Hour and Minute. Each entry overwrites
                   // the same text, so the last entry's text stays.
                   String strTransit = getString(R.string.label_layover_format_in_hr, new Object[]{obj.getString("Hour"), obj.getString("Minute")}) + descp;

                   ((TextView) returnJourneyView.findViewById(R.id.txtLayover)).setText(strTransit);
               }
           }


       }
       catch (JSONException e)
       {
           e.printStackTrace();
       }
   }
    
    private class bannerWeb extends WebViewClient
     {
         @Override
         public WebResourceResponse shouldInterceptRequest (WebView view, WebResourceRequest request) 
         {
             return super.shouldInterceptRequest(view, request);
         }
         
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
             Log.e("onPageStarted", url);
         }

        public void onPageFinished(WebView view, final String url) 
        {
            super.onPageFinished(view, url);
                
            
        }
        
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
            // URLs containing category=7 get the heading Hotel; all others get Activity.
            String topic = "Activity";
            if(url.contains("category=7"))topic = "Hotel";
            // Every link the banner opens goes to InnerBrowser with the heading and URL in a
            // Bundle instead of loading in place.
            Intent i =new Intent(activity,InnerBrowser.class);
            Bundle b = new Bundle();

            b.putString("HEAD", topic);
            b.putString("URL", url);
            i.putExtras(b);
            startActivity(i);
            // Returning true stops the WebView from loading the URL itself.
            return true;
        }

        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                  // Shows a dialog on any SSL error; super is not called, so the load waits on the
                  // handler.
                  final AlertDialog.Builder builder = new AlertDialog.Builder(activityMyBookingholder);
                  builder.setMessage("There is an ssl error. Could not proceed");
                  // Not cancelable, so the load stays pending until the button is pressed.
                  builder.setCancelable(false);

                  builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                         
                  // The only button cancels the load; the handler is never told to proceed.
                  public void onClick(DialogInterface dialog, int which) {
                        // Abort loading on SSL certificate errors
                         handler.cancel();
                  }

                 });

                 final AlertDialog dialog = builder.create();
                 dialog.show();
	        }
	    }
    
    public class CheckBookingAuthorization extends AsyncTask<String, String, String> {
		/**
		 * doInBackground calls the service and sets the allow flags and denial reasons on the
		 * worker thread; onPostExecute reads those fields on the UI thread to show each button or
		 * its reason.
		 */
		private String bookingNoForChange;
		public CheckBookingAuthorization(String bookingNoForChange) {
				this.bookingNoForChange = bookingNoForChange;
		}
	
		@Override
		protected String doInBackground(String... params) {
		    // The network call runs here, off the UI thread.
		    RestFulConnector connector = new RestFulConnector();
		    response = connector.checkBookingAuthrization(bookingNoForChange, activity);
			try
			{
			    // Code "00" counts as success. Any other reply returns its Description and leaves
			    // the flags and reasons unchanged.
			    if (response != null && response.getString("Code").equalsIgnoreCase("00"))
				{
			        JSONArray arrayAuthList = response.getJSONArray("AuthorizeServiceResults");
			        // A separate adapter for this worker thread, closed in finally even if parsing
			        // throws.
			        DatabaseAdapter dbAdapter = new DatabaseAdapter(activityMyBookingholder);
			        dbAdapter.open();
					try
					{
					for (int i=0; i<arrayAuthList.length(); i++)
					{
					    // Authorized "true" sets the flag for its ServiceModule: 1000 depart, 1001
					    // return, 1002 name. Otherwise the ReasonResourceCode is looked up as that
					    // module's denial text.
					    if (arrayAuthList.getJSONObject(i).getString("Authorized").equalsIgnoreCase("true"))
						{
						    if(arrayAuthList.getJSONObject(i).getString("ServiceModule").equalsIgnoreCase("1000"))
							{
							    allowChangeDepart = true;
							}
						    else if(arrayAuthList.getJSONObject(i).getString("ServiceModule").equalsIgnoreCase("1001"))
							{
								allowChangeReturn = true;
							}
						    else if(arrayAuthList.getJSONObject(i).getString("ServiceModule").equalsIgnoreCase("1002"))
							{
								allowChangeName = true;
							}
						    
						}
					    else if(arrayAuthList.getJSONObject(i).getString("ServiceModule").equalsIgnoreCase("1000"))
						{
						    // Denial texts come from the local resource table, keyed by the code
						    // in the reply.
						    noDepartReason = dbAdapter.getResourceValue(arrayAuthList.getJSONObject(i).getString("ReasonResourceCode"));
						}
					    else if(arrayAuthList.getJSONObject(i).getString("ServiceModule").equalsIgnoreCase("1001"))
						{
						    noReturnReason = dbAdapter.getResourceValue(arrayAuthList.getJSONObject(i).getString("ReasonResourceCode"));
						}
					    else if(arrayAuthList.getJSONObject(i).getString("ServiceModule").equalsIgnoreCase("1002"))
						{
						    noNameReason = dbAdapter.getResourceValue(arrayAuthList.getJSONObject(i).getString("ReasonResourceCode"));
						}
					}
					}
					finally
					{
					    dbAdapter.close();
					}
					
	                // A reply without AuthorizeServiceResults throws JSONException, which the
	                // outer catch logs before returning "Cannot Processed".
	                return response.getString("Code");
				}
                else if (response != null) { return response.getString("Description"); }
				// With no reply the result is "No data". onPostExecute acts only on the fields,
				// not on this string.
				return "No data";
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return "Cannot Processed"; 
		}
	
		@Override
		protected void onPostExecute(String result) {
		    // Each change is handled on its own: a granted one shows its button and hides its
		    // reason panel; a refused one hides the button.
		    if(allowChangeDepart)
		    {
		    	btnDepartChange.setVisibility(View.VISIBLE);
		    	llnodepart.setVisibility(View.GONE);
		    }
		    else
		    {
		    	btnDepartChange.setVisibility(View.GONE);
		    	// The reason panel appears unless the stored reason is the literal text "null".
		    	if(!noDepartReason.equalsIgnoreCase("null")){
		    		txtnodepart.setText(noDepartReason);
		    		llnodepart.setVisibility(View.VISIBLE);
		    	}
		    }
		    
		    if(allowChangeReturn)
		    {
		    	btnReturnChange.setVisibility(View.VISIBLE);
		    	llnoreturn.setVisibility(View.GONE);
		    }
		    else
		    {
		    	btnReturnChange.setVisibility(View.GONE);
		    	if(!noReturnReason.equalsIgnoreCase("null")){
			    	txtnoreturn.setText(noReturnReason);
			    	llnoreturn.setVisibility(View.VISIBLE);
		    	}
		    }
		    
		    if(allowChangeName)
		    {
		    	btnNameChange.setVisibility(View.VISIBLE);
		    	llnoname.setVisibility(View.GONE);
		    }
		    else
		    {
		    	btnNameChange.setVisibility(View.GONE);
		    	if(!noNameReason.equalsIgnoreCase("null")){
			    	txtnoname.setText(noNameReason);
			    	llnoname.setVisibility(View.VISIBLE);
		    	}
		    }
		    
		}
	}
    
}
