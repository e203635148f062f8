package com.dorlefen.it.nokairapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONException;

/**
 * Hosts the book-flight flow as a sequence of fragments. activeFragment records which step is on
 * screen, and the Continue button acts on that step.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {

    public FirebaseAnalytics mFirebaseAnalytics;
    public HiAnalyticsInstance mHuaweiAnalytics;

    protected DorlefenAnalytic app;
    public String DeepLink_Depart, DeepLink_Arrival, DeepLink_Date, DeepLink_Return_date, DeepLink_Adult, DeepLink_Child, DeepLink_Promocode;

    public String departTag, returnTag;

    public boolean fromBack;
    public Boolean fromHome;

    private Button btnContinue, btnBack;
    public String activeFragment;
    public String paymentType;

    public boolean isLowFare;

    public int numberOfAdultSeats;

    public HashMap<String, String> pricingInfoAdultDepart;

    public HashMap<String, String> pricingInfoChildDepart;

    public HashMap<String, String> pricingInfoAdultArrival;

    public HashMap<String, String> pricingInfoChildArrival;

    public int numberOFInfantSeat;
    public String departAiport;
    public String arrivalAirport;
    public String contactID;

    public String Promotioncode = "";

    public boolean inThailand;
    public int roundTripFlag;

    public boolean isActive;


    private String inventoryDate;
    private String inventoryMonth;
    private boolean lowFareProcess;

    private String labelBag, labelIns, labelMeal, labelNokPremiumSeat, labelNokHappySeat, labelNokSuperSeat, labelInfant, labelFlex, labelNokFirst;

    private String textHead, textInfo, textRefundHead, textRefundInfo;

    private DatabaseAdapter dbAdapter;

    private ArrayList<HashMap<String, String>> passengers;

    private BroadcastReceiver messageFromSticky;
    private BroadcastReceiver brResult;


    /**
     * Sends the booking list data for this device's registration id in the background.
     */
    private class SendBooking extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. A JSONException is only logged, and the task returns null
            // either way, so nothing waits on its result.
            RestFulConnector restFul = new RestFulConnector();
            try {
                restFul.sendBookingListData(BookFlightHolderActivity.this, AppPreference.getRegID(BookFlightHolderActivity.this));
            } catch (JSONException e) {
                Log.e("error", "showbookingjason" + e.toString());
            }

            return null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Only one analytics client is created: Firebase when Google services are present, Huawei
        // otherwise. The other field stays null.
        if (SapereUitility.isGmsAvailable(this)) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } else {
            mHuaweiAnalytics = HiAnalytics.getInstance(BookFlightHolderActivity.this);
        }

        // Started on every creation, before the intent extras are read, so it does not depend on
        // the deep-link values.
        new SendBooking().execute();
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("DL_DEPART")) {
                DeepLink_Depart = getIntent().getExtras().getString("DL_DEPART");
            }
            if (getIntent().getExtras().containsKey("DL_ARRIVAL")) {
                DeepLink_Arrival = getIntent().getExtras().getString("DL_ARRIVAL");

            }
            if (getIntent().getExtras().containsKey("DL_DATE")) {
                DeepLink_Date = getIntent().getExtras().getString("DL_DATE");

            }

            if (getIntent().getExtras().containsKey("DL_RETURN_DATE")) {
                DeepLink_Return_date = getIntent().getExtras().getString("DL_RETURN_DATE");

            }

            if (getIntent().getExtras().containsKey("DL_ADULT")) {
                DeepLink_Adult = getIntent().getExtras().getString("DL_ADULT");

            }

            if (getIntent().getExtras().containsKey("DL_CHILD")) {
                DeepLink_Child = getIntent().getExtras().getString("DL_CHILD");

            }

            // An absent promotion extra becomes an empty string, not null, as long as there are
            // any extras. With no extras at all the field stays null.
            if (getIntent().getExtras().containsKey("DL_PROMOTION")) {
                DeepLink_Promocode = getIntent().getExtras().getString("DL_PROMOTION");
            } else {
                DeepLink_Promocode = "";
            }

            // fromHome is a boxed Boolean, so it stays null (not false) unless the FROMHOME key is
            // present.
            if (getIntent().getExtras().containsKey("FROMHOME")) {
                fromHome = true;
            }



            // The application object is only taken when extras exist, so app is null for an intent
            // without extras.
            app = (DorlefenAnalytic) getApplication();
        } else {
            Log.e("DeepLink_bookflight", "no data");
        }


        // FRAGNO 1 opens the normal search and 8 opens the low-fare search. Any other value adds
        // no first fragment.
        if (getIntent().getExtras().getInt("FRAGNO") == 1) {


            createNewFragment(new BookFlightSearchFragment(), "BOOKFLIGHT", true);
        } else if (getIntent().getExtras().getInt("FRAGNO") == 8) {

            createNewFragment(new LowFareSearchFragment(), "LOWFARE", true);

        }

        // One receiver handles the results of four step actions. Each filter is registered
        // separately.
        registerReceiver(brResult, new IntentFilter("BOOKFLIGHT"));
        registerReceiver(brResult, new IntentFilter("LOWFARE"));
        registerReceiver(brResult, new IntentFilter("CREDITCARD"));
        registerReceiver(brResult, new IntentFilter("BOOKFLIGHTPASSENGER"));
        setBinding();
        setOnEvent();

        /**
         * Listens for messages from the sticky notification.
         */

        this.registerReceiver(messageFromSticky,new IntentFilter("gotpush"));

    }


    @SuppressWarnings("deprecation")
    private void setBinding() {

        try {
            // The stored inventory date is read as yyyy-MM-dd and rewritten as dd/MM/yyyy. In
            // format3, "01" is not a pattern letter, so it is copied literally and yields the
            // first day of the same month.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            SimpleDateFormat format3 = new SimpleDateFormat("01/MM/yyyy", Locale.US);
            Date d1 = format.parse(AppPreference.getInventoryDate(this));
            inventoryDate = format2.format(d1);
            inventoryMonth = format3.format(d1);
        } catch (ParseException e1) {
            // If the stored date cannot be parsed, both values fall back to empty strings rather
            // than null.
            inventoryDate = "";
            inventoryMonth = "";
            e1.printStackTrace();
        }

        dbAdapter = new DatabaseAdapter(BookFlightHolderActivity.this);

        dbAdapter.open();

        // Display texts and add-on labels are looked up from the local resource table by key.
        textHead = dbAdapter.getResourceValue("SPECIAL_BAGGAGE");
        textInfo = dbAdapter.getResourceValue("SPECIAL_BAGGAGE_DETAIL");
        textRefundHead = dbAdapter.getResourceValue("NOK_REFUND");
        textRefundInfo = dbAdapter.getResourceValue("NOK_REFUND_DETAIL");

        labelBag = dbAdapter.getResourceValue("NOK_BAGGAGE");
        labelIns = dbAdapter.getResourceValue("NOK_SURE");
        labelMeal = dbAdapter.getResourceValue("NOK_MEAL");
        labelNokPremiumSeat = dbAdapter.getResourceValue("NOK_PREMIUM_SEAT");
        labelNokHappySeat = dbAdapter.getResourceValue("NOK_HAPPY_SEAT");
        labelNokSuperSeat = dbAdapter.getResourceValue("NOK_SUPER_SEAT");
        labelInfant = dbAdapter.getResourceValue("NOK_INFANT");
        labelFlex = dbAdapter.getResourceValue("NOK_FLEXI");
        labelNokFirst = dbAdapter.getResourceValue("NOK_FIRST");

        btnBack = (Button) findViewById(R.id.btnBack);
        // Removing the background leaves only the left-hand arrow drawable and the text.
        btnBack.setBackground(null);
        btnBack.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.back_step), null, null, null);
        btnBack.setText(R.string.label_button_back);
        btnContinue = (Button) findViewById(R.id.btnContinue);


    }

    @SuppressWarnings("deprecation")
    private void setOnEvent() {

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToPrevious();
            }
        });


        btnContinue.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("null")
            @Override
            public void onClick(View v) {

                // Any Continue press counts as forward navigation, so the back flag is reset
                // before the step is handled.
                fromBack = false;

                if (activeFragment.equals("BOOKFLIGHT")) {
                    lowFareProcess = false;

                    // Pricing results are cleared before each new search or pricing request, so an
                    // earlier result is never shown for a new selection.
                    pricingInfoAdultDepart = null;
                    pricingInfoChildDepart = null;
                    pricingInfoAdultArrival = null;
                    pricingInfoChildArrival = null;
                    isLowFare = false;

                    // At least one adult is required, and infants may not outnumber adults. The
                    // low-fare path checks only the adult minimum.
                    if (numberOfAdultSeats < 1) {
                        showAlertBox(getResources().getString(R.string.display_error_minimum_seat_required), false, false);
                    } else if (numberOfAdultSeats < numberOFInfantSeat) {
                        showAlertBox(getResources().getString(R.string.display_error_seat_infant_desc), false, false);
                    } else {
                        getAvailability("BOOKFLIGHT");
                    }
                } else if (activeFragment.equals("LOWFARE")) {
                    lowFareProcess = true;

                    pricingInfoAdultDepart = null;
                    pricingInfoChildDepart = null;
                    pricingInfoAdultArrival = null;
                    pricingInfoChildArrival = null;
                    isLowFare = true;

                    if (numberOfAdultSeats < 1) {
                        showAlertBox(getResources().getString(R.string.display_error_minimum_seat_required), false, false);
                    } else {
                        getLowFareAvailability();
                    }
                } else if (activeFragment.equals("LOWFARESELECTTICKET")) {
                    pricingInfoAdultDepart = null;
                    pricingInfoChildDepart = null;
                    pricingInfoAdultArrival = null;
                    pricingInfoChildArrival = null;

                    // roundTripFlag 1 means a return flight still has to be chosen, so the inbound
                    // step comes before pricing.
                    if (roundTripFlag == 1) {
                        createNewFragment(new LowFareSelectTicketInboundFragment(), "BOOKFLIGHT", false);
                    } else {

                        getPricingAndFees(false);
                    }

                } else if (activeFragment.equals("LOWFARESELECTTICKETINBOUND")) {
                    pricingInfoAdultDepart = null;
                    pricingInfoChildDepart = null;
                    pricingInfoAdultArrival = null;
                    pricingInfoChildArrival = null;

                    getPricingAndFees(false);
                } else if (activeFragment.equals("BOOKFLIGHTSELECTTICKET")) {
                    pricingInfoAdultDepart = null;
                    pricingInfoChildDepart = null;
                    pricingInfoAdultArrival = null;
                    pricingInfoChildArrival = null;

                    if (roundTripFlag == 1) {
                        createNewFragment(new BookFlightSelectTicketInboundFragment2017(), "BOOKFLIGHT", false);
                    } else {

                        // Field 6 of the underscore-separated tag is parsed as a fare amount. A
                        // zero or negative fare drops the promotion code before pricing.
                        String[] segment1Data = departTag.split("_");
                        if (Float.parseFloat(segment1Data[6]) <= 0) {
                            Promotioncode = "";
                        }
                        getPricingAndFees(true);
                    }

                } else if (activeFragment.equals("BOOKFLIGHTSELECTTICKETINBOUND")) {
                    pricingInfoAdultDepart = null;
                    pricingInfoChildDepart = null;
                    pricingInfoAdultArrival = null;
                    pricingInfoChildArrival = null;

                    String[] segment1Data = departTag.split("_");
                    String[] segment2Data = returnTag.split("_");

                    float fareSum01 = Float.parseFloat(segment1Data[6]);
                    float fareSum02 = Float.parseFloat(segment2Data[6]);

                    // On a round trip the code is dropped only when both legs have a zero or
                    // negative fare.
                    if (fareSum01 <= 0 && fareSum02 <= 0) {
                        Promotioncode = "";
                    }

                    getPricingAndFees(true);
                } else if (activeFragment.equals("BOOKFLIGHTPAYMENTMETHOD")) {

                    // Cash/ATM payment ("CS") needs inThailand. QR payment needs the app currency
                    // to be THB, compared case-insensitively.
                    if (paymentType.equals("CS") && !inThailand) {
                        showAlertBox(getResources().getString(R.string.display_atm_check_if_in_thailand), false, false);
                    } else if (paymentType.equals("QR") && !AppPreference.getCurrency(BookFlightHolderActivity.this).equalsIgnoreCase("THB")) {
                        showAlertBox(getResources().getString(R.string.display_payment_qr_notis), false, false);
                    }else {
                        sendPayment();
                        SellProcess();



                    }
                } else if (activeFragment.equals("BOOKFLIGHTPASSENGER")) {

                    // The special-baggage fee is recalculated on every press. A press on any page
                    // other than 0 returns to page 0 instead of validating.
                    calcualteSpecialBagggaeFee();
                    BookFlightPassengersFragment pas = (BookFlightPassengersFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTPASSENGER");

                    if (pas.getPageDisplayNo() == 0) {
                        isActive = false;
                        checkPassengerInfo();
                    } else {
                        pas.showPageNo(0);
                    }
                } else if (activeFragment.equals("BOOKFLIGHTTERM")) {

                    isActive = true;

                    // The progress dialog is shown before the confirmation fragment is created, so
                    // it covers the member lookup started at the end of this branch.
                    progressDialog.show();
                    createNewFragment(new BookFlightConfirmation(), "BOOKFLIGHTCONFIRMATION",false);

                    String[] segment1Data = departTag.split("_");
                    String[] segment2Data = returnTag.split("_");
                    // Flight times are parsed in local time and written out as UTC timestamps
                    SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                    SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                    Date date1 = null;
                    Date date2 = null;
                    String date1Code = "";
                    String date2Code = "";
                    try {
                        // Field 1 of each tag holds the flight date and time in MM/dd/yyyy HH:mm.
                        // If parsing fails, the codes stay empty and are still saved.
                        date1 = date.parse(segment1Data[1] + ":00");
                        parser.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                        date1Code = parser.format(date1);
                        if (roundTripFlag == 1) {
                            date2 = date.parse(segment2Data[1] + ":00");
                            parser.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                            date2Code = parser.format(date2);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.e("date error", e.toString());
                    }

                    int psgIndex = 0;

                    // Saved form: UTC time_DD_from_to_tag field 0_first passenger's last
                    // name_booking number. The return code swaps the two airports.
                    String h1Code = (date1Code + "_" + "DD" + "_" + departAiport + "_" + arrivalAirport
                            + "_" + segment1Data[0] + "_" + passengers.get(psgIndex).get("lastname").toString() + "_" + getBookingNumber());

                    String h2Code = "";
                    if (roundTripFlag == 1) {

                        h2Code = (date2Code + "_" + "DD" + "_" + arrivalAirport + "_" + departAiport
                                + "_" + segment2Data[0] + "_" + passengers.get(psgIndex).get("lastname").toString() + "_" + getBookingNumber());
                    }
                    AppPreference.setPreviousDepartData(getBaseContext(), h1Code);
                    if (roundTripFlag == 1) {
                        AppPreference.setPreviousArriveData(getBaseContext(), h2Code);
                    } else {
                        // A one-way booking overwrites the stored return data with an empty
                        // string, so no return leg from an earlier booking remains.
                        AppPreference.setPreviousArriveData(getBaseContext(), "");
                    }


                    getMemberByCode(contactID);
                } else if (activeFragment.equals("BOOKFLIGHTCONFIRMATION")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            backToPrevious();

                        }

                    });
                } else if (activeFragment.equals("CSPAYMENT") || activeFragment.equals("CCPAYMENT") || activeFragment.equals("QRPAYMENT")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            backToPrevious();
                            // After a finished payment the fragment stack is cleared and the main
                            // menu is told, through ACTIONMENU with isMainMenu false, to refresh
                            // its state.
                            clearAllFragment();
                            Intent intent = new Intent("ACTIONMENU");
                            intent.putExtra("isMainMenu", false);
                            sendBroadcast(intent);
                            btnBack.setVisibility(View.VISIBLE);

                            app.setRefreshMRQ(false);
                        }
                    });
                } else if (activeFragment.equals("BOOKFLIGHTSEAT")) {
                    flexDialog();
                }
            }
        });
    }




    /**
     * Schedules a relaunch of MainActivity after the given delay in milliseconds and exits the process.
     */
    public void restart(int time){

        // Relaunches through MainActivity with RESTART_APP set and the page position reset to 0.
        // time is a delay in milliseconds added to the current wall-clock time.
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.setClass(this.getBaseContext(), MainActivity.class);
        mStartActivity.putExtra("RESTART_APP", true);
        mStartActivity.putExtra("PAGEPOSITION", 0);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions. The alarm does
        // not need to change the intent.
        PendingIntent mPendingIntent = PendingIntent.getActivity(BookFlightHolderActivity.this.getBaseContext(), 0, mStartActivity, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) BookFlightHolderActivity.this.getSystemService(ALARM_SERVICE);
        // The alarm must be set before System.exit, because the exit ends this process. RTC does
        // not wake a sleeping device, so the relaunch can be delayed until the device wakes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + time, mPendingIntent);
        System.exit(2);

    }
}
