package com.dorlefen.it.nokairapp;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.widget.Button;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.dorlefen.it.nokairapp.commonutility.FlightSeatSelection;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import com.huawei.hms.analytics.HiAnalytics;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import java.util.TimeZone;
import org.json.JSONException;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import androidx.fragment.app.Fragment;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.JSONObject;
import android.os.Message;
import android.graphics.BitmapFactory;
import java.io.InputStream;
import java.net.URL;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderProduct;
import java.net.URLEncoder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;
import java.util.Arrays;
import java.util.Map;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.Set;
import java.text.DecimalFormat;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.useinsider.insider.InsiderEvent;
import com.useinsider.insider.InsiderIdentifiers;
import com.useinsider.insider.InsiderUser;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import com.dorlefen.it.nokairapp.commonutility.FlightSeatPassenger;

/**
 * Holds the state of the booking flow: fare and fee lists, passenger and contact
 * details, payment and channel flags, seat selections, and deep-link values.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {
    public boolean fromBack = false;

    protected DorlefenAnalytic app; // analytic

    private DatabaseAdapter dbAdapter = null;
    private HashMap<String, String> payment;
    private ArrayList<HashMap<String, String>> passengers = null;


    /**
     * The selected and shown date strings start empty rather than null. String methods can
     * therefore be called on them before any date is chosen.
     * Dates are held as dd/MM/yyyy text and parsed in that format during infant checks.
     * Dates use "/" separators, which are replaced with "." before they are sent to Insider.
     */
    public String selectedDepartureDate = "";
    public String selectedReturnDate = "";
    public int numberOfAdultSeats = 1;
    public int numberOfChildSeats = 0;
    public int numberOFInfantSeat = 0;
    /**
     * 1 means a round trip. Return checks and return baggage apply only then.
     * A value of 1 marks a round trip and adds the return flight to the pricing request.
     * roundTripFlag 0 means one way. Other values read the arrival and return data, and NOK Sure
     * treats only 1 as a round trip.
     * A value of 1 means a round trip. It enables return meals, refunds, return seat pricing and
     * the extra back step on the payment method screen.
     * Only the value 1 adds a return leg to the Sell request.
     * 0 means one way. Any other value gets the "Round Trip" label, but return-leg items are added
     * only when it is exactly 1.
     * 1 means a return trip. It controls the return date sent to Insider and whether return
     * special baggage is charged.
     * Only the value 1 turns on the return-leg handling in this class.
     */
    public int roundTripFlag = 0;
    public String departAiport;
    public String arrivalAirport;
    public String departAiportName;
    //departAiport : sân bay đi
    // selectedDepartureDate: ngày đi
    //selectedReturnDate: ngày về
    //arrivalAirport: sân bay đến
    //Promotioncode: mã khuyến mãi
    public String departTag = "";
    public String returnTag = "";
    public String arrivalAirportName;
    public String showDepartureDate = "";
    public String showReturnDate = "";

    public String resultBooking;
    public String lastNameForBookingSearch = "";
    public String firstContact = "";
    public String creditCardHolder = "";
    public String creditCardType = "";
    public String creditCardNumber = "";
    public String creditCardExpire = "";
    public String creditCardExpireMonth = "";
    public String creditCardExpireYear = "";
    public String creditCardCVV = "";
    public String contactCountry = "";
    public String contactEmail = "";
    public String contactType = "0";
    public String contactID = "";
    public String contactMobile = "";
    public String DocumentNo = "";

    private int MY_SCAN_REQUEST_CODE = 100;
    public boolean contactPDPA = false;

    private String inventoryDate;
    private String inventoryMonth;
    public String pricingID;
    // PAYMENT
    public String paymentType = "CS";

    /**
     * memberIdList is created at construction, so entries can be put into it at once.
     */
    public HashMap<String, String> memberIdList = new HashMap<String, String>();
    public String firstPassengerMemberType = "";
    public String firstPassengerMemberID = "";
    public String firstPassengerFirstName = "";
    public String firstPassengerLastName = "";
    /**
     * nokFirstDepatYes and nokFirstReturnYet are Boolean wrappers that start false.
     */
    public Boolean nokFirstDepatYes = false;
    public Boolean nokFirstReturnYet = false;


    public boolean flexiYes;
    public float flexiDepartFee;
    public float flexiReturnFee;
    public float flexDepartFee = 0;
    public float flexReturnFee = 0;
    public ArrayList<HashMap<String, String>> flexiDepartHashList;
    public ArrayList<HashMap<String, String>> flexiReturnHashList;


    public float installFee = (float) 0;
    public float installTax = (float) 0;
    public float installFee6m = (float) 0;
    public float installTax6m = (float) 0;
    public float installMinimum = -99;
    public float installMinimum6M = -99;


    public ArrayList<HashMap<String, String>> adultExpenseList;
    public ArrayList<HashMap<String, String>> childExpenseList;
    public ArrayList<HashMap<String, String>> infantDepartHashList;
    public ArrayList<HashMap<String, String>> infantReturnHashList;
    public ArrayList<HashMap<String, String>> infantPassengers;
    public ArrayList<HashMap<String, String>> flightDepartList = null;
    public ArrayList<HashMap<String, String>> flightArrivalList = null;
    public ArrayList<HashMap<String, String>> ReturnFaresArray;
    public ArrayList<HashMap<String, String>> DepartFaresArray;
    public ArrayList<HashMap<String, String>> DepartAllDayFaresArray;
    public ArrayList<HashMap<String, String>> ReturnAllDayFaresArray;
    public ArrayList<HashMap<String, String>> passengerNameList;
    /**
     * Values have the form "price-seatType", for example "150-NOK_SUPER_SEAT"; setPremiumSeat
     * splits them on "-".
     */
    public HashMap<String, String> seatsPrice;

    public Calendar depart_c, return_c;
    public ArrayList<String> flightDepartNo;
    public ArrayList<String> flightReturnNo;
    private ArrayList<ArrayList<HashMap<String, String>>> scheduleList;
    /**
     * Parallel to flightDepartList: the index of a journey there selects its segment list here.
     */
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoDepartListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoArrivalListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> ticketDepartListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> ticketArrivalListByFlight;
    public ArrayList<HashMap<String, String>> travelInfoDepartList;

    public ArrayList<HashMap<String, String>> travelInfoArrivalList;

    public String ticketClassDepart = "";
    public String ticketClassReturn = "";
    public String DeepLink_Depart = "";
    public String DeepLink_Arrival = "";
    public String DeepLink_Date = "";
    public String DeepLink_Return_date = "";
    public String DeepLink_Adult = "";
    public String DeepLink_Child = "";
    public String DeepLink_Promocode = "";
    public String Promotioncode = "";
    private String labelNokHappySeat = "";
    private String labelNokSuperSeat = "";
    private String labelNokPremiumSeat;
    public int idBtnPremium = 0;
    public String discountString = "DISCOUNT";
    public int departConnectFlightNumber = 0;
    public int returnConnectFlightNumber = 0;
    public int departConnectFlightMealNumber = 0;
    public int returnConnectFlightMealNumber = 0;

    // Meal
    public ArrayList<HashMap<String, String>> mealSSrsList;
    // meal list
    /**
     * One inner list per segment that offered at least one meal.
     */
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListDepart;
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListArrive;

    // Special baggage
    /**
     * Keyed by baggage DescCode. Each inner map goes from a one-based passenger number string to
     * that passenger's answer, and only "YES" counts.
     */
    public HashMap<String, HashMap<String, String>> specialBaggageBookDepart = null;
    public HashMap<String, HashMap<String, String>> specialBaggageBookReturn = null;
    public ArrayList<ArrayList<HashMap<String, String>>> spcBagListDepart = null;
    public ArrayList<ArrayList<HashMap<String, String>>> spcBagListReturn = null;

    // Baggage & insurance
    public ArrayList<HashMap<String, String>> specialbaggageSaleList = null;
    public ArrayList<HashMap<String, String>> baggageSaleList;
    // baggage list
    /**
     * The first entry is always the placeholder "no extra baggage" item, and each list is sorted
     * by Code string.
     */
    public ArrayList<HashMap<String, String>> baggageTypeListDepart;
    public ArrayList<HashMap<String, String>> baggageTypeListArrive;
    public ArrayList<HashMap<String, String>> insureTypeListDepart;
    public ArrayList<HashMap<String, String>> insureTypeListArrive;
    public JSONArray noteInformation;

    public HashMap<String, String> taxesAndFeesAdultDepart;
    public HashMap<String, String> taxesAndFeesAdultArrival;
    public HashMap<String, String> taxesAndFeesChildDepart;
    public HashMap<String, String> taxesAndFeesChildArrival;
    public HashMap<String, String> pricingInfoAdultDepart;
    public HashMap<String, String> pricingInfoAdultArrival;
    public HashMap<String, String> pricingInfoChildDepart;
    public HashMap<String, String> pricingInfoChildArrival;

    public HashMap<String, String> exitRowList;

    // Transfer
    public ArrayList<HashMap<String, String>> transferSaleList;
    /**
     * A single merged map per direction, filled from NOKTRNS entries.
     */
    public HashMap<String, String> transferDepartHash = null;
    public HashMap<String, String> transferReturnHash = null;

    public String departJourneyKey;
    public String returnJourneyKey;
    /**
     * Both seat-selection arrays have a fixed length of two, so only indexes 0 and 1 exist. Each
     * slot stays null until a FlightSeatSelection is stored in it, so a reader must check the
     * element, not just the array.
     * One slot per flight segment of the journey, matched by index to the inner list of
     * travelInfoDepartListByFlight. Only two segments are held.
     */
    public FlightSeatSelection[] flightSeatDepartSelections = new FlightSeatSelection[2];
    public FlightSeatSelection[] flightSeatArrivalSelections = new FlightSeatSelection[2];
    public ArrayList<ArrayList<HashMap<String, String>>> seatList = new ArrayList<ArrayList<HashMap<String,String>>>();
    public String flightPathHead = "";
    public int numberOfDepartSections = 0;
    public int numberOfReturnSections = 0;
    public int numberOfDepartMealSections = 0;
    public int numberOfReturnMealSections = 0;
    /**
     * countPaidSeat starts at zero, the same value an int field gets by default.
     */
    public int countPaidSeat = 0;
    public boolean sellPremiumEnable = false;
    /**
     * Keyed by member ID. A depart premium seat for a listed member counts as a NokSmile seat.
     */
    public HashMap<String, String> NokSmilePlusList = new HashMap<String, String>();
    private float premiumSeatPrice;
    /**
     * newSeatScreen starts true, while every other primitive boolean in this class starts false.
     */
    private boolean newSeatScreen = true;
    public HashMap<String, Bitmap> listBankLogo;
    public Boolean requireExternalPayment = true;
    public Boolean fromHome = false;

    public Boolean ccChannel = false;

    public Boolean counterChannel = false;
    public float CDFee = (float) 0;
    public float CDTax = (float) 0;
    public Boolean qrChannel = false;
    public float qrFee = (float) 0;
    public float qrTax = (float) 0;
    public boolean ccInstallment = false;
    public boolean ccInstallment6M = false;
    public Boolean iBankingChannel = false;
    public String directDebetBankCode = "";
    public float internetBankingFee = (float)0;
    public float ddFee = (float) 0;
    public float ddTax = (float) 0;
    public HashMap<String, String> directDebitFee;
    /**
     * Payment fees stay 0 until a matching PaymentFees code appears in a Sell reply.
     */
    public float ATMFee = (float) 0;
    public float ATMTax = (float) 0;
    public float CSFee = (float) 0;
    public float CSTax = (float) 0;
    public float iBankFee = (float) 0;
    public float iBankTax = (float) 0;
    public ArrayList<HashMap<String, String>> feeList;
    public int countNokSmileSeat;
    public ArrayList<HashMap<String, String>> premiumSeatReserved;
    /**
     * Maps Carrier plus FlightNo to "Y" for flights whose reply listed a SEAT product.
     */
    public HashMap<String, String> flightSoldPremiumSeat;

    public float mealPrice;

    private boolean lowFareProcess = false;

    // paid seat & nok
    public HashMap<String, String> premiumSeatData;
    /**
     * Keyed by seat zone. Each value is two numbers joined by "_", which the price lookups add
     * together.
     */
    public HashMap<String, String> seatGroupPriceList = null;

    //store seat that selected
    public String selectedSeat = "";

    /**
     * Seat prices and taxes are held as double, but the fee fields are float. A sum that mixes
     * them is widened to double, yet each float value carries only about seven significant digits.
     * This holds the outbound adult FareAmount from the last parsed ADT entry.
     */
    private double adultDepartSeatPrice = 0.0;
    private double adultDepartSeatTax = 0.0;
    private double childDepartSeatPrice = 0.0;
    private double childDepartSeatTax = 0.0;
    private double adultReturnSeatPrice = 0.0;
    private double adultReturnSeatTax = 0.0;
    private double childReturnSeatPrice = 0.0;
    private double childReturnSeatTax = 0.0;

    private HashMap<String, String> contact;
    public boolean fromProcess = false;
    public int nokSureCount;
    public float nokSureFee = 0;
    public float totalAmount = 0;
    public boolean isLowFare = false;
    public boolean isActive = false;
    public boolean isSubmitDone = false;
    public String Locator = "";
    public String ExternalLocator = "";
    public Double netRevenue = (double)0;
    public Double netTax = (double)0;
    public boolean backFromTerm = false;
    public boolean backFromConfirm = false;
    // use for card reader
    public boolean isByCamera = false;
    private boolean isGoogle = false;
    private boolean returnFromCreditCard = false;
    private boolean showCCFragment = false;
    /**
     * This is true while a pricing request is running and is cleared when its result reaches the
     * handler.
     * While set, back presses are ignored.
     */
    private boolean inProcess = false;
    public String SellKey = "";
    public float TotalCost = 0;
    public String activeFragment;
    private String textInfo = "";
    private String textHead = "";

    private String strLastname = "";
    private String textRefundInfo = "";
    private String textRefundHead = "";

    // Refund data
    /**
     * Index 0 is departure and index 1 is return.
     */
    public HashMap<String, Boolean>[] refundSSR = new HashMap[2];
    //refund flags per passenger, depart and return
    /**
     * The refund arrays start with two slots each. Nothing in this class ties the lengths of
     * refundAmt, refundVat, refundSSR and refundSSRInfo together.
     */
    public double[] refundAmt = new double[2];
    /**
     * refundVat and refundAmt are indexed like refundSSR and refundSSRInfo: 0 for the departing
     * leg, 1 for the return leg.
     */
    public double[] refundVat = new double[2];
    public HashMap<String, String>[] refundSSRInfo = new HashMap[2];


    /**
     * The dialog ids are listed out of numeric order but must stay distinct. A new id has to avoid
     * 1 through 8 and 20.
     */
    public static final int ARRIVALDIALOG = 2;
    public static final int CREDITCARDDIALOGRETURN = 5;
    public static final int CALENDARDIALOGRETURN = 4;
    public static final int CURRENCYDIALOG = 6;
    public static final int CALENDARDIALOGDEPART = 3;
    public static final int MONTHDIALOGDEPART = 7;
    public static final int MONTHDIALOGRETURN = 8;
    public static final int BIRTHDATEDIALOG = 20;
    public static final int DEPARTDIALOG = 1;
    public HashMap<String, String> tempHashForCheckTravelWith;
    public ArrayList<HashMap<String, String>> nokFirstDepartHashList = null;
    public ArrayList<HashMap<String, String>> nokFirstReturnHashList = null;
    public String SaveDepartDate;
    public String SaveReturnDate;
    public String CDFeeDesc;
    public ArrayList<HashMap<String, String>> BenefitArrayList;

    public ArrayList<HashMap<String, String>> keepPassengerData;

    public ArrayList<Integer> keepSpinnerBaggageDataDepart;
    public ArrayList<Integer> keepSpinnerBaggageDataReturn;
    private String labelBag;
    private String labelMeal;
    private String labelIns;
    private String labelTransfer;
    private String labelInfant;
    private String labelFlex;
    private String labelNokFirst;
    public FirebaseAnalytics mFirebaseAnalytics;
    public HiAnalyticsInstance mHuaweiAnalytics;
    public boolean inThailand;

    private Button btnBack;
    private Button btnContinue;
    /**
     * Any broadcast delivered here closes the activity. The Intent's action and extras are never
     * examined.
     */
    private BroadcastReceiver messageFromSticky = new BroadcastReceiver() {
        @Override
        public void onReceive(Context argO, Intent argI) {
            Log.e("gotbc", "hello");
            finish();
        }
    };
    /**
     * Routes picker and payment results back into the visible fragment. It first branches on
     * RESULTCODE, then on the Intent action, then on REQUESTCODE.
     */
    private BroadcastReceiver brResult = new BroadcastReceiver() {
        public void onReceive(Context con, final Intent intent) {
            // Bundle.getInt returns 0 for a missing key. Activity.RESULT_CANCELED is 0, so a
            // broadcast without RESULTCODE takes the cancelled branch. A missing REQUESTCODE also
            // reads as 0, which matches no case.
            int resultCode = intent.getExtras().getInt("RESULTCODE");            
            int requestCode = intent.getExtras().getInt("REQUESTCODE");
            try {
                if (intent != null) {
                    // Ordinary picker results (airport, date, currency) and payment outcomes
                    // arrive with RESULT_CANCELED. Every other result code goes to the else branch
                    // below.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        fromBack = false;
                        // Actions are compared ignoring case. Each case fetches its fragment by
                        // the same tag. If that fragment is absent, the null dereference is caught
                        // by the outer catch and the rest of the case is skipped.
                        if (intent.getAction().equalsIgnoreCase("BOOKFLIGHT")) {  // for book flight search
                            switch (requestCode) {
                                case 1:
                                    BookFlightSearchFragment bfDepart = (BookFlightSearchFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
                                    bfDepart.departAirport = intent.getExtras().getString("AIRPORTCODE");
                                    // The pick is stored both on the fragment and on this
                                    // activity, so the two copies must be kept in step.
                                    departAiport = intent.getExtras().getString("AIRPORTCODE");
                                    bfDepart.btnFrom.setText(intent.getExtras().getString("AIRPORTNAME"));
                                    bfDepart.btnFrom.setTextColor(Color.BLACK);
                                    departAiportName = intent.getExtras().getString("AIRPORTNAME");
                                    dbAdapter.getDefaultArival(departAiport);
                                    break;

                                case 2:
                                    BookFlightSearchFragment bfArrival = (BookFlightSearchFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
                                    bfArrival.destinationAirport = intent.getExtras().getString("AIRPORTCODE");
                                    bfArrival.btnTo.setText(intent.getExtras().getString("AIRPORTNAME"));
                                    bfArrival.btnTo.setTextColor(Color.BLACK);
                                    arrivalAirport = intent.getExtras().getString("AIRPORTCODE");
                                    arrivalAirportName = intent.getExtras().getString("AIRPORTNAME");
                                    break;

                                case 3:
                                    BookFlightSearchFragment bfDepartDate = (BookFlightSearchFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
                                    bfDepartDate.btnDepartDate.setText(SapereUitility.formatDate(BookFlightHolderActivity.this,intent.getExtras().getString("RETURNDATE"),10));
                                    bfDepartDate.dateFlightDepart = intent.getExtras().getString("RETURNDATE");
                                    if (bfDepartDate.roundTripTgl.isChecked())
                                        bfDepartDate.btnReturnDate.setText(SapereUitility.formatDate(BookFlightHolderActivity.this,intent.getExtras().getString("RETURNDATE"),10));
                                    // The return date is reset to the new departure date even for
                                    // a one-way search. Only the button text depends on the
                                    // round-trip toggle.
                                    bfDepartDate.dateFlightReturn = intent.getExtras().getString("RETURNDATE");
                                    // The airport names are taken from the button texts just set,
                                    // not from stored name fields.
                                    setBookingParameter(bfDepartDate.departAirport, bfDepartDate.btnFrom.getText().toString(), bfDepartDate.destinationAirport, bfDepartDate.btnTo.getText().toString(), bfDepartDate.dateFlightDepart, bfDepartDate.dateFlightReturn);
                                    break;
                                case 4:
                                    BookFlightSearchFragment bfReturnDate = (BookFlightSearchFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
                                    bfReturnDate.btnReturnDate.setText(SapereUitility.formatDate(BookFlightHolderActivity.this,intent.getExtras().getString("RETURNDATE"),10));
                                    bfReturnDate.dateFlightReturn = intent.getExtras().getString("RETURNDATE");
                                    setBookingParameter(bfReturnDate.departAirport, bfReturnDate.btnFrom.getText().toString(), bfReturnDate.destinationAirport, bfReturnDate.btnTo.getText().toString(), bfReturnDate.dateFlightDepart, bfReturnDate.dateFlightReturn);
                                    break;
                                case 5:
                                    // SUCCESSID 99 takes the branch that shows BOOKINGDESC as an
                                    // alert. Any other value stores BOOKINGNO and BOOKINGLOCATOR
                                    // and then loads the completed booking.
                                    if (intent.getExtras().getInt("SUCCESSID") == 99) {
                                        returnFromCreditCard = true;
                                        showCCFragment = false;
                                    } else {
                                        returnFromCreditCard = true;
                                        resultBooking = intent.getExtras().getString("BOOKINGNO");
                                        Locator = intent.getExtras().getString("BOOKINGLOCATOR");
                                        setBookingNumber(resultBooking);
                                        showCCFragment = true;
                                    }

                                    // Both branches above set returnFromCreditCard, so this block
                                    // always runs. It is reset below so the next result starts
                                    // cleared.
                                    if (returnFromCreditCard) {
                                        if (showCCFragment) {
                                            // The Handler posts to the thread running onReceive.
                                            // getCompletedBookingData("CC") runs 1000 ms later,
                                            // after setBookingNumber has stored resultBooking.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getCompletedBookingData("CC");
                                                }
                                            }, 1000);

                                        } else {
                                            // Payment failed: show the error after a short delay
                                            final String DESC = intent.getExtras().getString("BOOKINGDESC");
                                            // DESC is read before the worker starts. The worker
                                            // only sleeps for 2000 ms; showAlertBox runs on the UI
                                            // thread through runOnUiThread.
                                            Thread postBookingDetail = new Thread() {
                                                public void run() {

                                                    try {
                                                        Thread.sleep(2000);
                                                        BookFlightHolderActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showAlertBox(DESC, true, true);
                                                            }
                                                        });

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };
                                            postBookingDetail.start();
                                        }
                                        returnFromCreditCard = false;
                                    }
                                    break;
                                case 6:         /// Currency Change result
                                    CurrencyChange();
                                    break;
                            }
                        } else if (intent.getAction().equalsIgnoreCase("LOWFARE")) {
                            switch (requestCode) {
                                case 1:
                                    LowFareSearchFragment bfDepart = (LowFareSearchFragment) getSupportFragmentManager().findFragmentByTag("LOWFARE");
                                    bfDepart.departAirport = intent.getExtras().getString("AIRPORTCODE");

                                    departAiport = intent.getExtras().getString("AIRPORTCODE");
                                    bfDepart.btnFrom.setText(intent.getExtras().getString("AIRPORTNAME"));
                                    bfDepart.btnFrom.setTextColor(Color.BLACK);

                                    departAiportName = intent.getExtras().getString("AIRPORTNAME");
                                    // The default arrival for the new departure goes only into the
                                    // fragment's destinationAirport. btnTo, arrivalAirport and
                                    // arrivalAirportName keep their earlier values.
                                    HashMap<String, String> airportbasedOnArrival = dbAdapter.getDefaultArival((departAiport));

                                    // This is the same fragment instance as bfDepart, since both
                                    // come from the "LOWFARE" tag.
                                    LowFareSearchFragment bfArrival = (LowFareSearchFragment) getSupportFragmentManager().findFragmentByTag("LOWFARE");
                                    bfArrival.destinationAirport = airportbasedOnArrival.get("AIRPORTCODE");

                                    // The currency buttons are refreshed from the stored
                                    // preference after every airport pick.
                                    String mCurrency = AppPreference.getCurrency(BookFlightHolderActivity.this);
                                    bfDepart.btnCurrency.setText(mCurrency);
                                    bfDepart.btnCurrencySign.setText(SapereUitility.getCurrencySymbol(mCurrency));
                                    break;

                                case 2:
                                    LowFareSearchFragment bfArrival2 = (LowFareSearchFragment) getSupportFragmentManager().findFragmentByTag("LOWFARE");
                                    bfArrival2.destinationAirport = intent.getExtras().getString("AIRPORTCODE");
                                    bfArrival2.btnTo.setText(intent.getExtras().getString("AIRPORTNAME"));
                                    bfArrival2.btnTo.setTextColor(Color.BLACK);
                                    arrivalAirport = intent.getExtras().getString("AIRPORTCODE");
                                    arrivalAirportName = intent.getExtras().getString("AIRPORTNAME");
                                    // mCurrency is declared in case 1 but shares the switch scope.
                                    // Case 2 must assign it before reading it.
                                    mCurrency = AppPreference.getCurrency(BookFlightHolderActivity.this);
                                    bfArrival2.btnCurrency.setText(mCurrency);
                                    bfArrival2.btnCurrencySign.setText(SapereUitility.getCurrencySymbol(mCurrency));
                                    break;

                                // Same handling as BOOKFLIGHT case 5: 99 shows BOOKINGDESC after
                                // 2000 ms, anything else loads the completed booking after 1000
                                // ms.
                                case 5:
                                    if (intent.getExtras().getInt("SUCCESSID") == 99) {
                                        returnFromCreditCard = true;
                                        showCCFragment = false;
                                    } else {
                                        returnFromCreditCard = true;
                                        resultBooking = intent.getExtras().getString("BOOKINGNO");
                                        Locator = intent.getExtras().getString("BOOKINGLOCATOR");
                                        setBookingNumber(resultBooking);
                                        showCCFragment = true;
                                    }

                                    if (returnFromCreditCard) {
                                        if (showCCFragment) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getCompletedBookingData("CC");
                                                }
                                            }, 1000);
                                        } else {
                                            final String DESC = intent.getExtras().getString("BOOKINGDESC");
                                            Thread postBookingDetail = new Thread() {
                                                public void run() {

                                                    try {
                                                        Thread.sleep(2000);
                                                        BookFlightHolderActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showAlertBox(DESC, true, true);
                                                            }
                                                        });

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };
                                            postBookingDetail.start();
                                        }
                                        returnFromCreditCard = false;
                                    }


                                    break;

                                case 6:         /// Currency Change result
                                    CurrencyChange();
                                    break;
                            }

                            // This second switch handles the date results (7 and 8). The fragment
                            // is fetched for every LOWFARE result, including cases 1–6 where it
                            // goes unused.
                            LowFareSearchFragment bfLowFare = (LowFareSearchFragment) getSupportFragmentManager().findFragmentByTag("LOWFARE");

                            switch (requestCode) {
                                case 7:
                                    bfLowFare.btnDepartDate.setText(intent.getExtras().getString("DATEDESC"));
                                    bfLowFare.dateFlightDepart = intent.getExtras().getString("DATE");
                                    if (bfLowFare.roundTripTgl.isChecked()) {

                                        // Keep the return date from falling before the new departure date
                                        try {
                                            // Both dates must be "dd/MM/yyyy" strings, parsed with
                                            // Locale.US so the result does not depend on the
                                            // device locale.
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
                                                    Locale.US);
                                            Date depDate = sdf.parse(bfLowFare.dateFlightDepart);
                                            Date retDate = sdf.parse(bfLowFare.dateFlightReturn);

                                            // The comparison is strict, so equal dates are left as
                                            // they are. For example, a departure moved to day 12
                                            // with a return on day 10 sets the return to day 12. A
                                            // departure on day 10 with a return on day 10 stays
                                            // unchanged.
                                            if (depDate.after(retDate)) {
                                                bfLowFare.btnReturnDate.setText(intent.getExtras().getString("DATEDESC"));
                                                bfLowFare.dateFlightReturn = intent.getExtras().getString("DATE");
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    setBookingParameter(bfLowFare.departAirport, bfLowFare.btnFrom.getText().toString(), bfLowFare.destinationAirport, bfLowFare.btnTo.getText().toString(), bfLowFare.dateFlightDepart, bfLowFare.dateFlightReturn);
                                    break;
                                // Unlike case 7, this adjustment runs whether or not the
                                // round-trip toggle is checked.
                                case 8:
                                    bfLowFare.btnReturnDate.setText(intent.getExtras().getString("DATEDESC"));
                                    bfLowFare.dateFlightReturn = intent.getExtras().getString("DATE");

                                    // Keep the departure date from falling after the new return date
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
                                                Locale.US);
                                        Date depDate = sdf.parse(bfLowFare.dateFlightDepart);
                                        Date retDate = sdf.parse(bfLowFare.dateFlightReturn);

                                        // A return moved to day 8 with a departure on day 10 pulls
                                        // the departure back to day 8. Equal dates are left as
                                        // they are.
                                        if (retDate.before(depDate)) {
                                            bfLowFare.btnDepartDate.setText(intent.getExtras().getString("DATEDESC"));
                                            bfLowFare.dateFlightDepart = intent.getExtras().getString("DATE");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    setBookingParameter(bfLowFare.departAirport, bfLowFare.btnFrom.getText().toString(), bfLowFare.destinationAirport, bfLowFare.btnTo.getText().toString(), bfLowFare.dateFlightDepart, bfLowFare.dateFlightReturn);
                                    break;
                            }
                        } else if (intent.getAction().equalsIgnoreCase("BOOKFLIGHTPASSENGER")) {
                            // The date button is found by the view tag given in SELECTTAG.
                            // RETURNDATE is shown as received, without the formatDate call used in
                            // the search cases.
                            BookFlightPassengersFragment bfPassenger = (BookFlightPassengersFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTPASSENGER");
                            Button btnDateA = (Button) bfPassenger.getView().findViewWithTag(intent.getExtras().getString("SELECTTAG"));
                            btnDateA.setText(intent.getExtras().getString(("RETURNDATE")));
                        }
                    }
                    else {
                        // A non-cancelled payment result hides the content panel first, then shows
                        // BOOKINGDESC after 2000 ms.
                        if(requestCode == 5) {
                            RelativeLayout rlContentPanel = (RelativeLayout) findViewById(R.id.rlContentPanel);
                            rlContentPanel.setVisibility(View.GONE);
                            returnFromCreditCard = true;
                            final String DESC = intent.getExtras().getString("BOOKINGDESC");
                            Thread postBookingDetail = new Thread() {
                                public void run() {

                                    try {
                                        Thread.sleep(2000);
                                        BookFlightHolderActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showAlertBox(DESC, true, true);
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            postBookingDetail.start();
                        }if(resultCode==100){
                            // Fill the card fields from the scanned card data
                            BookFlightConfirmation bfConfirmation = (BookFlightConfirmation) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTCONFIRMATION");
                            // This check is not chained with else to the requestCode test, so both
                            // can run for one broadcast. "visa" and "mastercard" are matched
                            // ignoring case; any other card type checks the JCB toggle.
                            if (intent.getExtras().getString("EXPIR_CARDTYPE").equalsIgnoreCase("visa")) {
                                bfConfirmation.tgtVISA.setChecked(true);
                                bfConfirmation.tgtMASTER.setChecked(false);
                                bfConfirmation.tgtJCB.setChecked(false);
                            } else if (intent.getExtras().getString("EXPIR_CARDTYPE").equalsIgnoreCase("mastercard")) {
                                bfConfirmation.tgtVISA.setChecked(false);
                                bfConfirmation.tgtMASTER.setChecked(true);
                                bfConfirmation.tgtJCB.setChecked(false);
                            } else {
                                bfConfirmation.tgtVISA.setChecked(false);
                                bfConfirmation.tgtMASTER.setChecked(false);
                                bfConfirmation.tgtJCB.setChecked(true);
                            }

                            // After trimming, the number must have at least 16 characters. It
                            // fills four boxes of four characters, e.g. "1234567812345678" becomes
                            // 1234 / 5678 / 1234 / 5678. Characters past the 16th are dropped. A
                            // shorter string throws, which the outer catch handles, leaving some
                            // boxes filled.
                            String cardNumber = intent.getExtras().getString("CARD_NUMBER").trim();
                            bfConfirmation.edtCC1.setText(cardNumber.substring(0,4));
                            bfConfirmation.edtCC2.setText(cardNumber.substring(4,8));
                            bfConfirmation.edtCC3.setText(cardNumber.substring(8,12));
                            bfConfirmation.edtCC4.setText(cardNumber.substring(12,16));
                            // Month, year and CVV are copied as given, with no formatting or
                            // checks.
                            bfConfirmation.btnMonthList.setText(intent.getExtras().getString("EXPIR_MONTH"));
                            bfConfirmation.btnYearList.setText(intent.getExtras().getString("EXPIR_YEAR"));
                            bfConfirmation.edtCreditCVV.setText(intent.getExtras().getString("EXPIR_CVV"));
                            // This is set only after every field has been filled. An exception
                            // earlier in the block leaves it unchanged.
                            isByCamera = true;
                        }
                    }
                }
            } catch (Exception e) {
                // One catch covers the whole receiver. Any failure is only logged, and steps
                // already done in that case stay applied.
                e.printStackTrace();
                Log.i("ErrbroadcastRec", "" + e);
            }


        }
    };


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
        isGoogle = SapereUitility.isGmsAvailable(this);
        if (isGoogle) {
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


    /**
     * Dialog stretched to full screen width with the dialog_bg background. The card-payment dialog
     * replaces that background with a transparent one.
     */
    public class CustomDialog extends Dialog {

        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        }
    }

    /**
     * Validates the current page and shows the last error found. On success it stores the data
     * into fields and moves on, through an optional remember-data dialog, to setSeatAndFlex (page
     * one) or submitBooking (page two).
     */
    public void checkPassengerInfo() {

        boolean check = true;
        String errMsg = "";

        // Get Page
        BookFlightPassengersFragment pageOne = (BookFlightPassengersFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTPASSENGER");
        BookFlightConfirmation pageTwo = (BookFlightConfirmation) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTCONFIRMATION");

        // Rebuilt during validation: one count per adult or child whose effective NokSure toggle
        // is on.
        nokSureCount = 0;

        // Check Page One (Passengers and Contact)
        if (!isActive) {
            ArrayList<HashMap<String, String>> passengerCheck = new ArrayList<HashMap<String, String>>();
            passengerNameList = new ArrayList<HashMap<String, String>>();

            // Check Passengers
            for (int i = 1; i < pageOne.passengerCount + 1; i++) {
                HashMap<String, String> passenger = new HashMap<String, String>();
                passenger.put("FNAME", ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString());
                passenger.put("LNAME", ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString());
                // tempData holds the slot's passenger type. An adult title forces ADULT. Boy or
                // girl match only when tempData is CHILD or INFANT, and otherwise the title stays
                // empty.
                String type = ((TextView) pageOne.getView().findViewWithTag("tempData" + i)).getText().toString();

                String title = "";
                // Prefix
                if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMr" + i)).isChecked()) {
                    title = "MR";
                    type = "ADULT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMs" + i)).isChecked()) {
                    title = "MS";
                    type = "ADULT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMrs" + i)).isChecked()) {
                    title = "MRS";
                    type = "ADULT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtPhra" + i)).isChecked()) {
                    title = "Phra";
                    type = "ADULT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() && type.equalsIgnoreCase("CHILD")) {
                    title = "MSTR";
                    type = "CHILD";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked() && type.equalsIgnoreCase("CHILD")) {
                    title = "MISS";
                    type = "CHILD";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() && type.equalsIgnoreCase("INFANT")) {
                    title = "MSTR";
                    type = "INFANT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked() && type.equalsIgnoreCase("INFANT")) {
                    title = "MISS";
                    type = "INFANT";
                }

                passenger.put("TITLE", title);
                passenger.put("TYPE", type);
                // strLastname always comes from passenger 1, whatever i is.
                strLastname = ((EditText) pageOne.getView().findViewWithTag("edtLastName1")).getText().toString();
                Log.d("edtLastName", "edtLastName" + ((EditText) pageOne.getView().findViewWithTag("edtLastName1")).getText().toString());

                passengerCheck.add(passenger);
                passengerNameList.add(passenger);

            }

            tempHashForCheckTravelWith = new HashMap<String, String>();

            // Both tags are split on "_" and element 7 is read as the fare name, so each tag needs
            // at least eight parts. returnTag is split even on a one-way trip, so it must not be
            // null.
            String[] departTagArraySliptBySimiCorlon = departTag.split("_");
            String[] returnTagArraySliptBySimiCorlon = returnTag.split("_");

            for (int i = 1; i < pageOne.passengerCount + 1; i++) {
                boolean isChild = false;
                // Passenger slots after all adults and children are infants. Despite its name,
                // isChild marks an infant.
                if (i > (this.numberOfAdultSeats + this.numberOfChildSeats)) {
                    isChild = true;
                }
                // passengers after the adults and children are infants
                if (isChild) {

                    String tempTravelwith = ((TextView) pageOne.getView().findViewWithTag("temptxtTravelingWith" + i)).getText().toString();
                    // Each infant must name a travelling-with passenger and be booked on at least
                    // one leg. Each travelling-with value may appear only once, so each passenger
                    // can carry at most one infant.
                    if (tempTravelwith.trim().length() == 0) {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
                    } else if (!((ToggleButton) pageOne.getView().findViewWithTag("chInfantDepart" + i)).isChecked()
                            && !((ToggleButton) pageOne.getView().findViewWithTag("chInfantReturn" + i)).isChecked()) {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_passsenger_infant_not_complete);
                    } else if (tempHashForCheckTravelWith.get(tempTravelwith) == null) {
                        tempHashForCheckTravelWith.put(tempTravelwith, "Y");
                    } else {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_duplicated_passenger_to_travel_with);
                    }

                    // Infant birthdate window, checked against the departure date if the infant
                    // flies out, otherwise against the return date on a round trip. The birthdate
                    // must fall between two years and 14 days before that flight, both ends
                    // included. Example: flight on 15/03/2025 accepts births from 15/03/2023 to
                    // 01/03/2025. All dates are parsed as dd/MM/yyyy.
                    if (check) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

                        String birthdateStr = ((Button) pageOne.getView().findViewWithTag("btnBirthDate" + i)).getText().toString();
                        try {
                            if (((ToggleButton) pageOne.getView().findViewWithTag("chInfantDepart" + i)).isChecked()) {

                                Date departDateNow = simpleDateFormat.parse(this.selectedDepartureDate);
                                Calendar canlendar = Calendar.getInstance();
                                canlendar.setTime(departDateNow);
                                canlendar.add(Calendar.DAY_OF_MONTH, -14); // flight date -14 day
                                Date todayMinusTwoWeek = canlendar.getTime();
                                // check infant
                                canlendar.setTime(departDateNow);
                                canlendar.add(Calendar.YEAR, -2);
                                Date todayMinus2year = canlendar.getTime();

                                Date birthdateNow = simpleDateFormat.parse(birthdateStr);

                                if (birthdateNow.before(todayMinus2year)) {
                                    errMsg = getString(R.string.display_error_lesser_than_thisdate) + " " + SapereUitility.formatDate(this, simpleDateFormat.format(todayMinus2year), 10);
                                    check = false;
                                } else if (birthdateNow.after(todayMinusTwoWeek)) {
                                    errMsg = getString(R.string.display_error_birthday_lesser_than_ltoday) + " " + SapereUitility.formatDate(this, todayMinusTwoWeek, 10);
                                    check = false;
                                }

                            } else if (((ToggleButton) pageOne.getView().findViewWithTag("chInfantReturn" + i)).isChecked() && roundTripFlag == 1) {
                                // check return
                                Date returnDateNow = simpleDateFormat.parse(this.selectedReturnDate);
                                Calendar canlendar = Calendar.getInstance();
                                canlendar.setTime(returnDateNow);
                                canlendar.add(Calendar.DAY_OF_MONTH, -14); // flight date -14 day
                                Date todayMinusTwoWeek = canlendar.getTime();
                                // check infant
                                canlendar.setTime(returnDateNow);
                                canlendar.add(Calendar.YEAR, -2);
                                Date todayMinus2year = canlendar.getTime();

                                Date birthdateNow = simpleDateFormat.parse(birthdateStr);

                                if (birthdateNow.before(todayMinus2year)) {
                                    errMsg = getString(R.string.display_error_lesser_than_thisdate) + " " + SapereUitility.formatDate(this, simpleDateFormat.format(todayMinus2year), 10);
                                    check = false;
                                } else if (birthdateNow.after(todayMinusTwoWeek)) {
                                    errMsg = getString(R.string.display_error_birthday_lesser_than_ltoday) + " " + SapereUitility.formatDate(this, todayMinusTwoWeek, 10);
                                    check = false;
                                }
                            }
                        } catch (Exception e) {
                            errMsg = "convertion error ";
                            check = false;
                        }
                    }
                }

                // The meal rule applies only to adults and children, and only when depart meal
                // data exists. count is how many of the first two depart segments offer meals, so
                // it is 0, 1 or 2.
                if (!isChild && mealTypeListDepart.size() > 0) {
                    int mealCount = 0;

                    int count = 0;
                    if (mealTypeListDepart.size() > 0) {
                        if (mealTypeListDepart.get(0).size() > 0) {
                            count++;
                        }
                    }
                    if (mealTypeListDepart.size() > 1) {
                        if (mealTypeListDepart.get(1).size() > 0) {
                            count++;
                        }
                    }


                    // On a NokPlusFare depart fare, each meal-offering segment needs a chosen
                    // meal. Meal labels are tagged "txtbtnMealDep01" + passenger + section.
                    // Example: passenger 3 reads txtbtnMealDep013000 and txtbtnMealDep013001.
                    if (departTagArraySliptBySimiCorlon[7].equalsIgnoreCase("NokPlusFare")) {

                        if (departTagArraySliptBySimiCorlon[7].equalsIgnoreCase("NokPlusFare")) {
                            String getMealLace1 = "txtbtnMealDep01" + i + "000";

                            String getMealLace2 = "txtbtnMealDep01" + i + "001";

                            if (pageOne.getView().findViewWithTag(getMealLace1) != null) {
                                if (((TextView) pageOne.getView().findViewWithTag(getMealLace1)).getText()
                                        .toString().trim().length() > 0) {
                                    mealCount += countMealInTag(((TextView) pageOne.getView().findViewWithTag(getMealLace1)).getText()
                                            .toString().trim());
                                }
                            }


                            if (pageOne.getView().findViewWithTag(getMealLace2) != null) {
                                if (((TextView) pageOne.getView().findViewWithTag(getMealLace2)).getText()
                                        .toString().trim().length() > 0) {
                                    mealCount += countMealInTag(((TextView) pageOne.getView().findViewWithTag(getMealLace2)).getText()
                                            .toString().trim());
                                }
                            }


                        }

                        // A mismatch is accepted only when rdoAsFirst is on, because the passenger
                        // then takes passenger 1's choices.
                        if (mealCount != count)

                            if (((ToggleButton) pageOne.getView().findViewWithTag("rdoAsFirst" + i)).isChecked()) {

                            } else {
                                check = false;
                                errMsg = getString(R.string.label_error_nok_bag_eat_no_meal_selected)
                                        + " " + dbAdapter.getResourceValue("FARE_NE");
                            }

                    }

                    // The return meal check runs only if everything so far passed. Its expected
                    // count is the number of return meal lists, not only the non-empty ones as on
                    // the depart side.
                    if (check && roundTripFlag == 1 && returnTagArraySliptBySimiCorlon[7].equalsIgnoreCase("NokPlusFare")) {

                        mealCount = 0;

                        String getMealLace1 = "txtbtnMealRet02" + i + "000";

                        String getMealLace2 = "txtbtnMealRet02" + i + "001";

                        // Unlike the second label, the first return label is read without a null
                        // check. It must exist whenever the return fare is NokPlusFare.
                        if (((TextView) pageOne.getView().findViewWithTag(getMealLace1)).getText()
                                .toString().trim().length() > 0) {
                            mealCount += countMealInTag(((TextView) pageOne.getView().findViewWithTag(getMealLace1)).getText()
                                    .toString().trim());
                        }


                        if (pageOne.getView().findViewWithTag(getMealLace2) != null) {

                            if (((TextView) pageOne.getView().findViewWithTag(getMealLace2)).getText()
                                    .toString().trim().length() > 0) {
                                mealCount += countMealInTag(((TextView) pageOne.getView().findViewWithTag(getMealLace2)).getText()
                                        .toString().trim());
                            }
                        }

                        if (mealCount != mealTypeListArrive.size())

                            if (((ToggleButton) pageOne.getView().findViewWithTag("rdoAsFirst" + i)).isChecked()) {

                            } else {
                                check = false;
                                errMsg = getString(R.string.label_error_nok_bag_eat_no_meal_selected)
                                        + " " + dbAdapter.getResourceValue("FARE_NE");
                            }

                    }
                }

                // CHECK IF EMPTY
                if (check) {
                    if (((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString()
                            .trim().equals("")
                            || ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString()
                            .trim().equals("")) {
                        errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
                        check = false;
                        // break stops at the first passenger with an empty or duplicate name.
                        // Earlier failures do not break, so the message shown is the last failure
                        // recorded.
                        break;
                    }

                    // Compares the raw, untrimmed and case-sensitive first name with every
                    // passenger, itself included. Exactly one match is required, so two passengers
                    // who share a first name fail even with different last names.
                    int countSame = 0;
                    for (int j = 0; j < passengerCheck.size(); j++) {
                        if (((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString()
                                .equals(passengerCheck.get(j).get("FNAME").toString())) {
                            countSame++;
                        }
                    }

                    if (countSame != 1) {
                        errMsg = getResources().getString(R.string.display_error_duplicate_name);
                        check = false;
                        break;
                    }

                    if (!isChild) {

                        String toggleCheck = "";

                        // Passenger 1 has no rdoAsFirst toggle. For later passengers, rdoAsFirst
                        // redirects the NokSure toggle to passenger 1's.
                        boolean rdoCheck = false;
                        if (i > 1) {
                            rdoCheck = ((ToggleButton) pageOne.getView().findViewWithTag(
                                    "rdoAsFirst" + i)).isChecked();
                        }

                        if (rdoCheck) {
                            toggleCheck = "tgtNokSureY1";
                        } else {
                            toggleCheck = "tgtNokSureY" + i;
                        }

                        if (((ToggleButton) pageOne.getView().findViewWithTag(toggleCheck)).isChecked()) {
                            nokSureCount += 1;
                        }
                    }

                }
            }

            if (check) {

                if (!SapereUitility.checkIfEmailAddressCorrect(((EditText) pageOne.getView().findViewById(R.id.edtBookingEmail)).getText().toString().trim())) {
                    check = false;
                    errMsg = getResources().getString(R.string.display_error_email_format);
                }
            }

            if (check) {

                // CHECK COUNTRY, EMAIL AND MOBILE

                if (((EditText) pageOne.getView().findViewById(R.id.edtBookingCountry)).getText().toString().trim().equals("")
                        || ((EditText) pageOne.getView().findViewById(R.id.edtBookingEmail)).getText().toString().trim().equals("")
                        || ((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString().trim().equals("")) {
                    check = false;
                }
                // Set whether or not check fails here, so it is shown only if a later step fails
                // without setting its own message.
                errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
            }

            if (check) {

                // length == 11 and start not 66
                if (((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString().trim()
                        .length() == 11) {
                    if (!((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString()
                            .trim().substring(0, 2).equals("66")) {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_phone_format);
                    }
                } else if (((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString()
                        .trim().length() == 10) {
                    if (!((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString()
                            .trim().substring(0, 1).equals("0")) {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_phone_format);
                    }
                }

                if (paymentType.equals("http://airline.example/connect/aspx/ProcessPayment.aspx?ext=") && checkExpiredDateFormat(creditCardExpire).equals("no")) {
                    check = false;
                    errMsg = getResources().getString(R.string.display_error_expire_date);
                }
            }

            // This runs even after an earlier failure, and it replaces errMsg whenever any
            // passenger has no title toggle on.
            for (int i = 1; i < pageOne.passengerCount + 1; i++) {

                if (!((ToggleButton) pageOne.getView().findViewWithTag("tgtMr" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtMs" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtMrs" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtPhra" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked()) {
                    errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
                    check = false;
                    break;
                }
            }
        }

        // Check Page Two (Payment)
        if (check && isActive) {
            if (check) {
                if (paymentType.equals("CC")) {
                    if (isActive && requireExternalPayment) {

                        if (((EditText) pageTwo.getView().findViewById(R.id.edtCardName)).getText().toString()
                                .trim().equals("")
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_1))
                                .getText().toString().trim().length() < 4
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_2))
                                .getText().toString().trim().length() < 4
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_3))
                                .getText().toString().trim().length() < 4
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_4))
                                .getText().toString().trim().length() < 4
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCVV)).getText()
                                .toString().trim().length() < 3) {
                            check = false;
                        }

                        errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
                    }
                }
            }

            if (check) {
                if (paymentType.equals("CC")) {
                    if (isActive && requireExternalPayment) {

                        // The card brand must match the first digit: 5 for MASTER, 4 for VISA. JCB
                        // is not checked, and reading from a camera skips the check. Group 1 is
                        // known to have at least four characters because the previous block ran
                        // under the same condition.
                        if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtMASTER)).isChecked()
                                && !((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_1)).getText()
                                .toString().trim().subSequence(0, 1).equals("5")
                                && !isByCamera) {
                            check = false;
                            errMsg = getResources().getString(R.string.display_error_creditcard_no);
                        } else if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtVISA)).isChecked()
                                && !((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_1)).getText()
                                .toString().trim().subSequence(0, 1).equals("4")
                                && !isByCamera) {
                            check = false;
                            errMsg = getResources().getString(R.string.display_error_creditcard_no);
                        }
                    }
                }

                // Expiry is read for every payment type on page two. The year text needs at least
                // four characters. Example: "12" and "2027" give "12/27".
                creditCardExpireMonth = ((Button) pageTwo.getView().findViewById(R.id.btnMonthList)).getText().toString().trim();
                creditCardExpireYear = ((Button) pageTwo.getView().findViewById(R.id.btnYearList)).getText().toString().trim();

                creditCardExpire = ((Button) pageTwo.getView().findViewById(R.id.btnMonthList)).getText().toString().trim() + "/"
                        + ((Button) pageTwo.getView().findViewById(R.id.btnYearList)).getText().toString().trim().substring(2, 4);

                if (paymentType.equals("http://airline.example/connect/aspx/ProcessPayment.aspx?ext=") && requireExternalPayment && checkExpiredDateFormat(creditCardExpire).equals("no")) {
                    check = false;
                    errMsg = getResources().getString(R.string.display_error_expire_date);
                }
            }
        }

        if (!check) {
            showAlertBox(errMsg, false, false);
        } else {
            // SAVE DATA TO Holder Object
            if (!isActive) {

                // Seat counts and output lists are reset so that repeated confirmations do not
                // accumulate.
                countPaidSeat = 0;
                countNokSmileSeat = 0;

                pageOne = (BookFlightPassengersFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTPASSENGER");
                pageOne.closeKeyboard();

                passengers = new ArrayList<HashMap<String, String>>();
                infantPassengers = new ArrayList<HashMap<String, String>>();
                premiumSeatReserved = new ArrayList<HashMap<String, String>>();

                for (int i = 1; i < pageOne.passengerCount + 1; i++) {
                    HashMap<String, String> passenger = new HashMap<String, String>();
                    // MemberCode is sent only when the slot's customer type exists and is not "0".
                    passenger.put("MemberCode", pageOne.CustomerTypeList.containsKey("Customer" + i) && !pageOne.CustomerTypeList.get("Customer" + i).equalsIgnoreCase("0") ? ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString().trim() : "");
                    String type = ((TextView) pageOne.getView().findViewWithTag("tempData" + i)).getText().toString();

                    String title = "";
                    // Prefix
                    if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMr" + i)).isChecked()) {
                        passenger.put("passcode", "ADULT");
                        title = "MR";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMs" + i)).isChecked()) {
                        passenger.put("passcode", "ADULT");
                        title = "MS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMrs" + i)).isChecked()) {
                        passenger.put("passcode", "ADULT");
                        title = "MRS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtPhra" + i)).isChecked()) {
                        passenger.put("passcode", "ADULT");
                        title = "Phra";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() && type.equalsIgnoreCase("CHILD")) {
                        passenger.put("passcode", "CHILD");
                        title = "MSTR";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked() && type.equalsIgnoreCase("CHILD")) {
                        passenger.put("passcode", "CHILD");
                        title = "MISS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() && type.equalsIgnoreCase("INFANT")) {
                        passenger.put("passcode", "INFANT");
                        title = "MSTR";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked() && type.equalsIgnoreCase("INFANT")) {
                        passenger.put("passcode", "INFANT");
                        title = "MISS";
                    }

                    passenger.put("title", title);
                    passenger.put("firstname", ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim());
                    passenger.put("lastname", ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim());
                    strLastname = ((EditText) pageOne.getView().findViewWithTag("edtLastName1")).getText().toString();

                    // Keeps the first non-empty last name. It is not reset here, so a value from
                    // an earlier pass is kept, and the field must not be null.
                    if (lastNameForBookingSearch.equals("")) {
                        lastNameForBookingSearch = ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim();
                    }
                    boolean rdoCheck = false;
                    if (i > 1) {
                        rdoCheck = ((ToggleButton) pageOne.getView().findViewWithTag("rdoAsFirst" + i)).isChecked();
                    }

                    String toggleSureCheck = "";
                    String toggleDepartCheck = "";
                    String toggleReturnCheck = "";

                    if (rdoCheck) {
                        toggleSureCheck = "tgtNokSureY1";
                        toggleDepartCheck = "tgtNokFirstDepartY1";
                        toggleReturnCheck = "tgtNokFirstReturnY1";
                    } else {
                        toggleSureCheck = "tgtNokSureY" + i;
                        toggleDepartCheck = "tgtNokFirstDepartY" + i;
                        toggleReturnCheck = "tgtNokFirstReturnY" + i;
                    }

                    // NOKSURE in the booking map holds the zero-based passenger index, not "Y".
                    // Example: passenger 3 gives "2". Infants always get "N".
                    if (((ToggleButton) pageOne.getView().findViewWithTag(toggleSureCheck)).isChecked() && !type.equalsIgnoreCase("INFANT")) {
                        passenger.put("NOKSURE", Integer.toString(i - 1));
                    } else {
                        passenger.put("NOKSURE", "N");
                    }

                    if (((ToggleButton) pageOne.getView().findViewWithTag(toggleDepartCheck)).isChecked() && !type.equalsIgnoreCase("INFANT")) {
                        passenger.put("NOKFIRSTDEPART", "Y");
                    } else {
                        passenger.put("NOKFIRSTDEPART", "N");
                    }

                    if (((ToggleButton) pageOne.getView().findViewWithTag(toggleReturnCheck)).isChecked() && !type.equalsIgnoreCase("INFANT")) {
                        passenger.put("NOKFIRSTRETURN", "Y");
                    } else {
                        passenger.put("NOKFIRSTRETURN", "N");
                    }

                    // Spinner item id 0 means no baggage. Other items are maps whose "Code" is the
                    // baggage code. With rdoAsFirst, passenger 1's spinner is used.
                    long baggageId;
                    String baggageSelcetedID = "";

                    if (rdoCheck) {
                        baggageId = ((Spinner) pageOne.getView().findViewWithTag("spnBaggageDepart" + "1")).getSelectedItemId();
                        baggageSelcetedID = "spnBaggageDepart" + "1";
                    } else {
                        baggageId = ((Spinner) pageOne.getView().findViewWithTag("spnBaggageDepart" + i)).getSelectedItemId();
                        baggageSelcetedID = "spnBaggageDepart" + i;
                    }

                    if (baggageId != 0) {
                        if (type.equalsIgnoreCase("INFANT")) {
                            passenger.put("NOKBAGGAGE", "N");
                        } else {
                            passenger.put("NOKBAGGAGE", ((HashMap<String, String>) ((Spinner) pageOne.getView().findViewWithTag(baggageSelcetedID)).getSelectedItem()).get("Code"));
                        }
                    } else {
                        passenger.put("NOKBAGGAGE", "N");
                    }

                    if (roundTripFlag == 1) {
                        if (rdoCheck) {
                            baggageId = ((Spinner) pageOne.getView().findViewWithTag("spnBaggageReturn" + "1")).getSelectedItemId();
                            baggageSelcetedID = "spnBaggageReturn" + "1";
                        } else {

                            baggageId = ((Spinner) pageOne.getView().findViewWithTag("spnBaggageReturn" + i)).getSelectedItemId();
                            baggageSelcetedID = "spnBaggageReturn" + i;
                        }

                        // If the return spinner has only one item and a non-zero selection,
                        // NOKBAGGAGERETURN stays unset. On one-way trips it is never set, so the
                        // return baggage loop below checks it for null.
                        if (baggageId != 0) {
                            if (type.equalsIgnoreCase("INFANT")) {
                                passenger.put("NOKBAGGAGERETURN", "N");
                            } else if (((Spinner) pageOne.getView().findViewWithTag(baggageSelcetedID)).getAdapter().getCount() > 1) {
                                passenger.put("NOKBAGGAGERETURN", ((HashMap<String, String>) ((Spinner) pageOne.getView().findViewWithTag(baggageSelcetedID)).getSelectedItem()).get("Code"));
                            }
                        } else {
                            passenger.put("NOKBAGGAGERETURN", "N");
                        }
                    }

                    // firstContact is stored as TITLE_FIRST_LAST. An underscore inside a name
                    // gives more than three parts, and the contact names then fall back to empty
                    // below.
                    if (i == 1) {
                        firstContact = title + "_" + ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim() + "_" + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim();

                        contactID = ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString().trim();
                    }

                    // For infants, PaxNo is the travelling-with text. For adults and children it
                    // is the zero-based slot index.
                    if (type.equalsIgnoreCase("INFANT")) {
                        passenger.put("PaxNo", ((TextView) pageOne.getView().findViewWithTag("temptxtTravelingWith" + i)).getText().toString());

                        String birthdateStr = ((Button) pageOne.getView().findViewWithTag("btnBirthDate" + i)).getText().toString();

                        // Converts dd/MM/yyyy to yyyy/MM/dd. Example: "05/09/2024" becomes
                        // "2024/09/05".
                        passenger.put("BirthDate", birthdateStr.substring(6, 10) + "/" + birthdateStr.substring(3, 5) + "/" + birthdateStr.substring(0, 2));

                        if (((ToggleButton) pageOne.getView().findViewWithTag("chInfantDepart" + i)).isChecked()) {
                            passenger.put("Depart", "Y");
                        } else {
                            passenger.put("Depart", "N");
                        }

                        if (((ToggleButton) pageOne.getView().findViewWithTag("chInfantReturn" + i)).isChecked()) {
                            passenger.put("Return", "Y");
                        } else {
                            passenger.put("Return", "N");
                        }

                        infantPassengers.add(passenger);
                    } else {
                        passenger.put("PaxNo", Integer.toString(i - 1));
                        passengers.add(passenger);
                    }


                    if (!type.equalsIgnoreCase("INFANT")) {
                        for (int j = 1; j < departConnectFlightNumber + 1; j++) {

                            // Left-pads the connecting flight index to two digits. Example: 1
                            // gives "01" and 12 gives "12". Indices of 100 or more would throw.
                            String flightNo = "00".substring(0, 2 - Integer.toString(j).length()) + Integer.toString(j);

                            for (int k = 0; k < this.numberOfDepartSections; k++) {

                                String seatNumber = null;

                                // Premium seat buttons are tagged "btnPremiumDep" + flight +
                                // passenger + three-digit section. Example: flight 01, passenger
                                // 2, section 0 gives btnPremiumDep012000.
                                if (pageOne.getView().findViewWithTag("btnPremiumDep" + flightNo + i + String.format("%03d", k)) != null) {
                                    seatNumber = ((Button) pageOne.getView().findViewWithTag("btnPremiumDep" + flightNo + i + String.format("%03d", k))).getText().toString();
                                }

                                // Only button text shorter than five characters counts as a chosen
                                // seat, and a seat whose row is hidden is ignored.
                                if (seatNumber != null && seatNumber.length() < 5) {
                                    RelativeLayout temLayout = ((RelativeLayout) ((Button) pageOne.getView().findViewWithTag("btnPremiumDep" + flightNo + i + String.format("%03d", k))).getParent());
                                    if (temLayout.isShown()) {

                                        HashMap<String, String> keepHolder = new HashMap<String, String>();

                                        // premiumSeatData maps the button tag to a "_"-joined
                                        // value. Parts 1 and 2 are the flight index and the
                                        // segment index into travelInfoDepartListByFlight.
                                        String[] keepTemp = premiumSeatData.get("btnPremiumDep" + flightNo + i + String.format("%03d", k)).split("_");
                                        HashMap<String, String> vector = travelInfoDepartListByFlight.get(Integer.parseInt(keepTemp[1])).get(Integer.parseInt(keepTemp[2]));

                                        keepHolder.putAll(vector);
                                        keepHolder.put("Destination", vector.get("ArrivalAirportCode"));
                                        keepHolder.put("Origin", vector.get("DepartureAirportCode"));
                                        keepHolder.put("Passenger", title + " " + ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim() + " " + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim());
                                        keepHolder.put("PassengerNumber", Integer.toString(i - 1));
                                        keepHolder.put("Premium", "true");
                                        keepHolder.put("SeatNumber", seatNumber);
                                        keepHolder.put("PassType", type);
                                        premiumSeatReserved.add(keepHolder);

                                        String name = ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim()
                                                + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim();
                                        String temID = ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString().trim();

                                        // A depart seat counts as a NokSmile seat when the member
                                        // ID is in NokSmilePlusList, and otherwise as paid.
                                        if (NokSmilePlusList.get(temID) == null) {
                                            countPaidSeat++;
                                        } else {
                                            countNokSmileSeat++;
                                        }


                                    }
                                }

                            }
                        }

                        for (int j = 1; j < returnConnectFlightNumber + 1; j++) {


                            String flightNo = "00".substring(0, 2 - Integer.toString(j).length()) + Integer.toString(j);

                            for (int k = 0; k < this.numberOfReturnSections; k++) {

                                String seatNumber = null;

                                if (pageOne.getView().findViewWithTag("btnPremiumRet" + flightNo + i + String.format("%03d", k)) != null) {
                                    seatNumber = ((Button) pageOne.getView().findViewWithTag("btnPremiumRet" + flightNo + i + String.format("%03d", k))).getText().toString();
                                }

                                if (seatNumber != null && seatNumber.length() < 5) {
                                    RelativeLayout temLayout = ((RelativeLayout) ((Button) pageOne.getView().findViewWithTag("btnPremiumRet" + flightNo + i + String.format("%03d", k))).getParent());
                                    if (temLayout.isShown()) {

                                        HashMap<String, String> keepHolder = new HashMap<String, String>();

                                        String[] keepTemp = premiumSeatData.get("btnPremiumRet" + flightNo + i + String.format("%03d", k)).split("_");
                                        HashMap<String, String> vector = travelInfoArrivalListByFlight.get(Integer.parseInt(keepTemp[1])).get(Integer.parseInt(keepTemp[2]));

                                        String[] departTagArraySliptBySimiCorlon = returnTag.split("_");

                                        keepHolder.putAll(vector);

                                        keepHolder.put("Destination", vector.get("ArrivalAirportCode"));
                                        keepHolder.put("Origin", vector.get("DepartureAirportCode"));
                                        keepHolder.put("Passenger", title + " " + ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim() + " " + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim());
                                        keepHolder.put("PassengerNumber", Integer.toString(i - 1));
                                        keepHolder.put("Premium", "true");
                                        keepHolder.put("SeatNumber", seatNumber);
                                        keepHolder.put("PassType", type);
                                        premiumSeatReserved.add(keepHolder);

                                        String name = ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim()
                                                + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim();
                                        String temID = ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString().trim();


                                        // Every return-leg premium seat is counted as paid.
                                        // NokSmilePlusList is consulted only for depart seats.
                                        countPaidSeat++;


                                    }
                                }

                            }
                        }
                    }


                }
                // These run after passengers, infants and premium seats have been rebuilt above,
                // so they see this pass's selections.
                mealSSrsList = getMealList(pageOne);
                transferSaleList = getTransfer(pageOne);
                getNokFirstData();

                baggageSaleList = new ArrayList<HashMap<String, String>>();

                // FILLTER FOR DUPLICATE BAGGAGE
                for (int i = 0; i < baggageTypeListDepart.size(); i++) {
                    String paxNo = "";
                    int count = 0;
                    int adultCount = 0;
                    int childCount = 0;
                    for (int j = 0; j < passengers.size(); j++) {
                        if (passengers.get(j).get("NOKBAGGAGE").toString().equals(baggageTypeListDepart.get(i).get("Code"))) {
                            count++;

                            if (paxNo.length() == 0) {
                                paxNo = Integer.toString(j);
                            } else {
                                paxNo = paxNo + "/" + Integer.toString(j);
                            }

                            if (passengers.get(j).get("passcode").equalsIgnoreCase("ADULT")) {
                                adultCount += 1;
                            } else {
                                childCount += 1;
                            }
                        }
                    }

                    if (count != 0) {

                        // This is the same map object held in baggageTypeListDepart, so the counts
                        // are written into the source list too. The first five puts re-store the
                        // values already there.
                        HashMap<String, String> baggage = baggageTypeListDepart.get(i);

                        baggage.put("ArrivalStation", baggageTypeListDepart.get(i).get("ArrivalStation"));
                        baggage.put("BoardDate", baggageTypeListDepart.get(i).get("BoardDate"));
                        baggage.put("Carrier", baggageTypeListDepart.get(i).get("Carrier"));
                        baggage.put("DepartureStation", baggageTypeListDepart.get(i).get("DepartureStation"));
                        baggage.put("FlightNo", baggageTypeListDepart.get(i).get("FlightNo"));
                        baggage.put("PassCount", Integer.toString(count));
                        baggage.put("PassNo", paxNo);
                        baggage.put("Type", "Depart");
                        baggage.put("AdultCount", Integer.toString(adultCount));
                        baggage.put("ChildCount", Integer.toString(childCount));

                        baggageSaleList.add(baggage);
                    }
                }


                // Return baggage uses NOKBAGGAGERETURN, which can be absent. See the return
                // spinner handling above.
                if (roundTripFlag == 1) {
                    for (int i = 0; i < baggageTypeListArrive.size(); i++) {
                        String paxNo = "";
                        int count = 0;
                        int adultCount = 0;
                        int childCount = 0;
                        for (int j = 0; j < passengers.size(); j++) {

                            if (passengers.get(j).get("NOKBAGGAGERETURN") != null && passengers.get(j).get("NOKBAGGAGERETURN").toString().equals(baggageTypeListArrive.get(i).get("Code"))) {
                                count++;

                                if (paxNo.length() == 0) {
                                    paxNo = Integer.toString(j);
                                } else {
                                    paxNo = paxNo + "/" + Integer.toString(j);
                                }
                                if (passengers.get(j).get("passcode").equalsIgnoreCase("ADULT")) {
                                    adultCount += 1;
                                } else {
                                    childCount += 1;
                                }
                            }
                        }

                        if (count != 0) {

                            HashMap<String, String> baggage = baggageTypeListArrive.get(i);

                            baggage.put("ArrivalStation", baggageTypeListArrive.get(i).get("ArrivalStation"));
                            baggage.put("BoardDate", baggageTypeListArrive.get(i).get("BoardDate"));
                            baggage.put("Carrier", baggageTypeListArrive.get(i).get("Carrier"));
                            baggage.put("DepartureStation", baggageTypeListArrive.get(i).get("DepartureStation"));
                            baggage.put("FlightNo", baggageTypeListArrive.get(i).get("FlightNo"));
                            baggage.put("PassCount", Integer.toString(count));
                            baggage.put("PassNo", paxNo);
                            baggage.put("Type", "Return");
                            baggage.put("AdultCount", Integer.toString(adultCount));
                            baggage.put("ChildCount", Integer.toString(childCount));
                            baggageSaleList.add(baggage);
                        }
                    }
                }

                // save page
                contactCountry = ((EditText) pageOne.getView().findViewById(R.id.edtBookingCountry)).getText().toString().trim();
                contactEmail = ((EditText) pageOne.getView().findViewById(R.id.edtBookingEmail)).getText().toString().trim();
                contactMobile = ((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString()
                        .trim();
                contactPDPA = ((CheckBox) pageOne.getView().findViewById(R.id.chkPDPA)).isChecked();

                contact = new HashMap<String, String>();

                // The contact name comes from passenger 1 through firstContact, or is empty if it
                // does not split into exactly three parts.
                if (!firstContact.equalsIgnoreCase("") && firstContact.split("_").length == 3) {
                    String[] nameSplit = firstContact.split("_");
                    contact.put("FirstName", nameSplit[1]);
                    contact.put("LastName", nameSplit[2]);
                    contact.put("Title", nameSplit[0]);
                } else {
                    contact.put("FirstName", "");
                    contact.put("LastName", "");
                    contact.put("Title", "");
                }
                contact.put("country", contactCountry);
                contact.put("email", contactEmail);
                contact.put("mobile", contactMobile);

                if (contactPDPA) {
                    contact.put("pdpaflag", "Y");
                } else {
                    contact.put("pdpaflag", "N");
                }

                keepSpinnerBaggageDataDepart = new ArrayList<Integer>();
                keepSpinnerBaggageDataReturn = new ArrayList<Integer>();
                keepPassengerData = new ArrayList<HashMap<String, String>>();

                // These keep* lists record raw spinner positions and toggles so the page can be
                // restored. spnBaggageReturn must exist even on one-way trips.
                for (int i = 1; i < pageOne.passengerCount + 1; i++) {
                    // Save Data
                    keepSpinnerBaggageDataDepart.add(((Spinner) pageOne.getView().findViewWithTag("spnBaggageDepart" + i)).getSelectedItemPosition());
                    keepSpinnerBaggageDataReturn.add(((Spinner) pageOne.getView().findViewWithTag("spnBaggageReturn" + i)).getSelectedItemPosition());

                    HashMap<String, String> keepData = new HashMap<String, String>();
                    keepData.put("FNAME", ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString());
                    keepData.put("LNAME", ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString());
                    keepData.put("ID", ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString());
                    keepData.put("TYPE", pageOne.CustomerTypeList.get("Customer" + i));

                    String temPrefix = "";
                    // Prefix
                    if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMr" + i)).isChecked()) {
                        temPrefix = "MR";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMs" + i)).isChecked()) {
                        temPrefix = "MS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMrs" + i)).isChecked()) {
                        temPrefix = "MRS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtPhra" + i)).isChecked()) {
                        temPrefix = "PHRA";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked()) {
                        temPrefix = "BOY";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked()) {
                        temPrefix = "GIRL";
                    }

                    keepData.put("PREEIX", temPrefix);


                    boolean rdoCheck = false;
                    if (i > 1) {
                        rdoCheck = ((ToggleButton) pageOne.getView().findViewWithTag("rdoAsFirst" + i)).isChecked();
                    }

                    String toggleCheckTag1 = "";
                    String toggleCheckTag2 = "";
                    String toggleCheckTag3 = "";

                    if (rdoCheck) {
                        toggleCheckTag1 = "tgtNokSureY1";
                        toggleCheckTag2 = "tgtNokFirstDepartY1";
                        toggleCheckTag3 = "tgtNokFirstReturnY1";
                    } else {
                        toggleCheckTag1 = "tgtNokSureY" + i;
                        toggleCheckTag2 = "tgtNokFirstDepartY" + i;
                        toggleCheckTag3 = "tgtNokFirstReturnY" + i;
                    }

                    // Unlike the booking map, NOKSURE here is "Y"/"N", and it is recorded for
                    // infants as well.
                    keepData.put("NOKSURE", ((ToggleButton) pageOne.getView().findViewWithTag(toggleCheckTag1)).isChecked()
                            ? "Y" : "N");

                    keepData.put("NOKFIRSTDEPART", ((ToggleButton) pageOne.getView().findViewWithTag(toggleCheckTag2)).isChecked()
                            ? "Y" : "N");
                    keepData.put("NOKFIRSTRETURN", ((ToggleButton) pageOne.getView().findViewWithTag(toggleCheckTag3)).isChecked()
                            ? "Y" : "N");

                    keepPassengerData.add(keepData);
                }

                // Cash-type payments show the remember-data dialog with the card rows hidden, so
                // only the contact flag can change. Cancelling the dialog skips both saveInfo and
                // setSeatAndFlex.
                if (paymentType.equals("CS") || paymentType.equals("QR") || paymentType.equals("IB")) {

                    final Dialog dialog = new CustomDialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_remember_data);
                    dialog.setCancelable(true);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));

                    ((LinearLayout) dialog.findViewById(R.id.llCardHolder)).setVisibility(View.GONE);
                    ((LinearLayout) dialog.findViewById(R.id.llCardNo)).setVisibility(View.GONE);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setChecked(AppPreference
                            .getCardHolderFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setChecked(AppPreference
                            .getCardNumberFlag(BookFlightHolderActivity.this));

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setContactFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((Button) dialog.findViewById(R.id.btnDialogConfirm)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveInfo();
                            dialog.dismiss();
                            setSeatAndFlex();
                        }
                    });

                    dialog.show();
                } else if (paymentType.equals("CC")) {

                    // For cards, all three remember flags are written to preferences as soon as
                    // they are toggled, before Confirm.
                    final Dialog dialog = new CustomDialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_remember_data);
                    dialog.setCancelable(true);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setChecked(AppPreference
                            .getCardHolderFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setChecked(AppPreference
                            .getCardNumberFlag(BookFlightHolderActivity.this));

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setChecked(AppPreference
                            .getCardHolderFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setChecked(AppPreference
                            .getCardNumberFlag(BookFlightHolderActivity.this));

                    ((LinearLayout) dialog.findViewById(R.id.llCardHolder)).setVisibility(View.GONE);
                    ((LinearLayout) dialog.findViewById(R.id.llCardNo)).setVisibility(View.GONE);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setContactFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setCardHolderFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setCardNumberFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((Button) dialog.findViewById(R.id.btnDialogConfirm)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveInfo();
                            dialog.dismiss();
                            setSeatAndFlex();
                        }
                    });

                    dialog.show();
                } else {
                    // Other payment types go straight on with no dialog.
                    saveInfo();
                    Log.e("showflexi", "not active");
                    setSeatAndFlex();
                }

            }

            // Page two builds the payment map. Non-card payments send empty document, CVV and
            // expiry.
            if (isActive) {

                pageOne = (BookFlightPassengersFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTPASSENGER");
                pageOne.closeKeyboard();

                payment = new HashMap<String, String>();

                if (paymentType.equals("CC")) {
                    creditCardHolder = ((EditText) pageTwo.getView().findViewById(R.id.edtCardName)).getText().toString().trim();
                    // If no brand toggle is on, creditCardType keeps its previous value.
                    if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtJCB)).isChecked()) {
                        creditCardType = "J";
                    } else if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtVISA)).isChecked()) {
                        creditCardType = "V";
                    } else if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtMASTER)).isChecked()) {
                        creditCardType = "M";
                    }

                    creditCardNumber = ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_1)).getText().toString().trim()
                            + ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_2)).getText().toString().trim()
                            + ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_3)).getText().toString().trim()
                            + ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_4)).getText().toString().trim();

                    payment.put("DocumentNo", creditCardNumber);
                    // Sends the result of checkExpiredDateFormat on the "MM/yy" string built
                    // during validation.
                    payment.put("ExpireDate", checkExpiredDateFormat(creditCardExpire));

                    creditCardCVV = ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCVV)).getText().toString().trim();
                    DocumentNo = ((EditText) pageTwo.getView().findViewById(R.id.edtCardName)).getText().toString();
                    payment.put("Cvv", creditCardCVV);
                } else {
                    payment.put("DocumentNo", "");
                    payment.put("Cvv", "");
                    payment.put("ExpireDate", "");
                }

                // Currency comes from the stored preference, not from the page.
                payment.put("Currency", AppPreference.getCurrency(this));

                // Cancelling this dialog means the booking is not submitted.
                if (paymentType.equals("CS") || paymentType.equals("QR") || paymentType.equals("IB")) {

                    final Dialog dialog = new CustomDialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_remember_data);
                    dialog.setCancelable(true);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));
                    ((LinearLayout) dialog.findViewById(R.id.llCardHolder)).setVisibility(View.GONE);
                    ((LinearLayout) dialog.findViewById(R.id.llCardNo)).setVisibility(View.GONE);
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setChecked(AppPreference
                            .getCardHolderFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setChecked(AppPreference
                            .getCardNumberFlag(BookFlightHolderActivity.this));

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setContactFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((Button) dialog.findViewById(R.id.btnDialogConfirm)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveInfo();
                            dialog.dismiss();
                            submitBooking(paymentType);
                        }
                    });
                    dialog.show();
                } else if (paymentType.equals("CC")) {
                    // Set before submitting, so any later validation skips the card brand prefix
                    // check.
                    isByCamera = true;
                    saveInfo();
                    submitBooking(paymentType);
                } else {
                    saveInfo();
                    submitBooking(paymentType);
                }
            }
        }
    }


    public ArrayList<HashMap<String,String>> verifyPassengerInfo(String firstName,
                                                                 String lastName,
                                                                 String title,
                                                                 int paxNumber,
                                                                 String memberCode,
                                                                 String passengerType) {
        ArrayList<HashMap<String, String>> passenger = new ArrayList<>();
        // Needs the passenger fragment to be attached under "BOOKFLIGHTPASSENGER", because its
        // keyboard is closed before the entry is built.
        BookFlightPassengersFragment getKeyboard =
                ((BookFlightPassengersFragment) getSupportFragmentManager()
                        .findFragmentByTag("BOOKFLIGHTPASSENGER"));
        getKeyboard.closeKeyboard();

        HashMap<String, String> addData = new HashMap<String, String>();
        addData.put("MemberCode", memberCode);
        // Passenger type and title are stored as their numeric codes in string form, not as the
        // given text.
        addData.put("passcode", Integer.toString(SapereUitility.getPassengerTypeCode(passengerType)));
        addData.put("title", Integer.toString(SapereUitility.getPassengerTitleCode(title)));
        addData.put("firstname", firstName);
        addData.put("lastname", lastName);
        // PaxNo is zero-based, so passenger 1 is stored as "0".
        addData.put("PaxNo", Integer.toString(paxNumber - 1));

        passenger.add(addData);

        return passenger;
    }

    private String checkExpiredDateFormat(String expiredDate) {
        String result = "no";

        // Accepts only the five-character "MM/YY" form and returns it without the separator, so
        // "07/26" becomes "0726"; any other length, a month outside 1 to 12, or a non-numeric part
        // gives "no".
        if (expiredDate.length() == 5) {
            try {
                int month = Integer.parseInt(expiredDate.substring(0, 2));

                if (month > 0 && month < 13) {
                    // the year part must be numeric as well
                    Integer.parseInt(expiredDate.substring(3, 5));
                    result = expiredDate.substring(0, 2) + expiredDate.substring(3, 5);
                } else {
                    result = "no";
                }

            } catch (Exception e) {
                result = "no";
            }
        }

        return result;

    }

    public void saveInfo() {
        // Contact details are persisted only while the contact flag preference is set; otherwise
        // nothing is written.
        if (AppPreference.getContactFlag(this)) {
            AppPreference.setContactID(this, contactID);
            AppPreference.setContactType(this, contactType);
            AppPreference.setContact(this, firstContact);
            AppPreference.setCountry(this, contactCountry);
            AppPreference.setEmail(this, contactEmail);
            AppPreference.setMobile(this, contactMobile);

            AppPreference.setPDPAFlag(this, contactPDPA);
        }
    }


    public void setSeatAndFlex() {
        if (newSeatScreen) {
            showSeatFragment();
        } else {
            flexDialog();
        }
    }

    public void showSeatFragment() {
        BookFlightSeatListFragment bookFlightSeatListFragment = new BookFlightSeatListFragment();
        createNewFragment(bookFlightSeatListFragment, "BOOKFLIGHTSEAT", false);
    }

    public void flexDialog() {
        sendPassengerConfirm("confirm_passenger_detail",
                "checkout_step",
                2,
                "checkout_progress",
                false,
                "n/a",
                "n/a");

        // When neither leg has a flexi fee, the dialog is skipped and the flow goes straight to
        // the terms with flexi declined.
        if (flexDepartFee > 0 || flexReturnFee > 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_flex, null);
            builder.setView(dialogView);

            TextView txtFlexTitle = (TextView) dialogView.findViewById(R.id.txtFlexititle);
            TextView txtFlexDetail = (TextView) dialogView.findViewById(R.id.txtFlexiDetail1);
            TextView txtFlexDetail2 = (TextView) dialogView.findViewById(R.id.txtFlexiDetail2);
            TextView txtUpgradeFlex = (TextView) dialogView.findViewById(R.id.txtUpgradeFlex);
            TextView txtNeedUpgrade = (TextView) dialogView.findViewById(R.id.txtNeedUpgrade);
            TextView txtUpgradeNoFlex = (TextView) dialogView.findViewById(R.id.txtUpgradeNoFlex);

            String tempTitle = dbAdapter.getResourceValue("FLX_TITLE");
            // Shows the departure fee unless it is zero, then the return fee. It is multiplied by
            // adult and child seats only: a fee of 150 with 2 adults and 1 child shows 450.
            float tempFeeFlex = flexDepartFee;
            if (flexDepartFee == 0) {
                tempFeeFlex = flexReturnFee;
            }
            // In the resource text, {1} is filled with the total fee and {0} with the currency.
            tempTitle = tempTitle.replace("{1}", SapereUitility.formatFloat(getBaseContext(), tempFeeFlex * (numberOfAdultSeats + numberOfChildSeats)));
            tempTitle = tempTitle.replace("{0}", AppPreference.getCurrency(this));
            txtFlexTitle.setText(tempTitle);

            String detail = dbAdapter.getResourceValue("FLX_DETAIL");
            // each dash in the detail text starts a new bullet line
            txtFlexDetail.setText((" \u2022 " + detail).replace("\u2013 ", "\n \u2022 "));

            txtNeedUpgrade.setText(dbAdapter.getResourceValue("FLX_QUEST") + "?");
            txtUpgradeFlex.setText(dbAdapter.getResourceValue("FLX_BTT_OK"));
            txtUpgradeNoFlex.setText(dbAdapter.getResourceValue("FLX_BTT_IGNORE"));

            final Dialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            txtUpgradeFlex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons lead to the terms screen and differ only in the value of
                    // flexiYes.
                    dialog.dismiss();
                    flexiYes = true;
                    // Show term and condition
                    showTermAndCondition();
                }
            });

            txtUpgradeNoFlex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    flexiYes = false;
                    // Show term and condition
                    showTermAndCondition();
                }
            });

            dialog.show();
        } else {
            // show T&C
            flexiYes = false;
            showTermAndCondition();
        }
    }

    public float getFlexiTotalPrice(int status) {
        float totalPrice = 0;
        // Status 0 means departure and any other value means return. The return total stays 0
        // unless roundTripFlag is 1.
        if (status == 0) {
            // Depart
            for (int x = 0; x < flexiDepartHashList.size(); x++) {
                float amount = Float.parseFloat(flexiDepartHashList.get(x).get("Amount"));
                float vat = Float.parseFloat(flexiDepartHashList.get(x).get("Vat"));

                amount += vat;

                // Each row adds (Amount + Vat) per adult or child seat. Amount 100 and Vat 7 with
                // 2 seats adds 214. A missing or non-numeric value throws NumberFormatException.
                totalPrice += amount * (numberOfAdultSeats + numberOfChildSeats);
            }
        } else {
            // return
            if (roundTripFlag == 1) {
                for (int x = 0; x < flexiReturnHashList.size(); x++) {
                    float amount = Float.parseFloat(flexiReturnHashList.get(x).get("Amount"));
                    float vat = Float.parseFloat(flexiReturnHashList.get(x).get("Vat"));

                    amount += vat;

                    totalPrice += amount * (numberOfAdultSeats + numberOfChildSeats);
                }
            }
        }

        return totalPrice;
    }

    public ArrayList<HashMap<String, String>> getFlexiData() {
        ToggleButton tgtFlexiDepartYes, tgtFlexiReturnYes;

        BookFlightConfirmation confirmation = (BookFlightConfirmation) getSupportFragmentManager()
                .findFragmentByTag("BOOKFLIGHTCONFIRMATION");
        // Needs the confirmation fragment under "BOOKFLIGHTCONFIRMATION" with its view already
        // created.
        tgtFlexiDepartYes = (ToggleButton) confirmation
                .getView().findViewById(R.id.tgtFlexiDepartYes);
        tgtFlexiReturnYes = (ToggleButton) confirmation
                .getView().findViewById(R.id.tgtFlexiReturnYes);

        ArrayList<HashMap<String, String>> flexList;
        flexList = new ArrayList<HashMap<String, String>>();

        String passengerNumber = "";
        int adultCount = 0, childCount = 0;
        // Builds a zero-based, slash-separated seat list, so three adult and child seats give
        // "0/1/2". Infants are left out, and passengers must hold at least that many entries.
        for (int x = 0; x < (numberOfAdultSeats + numberOfChildSeats); x++) {
            if (x == 0) {
                passengerNumber += x;
            } else {
                passengerNumber += "/" + x;
            }

            // Any passcode other than "ADULT", ignoring case, is counted as a child.
            if (passengers.get(x).get("passcode").equalsIgnoreCase("ADULT")) {
                adultCount += 1;
            } else {
                childCount += 1;
            }

        }

        // The departure and return flexi maps are updated in place and added as-is, so the new
        // PassNo and count keys remain in flexiDepartHashList and flexiReturnHashList afterwards.
        if (tgtFlexiDepartYes.isChecked()) {
            for (int x = 0; x < flexiDepartHashList.size(); x++) {
                flexiDepartHashList.get(x).put("PassNo", passengerNumber);
                flexiDepartHashList.get(x).put("AdultCount", Integer.toString(adultCount));
                flexiDepartHashList.get(x).put("ChildCount", Integer.toString(childCount));
                flexList.add(flexiDepartHashList.get(x));
            }
        }

        if (tgtFlexiReturnYes.isChecked()) {
            for (int x = 0; x < flexiReturnHashList.size(); x++) {
                flexiReturnHashList.get(x).put("PassNo", passengerNumber);
                flexiReturnHashList.get(x).put("AdultCount", Integer.toString(adultCount));
                flexiReturnHashList.get(x).put("ChildCount", Integer.toString(childCount));
                flexList.add(flexiReturnHashList.get(x));
            }
        }

        return flexList;
    }

    public ArrayList<HashMap<String, String>> getInfantData() {
        ArrayList<HashMap<String, String>> infantList;
        infantList = new ArrayList<HashMap<String, String>>();

        // With no infant seats the result is an empty list, not null, whatever the infant lists
        // contain.
        if (numberOFInfantSeat > 0) {
            for (int x = 0; x < infantDepartHashList.size(); x++) {
                HashMap<String, String> infant;
                infant = new HashMap<String, String>();
                // Each infant row is copied before LegType is added, so the source lists stay
                // unchanged. Departure rows always come before return rows.
                infant.putAll(infantDepartHashList.get(x));
                infant.put("LegType", "Depart");
                infantList.add(infant);
            }

            for (int x = 0; x < infantReturnHashList.size(); x++) {
                HashMap<String, String> infant;
                infant = new HashMap<String, String>();
                infant.putAll(infantReturnHashList.get(x));
                infant.put("LegType", "Return");
                infantList.add(infant);
            }
        }

        return infantList;
    }

    // New Fragment Launcher
    public void createNewFragment(Fragment f, String tag, Boolean stack) {
        // activeFragment is updated only after the launch call, so it names the fragment that was
        // most recently requested.
        launchNewFragment(f, tag, stack);
        activeFragment = tag;
    }

    public HashMap<String, String> getDataDefault() {
        String defaultLanguage = AppPreference.getDefaultLanguage(this);
        HashMap<String, String> dataDefault = dbAdapter.getDefaultDeparture(defaultLanguage);
        // An empty default-departure map is reported as null, so callers must check for null
        // rather than for emptiness.
        if (dataDefault.size() > 0) {
            return dataDefault;
        }
        return null;
    }

    public void setBookingParameter(String departAiport, String departAiportName, String arrivalAirport, String arrivalAirportName, String departureDate, String returnDate) {
        this.departAiport = departAiport;
        this.departAiportName = departAiportName;
        this.arrivalAirport = arrivalAirport;
        this.arrivalAirportName = arrivalAirportName;
        this.selectedDepartureDate = departureDate;
        // The selected and displayed dates start out the same, and each pair can be changed
        // separately afterwards.
        this.showDepartureDate = departureDate;
        this.selectedReturnDate = returnDate;
        this.showReturnDate = returnDate;
    }

    public String getScheduleOriginParameter() {
        return departAiport;
    }

    public String getScheduleOriginNameParameter() {
        return departAiportName;
    }

    public String getScheduleDestinationParameter() {
        return arrivalAirport;
    }

    public String getScheduleDestinationNameParameter() {
        return arrivalAirportName;
    }

    public ArrayList<ArrayList<HashMap<String, String>>> getScheduleList() {
        return scheduleList;
    }

    /**
     * Sorts by string comparison of the SortBy field, so it is case-sensitive and numbers sort
     * lexically: "10" comes before "9".
     */
    public static JSONArray sortJsonArray(JSONArray array, final String SortBy) {

        JSONArray sortedJsonArray = new JSONArray();

        try {

            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < array.length(); i++) {
                jsonValues.add(array.getJSONObject(i));
            }
            Collections.sort(jsonValues, new Comparator<JSONObject>() {

                @Override
                public int compare(JSONObject a, JSONObject b) {
                    String valA = "";
                    String valB = "";

                    // A failed lookup leaves the value or values not yet read as empty strings
                    // instead of aborting the sort.
                    try {
                        valA = a.getString(SortBy);
                        valB = b.getString(SortBy);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return valA.compareTo(valB);
                }
            });
            sortedJsonArray = new JSONArray(jsonValues);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortedJsonArray;
    }

    public String getScheduleDepartDateParameter() {
        return selectedDepartureDate;
    }

    public String getScheduleReturnDateParameter() {
        return selectedReturnDate;
    }

    /**
     * Fetches availability for the current search fields on a background thread, then reports back
     * through a Handler. The Handler's no-argument constructor binds it to the calling thread's
     * Looper, so this must be called from a thread that has one (normally the UI thread).
     * handleMessage then runs on that thread, and only there may it touch views, fragments and
     * dialogs. pageName decides whether sendBookFlight is called after a successful load.
     */
    public void getAvailability(final String pageName) {
        Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Cleared for every message before the outcome is checked, so a failed call also
                // ends the in-process state.
                inProcess = false;
                if (msg.what == 1) {
                    if (msg.getData().getInt("SUCCESSID") == 0) {
                        // Both tags are reset to "NO" for every fresh result set, before the
                        // ticket screen is created.
                        departTag = "NO";
                        returnTag = "NO";

                        // The stored promo flag is true only when a search with a non-empty
                        // promotion code succeeded. Code 470 and every other failure store false.
                        if (Promotioncode.contentEquals("") == true)
                            AppPreference.setPreviousGotPromo(BookFlightHolderActivity.this, false);
                        else
                            AppPreference.setPreviousGotPromo(BookFlightHolderActivity.this, true);

                        // The fragment below is created for every successful load, but
                        // sendBookFlight runs only for these two page names, compared without
                        // regard to case.
                        if (pageName.equalsIgnoreCase("BOOKFLIGHTSELECTTICKET") || pageName.equalsIgnoreCase("BOOKFLIGHT"))
                            sendBookFlight();

                        createNewFragment(new BookFlightSelectTicketFragment2017(), "BOOKFLIGHT", false);
                    } else if  (msg.getData().getInt("SUCCESSID") == 470) {
                            // Code 470 is reported to the user as a promotion code not found.
                            showAlertBox(getResources().getString(R.string.label_promotion_code_not_found), false, false);
                            AppPreference.setPreviousGotPromo(BookFlightHolderActivity.this, false);
                            dismissProgress();
                        }
                    else {
                        AppPreference.setPreviousGotPromo(BookFlightHolderActivity.this, false);
                        dismissProgress();
                    }
                }
            }
        };
        // The progress indicator is shown before the thread starts. Each non-zero result path in
        // the handler dismisses it.
        showProgress();
        inProcess = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestFulConnector rest = new RestFulConnector();
                JSONObject j = null;
                // Result codes sent to the handler: 0 means the lists were rebuilt, 470 means the
                // server returned Code "470", and -1 covers everything else. That includes a null
                // response, any other Code, and any exception during the call or the parse.
                int successId = -1;
                try {
                    // roundTripFlag == 1 passes true for the round-trip argument; any other value
                    // sends a one-way request. Both calls still format and send
                    // selectedReturnDate, so that field must hold a value formatDateRestful
                    // accepts even on one-way searches.
                    if (roundTripFlag == 1)
                        j = rest.GetAvailability(BookFlightHolderActivity.this,
                                numberOfAdultSeats,
                                "",
                                arrivalAirport,
                                SapereUitility.formatDateRestful(selectedDepartureDate),
                                numberOfChildSeats,
                                AppPreference.getCurrency(BookFlightHolderActivity.this),
                                departAiport,
                                numberOFInfantSeat,
                                Promotioncode,
                                SapereUitility.formatDateRestful(selectedReturnDate),
                                true,
                                0,
                                null,
                                1);
                    else
                        j = rest.GetAvailability(BookFlightHolderActivity.this,
                                numberOfAdultSeats,
                                "",
                                arrivalAirport,
                                SapereUitility.formatDateRestful(selectedDepartureDate),
                                numberOfChildSeats,
                                AppPreference.getCurrency(BookFlightHolderActivity.this),
                                departAiport,
                                numberOFInfantSeat,
                                Promotioncode,
                                SapereUitility.formatDateRestful(selectedReturnDate),
                                false,
                                0,
                                null,
                                1);

                    if (j!= null) {
                        JSONObject j2 = null;
                        JSONArray schedulesJSON = null;
                        JSONArray journeysJSON = null;
                        JSONArray travelinfosJSON = null;
                        JSONObject glueJSON = null;
                        HashMap<String, String> map = null;
                        String code;

                        code = j.getString("Code");
                        // The six result lists are replaced only for Code "00". On 470 or -1 the
                        // fields keep whatever the previous successful search left in them.
                        if (code.equalsIgnoreCase("00")) {
                            // These six lists are parallel per direction. Index n of
                            // flightDepartList, travelInfoDepartListByFlight and
                            // ticketDepartListByFlight all describe the same journey. The Arrival
                            // lists pair up the same way. Each journey adds exactly one entry to
                            // each list of its direction, so the indexes stay aligned.
                            flightDepartList = new ArrayList<HashMap<String, String>>();
                            flightArrivalList = new ArrayList<HashMap<String,String>>();
                            travelInfoDepartListByFlight = new ArrayList<ArrayList<HashMap<String,String>>>();
                            travelInfoArrivalListByFlight = new ArrayList<ArrayList<HashMap<String,String>>>();
                            ticketDepartListByFlight = new ArrayList<ArrayList<HashMap<String,String>>>();
                            ticketArrivalListByFlight = new ArrayList<ArrayList<HashMap<String,String>>>();
                            schedulesJSON = j.getJSONArray("Schedules");
                            for (int i = 0; i < schedulesJSON.length(); i++) {

                                // The split is by origin alone, compared without regard to case. A
                                // schedule leaving departAiport fills the depart lists. A schedule
                                // with any other origin fills the arrival (return) lists, so on a
                                // one-way search every schedule is expected to match here.
                                boolean parentIsDirectFlight = schedulesJSON.getJSONObject(i).getString("Origin").equalsIgnoreCase(departAiport);//parent display depart flights
                                if (parentIsDirectFlight) {
                                    // Journeys are reordered by DepartureDate before being added.
                                    // List indexes follow that sorted order, not the server's
                                    // order.
                                    journeysJSON = sortJsonArray(schedulesJSON.getJSONObject(i).getJSONArray("Journeys"), "DepartureDate");
                                        for (int j2Count = 0; j2Count < journeysJSON.length(); j2Count++) {
                                            j2 = journeysJSON.getJSONObject(j2Count);
                                            map = new HashMap<String, String>();
                                            // getString throws JSONException when a key is absent.
                                            // That ends the whole parse and reports -1, leaving
                                            // the lists only partly filled.
                                            map.put("ArrivalAirport", j2.getString("ArrivalAirport"));
                                            map.put("ArrivalDate", j2.getString("ArrivalDate"));
                                            map.put("DepartureAirport", j2.getString("DepartureAirport"));
                                            map.put("DepartureDate", j2.getString("DepartureDate"));
                                            map.put("PricingInfos", j2.getString("PricingInfos"));
                                            map.put("Aircraft", j2.getString("Aircraft"));
                                            map.put("FlightNumber", j2.getString("FlightNumber"));
                                            map.put("JourneyKey", j2.getString("JourneyKey"));
                                            map.put("AvailableNote", j2.getString("AvailableNote"));
                                            // AvailabilityNote is always set to an empty string
                                            // here; only AvailableNote comes from the response.
                                            map.put("AvailabilityNote", "");
                                            map.put("Remark1", j2.getString("Remark1"));
                                            map.put("Remark2", j2.getString("Remark2"));
                                            map.put("Remark3", j2.getString("Remark3"));
                                            map.put("TripType", j2.getString("TripType"));
                                            glueJSON = j2.getJSONObject("TravelDuration");
                                            // Hour and Minute are kept as the server sends them,
                                            // as strings, with no conversion.
                                            map.put("Hour", glueJSON.getString("Hour"));
                                            map.put("Minute", glueJSON.getString("Minute"));

                                            flightDepartList.add(map);

                                            travelinfosJSON = j2.getJSONArray("TravelInfos");
                                            ArrayList<HashMap<String, String>> travelInfoList = new ArrayList<HashMap<String, String>>();
                                            HashMap<String, String> singleTravelInfo = null;
                                            // A journey can hold several TravelInfos entries. All
                                            // are kept, in response order, as one inner list at
                                            // this journey's index.
                                            for (int k = 0; k < travelinfosJSON.length(); k++) {
                                                glueJSON = travelinfosJSON.getJSONObject(k);
                                                singleTravelInfo = new HashMap<String, String>();
                                                singleTravelInfo.put("ArrivalAirportCode", glueJSON.getString("ArrivalAirportCode"));
                                                singleTravelInfo.put("ArrivalDate", glueJSON.getString("ArrivalDate"));
                                                singleTravelInfo.put("Class", glueJSON.getString("Class"));
                                                singleTravelInfo.put("DepartureAirportCode", glueJSON.getString("DepartureAirportCode"));
                                                singleTravelInfo.put("DepartureDate", glueJSON.getString("DepartureDate"));
                                                singleTravelInfo.put("EquipmentType", glueJSON.getString("EquipmentType"));
                                                singleTravelInfo.put("FlightNumber", glueJSON.getString("FlightNumber"));
                                                singleTravelInfo.put("SSRs", glueJSON.getString("SSRs"));
                                                singleTravelInfo.put("Seats", glueJSON.getString("Seats"));
                                                singleTravelInfo.put("TransitInfos", glueJSON.getString("TransitInfos"));

                                                travelInfoList.add(singleTravelInfo);
                                            }
                                            travelInfoDepartListByFlight.add(travelInfoList);

                                            // The fare list always has exactly three slots, in
                                            // fixed order: 0 = FlyFare as "EconomyFare", 1 =
                                            // FlyBagFare as "FlexiFare", 2 = FlyBagEatFare as
                                            // "NokPlusFare". A fare that is missing or JSON null
                                            // leaves null in its slot, so readers must null-check
                                            // by position rather than rely on list size.
                                            ArrayList<HashMap<String, String>> singleFlightInfo = new ArrayList<HashMap<String, String>>();
                                            if (!j2.isNull("FlyFare")) {
                                                glueJSON = j2.getJSONObject("FlyFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                // Discount is the only optional fare field. When it
                                                // is absent it defaults to "0" instead of failing
                                                // the parse.
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "EconomyFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            if (!j2.isNull("FlyBagFare")) {
                                                glueJSON = j2.getJSONObject("FlyBagFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "FlexiFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            if (!j2.isNull("FlyBagEatFare")) {
                                                glueJSON = j2.getJSONObject("FlyBagEatFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "NokPlusFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            ticketDepartListByFlight.add(singleFlightInfo);
                                        }
                                }
                                else {
                                    // Same mapping as the depart branch, written into the arrival
                                    // lists. A change to either branch's keys or slot order must
                                    // be mirrored in the other, or the two directions will be read
                                    // differently.
                                    journeysJSON = sortJsonArray(schedulesJSON.getJSONObject(i).getJSONArray("Journeys"), "DepartureDate");

                                        for (int j2Count = 0; j2Count < journeysJSON.length(); j2Count++) {
                                            j2 = journeysJSON.getJSONObject(j2Count);
                                            map = new HashMap<String, String>();
                                            map.put("ArrivalAirport", j2.getString("ArrivalAirport"));
                                            map.put("ArrivalDate", j2.getString("ArrivalDate"));
                                            map.put("DepartureAirport", j2.getString("DepartureAirport"));
                                            map.put("DepartureDate", j2.getString("DepartureDate"));
                                            map.put("PricingInfos", j2.getString("PricingInfos"));
                                            map.put("Aircraft", j2.getString("Aircraft"));
                                            map.put("FlightNumber", j2.getString("FlightNumber"));
                                            map.put("JourneyKey", j2.getString("JourneyKey"));
                                            map.put("AvailableNote", j2.getString("AvailableNote"));
                                            map.put("AvailabilityNote", "");
                                            map.put("Remark1", j2.getString("Remark1"));
                                            map.put("Remark2", j2.getString("Remark2"));
                                            map.put("Remark3", j2.getString("Remark3"));
                                            map.put("TripType", j2.getString("TripType"));
                                            glueJSON = j2.getJSONObject("TravelDuration");
                                            map.put("Hour", glueJSON.getString("Hour"));
                                            map.put("Minute", glueJSON.getString("Minute"));

                                            flightArrivalList.add(map);

                                            travelinfosJSON = j2.getJSONArray("TravelInfos");
                                            ArrayList<HashMap<String, String>> travelInfoList = new ArrayList<HashMap<String, String>>();
                                            HashMap<String, String> singleTravelInfo = null;
                                            for (int k = 0; k < travelinfosJSON.length(); k++) {
                                                glueJSON = travelinfosJSON.getJSONObject(k);
                                                singleTravelInfo = new HashMap<String, String>();
                                                singleTravelInfo.put("ArrivalAirportCode", glueJSON.getString("ArrivalAirportCode"));
                                                singleTravelInfo.put("ArrivalDate", glueJSON.getString("ArrivalDate"));
                                                singleTravelInfo.put("Class", glueJSON.getString("Class"));
                                                singleTravelInfo.put("DepartureAirportCode", glueJSON.getString("DepartureAirportCode"));
                                                singleTravelInfo.put("DepartureDate", glueJSON.getString("DepartureDate"));
                                                singleTravelInfo.put("EquipmentType", glueJSON.getString("EquipmentType"));
                                                singleTravelInfo.put("FlightNumber", glueJSON.getString("FlightNumber"));
                                                singleTravelInfo.put("SSRs", glueJSON.getString("SSRs"));
                                                singleTravelInfo.put("Seats", glueJSON.getString("Seats"));
                                                singleTravelInfo.put("TransitInfos", glueJSON.getString("TransitInfos"));

                                                travelInfoList.add(singleTravelInfo);
                                            }
                                            travelInfoArrivalListByFlight.add(travelInfoList);

                                            ArrayList<HashMap<String, String>> singleFlightInfo = new ArrayList<HashMap<String, String>>();
                                            if (!j2.isNull("FlyFare")) {
                                                glueJSON = j2.getJSONObject("FlyFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "EconomyFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            if (!j2.isNull("FlyBagFare")) {
                                                glueJSON = j2.getJSONObject("FlyBagFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "FlexiFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            if (!j2.isNull("FlyBagEatFare")) {
                                                glueJSON = j2.getJSONObject("FlyBagEatFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "NokPlusFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            ticketArrivalListByFlight.add(singleFlightInfo);
                                        }
                                }
                            }

                            // successId becomes 0 only after every schedule and journey has been
                            // parsed without an exception.
                            successId = 0;
                        }
                        else if (code.equalsIgnoreCase("470")) {
                            successId = 470;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error get availability ", e.toString());
                    successId = -1;
                }

                // what = 1 is the only value handleMessage acts on. The outcome travels in the
                // "SUCCESSID" bundle entry, and "DATA" is not read by the handler.
                android.os.Message msg = mHandler.obtainMessage(1);
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", successId);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }).start();
    }

	/*
	 * Low fare search: loads outbound and return fares on a background
	 * thread and then opens the fare selection screen.
	 */
	public void getLowFareAvailability()
	{
		// Created without a Looper argument, so it binds to the calling thread's Looper; call this
		// method from the UI thread so handleMessage can dismiss the progress dialog and open the
		// fragment there.
		final Handler mHandler = new Handler() 
		{
			
			public void handleMessage(Message message) 
			{
		       	// Runs for every outcome, including exceptions in the worker, so the progress
		       	// dialog and the inProcess flag are always cleared. The fare screen opens whatever
		       	// SUCCESSID holds.
		       	dismissProgress();
		       	inProcess=false;
		        switch(message.what)
		        {
		            case 1:
		            {
			            	sendEventToInsider("low_fare_search_flight");
		            	if(message.getData().getInt("SUCCESSID")==0)
		            	{
		            	
		            		departTag="NO";
		            			
		            		returnTag="NO";
		            		createNewFragment(new LowFareSelectTicketFragment(),"LOWFARESELECTTICKET",false);
		            	
		            	}	
		            	else
		            	{
		            		
		            		departTag="NO";
	            			
		            		returnTag="NO";
		            		createNewFragment(new LowFareSelectTicketFragment(),"LOWFARESELECTTICKET",false);
		            		
		            	}
		           		
		           } break;
		        }
		    }
		};
		
		showProgress();
		inProcess=true;
		
  		new Thread(new Runnable() 
		{
		    public void run()
		    {
		    	 RestFulConnector webcall = new RestFulConnector();
				    JSONObject jsonObject;
				    JSONObject jsonObject1;
		            String Code;
		            int SuccessId=-1;
		            
		            HashMap<String, String> temp_map = null;
					 /*****************************DEPARTURE FLIGHT ***************************/
					 try 
					 {
						  
						  // Locale.US keeps the digits and separators fixed, whatever the device
						  // locale. The selected dates must be dd/MM/yyyy; any other text,
						  // including the empty default, throws and ends the search with SuccessId
						  // -1.
						  SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
						  Date Date=dateFormat.parse(selectedDepartureDate);
						  depart_c=Calendar.getInstance();
						  depart_c.setTime(Date);
						  // The service takes MM/dd/yyyy, the reverse of the stored day/month
						  // order.
						  String Start_Date = String.format("%02d",depart_c.get(Calendar.MONTH)+1)+"/"+String.format("%02d", depart_c.get(Calendar.DAY_OF_MONTH))+"/"+Integer.toString(depart_c.get(Calendar.YEAR));
						  // Adding 13 days gives a 14-day window that includes the start day: day
						  // 1 gives day 14. Calendar rolls over month and year ends. After this,
						  // depart_c holds the window end, not the selected date.
						  depart_c.add(Calendar.DATE, 13);
						  String End_Date= String.format("%02d",depart_c.get(Calendar.MONTH)+1)+"/"+String.format("%02d", depart_c.get(Calendar.DAY_OF_MONTH))+"/"+Integer.toString(depart_c.get(Calendar.YEAR));

					        // The arrival airport is passed before the dates and the departure
					        // airport near the end. The return call swaps these two.
					        jsonObject=webcall.GetLowfareAvailability(BookFlightHolderActivity.this, numberOfAdultSeats, numberOfChildSeats, AppPreference.getCurrency(BookFlightHolderActivity.this),arrivalAirport, End_Date , numberOFInfantSeat,departAiport,Start_Date);
					        if(jsonObject!=null)
					        {
					        	Code=jsonObject.getString("Code");
					        	if(Code.equalsIgnoreCase("00"))
					        	{
						            // Replaced only when Code is "00"; otherwise the list from an
						            // earlier search stays in place.
						            DepartFaresArray=new ArrayList<HashMap<String,String>>(); 
						            JSONArray FaresArray = jsonObject.getJSONArray("Fares");
						            float sum_of_figures=0.0f;
						            for (int i = 0; i < FaresArray.length(); i++)
						            {
						                jsonObject1 = FaresArray.getJSONObject(i);
						                // Reset for each fare so taxes from one fare are not added
						                // to the next.
						                sum_of_figures=0.0f;
						                temp_map=new HashMap<String, String>();
						                // A null or missing TaxesAndFees leaves the total equal to
						                // FareAmount.
						                if(!FaresArray.getJSONObject(i).isNull("TaxesAndFees"))
						                {
						                  JSONArray TaxesAndFeesArray = FaresArray.getJSONObject(i).getJSONArray("TaxesAndFees");
						              
						                  for(int j=0;j<TaxesAndFeesArray.length();j++)
						                  {
						                      JSONObject  TaxesAndFeesObject = TaxesAndFeesArray.getJSONObject(j);
						                      // An Amount that is not numeric throws and aborts
						                      // both legs. For example, FareAmount 1000 with taxes
						                      // 50 and 25 is stored as "1075.0".
						                      sum_of_figures=sum_of_figures+Float.parseFloat(TaxesAndFeesObject.getString("Amount"));
						                  }
						                }
						                
						
						                 /* FareAmount plus taxes and fees****/  
						                temp_map.put("FareAmount", Float.toString(Float.parseFloat(jsonObject1.getString("FareAmount"))+sum_of_figures));
						                temp_map.put("FareKey", jsonObject1.getString("FareKey"));
						                temp_map.put("Promotion",jsonObject1.getString("Promotion"));
						                temp_map.put("ArrivalStation", jsonObject1.getString("ArrivalStation"));
						                temp_map.put("CarrierCode", jsonObject1.getString("CarrierCode"));
						                temp_map.put("DepartureStation", jsonObject1.getString("DepartureStation"));
						                temp_map.put("FlightNumber", jsonObject1.getString("FlightNumber"));
						                temp_map.put("PaxType", jsonObject1.getString("PaxType"));
						                temp_map.put("ProductClass", jsonObject1.getString("ProductClass"));
						                temp_map.put("STA", jsonObject1.getString("STA"));
						                temp_map.put("STD", jsonObject1.getString("STD"));
						
						                DepartFaresArray.add(temp_map);
						            }
						            
						            // An empty fare list counts as failure, the same as a non-"00"
						            // Code or a null response.
						            if(DepartFaresArray.size()==0)
						            SuccessId=-1;
						            else
						            SuccessId=0;
					        	}
					        	else
					            SuccessId=-1;
					        }
					        else
					        	SuccessId=-1;
					 
					 
					 /*****************************RETURN FLIGHT ***************************/  
					 
					 if(roundTripFlag==1)
					 {
						 Date=dateFormat.parse(selectedReturnDate);
						 return_c=Calendar.getInstance();
						 return_c.setTime(Date);
						 Start_Date = String.format("%02d",return_c.get(Calendar.MONTH)+1)+"/"+String.format("%02d", return_c.get(Calendar.DAY_OF_MONTH))+"/"+Integer.toString(return_c.get(Calendar.YEAR));
						 return_c.add(Calendar.DATE, 13);
						 End_Date= String.format("%02d",return_c.get(Calendar.MONTH)+1)+"/"+String.format("%02d", return_c.get(Calendar.DAY_OF_MONTH))+"/"+Integer.toString(return_c.get(Calendar.YEAR));
						 // The return leg searches from the arrival airport back to the departure
						 // airport over its own 14-day window.
						 jsonObject=webcall.GetLowfareAvailability(BookFlightHolderActivity.this, numberOfAdultSeats, numberOfChildSeats, AppPreference.getCurrency(BookFlightHolderActivity.this), departAiport, End_Date , numberOFInfantSeat,arrivalAirport,Start_Date);
						 if(jsonObject!=null)
						 {
							 Code=jsonObject.getString("Code");
					        	if(Code.equalsIgnoreCase("00"))
					        	{
						            ReturnFaresArray=new ArrayList<HashMap<String,String>>(); 
						            JSONArray FaresArray = jsonObject.getJSONArray("Fares");
						            float sum_of_figures=0.0f;
						            for (int i = 0; i < FaresArray.length(); i++)
						            {
						                jsonObject1 = FaresArray.getJSONObject(i);
						                temp_map=new HashMap<String, String>();
						                sum_of_figures=0.0f;
						                if(!FaresArray.getJSONObject(i).isNull("TaxesAndFees"))
						                {
						                  JSONArray TaxesAndFeesArray = FaresArray.getJSONObject(i).getJSONArray("TaxesAndFees");
						              
						                  for(int j=0;j<TaxesAndFeesArray.length();j++)
						                  {
						                      JSONObject  TaxesAndFeesObject = TaxesAndFeesArray.getJSONObject(j);
						                      sum_of_figures=sum_of_figures+Float.parseFloat(TaxesAndFeesObject.getString("Amount"));
						                  }
						                }
						
						
						                 /* FareAmount plus taxes and fees****/  
						                temp_map.put("FareAmount", Float.toString(Float.parseFloat(jsonObject1.getString("FareAmount"))+sum_of_figures));
						                temp_map.put("FareKey", jsonObject1.getString("FareKey"));
						                temp_map.put("Promotion",jsonObject1.getString("Promotion"));
						                temp_map.put("ArrivalStation", jsonObject1.getString("ArrivalStation"));
						                temp_map.put("CarrierCode", jsonObject1.getString("CarrierCode"));
						                temp_map.put("DepartureStation", jsonObject1.getString("DepartureStation"));
						                temp_map.put("FlightNumber", jsonObject1.getString("FlightNumber"));
						                temp_map.put("PaxType", jsonObject1.getString("PaxType"));
						                temp_map.put("ProductClass", jsonObject1.getString("ProductClass"));
						                temp_map.put("STA", jsonObject1.getString("STA"));
						                temp_map.put("STD", jsonObject1.getString("STD"));
						
						                ReturnFaresArray.add(temp_map);
						            }
						            
						            // This only ever sets success and never clears it. A round
						            // trip therefore reports 0 if either leg found fares, and an
						            // empty return keeps the departure result.
						            if(ReturnFaresArray.size()!=0)
						             SuccessId=0;
					        	}
						 
						 }
						 
					   }
					 }
					 
					 catch(Exception e)
					 {
						 // Any parse, JSON or network error lands here. SuccessId keeps whatever
						 // the departure leg had set before the failure.
						 Log.e("Errorlowfare", e.toString());
					 }
					 // This is sent after both success and failure so the UI thread always hears
					 // back.
					 Message message = mHandler.obtainMessage(1);
		             Bundle bundle = new Bundle();
		             bundle.putString("DATA", "Finish");
		             bundle.putInt("SUCCESSID", SuccessId);
		             message.setData(bundle);
		             message.sendToTarget();     
		       } 
		    }).start();
	}

    /*
     * Requests pricing for the selected flights in a background thread, parses
     * journeys, taxes, fees and payment channels, then opens the payment method screen.
     */
    public void getPricingAndFees(Boolean sendGoogleAnalytic) {

        // handles the result of the pricing request on the main thread
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                inProcess = false;

                // This matches the what value 2 passed to obtainMessage at the end of the worker
                // thread.
                if (msg.what == 2) {

                    // ----- All processing success ---//
                    if (msg.getData().getInt("SUCCESSID") == 0) {

                        // The result is used only while one of the four ticket selection screens
                        // is active. With any other activeFragment a successful response opens
                        // nothing.
                        if (activeFragment.equals("BOOKFLIGHTSELECTTICKET") || activeFragment.equals("BOOKFLIGHTSELECTTICKETINBOUND") || activeFragment.equals("LOWFARESELECTTICKET") || activeFragment.equals("LOWFARESELECTTICKETINBOUND")) {

                            // sendGoogleAnalytic is a Boolean and is unboxed here, so it must not
                            // be null.
                            if(sendGoogleAnalytic){
                                sendFlightSelection();
                            }

                            //download all bank logo which support
                            for(int i = 0; i < directDebitFee.size(); i++){
                                // The keySet array is rebuilt on each pass. HashMap gives no key
                                // order, so logos are requested in no fixed order.
                                String bankCode = directDebitFee.keySet().toArray()[i].toString();
                                listBankLogo = new HashMap<String, Bitmap>();
                                // Each bank's logo URL is read from the environment value named
                                // PAYMENT_DD_<code>_LOGO, where the code is WP, DA, DT or DB.
                                new DownloadImageTask(bankCode).execute(dbAdapter.getEnvironmentValue("PAYMENT_DD_" + bankCode + "_LOGO"));
                            }
                            // The payment screen opens right away without waiting for the logo
                            // downloads. Logos arrive in listBankLogo later, on the main thread.
                            createNewFragment(new BookFlightPaymentMethodFragment(), "BOOKFLIGHTPAYMENTMETHOD", false);
                        }
                    }
                    // ----- Incase can't connect to webservice or Return
                    // error code from webservice ---//
                    else {
                        dismissProgress();
                        String alertMessage = getResources().getString(R.string.label_booking_step_error);
                        showAlertBox(alertMessage, true, false);

                    }
                }
            }
        };

        showProgress();
        // Only the availability flags are cleared before each request. The fee, tax and minimum
        // fields keep earlier values until a matching PaymentFees entry overwrites them.
        ccChannel = counterChannel = qrChannel = iBankingChannel = false;
        // initial the background task
        inProcess = true;
        Thread reg = new Thread(new Runnable() {

            @Override
            public void run() {
                RestFulConnector oss = new RestFulConnector();
                int result = -1;
                try {
                    ArrayList<HashMap<String, String>> flightListSelect = new ArrayList<HashMap<String, String>>();
                    flightListSelect.add(createFlightInfo(departTag, departAiport, arrivalAirport, 0));

                    // With roundTripFlag 1 a second flight is sent with the airports swapped. Any
                    // other value sends the outbound flight only.
                    if (roundTripFlag == 1) {
                        flightListSelect.add(createFlightInfo(returnTag, arrivalAirport, departAiport, 1));
                    }
                    // This call is made on the worker thread because it runs a network request.
                    // All fields it fills are read by the UI only after the handler message
                    // arrives.
                    JSONObject json = oss.Pricing(BookFlightHolderActivity.this, Promotioncode, numberOfAdultSeats, numberOfChildSeats, AppPreference.getCurrency(BookFlightHolderActivity.this), numberOFInfantSeat, flightListSelect);

                    ////////  Parsing Pricing ////////
                    if (json != null && json.getString("Code").equalsIgnoreCase("00")) {

                        // Every result collection is replaced with a fresh instance on each
                        // successful response. Data from an earlier request is never merged in.
                        travelInfoDepartList = new ArrayList<HashMap<String, String>>();
                        travelInfoArrivalList = new ArrayList<HashMap<String, String>>();

                        travelInfoDepartListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
                        travelInfoArrivalListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();

                        pricingInfoAdultDepart = new HashMap<String, String>();
                        pricingInfoAdultArrival = new HashMap<String, String>();

                        pricingInfoChildDepart = new HashMap<String, String>();
                        pricingInfoChildArrival = new HashMap<String, String>();

                        taxesAndFeesAdultDepart = new HashMap<String, String>();
                        taxesAndFeesAdultArrival = new HashMap<String, String>();

                        taxesAndFeesChildDepart = new HashMap<String, String>();
                        taxesAndFeesChildArrival = new HashMap<String, String>();

                        flightDepartList = new ArrayList<HashMap<String, String>>();
                        flightArrivalList = new ArrayList<HashMap<String, String>>();

                        // TotalAmount arrives as a string and is parsed to float. A non-numeric
                        // value throws and fails the request.
                        totalAmount = Float.parseFloat(json.getString("TotalAmount"));

                        JSONArray j = json.getJSONArray("Journeys");

                        for (int i = 0; i < j.length(); i++) {
                            JSONObject jTemp = j.getJSONObject(i);

                            // for flight info to summary
                            if (i == 0) {
                                HashMap<String, String> flightDetailDepart = new HashMap<String, String>();
                                flightDetailDepart.put("ArrivalAirport", jTemp.getString("ArrivalAirport"));
                                flightDetailDepart.put("ArrivalDate", jTemp.getString("ArrivalDate"));
                                flightDetailDepart.put("DepartureAirport", jTemp.getString("DepartureAirport"));
                                flightDetailDepart.put("DepartureDate", jTemp.getString("DepartureDate"));
                                flightDetailDepart.put("PricingInfos", jTemp.getString("PricingInfos"));
                                // The journey key is the fourth underscore-separated field of
                                // departTag. A tag with fewer than four fields throws, which the
                                // catch below turns into result -1.
                                flightDetailDepart.put("JourneyKey",departTag.split("_")[3]);
                                flightDetailDepart.put("TripType", jTemp.getString("TripType"));

                                JSONObject jtd = jTemp.getJSONObject("TravelDuration");
                                flightDetailDepart.put("Hour", jtd.getString("Hour"));
                                flightDetailDepart.put("Minute", jtd.getString("Minute"));

                                flightDepartList.add(flightDetailDepart);
                            } else if (i == 1) {
                                HashMap<String, String> flightDetailArrive = new HashMap<String, String>();
                                flightDetailArrive.put("ArrivalAirport", jTemp.getString("ArrivalAirport"));
                                flightDetailArrive.put("ArrivalDate", jTemp.getString("ArrivalDate"));
                                flightDetailArrive.put("DepartureAirport", jTemp.getString("DepartureAirport"));
                                flightDetailArrive.put("DepartureDate", jTemp.getString("DepartureDate"));
                                flightDetailArrive.put("PricingInfos", jTemp.getString("PricingInfos"));
                                // The return key comes from returnTag in the same way, so
                                // returnTag must be set whenever the response holds a second
                                // journey.
                                flightDetailArrive.put("JourneyKey",returnTag.split("_")[3]);
                                flightDetailArrive.put("TripType", jTemp.getString("TripType"));

                                JSONObject jtd = jTemp.getJSONObject("TravelDuration");
                                flightDetailArrive.put("Hour", jtd.getString("Hour"));
                                flightDetailArrive.put("Minute", jtd.getString("Minute"));

                                flightArrivalList.add(flightDetailArrive);
                            }

                            // Legs are sorted by matching departAiport, not by position in
                            // Journeys. A journey starting at the outbound origin fills the depart
                            // lists, and any other journey fills the arrival lists.
                            if (jTemp.getString("DepartureAirport").equalsIgnoreCase(departAiport)) {

                                JSONArray travelInfo = jTemp.getJSONArray("TravelInfos");

                                for (int k = 0; k < travelInfo.length(); k++) {
                                    JSONObject jTravelInfo = travelInfo.getJSONObject(k);
                                    HashMap<String, String> travelInfoMap = new HashMap<String, String>();
                                    travelInfoMap.put("DepartureAirportCode", jTravelInfo.getString("DepartureAirportCode"));
                                    travelInfoMap.put("Seats", jTravelInfo.getString("Seats"));
                                    travelInfoMap.put("ArrivalDate", jTravelInfo.getString("ArrivalDate"));
                                    travelInfoMap.put("FlightNumber", jTravelInfo.getString("FlightNumber"));
                                    travelInfoMap.put("EquipmentType", jTravelInfo.getString("EquipmentType"));
                                    travelInfoMap.put("Class", jTravelInfo.getString("Class"));
                                    travelInfoMap.put("DepartureDate", jTravelInfo.getString("DepartureDate"));
                                    travelInfoMap.put("SSRs", jTravelInfo.getString("SSRs"));
                                    travelInfoMap.put("ArrivalAirportCode", jTravelInfo.getString("ArrivalAirportCode"));
                                    travelInfoMap.put("TransitInfos", jTravelInfo.getString("TransitInfos"));

                                    travelInfoDepartList.add(travelInfoMap);
                                }
                                // travelInfoDepartList itself is appended to the per-flight list,
                                // not a copy of it.
                                travelInfoDepartListByFlight.add(travelInfoDepartList);

                                JSONArray pricingInfo = jTemp.getJSONArray("PricingInfos");
                                Log.e("PricingInfos", "depart>" + pricingInfo.toString());

                                for (int p = 0; p < pricingInfo.length(); p++) {
                                    JSONObject jPriceInfo = pricingInfo.getJSONObject(p);

                                    String paxType = jPriceInfo.getString("PaxType");

                                    // for adult seat price and fees in depart
                                    if (paxType.equalsIgnoreCase("ADT")) {
                                        pricingInfoAdultDepart.put("PaxType", jPriceInfo.getString("PaxType"));
                                        pricingInfoAdultDepart.put("FareAmount", jPriceInfo.getString("FareAmount"));

                                        //for calculate adult price
                                        adultDepartSeatPrice = Double.parseDouble(jPriceInfo.getString("FareAmount"));

                                        pricingInfoAdultDepart.put("PaxCount", jPriceInfo.getString("PaxCount"));
                                        pricingInfoAdultDepart.put("Discount", jPriceInfo.getString("Discount"));

                                        // Only the adult outbound entry allows TaxesAndFees to be
                                        // null. In that case Tax is not put and the tax map gets
                                        // nothing for this entry. The other three branches call
                                        // getJSONArray directly, so there a null throws and fails
                                        // the whole request.
                                        if (!jPriceInfo.isNull("TaxesAndFees")) {
                                            JSONArray taxesAndFees = jPriceInfo.getJSONArray("TaxesAndFees");

                                            double adultDepartTax = 0;

                                            for (int t = 0; t < taxesAndFees.length(); t++) {
                                                JSONObject jTax = taxesAndFees.getJSONObject(t);

                                                String taxCode = jTax.getString("Code");
                                                if (taxesAndFeesAdultDepart.containsKey(taxCode)) {
                                                    // A tax code that repeats within the adult outbound
                                                    // entry is summed rather than replaced, as a float
                                                    // written back as a string. For example, code X with
                                                    // Amounts 100 and then 50 ends as "150.0".
                                                    float newValTax = Float.parseFloat(taxesAndFeesAdultDepart.get(taxCode)) + Float.parseFloat(jTax.getString("Amount"));
                                                    taxesAndFeesAdultDepart.remove(taxCode);
                                                    taxesAndFeesAdultDepart.put(taxCode, String.valueOf(newValTax));
                                                } else {
                                                    taxesAndFeesAdultDepart.put(taxCode, jTax.getString("Amount"));
                                                }

                                                // The Tax total adds every Amount, including the
                                                // ones whose code was already present in the map
                                                // above.
                                                adultDepartTax += Double.parseDouble(jTax.getString("Amount"));
                                            }
                                            // Tax is written as a double string, so 100 plus 50
                                            // gives "150.0".
                                            pricingInfoAdultDepart.put("Tax", Double.toString(adultDepartTax));
                                        }
                                        Log.e("showdetailfee", "putdepartdata>" + pricingInfoAdultDepart.toString());
                                    }

                                    // for child seat price and fees in depart
                                    if (paxType.equalsIgnoreCase("CHD")) {
                                        pricingInfoChildDepart.put("PaxType", jPriceInfo.getString("PaxType"));
                                        pricingInfoChildDepart.put("FareAmount", jPriceInfo.getString("FareAmount"));

                                        pricingInfoChildDepart.put("PaxCount", jPriceInfo.getString("PaxCount"));
                                        pricingInfoChildDepart.put("Discount",jPriceInfo.getString("Discount"));

                                        JSONArray taxesAndFees = jPriceInfo.getJSONArray("TaxesAndFees");
                                        double childDepartTax = 0;

                                        for (int t = 0; t < taxesAndFees.length(); t++) {
                                            JSONObject jTax = taxesAndFees.getJSONObject(t);

                                            String taxCode = jTax.getString("Code");

                                            if (taxesAndFeesChildDepart.containsKey(taxCode)) {
                                                float newValTax = Float.parseFloat(taxesAndFeesChildDepart.get(taxCode)) + Float.parseFloat(jTax.getString("Amount"));
                                                taxesAndFeesChildDepart.remove(taxCode);
                                                // Child entries with code Discount are never stored
                                                // in the child outbound map, and an earlier value
                                                // under that code is removed. Their Amount is still
                                                // added to childDepartTax below, so Tax includes the
                                                // discount.
                                                if (!jTax.getString("Code").equalsIgnoreCase("Discount")) {
                                                    taxesAndFeesChildDepart.put(taxCode, String.valueOf(newValTax));
                                                }
                                            } else {
                                                if (!jTax.getString("Code").equalsIgnoreCase("Discount")) {
                                                    taxesAndFeesChildDepart.put(taxCode, jTax.getString("Amount"));
                                                }
                                            }

                                            childDepartTax += Double.parseDouble(jTax.getString("Amount"));
                                        }
                                        // The child outbound Tax is a double string summed over
                                        // all TaxesAndFees entries.
                                        pricingInfoChildDepart.put("Tax", Double.toString(childDepartTax));
                                    }
                                }


                            } else {

                                JSONArray travelInfo = jTemp.getJSONArray("TravelInfos");

                                for (int k = 0; k < travelInfo.length(); k++) {
                                    JSONObject jTravelInfo = travelInfo.getJSONObject(k);
                                    HashMap<String, String> travelInfoMap = new HashMap<String, String>();
                                    travelInfoMap.put("DepartureAirportCode", jTravelInfo.getString("DepartureAirportCode"));
                                    travelInfoMap.put("Seats", jTravelInfo.getString("Seats"));
                                    travelInfoMap.put("ArrivalDate", jTravelInfo.getString("ArrivalDate"));
                                    travelInfoMap.put("FlightNumber", jTravelInfo.getString("FlightNumber"));
                                    travelInfoMap.put("EquipmentType", jTravelInfo.getString("EquipmentType"));
                                    travelInfoMap.put("Class", jTravelInfo.getString("Class"));
                                    travelInfoMap.put("DepartureDate", jTravelInfo.getString("DepartureDate"));
                                    travelInfoMap.put("SSRs", jTravelInfo.getString("SSRs"));
                                    travelInfoMap.put("ArrivalAirportCode", jTravelInfo.getString("ArrivalAirportCode"));
                                    travelInfoMap.put("TransitInfos", jTravelInfo.getString("TransitInfos"));

                                    travelInfoArrivalList.add(travelInfoMap);
                                }
                                travelInfoArrivalListByFlight.add(travelInfoArrivalList);

                                JSONArray pricingInfo = jTemp.getJSONArray("PricingInfos");
                                Log.e("PricingInfos", "arrive>" + pricingInfo.toString());

                                for (int p = 0; p < pricingInfo.length(); p++) {
                                    JSONObject jPriceInfo = pricingInfo.getJSONObject(p);

                                    String paxType = jPriceInfo.getString("PaxType");

                                    // for adult seat price and fees in arrival
                                    if (paxType.equalsIgnoreCase("ADT")) {
                                        pricingInfoAdultArrival.put("PaxType", jPriceInfo.getString("PaxType"));
                                        pricingInfoAdultArrival.put("FareAmount", jPriceInfo.getString("FareAmount"));

                                        pricingInfoAdultArrival.put("PaxCount", jPriceInfo.getString("PaxCount"));
                                        pricingInfoAdultArrival.put("Discount", jPriceInfo.getString("Discount"));

                                        JSONArray taxesAndFees = jPriceInfo.getJSONArray("TaxesAndFees");

                                        double adultArrivalTax = 0;

                                        for (int t = 0; t < taxesAndFees.length(); t++) {
                                            JSONObject jTax = taxesAndFees.getJSONObject(t);

                                            String taxCode = jTax.getString("Code");

                                            // Repeated adult return tax codes are summed in the
                                            // same way as on the outbound leg.
                                            if (taxesAndFeesAdultArrival.containsKey(taxCode)) {
                                                float newValTax = Float.parseFloat(taxesAndFeesAdultArrival.get(taxCode)) + Float.parseFloat(jTax.getString("Amount"));
                                                taxesAndFeesAdultArrival.remove(taxCode);
                                                taxesAndFeesAdultArrival.put(taxCode, String.valueOf(newValTax));
                                            } else {
                                                taxesAndFeesAdultArrival.put(taxCode, jTax.getString("Amount"));
                                            }
                                            adultArrivalTax += Double.parseDouble(jTax.getString("Amount"));
                                        }
                                        pricingInfoAdultArrival.put("Tax", Double.toString(adultArrivalTax));
                                    }

                                    // for child seat price and fees in arrival
                                    if (paxType.equalsIgnoreCase("CHD")) {
                                        pricingInfoChildArrival.put("PaxType", jPriceInfo.getString("PaxType"));
                                        pricingInfoChildArrival.put("FareAmount", jPriceInfo.getString("FareAmount"));

                                        pricingInfoChildArrival.put("PaxCount", jPriceInfo.getString("PaxCount"));
                                        pricingInfoChildArrival.put("Discount", jPriceInfo.getString("Discount"));

                                        JSONArray taxesAndFees = jPriceInfo.getJSONArray("TaxesAndFees");
                                        double childArrivalTax = 0;

                                        for (int t = 0; t < taxesAndFees.length(); t++) {
                                            JSONObject jTax = taxesAndFees.getJSONObject(t);

                                            String taxCode = jTax.getString("Code");

                                            if (taxesAndFeesChildArrival.containsKey(taxCode)) {
                                                float newValTax = Float.parseFloat(taxesAndFeesChildArrival.get(taxCode)) + Float.parseFloat(jTax.getString("Amount"));
                                                taxesAndFeesChildArrival.remove(taxCode);
                                                // This is the same Discount rule as the child
                                                // outbound leg: the code is dropped from the map but
                                                // still counted in childArrivalTax.
                                                if (!jTax.getString("Code").equalsIgnoreCase("Discount")) {
                                                    taxesAndFeesChildArrival.put(taxCode, String.valueOf(newValTax));
                                                }
                                            } else {
                                                if (!jTax.getString("Code").equalsIgnoreCase("Discount")) {
                                                    taxesAndFeesChildArrival.put(taxCode, jTax.getString("Amount"));
                                                }
                                            }

                                            childArrivalTax += Double.parseDouble(jTax.getString("Amount"));
                                        }
                                        pricingInfoChildArrival.put("Tax", Double.toString(childArrivalTax));
                                    }
                                }

                            }


                        }

                        JSONArray fees = json.getJSONArray("PaymentFees");
                        Log.e("PaymentFees", "01:" + fees.toString());

                        // This map is rebuilt for each response and holds only direct debit codes,
                        // each mapped to its Amount plus Tax.
                        directDebitFee = new HashMap<String, String>();

                        for (int f = 0; f < fees.length(); f++) {
                            JSONObject feeTemp = fees.getJSONObject(f);
                            String pChannel = feeTemp.getString("Code");
                            Log.e("PaymentCode","PaymentCode>"+feeTemp.toString());
                            // Payment codes are compared without regard to case. An unknown code
                            // is skipped and sets no flag.
                            if (pChannel.equalsIgnoreCase("CC")) {
                                CDFee = Float.parseFloat(feeTemp.getString("Amount"));
                                CDTax = Float.parseFloat(feeTemp.getString("Tax"));
                                CDFeeDesc = feeTemp.getString("Description");
                                ccChannel = true;

                            } else if (pChannel.equalsIgnoreCase("AT")) {
                                ATMFee = Float.parseFloat(feeTemp.getString("Amount"));
                                ATMTax = Float.parseFloat(feeTemp.getString("Tax"));
                                counterChannel = true;
                            } else if (pChannel.equalsIgnoreCase("711")) {
                                CSFee = Float.parseFloat(feeTemp.getString("Amount"));
                                CSTax = Float.parseFloat(feeTemp.getString("Tax"));
                                counterChannel = true;
                            } else if (pChannel.equalsIgnoreCase("QR")) {
                                qrFee = Float.parseFloat(feeTemp.getString("Amount"));
                                qrTax = Float.parseFloat(feeTemp.getString("Tax"));
                                qrChannel = true;
                            } else if (pChannel.equalsIgnoreCase("DD")) {
                                iBankFee = Float.parseFloat(feeTemp.getString("Amount"));
                                iBankTax = Float.parseFloat(feeTemp.getString("Tax"));
                                iBankingChannel = true;
                            } else if (pChannel.equalsIgnoreCase("WP") || pChannel.equalsIgnoreCase("DA") || pChannel.equalsIgnoreCase("DT") || pChannel.equalsIgnoreCase("DB")) {
                                ddFee = Float.parseFloat(feeTemp.getString("Amount"));
                                ddTax = Float.parseFloat(feeTemp.getString("Tax"));
                                // WP, DA, DT and DB share ddFee and ddTax, so those two fields
                                // hold whichever of these codes came last. Only the per-code map
                                // keeps every bank, storing Amount plus Tax. For example, Amount
                                // 15 and Tax 1 store "16.0".
                                directDebitFee.put(pChannel, Float.toString(ddFee + ddTax));
                            } else if (pChannel.equalsIgnoreCase("IM")) {
                                installFee = Float.parseFloat(feeTemp.getString("Amount"));
                                installTax = Float.parseFloat(feeTemp.getString("Tax"));
                                // The installment codes IM and I6 set no channel flag. Each needs
                                // a MinimumAmount field, or the parse throws and the request
                                // fails.
                                installMinimum = Float.parseFloat(feeTemp.getString("MinimumAmount"));
                            } else if (pChannel.equalsIgnoreCase("I6")) {
                                installFee6m = Float.parseFloat(feeTemp.getString("Amount"));
                                installTax6m = Float.parseFloat(feeTemp.getString("Tax"));
                                installMinimum6M = Float.parseFloat(feeTemp.getString("MinimumAmount"));
                            }
                        }

                        result = 0;

                    } else {
                        result = -1;
                    }
                } catch (Exception e) {
                    // Any parse or network exception ends up as result -1. The partly filled
                    // fields are left as they are.
                    Log.e("Errorgetprice ", e.toString());
                    result = -1;
                }

                // report the result to the handler on the main thread
                Message msg = mHandler.obtainMessage(2);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID", result);
                msg.setData(b);
                msg.sendToTarget();
            }
        });
        reg.start();
    }

    /**
     * This downloads one bank logo and stores it in listBankLogo under the bank code given to the
     * constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        String bankName = "";

        public DownloadImageTask(String bankName) {
            this.bankName = bankName;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Log.e("showURL", urldisplay);
            Bitmap mIcon11 = null;
            // Any failure leaves mIcon11 null, and that null is still passed to onPostExecute.
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // This runs on the main thread. A failed download puts a null Bitmap under bankName.
            listBankLogo.put(bankName, result);
        }
    }

	/**
	 * Sells the chosen flights on a worker thread and parses the result into the fields below. It
	 * then posts message 2 with SUCCESSID 0 on success or -1 on failure. It must be called on a
	 * thread with a Looper, because the Handler binds to the calling thread.
	 */
	public void SellProcess() {
		
		// Runs on the calling thread. Only message 2 is acted on, but any message clears
		// inProcess.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Cleared before the result is read, so a failed sell also leaves the activity
				// free for another attempt.
				inProcess = false;
				switch (msg.what) {
					case 2: {
						Bundle b = msg.getData();
						int successID = b.getInt("SUCCESSID");
						if (successID == 0) {
							createNewFragment(new BookFlightPassengersFragment(),"BOOKFLIGHTPASSENGER", false);
						} else {
							dismissProgress();
							String 	message ;
							message = getResources().getString(R.string.label_booking_step_error) ;
							showAlertBox(message, true, false) ;

						}
						break;
					}
				}
			}
		};
		
		// Reset before the worker starts. They only turn true when a NOKFIRST entry is marked
		// Default, so values from an earlier sell cannot carry over.
		nokFirstDepatYes = false ;
		nokFirstReturnYet = false ;
		
		showProgress();
		inProcess = true;
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				int successId = -1;
				JSONObject resultObj         = null;
				RestFulConnector connector   = new RestFulConnector();
				
				// Reset on each call and set true only when a SEAT product appears in the
				// response.
				sellPremiumEnable = false ;
				returnTag.split("_");
				ArrayList<HashMap<String, String>> flightInfo = new ArrayList<HashMap<String, String>>();
				
				String origin = departAiport ;
				String dest = arrivalAirport; 
				
				// Index 0 is always the outbound trip from departAiport to arrivalAirport. When
				// roundTripFlag is 1, index 1 is the same pair reversed.
				flightInfo.add(createFlightInfo(departTag,origin,dest,0));
				
				if (roundTripFlag == 1)
				{
					 origin = arrivalAirport ;
					 dest = departAiport ;
					flightInfo.add(createFlightInfo(returnTag,origin,dest,1));
					
				}
				
				// A null result, or any Code other than "00", ends with successId -1 and leaves
				// the parsed fields untouched.
				resultObj = connector.Sell(BookFlightHolderActivity.this, Promotioncode, numberOfAdultSeats, numberOfChildSeats ,AppPreference.getCurrency(BookFlightHolderActivity.this), 0, flightInfo);

				if (resultObj != null) {					
						
						String code = "";
						flightSoldPremiumSeat = new HashMap<String, String>();
						
						try {
							code = resultObj.getString("Code");
						} catch (Exception e3) {
						
						}
						
						// If "Code" is missing, code stays "" and this takes the failure branch.
						if (code.equalsIgnoreCase("00"))
						{
							
							try {
								@SuppressWarnings("unused")
								float balanceDue = Float.parseFloat(resultObj.getString("BalanceDue"));
								// SellKey must be set before GetFlightNotes, which is keyed by it.
								// An exception here also skips the notes and TotalCost, which then
								// keep their previous values.
								SellKey = resultObj.getString("SellKey") ;
																
								String baselang = AppPreference.getDefaultLanguage(BookFlightHolderActivity.this);
								String resLang = "";
								
								// Only "th" maps to "th-TH". Every other language falls back to
								// "en-US".
								if (baselang.equalsIgnoreCase("th"))
								{
									resLang = "th-TH"; 
								}
								else
								{
									resLang = "en-US";
								}
								
								 JSONObject notesObj = connector.GetFlightNotes(BookFlightHolderActivity.this, SellKey, resLang);
								 noteInformation = notesObj.getJSONArray("FlightNotes");
							
							//load total cost
								TotalCost = Float.parseFloat(resultObj.getString("TotalCost"));
							
							} catch(Exception e) {
								
							}
							
							//parse benefit
							
							BenefitArrayList = new ArrayList<HashMap<String,String>>();
							// One inner list per SegmentSSRs entry, in response order. The split
							// loop below relies on this index to tell outbound from return
							// segments.
							ArrayList<ArrayList<HashMap<String, String>>> dataSSRList = new ArrayList<ArrayList<HashMap<String, String>>>();
								
								try
										{
										// A missing key anywhere aborts the rest of this parse.
										// dataSSRList and BenefitArrayList then keep only the
										// segments finished before the error.
										JSONArray OptionalService = resultObj.getJSONArray("OptionalService");
									
												//start segment
											for (int i =0 ;i < OptionalService.length(); i++)
											{
												JSONArray SegmentSSRs = OptionalService.getJSONObject(i).getJSONArray("SegmentSSRs");
												for (int j =0 ;j < SegmentSSRs.length(); j++)
												{
													//get benefits	
													JSONArray benefits = SegmentSSRs.getJSONObject(j).getJSONArray("Benefits");
												for (int k =0 ;k< benefits.length() ; k++)
												{
													HashMap<String, String>  dataBenefit = new HashMap<String, String>();
												
													JSONObject benefit = benefits.getJSONObject(k);
													dataBenefit.put("Code", benefit.getString("Code"));
													Log.e("SELSSOPTIONAL", "ฺBenefits1 "+ benefit.toString());
													dataBenefit.put("CustomerType", benefit.getString("CustomerType"));
													dataBenefit.put("Description", benefit.getString("Description"));
													dataBenefit.put("FlightNo", benefit.getString("FlightNo"));	
													dataBenefit.put("Carrier", benefit.getString("Carrier"));	
													dataBenefit.put("Weight", benefit.getString("Weight"));		
													BenefitArrayList.add(dataBenefit) ;
												}
												//for SSRs
												
												
												JSONArray SSRs = SegmentSSRs.getJSONObject(j).getJSONArray("SSRs");
												
												ArrayList<HashMap<String, String>> dataSSR = new ArrayList<HashMap<String, String>>();
												
													for (int s = 0 ;s< SSRs.length() ; s++)
													{
														JSONObject  ssr = SSRs.getJSONObject(s) ;
														HashMap<String, String>  data = new HashMap<String, String>();
														data.put("AvailableCount",ssr.getString("AvailableCount"));
														data.put("Default",ssr.getString("Default"));
														data.put("Note",ssr.getString("Note"));
														data.put("ProductCode",ssr.getString("ProductCode"));
														data.put("SSRCode",ssr.getString("SSRCode"));
														data.put("RequireNote",ssr.getString("RequireNote"));
														// Any SEAT product marks its flight as selling
														// premium seats. The key is Carrier followed by
														// FlightNo, e.g. "AB" + "123" gives "AB123".
														if (ssr.getString("ProductCode").equalsIgnoreCase("SEAT"))
														{
															sellPremiumEnable = true ;
															
															String ftTmp = SegmentSSRs.getJSONObject(j).getString("Carrier") + SegmentSSRs.getJSONObject(j).getString("FlightNo");
															flightSoldPremiumSeat.put(ftTmp, "Y");
														}
														// Amount and Vat exist only when SSRFee is non-null.
														// BAGG, FLEX/FLEXI and REFUND handling below parse
														// them as numbers, so those products rely on a fee
														// being present.
														if (!ssr.isNull("SSRFee"))
														{
															JSONObject fee = ssr.getJSONObject("SSRFee");
															data.put("Amount", fee.getString("Amount"));
															data.put("Code", fee.getString("Code"));
															data.put("FlightReference", fee.getString("FlightReference"));
															data.put("Name", fee.getString("Name"));
															data.put("PaxNo", fee.getString("PaxNo"));
															data.put("Vat", fee.getString("Vat"));
														}
														if (!ssr.isNull("Specifications"))
														{
															data.put("Specifications", ssr.getString("Specifications"));
														}
														
														
														// Segment details are copied into every SSR map so
														// each entry can be used without its parent segment.
														data.put("ArrivalStation", SegmentSSRs.getJSONObject(j).getString("ArrivalStation"));
														data.put("BoardDate", SegmentSSRs.getJSONObject(j).getString("BoardDate"));
														data.put("Carrier", SegmentSSRs.getJSONObject(j).getString("Carrier"));
														data.put("DepartureStation", SegmentSSRs.getJSONObject(j).getString("DepartureStation"));
														data.put("FlightNo", SegmentSSRs.getJSONObject(j).getString("FlightNo"));
														
														
														
														dataSSR.add(data);
														
													}
												dataSSRList.add(dataSSR);
												}
												
											}	// end segment
										
										}catch(Exception o)
										{
											Log.e("SELSSOPTIONAL", o.toString());
										}
								
								//payment channel fee
									JSONArray PaymentFees = null;
								
									
									try {
										
										// Channel flags are only ever set true here, never reset
										// to false. A channel missing from this response keeps
										// whatever value it already had.
										PaymentFees = resultObj.getJSONArray("PaymentFees");
										Log.e("PaymentFees","02:" + PaymentFees.toString());
										
										if (PaymentFees != null)
										{
											for (int i =0 ;i< PaymentFees.length(); i++)
											{
												JSONObject payment = PaymentFees.getJSONObject(i) ;
												String tmp = payment.getString("Code");
												
												Log.e("PaymentCode","PaymentCode2>" + payment.toString());
												// requireExternalPayment is decided by the first fee
												// entry alone. Later entries do not change it.
												if (i== 0)
												{
													if (payment.getString("RequireExternalProcess").equalsIgnoreCase("true"))
													{
														requireExternalPayment = false ;
													}
													else
													{
														requireExternalPayment = true ;
													}
												}
												
												// Fee codes not listed in this chain are ignored. AT
												// and 711 both enable the counter channel but keep
												// separate fees.
												if (tmp.equalsIgnoreCase("CC"))
												{
													CDFee = Float.parseFloat(payment.getString("Amount"));
													CDTax = Float.parseFloat(payment.getString("Tax"));
													Log.i("CDFee", CDFee + " , " + CDTax);
													CDFeeDesc = payment.getString("Description") ;
													ccChannel = true ;
												}else if (tmp.equalsIgnoreCase("AT"))
												{
													ATMFee = Float.parseFloat(payment.getString("Amount"));
													ATMTax = Float.parseFloat(payment.getString("Tax"));
													counterChannel = true ;
												}else if (tmp.equalsIgnoreCase("711"))
												{
													CSFee = Float.parseFloat(payment.getString("Amount"));
													CSTax = Float.parseFloat(payment.getString("Tax"));
													counterChannel = true ;
												}else if (tmp.equalsIgnoreCase("DD"))
												{
													iBankFee = Float.parseFloat(payment.getString("Amount"));
													iBankTax = Float.parseFloat(payment.getString("Tax"));
													iBankingChannel = true ;
												}else if (tmp.equalsIgnoreCase("IM"))
												{
													installFee = Float.parseFloat(payment.getString("Amount"));
													installTax = Float.parseFloat(payment.getString("Tax"));
													installMinimum = Float.parseFloat(payment.getString("MinimumAmount"));
												}else if (tmp.equalsIgnoreCase("I6"))
												{
													installFee6m = Float.parseFloat(payment.getString("Amount"));
													installTax6m = Float.parseFloat(payment.getString("Tax"));
													installMinimum6M = Float.parseFloat(payment.getString("MinimumAmount"));
												}
												
												
											}
											
											
										}
										
									} catch(Exception pm) {
										Log.e("payment error",pm.toString());
										
									}
									
			  
											// All SSR lists are rebuilt on every successful sell,
											// so data from an earlier sell does not mix with this
											// one.
											baggageTypeListDepart = new ArrayList<HashMap<String,String>>();
											baggageTypeListArrive= new ArrayList<HashMap<String,String>>();
											mealTypeListDepart= new ArrayList<ArrayList<HashMap<String,String>>>();
											mealTypeListArrive= new ArrayList<ArrayList<HashMap<String,String>>>();
											spcBagListDepart = new ArrayList<ArrayList<HashMap<String,String>>>();
											spcBagListReturn = new ArrayList<ArrayList<HashMap<String,String>>>();
											insureTypeListDepart = new ArrayList<HashMap<String,String>>();
											insureTypeListArrive= new ArrayList<HashMap<String,String>>();
											
											flexDepartFee = 0 ;
											flexReturnFee = 0 ;
											
											// The same default-baggage map is placed in both
											// lists. A change made through one list shows in the
											// other.
											HashMap<String, String> defaultBaggage = new HashMap<String, String>();
											defaultBaggage.put("Default", "false") ;
											defaultBaggage.put("Code", "99") ;
											defaultBaggage.put("SSRCode", "BT99") ;
											defaultBaggage.put("Desc", getString(R.string.display_default_baggage)) ;
											defaultBaggage.put("Weight", "0") ;
											baggageTypeListDepart.add(defaultBaggage);
											baggageTypeListArrive.add(defaultBaggage);
											
											flexiDepartHashList = new ArrayList<HashMap<String,String>>();
											flexiReturnHashList = new ArrayList<HashMap<String,String>>();
											
											infantDepartHashList = new ArrayList<HashMap<String,String>>();
											infantReturnHashList = new ArrayList<HashMap<String,String>>();
											
											transferDepartHash = new HashMap<String,String>();
											transferReturnHash = new HashMap<String,String>();
											
											nokFirstDepartHashList = new ArrayList<HashMap<String,String>>();
											nokFirstReturnHashList = new ArrayList<HashMap<String,String>>();
		
											// Splits segments into outbound and return. With 4
											// segments, indices 0 and 1 are outbound and 2 and 3
											// are return. Otherwise index 0 is outbound, and index
											// 1 is outbound only on a one-way trip. For example, a
											// round trip with 2 segments treats index 1 as return,
											// and 3 segments on a one-way trip treat index 2 as
											// return.
											for (int i  = 0 ; i < dataSSRList.size(); i++)
												{
												boolean process;
												//split return
												if (dataSSRList.size() == 4)
												{
													if (i==0 || i== 1)
													{
														process = true ;
													}else
													{
														process = false ;
													}
														
												}else
												{
													if (i== 0)
													{
														process = true ;
													}else if ((i == 1) && (roundTripFlag == 0))
													{
														process = true;
													}
													else 
													{
														process = false ;
													}
												}
												
												
												//departure
												if (process)
												{
													//depart process					
													ArrayList<HashMap<String,String>> mealDepart = new ArrayList<HashMap<String,String>>();
													ArrayList<HashMap<String,String>> spbagDepart = new ArrayList<HashMap<String,String>>();
													for (int j =0; j < dataSSRList.get(i).size() ; j++)		
													{
														HashMap<String,String> departLeg  = dataSSRList.get(i).get(j) ;
														
														// Outbound entries are copies, so the maps in
														// dataSSRList are not changed by the outbound pass.
														HashMap<String,String> newHashMap = new HashMap<String,String>();
														newHashMap.putAll(departLeg);
														
														Log.e("SSRList", "departLeg>" + departLeg.toString());
														
														if (departLeg.get("ProductCode").equalsIgnoreCase("BAGG"))
														{
															String desc = "";
															// The displayed price includes VAT. For example,
															// Amount 300 and Vat 21 show as 321.
															float price = Float.parseFloat(departLeg.get("Amount")) + Float.parseFloat(departLeg.get("Vat"));
															
															if(AppPreference.getDefaultLanguage(getApplicationContext()).equals("th")){
																
																
																// Thai with THB uses the Thai format without a
																// currency argument. Every other case passes the
																// currency code to the English format.
																if (AppPreference.getCurrency(BookFlightHolderActivity.this).equalsIgnoreCase("THB")){
																	desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_th),Integer.parseInt(departLeg.get("Code").toString().substring(departLeg.get("Code").toString().length() - 2 , departLeg.get("Code").toString().length())) , SapereUitility.formatFloat(getBaseContext(),price));
																}else{
																	desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en), Integer.parseInt(departLeg.get("Code").toString().substring(departLeg.get("Code").toString().length() - 2 , departLeg.get("Code").toString().length())), SapereUitility.formatFloat(getBaseContext(),price) ,AppPreference.getCurrency(BookFlightHolderActivity.this));
																}
																
															}else{
																desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en), Integer.parseInt(departLeg.get("Code").toString().substring(departLeg.get("Code").toString().length() - 2 , departLeg.get("Code").toString().length())), SapereUitility.formatFloat(getBaseContext(),price) ,AppPreference.getCurrency(BookFlightHolderActivity.this));
															}
															
															newHashMap.put("Desc", desc);
															
															// The weight is the last two characters of Code read
															// as an integer, so a code ending in "20" gives "20"
															// and one ending in "05" gives "5". Code must be at
															// least two characters long and end in two digits.
															newHashMap.put("Weight", Integer.toString(Integer.parseInt(departLeg.get("Code").toString().substring(departLeg.get("Code").toString().length() - 2 , departLeg.get("Code").toString().length()))));
															// Leg records the segment index, so baggage from a
															// multi-segment trip can be traced back to its
															// segment.
															newHashMap.put("Leg", Integer.toString(i));
															baggageTypeListDepart.add(newHashMap);
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("INSURE"))
														{
															insureTypeListDepart.add(departLeg);
														}
														else
														if (departLeg.get("ProductCode").equalsIgnoreCase("MEAL"))
														{															
															newHashMap.put("Desc" , dbAdapter.getResourceValue(departLeg.get("SSRCode")));
															newHashMap.put("DescCode" ,departLeg.get("SSRCode"));;
															mealDepart.add(newHashMap)	;
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("FLEXI") || (departLeg.get("ProductCode").equalsIgnoreCase("FLEX")))
														{															
															// Sums across all outbound segments. For example,
															// two FLEX entries of Amount 100 and Vat 7 give 214.
															flexDepartFee = flexDepartFee + Float.parseFloat(departLeg.get("Amount")) + Float.parseFloat(departLeg.get("Vat")) ;
															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(departLeg);
															flexiDepartHashList.add(newHashMap1) ;
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("INFANT"))
														{															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(departLeg);
															infantDepartHashList.add(newHashMap1) ;
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("NOKTRNS"))
														{															
															// Merged into a single map, so a later segment with
															// the same keys overwrites an earlier one.
															transferDepartHash.putAll(departLeg);
															
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("NOKFIRST"))
														{															
															// Any one outbound NOKFIRST entry marked Default is
															// enough to set the flag.
															if (departLeg.get("Default").toString().equalsIgnoreCase("true"))
															{
																nokFirstDepatYes = true ;
															}
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(departLeg);
															nokFirstDepartHashList.add(newHashMap1);
															
														}else
															if (departLeg.get("ProductCode").equalsIgnoreCase("SPBAGG"))
															{		
																newHashMap.put("Desc" , dbAdapter.getResourceValue(departLeg.get("SSRCode")));
																newHashMap.put("DescCode" ,departLeg.get("SSRCode"));;
																spbagDepart.add(newHashMap)	;
															}else
																if (departLeg.get("ProductCode").equalsIgnoreCase("REFUND"))
																{															

																	newHashMap.put("Desc" , dbAdapter.getResourceValue(departLeg.get("SSRCode")));
																	newHashMap.put("DescCode" ,departLeg.get("SSRCode"));;
								
																	try{
																		// Slot 0 holds the outbound refund. Each REFUND
																		// entry overwrites the slot, and any exception here
																		// is only logged, so the rest of the parse
																		// continues.
																		refundAmt[0] = Double.parseDouble(departLeg.get("Amount"));
																		refundVat[0] = Double.parseDouble(departLeg.get("Vat"));																															
																		refundSSRInfo[0].putAll(departLeg);																	
																	
																	}catch(Exception rd){
																		Log.e("error",	"refund:" + rd.toString() );
																	}																
																}
														
													}
														
														if (mealDepart.size() > 0)
														{
															mealTypeListDepart.add(mealDepart);
														}
														if (spbagDepart.size() > 0)
														{
															spcBagListDepart.add(spbagDepart);
														}
														// Runs once per outbound segment. Any stored
														// outbound SSR default is reset to 0.
														AppPreference.setSSRDepartDefault(BookFlightHolderActivity.this, 0);
												}// end process
												else 
													if (process == false)
													{
													//arrive process
													ArrayList<HashMap<String,String>> mealArrive = new ArrayList<HashMap<String,String>>();
													ArrayList<HashMap<String,String>> spbagArrive = new ArrayList<HashMap<String,String>>();
													
													for (int j =0; j < dataSSRList.get(i).size() ; j++)		
													{
														// Return entries are added to the lists as the same
														// map objects held in dataSSRList, and the keys set
														// below are written into those maps.
														HashMap<String,String> arriveLeg  = dataSSRList.get(i).get(j) ;
														
														Log.e("SSRList", "departLeg>" + arriveLeg.toString());
														
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("BAGG"))
														{
															float price = Float.parseFloat(arriveLeg.get("Amount")) + Float.parseFloat(arriveLeg.get("Vat"));
															String desc = "";
															
															if(AppPreference.getDefaultLanguage(getApplicationContext()).equals("th")){
																
																if (AppPreference.getCurrency(BookFlightHolderActivity.this).equalsIgnoreCase("THB")){
																	desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_th),Integer.parseInt(arriveLeg.get("Code").toString().substring(arriveLeg.get("Code").toString().length() - 2 , arriveLeg.get("Code").toString().length())) , SapereUitility.formatFloat(getBaseContext(),price));
																}else{
																	desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en), Integer.parseInt(arriveLeg.get("Code").toString().substring(arriveLeg.get("Code").toString().length() - 2 , arriveLeg.get("Code").toString().length())), SapereUitility.formatFloat(getBaseContext(),price) ,AppPreference.getCurrency(BookFlightHolderActivity.this));
																}
																
															}else{
																desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en), Integer.parseInt(arriveLeg.get("Code").toString().substring(arriveLeg.get("Code").toString().length() - 2 , arriveLeg.get("Code").toString().length())), SapereUitility.formatFloat(getBaseContext(),price) ,AppPreference.getCurrency(BookFlightHolderActivity.this));
															}
															
															arriveLeg.put("Desc", desc);
															arriveLeg.put("Weight", Integer.toString(Integer.parseInt(arriveLeg.get("Code").toString().substring(arriveLeg.get("Code").toString().length() - 2 , arriveLeg.get("Code").toString().length()))));
															arriveLeg.put("Leg", Integer.toString(i));
															
															baggageTypeListArrive.add(arriveLeg);
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("INSURE"))
														{
															insureTypeListArrive.add(arriveLeg);
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("MEAL"))
														{	
															arriveLeg.put("Desc" , dbAdapter.getResourceValue(arriveLeg.get("SSRCode")));
															arriveLeg.put("DescCode" ,arriveLeg.get("SSRCode"));
															mealArrive.add(arriveLeg)	;
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("FLEXI")|| (arriveLeg.get("ProductCode").equalsIgnoreCase("FLEX")))
														{															
															flexReturnFee = flexReturnFee + Float.parseFloat(arriveLeg.get("Amount")) + Float.parseFloat(arriveLeg.get("Vat")) ;
															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(arriveLeg);
															
															flexiReturnHashList.add(newHashMap1) ;
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("INFANT"))
														{															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(arriveLeg);
															
															infantReturnHashList.add(newHashMap1) ;
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("NOKTRNS"))
														{
														
															transferReturnHash.putAll(arriveLeg);
											
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("NOKFIRST"))
														{															
															if (arriveLeg.get("Default").toString().equalsIgnoreCase("true"))
															{
																nokFirstReturnYet = true ;
															}
															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(arriveLeg);
																
															nokFirstReturnHashList.add(newHashMap1);
															
														}else	
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("SPBAGG"))
														{
															arriveLeg.put("Desc" , dbAdapter.getResourceValue(arriveLeg.get("SSRCode")));
															arriveLeg.put("DescCode" ,arriveLeg.get("SSRCode"));;
															spbagArrive.add(arriveLeg)	;
														}else
															if (arriveLeg.get("ProductCode").equalsIgnoreCase("REFUND"))
															{															
																arriveLeg.put("Desc" , dbAdapter.getResourceValue(arriveLeg.get("SSRCode")));
																arriveLeg.put("DescCode" ,arriveLeg.get("SSRCode"));;
		
																try{
																	// Slot 1 holds the return refund, filled the same
																	// way as slot 0 on the outbound side.
																	refundAmt[1] = Double.parseDouble(arriveLeg.get("Amount"));
																	refundVat[1] = Double.parseDouble(arriveLeg.get("Vat"));																
																	refundSSRInfo[1].putAll(arriveLeg);																
																
																}catch(Exception rd){
																	Log.e("error",	"refund:" + rd.toString() );
																}																
															}
														
													}
														
														if (mealArrive.size() > 0)
														{
															mealTypeListArrive.add(mealArrive);
														}
														if (spbagArrive.size() > 0)
														{
															spcBagListReturn.add(spbagArrive);
														}
												
														AppPreference.setSSRArriveDefault(BookFlightHolderActivity.this, 0);
												}
												
											}// for
											
											// Compares Code as text rather than as a number, so
											// "100" sorts before "99". The default entry's "99" is
											// placed among the other codes by the same rule.
											if
											((baggageTypeListDepart != null) && (baggageTypeListDepart.size() > 0)){
													Collections.sort(baggageTypeListDepart, new Comparator<HashMap<String, String>>() {
													    @Override
													    public int compare(HashMap<String, String> value1, HashMap<String, String> value2) {
													        return  value1.get("Code").compareTo(value2.get("Code"));
													    }
													});
											
												}
											if ((baggageTypeListArrive != null) && (baggageTypeListArrive.size() > 0)){
												Collections.sort(baggageTypeListArrive, new Comparator<HashMap<String, String>>() {
												    @Override
												    public int compare(HashMap<String, String> value1, HashMap<String, String> value2) {
												        return  value1.get("Code").compareTo(value2.get("Code"));
												    }
												});
												
											}
											
											// Success is reported even when the optional-service
											// or payment-fee parse stopped early, because those
											// errors are only logged.
											successId = 0;	
						} else {
							successId = -1;							
						}
				} else {
					successId = -1;
				}
				
				// Always sent, whatever the outcome. This is what hands the result back to the
				// Handler's thread and clears inProcess.
				Message m = mHandler.obtainMessage(2);
				Bundle b = new Bundle();
				b.putString("DATA", "Finish");
				b.putInt("SUCCESSID", successId);
				m.setData(b);
				m.sendToTarget();
				
			}
		}).start();
	}


    /**
     * This builds a new list of new maps each time, so callers can change the result without
     * touching passengers. It returns an empty list when passengers is null. The title and
     * passenger type are turned into numeric codes through SapereUitility.
     */
    public ArrayList<HashMap<String, String>> getPassengerArrayList() {
        ArrayList<HashMap<String, String>> paxList = new ArrayList<>();

        if (passengers != null) {
            // All paxes
            for (int j = 0; j < passengers.size(); j++) {
                HashMap<String, String> tempHash = new HashMap<>();
                HashMap<String, String> passengerHash = passengers.get(j);

                tempHash.put("firstname", passengerHash.get("firstname"));
                tempHash.put("lastname", passengerHash.get("lastname"));
                tempHash.put("MemberCode", passengerHash.get("MemberCode"));
                tempHash.put("PaxNo", passengerHash.get("PaxNo"));
                tempHash.put("title", Integer.toString(SapereUitility.getPassengerTitleCode(passengerHash.get("title"))));
                tempHash.put("passcode", Integer.toString(SapereUitility.getPassengerTypeCode(passengerHash.get("passcode"))));
                // Infant fields go on the passenger whose PaxNo matches the infant's PaxNo,
                // ignoring case. If several infants match, the last one wins. Any exception, such
                // as a null infantPassengers or a null PaxNo, is swallowed. The remaining infants
                // are then skipped for this passenger, but the passenger is still added.
                try {
                    for (int k = 0; k < infantPassengers.size(); k++) {
                        String infantFocusPaxNo = infantPassengers.get(k).get("PaxNo");
                        if (passengerHash.get("PaxNo").equalsIgnoreCase(infantFocusPaxNo)) {
                            tempHash.put("IDOB", infantPassengers.get(k).get("BirthDate"));
                            tempHash.put("IFirstName", infantPassengers.get(k).get("firstname"));
                            tempHash.put("ILastName", infantPassengers.get(k).get("lastname"));
                            tempHash.put("ITitle", Integer.toString(SapereUitility.getPassengerTitleCode(infantPassengers.get(k).get("title"))));
                            tempHash.put("IPaxNo", passengerHash.get("PaxNo"));
                            tempHash.put("Depart", infantPassengers.get(k).get("Depart"));
                            tempHash.put("Return", infantPassengers.get(k).get("Return"));
                        }
                    }
                } catch (Exception e) {
                }
                paxList.add(tempHash);
            }
        }
        return paxList;
    }

    public void submitBooking(final String paymentType) {

        // This Handler binds to the Looper of the thread that calls submitBooking, so this method
        // must run on a thread with a Looper, such as the UI thread. The worker thread below
        // reports back only through message 3.
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                dismissProgress();
                backFromConfirm = true;
                inProcess = false;

                // SUCCESSID values: 0 means the server accepted the booking, and 99 means the
                // server rejected it with a description. -1 covers everything else, including a
                // non-"00" SellSSRs code, a parse failure or a network exception.
                if (msg.what == 3) {
                    int id = msg.getData().getInt("SUCCESSID");
                    if (id == 0) {
                        String fareType;
                        // departTag must hold at least eight underscore-separated fields, because
                        // the eighth one picks the fare label. With fewer fields this throws on
                        // the UI thread.
                        String[] departTagKey = departTag.split("_");
                        if (departTagKey[7].equalsIgnoreCase("FlyFare") || departTagKey[7].equalsIgnoreCase("EconomyFare"))
                            fareType = "Nok Lite";
                        else if (departTagKey[7].equalsIgnoreCase("FlyBagFare") || departTagKey[7].equalsIgnoreCase("FlexiFare"))
                            fareType = "Nok Xra";
                        else
                            fareType = "Nok Max";

                        // baggageSaleList and mealSSrsList are read without a null check, so both
                        // must be non-null when a booking succeeds. The contains check adds each
                        // weight or SSR code only once. For example, two passengers with 20 kg
                        // bags add ",Baggage_20kg" once.
                        for (int i = 0; i < baggageSaleList.size(); i++) {
                            String b = ",Baggage_" + baggageSaleList.get(i).get("Weight") + "kg";
                            if (!fareType.contains(b))
                                fareType += b;
                        }

                        if (getInsuranceSaleList() != null && getInsuranceSaleList().size() > 0) {
                            fareType += ",Nok_Sure";
                        }

                        for (int i = 0; i < mealSSrsList.size(); i++) {
                            String m = ",Meal_" + mealSSrsList.get(i).get("SSRCode");
                            if (!fareType.contains(m))
                                fareType += m;
                        }

                        if (getFlexiData() != null && getFlexiData().size() > 0) {
                            fareType += ",Nok_Flex";
                        }

                        if (getInfantData() != null && getInfantData().size() > 0) {
                            fareType += ",Nok_Infant";
                        }

                        if (transferSaleList != null && transferSaleList.size() > 0) {
                            fareType += ",Nok_Transfer";
                        }

                        if (getNokFirstData() != null && getNokFirstData().size() > 0) {
                            fareType += ",Nok_First";
                        }

                        if (premiumSeatReserved != null && premiumSeatReserved.size() > 0) {
                            fareType += ",Premium_Seat";
                        }

                        String route = departAiport + "-" + arrivalAirport;
                        int tripType = roundTripFlag;

                        String departDate = SapereUitility.formatDate(BookFlightHolderActivity.this, selectedDepartureDate, 11).toUpperCase();
                        String returnDate = "";
                        if (roundTripFlag == 1)
                            returnDate = SapereUitility.formatDate(BookFlightHolderActivity.this, selectedReturnDate, 11).toUpperCase();


                        // BookAmt is the total as computed on the worker thread, including the
                        // payment fee. It is only parsed on the success path, where it has always
                        // been set.
                        double dOrderValue = Double.parseDouble(msg.getData().getString("BookAmt"));
                        String[] productName = {""};

                        // A failure in the Insider purchase event is swallowed, so it cannot stop
                        // the payment flow below.
                        try{
                            InsiderProduct product = Insider.Instance.createNewProduct(SellKey, fareType, productName,
                                    "", dOrderValue, AppPreference.getCurrency(BookFlightHolderActivity.this));
                            Insider.Instance.itemPurchased(SellKey, product);
                        }
                        catch (Exception e){}

                        // CS and QR bookings are already held on the server with a PNR, so they go
                        // straight to the completed-booking screen. Every other type still has to
                        // pay through the payment URL returned by SubmitBooking.
                        if (paymentType.equalsIgnoreCase("CS") || paymentType.equalsIgnoreCase("QR")) {
                            getCompletedBookingData(paymentType);
                        } else {
                            if (isLowFare) {
                                Tracker mtracker = ((DorlefenAnalytic) getApplication()).getTracker(
                                        DorlefenAnalytic.TrackerName.APP_TRACKER);
                                mtracker.setScreenName("LFS PaymentProcess");

                                // Track a page view (aka virtual pageview)
                                mtracker.send(new HitBuilders.AppViewBuilder().build());
                            } else {
                                Tracker mtracker = ((DorlefenAnalytic) getApplication()).getTracker(
                                        DorlefenAnalytic.TrackerName.APP_TRACKER);
                                mtracker.setScreenName("BookFlight PayCodeConfirmation");
                                mtracker.setScreenName("BookFlight PaymentProcess");

                                // Track a page view (aka virtual pageview)
                                mtracker.send(new HitBuilders.AppViewBuilder().build());
                            }


                            // The card details are cleared before the payment browser opens, so
                            // these fields no longer hold them after a successful submit.
                            creditCardHolder = "";
                            creditCardCVV = "";
                            creditCardNumber = "";
                            creditCardExpire = "";

                            Intent intent = new Intent(BookFlightHolderActivity.this, DialogCreditCardBrowser.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            Bundle bundle = new Bundle();
                            bundle.putString("ReferenceKey", msg.getData().getString("ReferenceKey"));
                            bundle.putString("PaymentUrl", msg.getData().getString("PaymentUrl"));
                            bundle.putInt("REQUESTCODE", 5);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (id == 99) {
                        // A failure clears isActive as well as inProcess before the alert is
                        // shown.
                        inProcess = false;
                        isActive = false;
                        showAlertBox(msg.getData().getString("Desc"), true, false);
                    } else {
                        inProcess = false;
                        isActive = false;
                        showAlertBox(getString(R.string.display_error_service), true, false);
                    }
                }
            }
        };

        showProgress();
        inProcess = true;

        String method = "confirmation_transaction";
        String category = "checkout_step";
        int step = 3;
        String action = "checkout_progress";
        boolean nonInteraction = true;
        String optLabel = "n/a";
        String optValue = "n/a";
        // The checkout-progress analytics step is sent before any network call, so it is recorded
        // even if the booking fails.
        sendPassengerConfirm(method, category, step, action, nonInteraction, optLabel, optValue);

        Thread surfControl = new Thread(new Runnable() {
            public void run() {
                int success = -1;

                String ReferenceKey = "",responsePaymentURL = "", description = "";


                inProcess = true;
                JSONObject result;

                Double dTotal = 0.0;


                RestFulConnector restFulConnector = new RestFulConnector();


                try {

                    // SSRs must be sold before passengers are updated and before the booking is
                    // submitted. If SellSSRs does not return "00", nothing else is sent and
                    // success stays -1.
                    result = restFulConnector
                            .SellSSRs(BookFlightHolderActivity.this, SellKey,
                                    baggageSaleList,
                                    getInsuranceSaleList(),
                                    mealSSrsList, getFlexiData(),
                                    getInfantData(), getPassengerArrayList(),
                                    transferSaleList,
                                    getNokFirstData(),specialbaggageSaleList,
                                    getRefundList());


                    if (result != null && result.getString("Code").equalsIgnoreCase("00")) {
                        //Update passengers
                        result = restFulConnector
                                .UpdatePassenger(BookFlightHolderActivity.this, SellKey,
                                        getPassengerArrayList(), null);

                        // Each float pair is turned into a String and parsed back, so the double
                        // keeps the value the float prints as, not its binary widening. 0.1f gives
                        // 0.1, not 0.10000000149.... Card fees follow a precedence: 5-month
                        // installment fees, then 6-month, then the CD fee. IB adds
                        // internetBankingFee, and every other type adds nothing. Example:
                        // BalanceDue 1500.0 with CDFee 30 and CDTax 2.1 gives 1532.1.
                        Double balanceDue = Double.parseDouble(result.getString("BalanceDue"));
                        dTotal = balanceDue + (paymentType.
                                equalsIgnoreCase("CC") ? ccInstallment ? Double.parseDouble(
                                String.valueOf(installFee + installTax)) :
                                ccInstallment6M ? Double.parseDouble(String
                                        .valueOf(installFee6m + installTax6m)) : Double.parseDouble
                                (String.valueOf(CDFee + CDTax)) : paymentType
                                .equalsIgnoreCase("IB") ? internetBankingFee : 0);

                        if (result != null) {
                            if (result.getString("Code").equalsIgnoreCase("00")) {
                                if (paymentType.equals("CS") || paymentType.equals("QR")) {
                                    // cs / qr payment: the hold booking is sent with the balance due only
                                    restFulConnector.RegisterPaymentChannel(BookFlightHolderActivity.this, contactMobile, paymentType);
                                    // The hold booking carries balanceDue only, never dTotal, so
                                    // no payment fee is added for CS and QR.
                                    result = restFulConnector.SubmitHoldBooking(BookFlightHolderActivity.this, SellKey,
                                            contact, balanceDue.toString(),
                                            AppPreference.getCurrency(BookFlightHolderActivity.this), paymentType);
                                    if (result.getString("Code").equalsIgnoreCase("00")) {
                                        Locator = result.getString("PNR");
                                        success = 0;
                                    }
                                } else if (paymentType.equals("CC")) {
                                    //initialize credit card payment
                                    HashMap<String, String> creditCard = new HashMap<>();
                                    // The amount is rounded to two decimals. For example,
                                    // 1532.1234 becomes 153212.34, then 153212, then 1532.12.
                                    creditCard.put("Amount", Double.valueOf(
                                            Math.round(Double.parseDouble(String.valueOf(dTotal)) * 100) / 100.0D).toString());
                                    creditCard.put("Code", "");
                                    creditCard.put("CreatedDate", "");
                                    creditCard.put("Currency", AppPreference.getCurrency(BookFlightHolderActivity.this));
                                    // The card number is URL-encoded once, and the same encoded
                                    // value is sent as both DocumentNo and CardNo.
                                    String encodedCardNo = URLEncoder.encode(creditCardNumber, "utf-8");
                                    creditCard.put("DocumentNo", encodedCardNo);
                                    creditCard.put("CreditCardHolder", creditCardHolder);
                                    creditCard.put("PaymentID", "");
                                    creditCard.put("Status", "");
                                    creditCard.put("TransNo", "");
                                    creditCard.put("CVV", creditCardCVV);
                                    creditCard.put("CardNo", encodedCardNo);
                                    creditCard.put("ExpireDate", checkExpiredDateFormat(creditCardExpire));

                                    // 0 means no installment. The 5-month flag wins over the
                                    // 6-month flag, the same order used when the fee was added to
                                    // dTotal.
                                    int installmentMonth = 0;
                                    if (ccInstallment) {
                                        installmentMonth = 5;
                                        Log.e("install", "5 months");
                                    } else if (ccInstallment6M) {
                                        installmentMonth = 6;
                                        Log.e("install", "6 months");
                                    }

                                    result = restFulConnector.SubmitBooking(BookFlightHolderActivity.this, SellKey,
                                            contact, creditCard, requireExternalPayment, installmentMonth, null);

                                    if (result.getString("Code").equalsIgnoreCase("00")) {
                                        success = 0; //successForCoresystem
                                        ReferenceKey = result.getString("ReferenceKey");
                                        responsePaymentURL = result.getString("PaymentUrl");
                                    }
                                } else if (paymentType.equals("IB")) {
                                    HashMap<String, String> internetBanking = new HashMap<>();

                                    internetBanking.put("PaymentCode", directDebetBankCode);

                                    // This uses the same two-decimal rounding as the card amount.
                                    // 250.005 can land either side, because the product is rounded
                                    // in binary.
                                    double d = Math.round(Double.parseDouble(String.valueOf(dTotal)) * 100);

                                    internetBanking.put("Amount", Double.valueOf(d / 100.0D).toString());

                                    internetBanking.put("Currency", AppPreference.getCurrency(BookFlightHolderActivity.this));


                                    // Internet banking sends no card map and passes its bank data
                                    // in the last argument instead.
                                    result = restFulConnector.SubmitBooking(BookFlightHolderActivity.this, SellKey,
                                            contact, null, requireExternalPayment, 4, internetBanking);

                                    if (result.getString("Code").equalsIgnoreCase("00")) {
                                        success = 0; //successForCoresystem
                                        ReferenceKey = result.getString("ReferenceKey");
                                        responsePaymentURL = result.getString("PaymentUrl");
                                    }

                                }
                            } else {
                                description = result.getString("Description");
                                success = 99; //UnSuccessForRequest
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.e("Error submit booking ", e.toString());
                    success = -1; //UnSuccessForDevice
                }


                // The message is always sent, even after an exception, so the progress dialog is
                // always dismissed and inProcess reset.
                Message msg = mHandler.obtainMessage(3);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID", success);
                b.putString("ReferenceKey", ReferenceKey);
                b.putString("PaymentUrl", responsePaymentURL);
                b.putString("Desc", description);
                b.putString("BookAmt", dTotal.toString());
                msg.setData(b);
                msg.sendToTarget();
            }
        });

        surfControl.start();
    }


    // Fetches the completed booking by locator, stores its details locally and then shows the payment information.
    public void getCompletedBookingData(final String paymentType){

        // This Handler is bound to the looper of the thread that calls this method, so
        // handleMessage runs there and not on the worker thread below. The worker always sends
        // exactly one message, with what set to 4.
        Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // These steps run on success and on failure alike, so the event, the booking-list
                // upload and the end of the progress dialog happen even when the fetch failed.
                sendEventToInsider("booking_completed");

                SendBooking sb = new SendBooking();
                sb.execute();

                dismissProgress();
                inProcess = false;



                // Only message 4 is handled. That is the only code the worker thread sends.
                if(msg.what == 4)
                {

                    Bundle b = msg.getData();
                    // SUCCESSID is 0 only when the worker reached commit. Any other value means
                    // the local tables were rolled back or never written.
                    if(b.getInt("SUCCESSID") == 0){
                        String paymentStatus = "pending";
                        setBookingNumber(resultBooking);

                        // Any payment type other than CS or QR is treated as card and marked
                        // "done". CS and QR stay "pending" until paid. A null paymentType throws
                        // here.
                        if(paymentType.equalsIgnoreCase("CS")){
                            fromProcess = true;
                            createNewFragment(new CSPaymentInformation(),"CSPAYMENT",false);
                            paymentStatus = "pending";
                        }else if(paymentType.equalsIgnoreCase("QR")){
                            fromProcess = true;
                            createNewFragment(new QRPaymentInformation(),"QRPAYMENT",false);
                            paymentStatus = "pending";
                        }else{
                            fromProcess = true;
                            createNewFragment(new CCPaymentInformation(),"CCPAYMENT",false);
                            paymentStatus = "done";
                        }


                        sendPassengerConfirm("complete_transaction",null,0,"ecommerce_purchase",true,resultBooking,paymentStatus);


                        // Once the booking is complete, back is hidden and continue becomes Done,
                        // so the user cannot step back into a finished booking.
                        btnBack.setVisibility(View.INVISIBLE);
                        isActive = false;
                        btnContinue.setText(getResources().getString(R.string.label_button_done));

                        try{
                            // Each tag is expected to be "<flight>_<date time>". Index 0 feeds the
                            // stored data string and index 1 feeds the date parse. A tag with no
                            // underscore, or a null returnTag, throws here. The catch below then
                            // skips the saved trip data.
                            String[] departTagSplit = departTag.split("_");
                            String[] returnTagSplit = returnTag.split("_");

                            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                            // parse reads only as far as the pattern needs. So the added ":00"
                            // either supplies the minutes or is ignored as trailing text.
                            Date fromUser_departFlight = sdf1.parse(departTagSplit[1]+":00");
                            // The date is parsed in the device's default zone and then written in
                            // UTC with a literal Z. Example: 14:00 on a device at UTC+7 becomes
                            // "...T07:00:00Z".
                            sdf1.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String departFlight = sdf1.format(fromUser_departFlight);

                            String returnFlight = "";

                            if(roundTripFlag == 1){
                                Date fromUser_arriveFlight = sdf2.parse(returnTagSplit[1]+":00");
                                sdf2.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                                returnFlight = sdf2.format(fromUser_arriveFlight);}

                            // Saved layout is time_DD_from_to_flight_lastname_booking, with the
                            // lastname taken from the first passenger. An empty passengers list
                            // throws and skips saving both strings.
                            String DepartData = departFlight+"_DD_"+departAiport+"_"+arrivalAirport+"_"+departTagSplit[0]+"_"+passengers.get(0).get("lastname").toString()+"_"+getBookingNumber();
                            String ArriveData = "";
                            if(roundTripFlag == 1){
                                ArriveData = returnFlight+"_DD_"+arrivalAirport+"_"+departAiport+"_"+returnTagSplit[0]+"_"+passengers.get(0).get("lastname").toString()+"_"+getBookingNumber();
                            }


                            AppPreference.setPreviousDepartData(getBaseContext(), DepartData);
                            if(roundTripFlag == 1){
                                AppPreference.setPreviousArriveData(getBaseContext(), ArriveData);
                            }else{
                                // A one-way booking clears any earlier return data so a stale
                                // return leg is not kept.
                                AppPreference.setPreviousArriveData(getBaseContext(), "");
                            }


                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Log.e("date error", e1.toString());
                        }

                        getMemberByCode(contactID);



                        setContinueToShow();


                    }else{
                        showAlertBox(getString(R.string.display_error_service),true,true);

                    }
                }
            }
        };
        // These flags are set before the worker starts, so they are already in place while the
        // fetch runs. The handler clears inProcess when the result arrives.
        inProcess = true;
        showCCFragment = false;
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Message msg;
                // Stays -1 unless the transaction below commits.
                int sucessCode = -1;

                RestFulConnector rfc = new RestFulConnector();

                try {

                    JSONObject bookingInfo = rfc.GetBookingByLocator(BookFlightHolderActivity.this,Locator,strLastname);
                    ExternalLocator = bookingInfo.getString("ExternalLocator");
                    Double revenueTotal = 0.0;
                    Double taxTotal = 0.0;
                    JSONArray journeySArray = bookingInfo.getJSONArray("Journeys");
                    Log.e("ExternalLocator","journeySArray>"+journeySArray.length()+":"+journeySArray.toString());
                    for(int i=0;i<journeySArray.length();i++){
                        JSONArray pricingInfo = journeySArray.getJSONObject(i).getJSONArray("PricingInfos");
                        Log.e("ExternalLocator","pricingInfo>"+pricingInfo.length()+":"+pricingInfo.toString());
                        for(int k=0;k<pricingInfo.length();k++){
                            int paxcount=pricingInfo.getJSONObject(k).getInt("PaxCount");
                            // Revenue per pricing entry is (FareAmount - Discount) * PaxCount.
                            // Example: fare 1000, discount 100, 2 passengers gives 1800. This
                            // total is only logged. netRevenue comes from TotalCost.
                            revenueTotal = revenueTotal + ((pricingInfo.getJSONObject(k).getDouble("FareAmount") - pricingInfo.getJSONObject(k).getDouble("Discount")) * paxcount);
                            JSONArray taxesInfo = pricingInfo.getJSONObject(k).getJSONArray("TaxesAndFees");
                            Log.e("ExternalLocator","taxesInfo>"+taxesInfo.length()+":"+taxesInfo.toString());
                            for(int m=0; m < taxesInfo.length(); m++){
                                // Each tax line counts once per passenger. Example: a 50 tax with
                                // PaxCount 3 adds 150.
                                taxTotal = taxTotal + (taxesInfo.getJSONObject(m).getDouble("Amount") * paxcount);
                            }
                        }
                    }

                    netRevenue = bookingInfo.getDouble("TotalCost");
                    netTax = taxTotal;
                    Log.e("ExternalLocator","BookingNumber>"+bookingInfo.getString("BookingNumber"));
                    Log.e("ExternalLocator","ExternalLocator>"+bookingInfo.getString("ExternalLocator"));
                    Log.e("ExternalLocator","BalanceDue>"+bookingInfo.getString("BalanceDue"));
                    Log.e("ExternalLocator","TotalCost>"+bookingInfo.getString("TotalCost"));
                    Log.e("ExternalLocator","revenueTotal>"+revenueTotal);
                    Log.e("ExternalLocator","taxTotal>"+taxTotal);
                    Log.e("ExternalLocator","netRevenue>"+netRevenue);



                    if(bookingInfo != null){
                        // Everything from here to commit is one transaction. An exception
                        // anywhere below rolls back the deletes and all inserts together, so the
                        // tables never hold half a booking.
                        dbAdapter.beginTran();
                        String bookingNo = bookingInfo.getString("BookingNumber");
                        resultBooking = bookingNo;
                        // escape quotes for the SQL where clause
                        String safeBookingNo = bookingNo.replace("'", "''");

                        // All rows for this booking number are removed from every table first.
                        // Fetching the same booking again then replaces its rows instead of adding
                        // duplicates.
                        dbAdapter.deleteRecord("Booking", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingPassengers", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingInfant", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingRoutes", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingTravelInfos", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingSSRs", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingPricingInfos", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingExtraServices", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingSeat", "BookingNumber='" + safeBookingNo + "'");



                        ContentValues insertbooking = new ContentValues();
                        insertbooking.put("BookingNumber",bookingNo);
                        insertbooking.put("Status",bookingInfo.getString("Status"));
                        JSONArray comments = bookingInfo.getJSONArray("Comments");
                        String descpay = "";
                        // Description becomes "QR" as soon as any comment mentions QR, otherwise
                        // "CC". With no comments it stays empty, giving e.g. "_1500.00".
                        for(int c=0; c < comments.length();c++){
                            JSONObject comment = comments.getJSONObject(c);
                            Boolean QRpay = comment.getString("Message").contains("QR");
                            if(QRpay){
                                descpay = "QR";
                                break;
                            }else{
                                descpay = "CC";
                            }
                        }

                        insertbooking.put("Description",descpay+"_"+bookingInfo.getString("BalanceDue"));
                        Log.e("showQR","balance due:"+bookingInfo.getString("BalanceDue"));
                        try {
                            String tempBD = bookingInfo.getString("BalanceDue");
                            // Parsed as is, whatever the number of digits after the point:
                            // "1500.5" and "1500.50" both give 1500.5.
                            Float newBD = Float.parseFloat(tempBD);

                            insertbooking.put("BalanceDue", newBD);

                        }catch (Exception ex){
                            Log.e("showQR","error:"+ex.toString());
                        }
                        insertbooking.put("HoldTimeLimit",bookingInfo.getString("HoldTimeLimit"));
                        insertbooking.put("TotalCost",bookingInfo.getString("TotalCost"));
                        insertbooking.put("CurrencyCode",bookingInfo.getString("CurrencyCode"));
                        insertbooking.put("Code",bookingInfo.getString("Code"));
                        insertbooking.put("PNR",bookingInfo.getString("PNR"));



                        dbAdapter.insertDB("Booking", insertbooking);

                        String notificationlastname = "";
                        String pnr = bookingInfo.getString("PNR");
                        JSONArray seatArray;
                        JSONArray ssrArray ;

                        // collect extra baggage weight per passenger from the passenger benefits
                        HashMap<String, String> extraBagInfo = new HashMap<>();
                        try{

                            // If PassengerBenefits is missing or not an array, getJSONArray throws
                            // and the empty catch leaves the map empty. Every passenger then gets
                            // "0" extra baggage.
                            if(!bookingInfo.getJSONArray("PassengerBenefits").toString().equalsIgnoreCase("null")){
                                JSONArray passBenefit = bookingInfo.getJSONArray("PassengerBenefits");
                                for (int p =0;p<passBenefit.length();p++){
                                    JSONObject getbeni = passBenefit.getJSONObject(p);
                                    if(getbeni.getString("Code").equalsIgnoreCase("BAGG")){
                                        // Keyed by PaxNo as a string. A second BAGG entry for the
                                        // same passenger replaces the first.
                                        extraBagInfo.put(getbeni.getString("PaxNo"),getbeni.getString("Weight"));
                                    }
                                }
                            }

                        }catch (Exception ex){

                        }


                        JSONArray passenger = bookingInfo.getJSONArray("Passengers");
                        for(int j=0; j < passenger.length(); j++){
                            JSONObject pass = passenger.getJSONObject(j);
                            ContentValues contentValue = new ContentValues();
                            contentValue.put("BookingNumber",bookingNo);
                            contentValue.put("FirstName",pass.getString("FirstName"));
                            contentValue.put("MiddleName",pass.getString("MiddleName"));
                            contentValue.put("LastName",pass.getString("LastName"));
                            contentValue.put("PaxNo",pass.getString("PaxNo"));
                            contentValue.put("Type",pass.getString("Type"));
                            contentValue.put("Title",pass.getString("Title"));
                            contentValue.put("ExtraBaggage",extraBagInfo.get(pass.getString("PaxNo")) != null ? extraBagInfo.get(pass.getString("PaxNo")) : "0");

                            // An infant object is assumed only when the field's text is longer
                            // than 5 characters. Short values such as "null" or an empty string
                            // mean no infant row.
                            if(pass.getString("Infant").length() > 5){
                                JSONObject passInfant = pass.getJSONObject("Infant");
                                ContentValues passIn = new ContentValues();
                                passIn.put("BookingNumber",bookingNo);
                                passIn.put("FirstName",passInfant.getString("FirstName"));
                                passIn.put("MiddleName","");
                                passIn.put("LastName",passInfant.getString("LastName"));
                                passIn.put("PaxNo",pass.getString("PaxNo"));
                                passIn.put("Type","");
                                passIn.put("Title",passInfant.getString("Title"));

                                // The infant row shares the carrying adult's PaxNo, which is how
                                // it is linked to that passenger.
                                dbAdapter.insertDB("BookingInfant", passIn);
                            }


                            dbAdapter.insertDB("BookingPassengers", contentValue);

                            // Reminder notifications use the last name of passenger "0". If no
                            // passenger has that number, it stays empty.
                            if(pass.getString("PaxNo").equalsIgnoreCase("0")) notificationlastname = pass.getString("LastName");

                        }


                        JSONArray journeys = bookingInfo.getJSONArray("Journeys");
                        for(int k=0; k < journeys.length(); k++){
                            JSONObject journey = journeys.getJSONObject(k);
                            ContentValues routeInfo = new ContentValues();
                            String departureAiport = journey.getString("DepartureAirport");
                            routeInfo.put("BookingNumber",bookingNo);
                            // The first journey is always stored as Depart and every later one as
                            // Return.
                            if(k==0){
                                routeInfo.put("Type","Depart");
                            }else{
                                routeInfo.put("Type","Return");
                            }
                            routeInfo.put("DepartureDate",journey.getString("DepartureDate"));
                            routeInfo.put("ArrivalAirport",journey.getString("ArrivalAirport"));
                            routeInfo.put("ArrivalDate",journey.getString("ArrivalDate"));
                            routeInfo.put("DepartureAirport",departureAiport);

                            // The row id of this route is reused below as the alarm request code,
                            // so each route gets its own alarms.
                            long routeRowID = dbAdapter.insertDB("BookingRoutes", routeInfo);
                            String departureAiportName = dbAdapter.getAirportName(departureAiport);
                            String arriveAiportName = dbAdapter.getAirportName(journey.getString("ArrivalAirport"));
                            String departureDate = journey.getString("DepartureDate");
                            String arrivalDate = journey.getString("ArrivalDate");

                            JSONArray travelinfo = journey.getJSONArray("TravelInfos");
                            String uFNo = "";
                            // flight number of the last leg that is not a ground or sea transfer
                            String notifyFlightNo = "";
                            for(int x=0; x < travelinfo.length(); x++){
                                JSONObject traveli = travelinfo.getJSONObject(x);
                                ContentValues travelI = new ContentValues();
                                // Each leg's flight number also tags that leg's SSR and seat rows.
                                uFNo = traveli.getString("FlightNumber");
                                travelI.put("BookingNumber",bookingNo);
                                travelI.put("DepartureAirport",departureAiport);
                                travelI.put("DepartureAirportCode",traveli.getString("DepartureAirportCode"));
                                travelI.put("ArrivalDate",traveli.getString("ArrivalDate"));
                                travelI.put("FlightNumber",uFNo);
                                travelI.put("EquipmentType",traveli.getString("EquipmentType"));
                                travelI.put("Class",traveli.getString("Class"));
                                travelI.put("DepartureDate",traveli.getString("DepartureDate"));
                                travelI.put("ArrivalAirportCode",traveli.getString("ArrivalAirportCode"));
                                travelI.put("Seats",traveli.getString("TransitInfos"));
                                dbAdapter.insertDB("BookingTravelInfos", travelI);


                                String eqType = traveli.getString("EquipmentType");
                                String[] arrIgnoreEqType = {"COA","CAT","FER","CAF"};
                                // binarySearch only works on a sorted array. The sort keeps the
                                // check correct if codes are added out of order.
                                Arrays.sort(arrIgnoreEqType);
                                // A negative result means the equipment type is not one of the
                                // transfer codes. The last such leg wins.
                                if(Arrays.binarySearch(arrIgnoreEqType, eqType) < 0){
                                    notifyFlightNo = uFNo;
                                }

                                // SSRs must be present on every leg, or a JSONException rolls back
                                // the whole booking. Seats below are optional.
                                ssrArray = traveli.getJSONArray("SSRs");
                                for(int s =0;s< ssrArray.length();s++){
                                    JSONObject ssr = ssrArray.getJSONObject(s);
                                    ContentValues ssrcode = new ContentValues();
                                    ssrcode.put("BookingNumber",bookingNo);
                                    ssrcode.put("FlightNumber",uFNo);
                                    ssrcode.put("Code",ssr.getString("Code"));
                                    ssrcode.put("PaxNo",ssr.getString("PaxNo"));
                                    ssrcode.put("Note",ssr.getString("Note"));
                                    ssrcode.put("Detail",ssr.getString("Detail"));

                                    dbAdapter.insertDB("BookingSSRs", ssrcode);
                                }


                                if(traveli.has("Seats")){
                                    seatArray = traveli.getJSONArray("Seats");
                                    for(int s =0;s< seatArray.length();s++){
                                        JSONObject seat = seatArray.getJSONObject(s);
                                        ContentValues seatObj = new ContentValues();
                                        seatObj.put("BookingNumber",bookingNo);
                                        seatObj.put("FlightNumber",uFNo);
                                        seatObj.put("Origin",seat.getString("Origin"));
                                        seatObj.put("Destination",seat.getString("Destination"));
                                        seatObj.put("PassengerNumber",seat.getString("PassengerNumber"));
                                        seatObj.put("SeatNumber",seat.getString("SeatNumber"));
                                        seatObj.put("Premium",seat.getString("Premium"));

                                        dbAdapter.insertDB("BookingSeat", seatObj);
                                    }
                                }

                            }


                            // Set Reminder Alarm
                            if(bookingInfo.getString("Status").equalsIgnoreCase("Confirmed") && AppPreference.getReminderFlag(BookFlightHolderActivity.this) && !AppPreference.getMRQFlag(BookFlightHolderActivity.this)){

                                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                try {
                                    // Journey dates are read in the device's default zone with US
                                    // locale digits. A parse failure skips only the alarms for
                                    // this journey.
                                    Date d = format.parse(departureDate);

                                    Intent intent = new Intent(BookFlightHolderActivity.this, TaskReceiver.class);
                                    intent.putExtra("BOOKINGNO", bookingNo);
                                    intent.putExtra("LASTNAME", notificationlastname);
                                    intent.putExtra("ROWID",routeRowID);
                                    intent.putExtra("FlightNumber", getString(R.string.display_notice_1) + " " + notifyFlightNo + " " +getString(R.string.display_notice_2));
                                    intent.setAction("Start");

                                    // Extras do not count when PendingIntents are matched. The
                                    // request codes routeRowID and routeRowID + 10000 are what
                                    // keep the two alarms of one route, and the alarms of
                                    // different routes, apart.
                                    PendingIntent sender = PendingIntent.getBroadcast(BookFlightHolderActivity.this, (int) (long) routeRowID, intent, 0);
                                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                    // The first reminder fires 24 hours (86,400,000 ms) before
                                    // departure. Example: a departure at 10:00 on the 15th fires
                                    // at 10:00 on the 14th. It is skipped if that time has already
                                    // passed.
                                    if(System.currentTimeMillis() < ((d.getTime() - (1000 * 60 * 60 * 24))) ){
                                        am.set(AlarmManager.RTC_WAKEUP, (d.getTime() - (1000 * 60 * 60 * 24)), sender);
                                    }

                                    Intent intent2 = new Intent(BookFlightHolderActivity.this, TaskReceiver.class);

                                    intent2.putExtra("BOOKINGNO", bookingNo);
                                    intent2.putExtra("LASTNAME",notificationlastname);
                                    intent2.putExtra("ROWID",((long)(long) routeRowID + 10000));
                                    intent2.putExtra("FlightNumber", getString(R.string.display_final_notice));
                                    intent2.setAction("Start");

                                    PendingIntent sender2 = PendingIntent.getBroadcast(BookFlightHolderActivity.this, (int) (long) routeRowID + 10000, intent2, 0);
                                    AlarmManager am2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                    // The final notice fires 45 minutes (2,700,000 ms) before
                                    // departure, and only if that moment is still in the future.
                                    if(System.currentTimeMillis() < ((d.getTime() - (1000 * 45 * 60)))){
                                        am2.set(AlarmManager.RTC_WAKEUP, (d.getTime() - (1000 * 45 * 60)), sender2);
                                    }


                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }else{
                                Log.e("notification","no local notification");
                            }


                            // add the flight to the user's calendar
                            if(bookingInfo.getString("Status").equalsIgnoreCase("Confirmed") && AppPreference.getSyncCalendarFlag(BookFlightHolderActivity.this)  && isGoogle){
                                try{
                                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    Date d_ds = format.parse(departureDate);
                                    Date d_de = format.parse(arrivalDate);

                                    long calStartTime = d_ds.getTime();
                                    long calEndTime = d_de.getTime();

                                    String[] EVENT_PROJECTION = new String[] {
                                            CalendarContract.Calendars._ID,                           // 0
                                            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
                                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
                                            CalendarContract.Calendars.OWNER_ACCOUNT                  // 3
                                    };


                                    // Every calendar on the device is read. The event is inserted
                                    // only into the one whose ID matches the stored sync calendar
                                    // ID.
                                    Cursor cur = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION,
                                            null,
                                            null,
                                            null);



                                    while (cur.moveToNext()) {
                                        long calID = 0;
                                        String displayName = null;
                                        String accountName = null;
                                        String ownerName = null;

                                        // Get the field values
                                        calID = cur.getLong(0);
                                        displayName = cur.getString(2);
                                        accountName = cur.getString(1);
                                        ownerName = cur.getString(3);

                                        Log.d("Calendar Profile",calID+" "+displayName+" "+accountName+" "+ownerName);

                                        if(AppPreference.getSyncCalendarID(BookFlightHolderActivity.this).equalsIgnoreCase(String.valueOf(calID))){

                                            ContentValues values = new ContentValues();
                                            long startMillis = calStartTime;
                                            long endMillis = calEndTime;

                                            values.put(CalendarContract.Events.DTSTART, startMillis);
                                            values.put(CalendarContract.Events.DTEND, endMillis);
                                            values.put(CalendarContract.Events.TITLE, "Flight: "+departureAiportName + " to " + arriveAiportName);
                                            values.put(CalendarContract.Events.EVENT_LOCATION, "Nok Air " + notifyFlightNo);
                                            values.put(CalendarContract.Events.DESCRIPTION, "Nok Air " + notifyFlightNo);
                                            values.put(CalendarContract.Events.CALENDAR_ID, calID);
                                            values.put(CalendarContract.Events.ORGANIZER, bookingNo);
                                            // Start and end were parsed in the device's default
                                            // zone, so the event is tagged with that same zone.
                                            values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                                            ContentResolver cr = getContentResolver();
                                            cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                        }

                                    }
                                    cur.close();


                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }


                            JSONArray pricingInfo = journey.getJSONArray("PricingInfos");
                            for(int l=0; l < pricingInfo.length(); l++){
                                JSONObject pricingInfos = pricingInfo.getJSONObject(l);
                                ContentValues pricingobj = new ContentValues();
                                String paxtype = pricingInfos.getString("PaxType");
                                pricingobj.put("BookingNumber",bookingNo);
                                pricingobj.put("PaxType",paxtype);
                                pricingobj.put("FareAmount",pricingInfos.getString("FareAmount"));
                                pricingobj.put("PaxCount",pricingInfos.getString("PaxCount"));
                                dbAdapter.insertDB("BookingPricingInfos", pricingobj);

                                JSONArray taxfees = pricingInfos.getJSONArray("TaxesAndFees");
                                for(int m=0; m < taxfees.length(); m++){
                                    JSONObject taxf = taxfees.getJSONObject(m);
                                    ContentValues taxesobj = new ContentValues();
                                    taxesobj.put("BookingNumber",bookingNo);
                                    taxesobj.put("PaxType",paxtype);
                                    taxesobj.put("Name",taxf.getString("Name"));
                                    taxesobj.put("Code",taxf.getString("Code"));
                                    taxesobj.put("Amount",taxf.getString("Amount"));

                                    dbAdapter.insertDB("BookingTaxesAndFees", taxesobj);

                                }

                            }

                            //add device notification
                            RestFulConnector rcdn = new RestFulConnector();
                            // One device notification is registered per journey, using the flight
                            // number chosen above.
                            rcdn.AddDeviceNotification(bookingNo, "DD", "0", SapereUitility.formatDateToDate(journey.getString("DepartureDate")),  "2", notifyFlightNo, "", "2", "0", pnr, AppPreference.getRegID(BookFlightHolderActivity.this), "1");



                        }
                        // ExtraServices may be JSON null for bookings without extras. That case is
                        // skipped instead of treated as an error.
                        if(!bookingInfo.isNull("ExtraServices")){

                            JSONArray extraService = bookingInfo.getJSONArray("ExtraServices");
                            for(int k=0; k < extraService.length(); k++){
                                JSONObject extra = extraService.getJSONObject(k);
                                ContentValues extraInfo = new ContentValues();
                                extraInfo.put("BookingNumber",bookingNo);
                                extraInfo.put("Name",extra.getString("Name"));
                                extraInfo.put("Vat",extra.getString("Vat"));
                                extraInfo.put("PaxNo",extra.getString("PaxNo"));
                                extraInfo.put("FlightReference",extra.getString("FlightReference"));
                                extraInfo.put("Amount",extra.getString("Amount"));
                                extraInfo.put("Code",extra.getString("Code"));

                                dbAdapter.insertDB("BookingExtraServices", extraInfo);
                            }

                        }

                        // Only after commit is the booking treated as stored and the success code
                        // set.
                        dbAdapter.commit();
                        sucessCode = 0;


                    }

                }catch (Exception e){
                    dbAdapter.rollback();
                    sucessCode = -1;
                    Log.e("Errorgetbooking ", e.toString() );

                }


                // The message is sent on success and on failure, so the handler always runs and
                // ends the progress state.
                msg = mHandler.obtainMessage(4);

                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", sucessCode);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }).start();


    }

	public void setRoundTripFlag(int flag) {
		this.roundTripFlag = flag;
	}

	public int getRoundTripFlag() {
		return roundTripFlag;
	}

	public void setNumberOfAdultSeats(int count) {
		this.numberOfAdultSeats = count;
	}

	public void setNumberOfChildSeats(int count) {
		this.numberOfChildSeats = count;
	}

	public void setNumberOfInfantSeats(int count) {
		this.numberOFInfantSeat = count;
	}

	/**
	 * btnContinue must be assigned before either visibility method is called.
	 */
	public void setContinueButtonShow(){
		btnContinue.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the button's space in the layout, unlike GONE.
	 */
	public void setContinueButtonHide(){
		btnContinue.setVisibility(View.INVISIBLE);
	}
	


	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if brResult was never registered, and
		// in that case the database adapter would not be closed.
		this.unregisterReceiver(brResult);
		this.unregisterReceiver(messageFromSticky);
		dbAdapter.close();
		super.onDestroy();
	}

	public String getInventoryDate(){
		return inventoryDate;
	}

	public String getInventoryMonth(){
		return inventoryMonth;
	}


	public void setFMTag(String tag){
		activeFragment = tag;
	}

	/*******************Dialogs********************************/

	public void showAlertBox(String str,final boolean closeall,final boolean restart){
		// Any progress indicator is dismissed first so it does not stay over the alert.
		dismissProgress();

		final Dialog dialog = new Dialog(this);
		// requestFeature must come before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_message);
		// The alert cannot be cancelled, so the OK button is the only way to close it, and the
		// closeall handling always runs on that path.
		dialog.setCancelable(false);

		TextView tvAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
		TextView tvAlertMessage = (TextView) dialog.findViewById(R.id.txtAlertContent);

		tvAlertTitle.setVisibility(View.GONE);
		tvAlertMessage.setText(str);


		Button btnOk = (Button) dialog.findViewById(R.id.btnOK);

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Clearing the session and all fragments happens only when closeall is true. A
				// restart happens only when both flags are true.
				if(closeall){
					ClearSession();
					clearAllFragment();
					fromBack = true;
					if(restart){
						restart(100);
					}
				}
			}
		});

		dialog.show();	
	}

	/**************** Other Helper ******************/

	
	public String getDepartDateTimeFromTag(String tag){
		// The tag is split on underscores, so no field may itself contain one. A tag with fewer
		// than two fields throws ArrayIndexOutOfBoundsException here.
		return tag.split("_")[1];
	}

	public String getArrivalDateTimeFromTag(String tag){
		return tag.split("_")[2];
	}

	/**
	 * Returns true when the departure is at or before now plus close minutes, meaning booking for
	 * it should be treated as closed. For example, close = 90 moves the check time forward by 1
	 * hour and 30 minutes.
	 */
	public Boolean checkIfDepartTimeToClose(String flightInfoTag, int close){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);

			Calendar c = Calendar.getInstance();
			int hour = close/60;
			int minute = close%60;
			// Adding to HOUR advances the time by whole hours, including across day boundaries.
			c.add(Calendar.HOUR, hour);
			c.add(Calendar.MINUTE, minute);

			String departTime = getDepartDateTimeFromTag(flightInfoTag);

			Date d = sdf.parse(departTime);

			if(c.getTime().before(d)){
				return false;
			}
			else{

				return true;
			}

		}
		catch(Exception e){
			// A bad tag or an unparseable date is only logged, and the method falls through to
			// false, so such a flight counts as still open.
			Log.e("errorcheckingdate ", flightInfoTag+"\n"+close+"\n"+e.toString());
		}

		return false;
	}

	/**
	 * This performs the same check as checkIfDepartTimeToClose but takes the "MM/dd/yyyy HH:mm"
	 * text directly instead of a tag.
	 */
	public Boolean checkIfDepartTimeToCloseFromText(String departDate, int close){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);

			Calendar c = Calendar.getInstance();
			int hour = close/60;
			int minute = close%60;
			c.add(Calendar.HOUR, hour);
			c.add(Calendar.MINUTE, minute);


			Date d = sdf.parse(departDate);

			if(c.getTime().before(d)){
				return false;
			}
			else{

				return true;
			}

		}
		catch(Exception e){
			Log.e("errorcheckingdate ", departDate+"\n"+close+"\n"+e.toString());
		}

		return false;
	}
	/**
	 * The tag must hold six underscore-separated fields in order: flight number, departure,
	 * arrival, journey key, fare amount and fare key. If the tag is too short, the exception is
	 * caught and the map keeps only the fields put before the failure.
	 */
	public HashMap<String, String> createFlightInfo(String flightInfoTag, String outSeatId, String retSeatId, int timeToClose){

		HashMap<String, String> flightInfo = new HashMap<String, String>();

		try{
			String[] flightInfoArray = flightInfoTag.split("_");
			flightInfo.put("FlightNumber", flightInfoArray[0]);
			flightInfo.put("DepartureDate", flightInfoArray[1]);
			flightInfo.put("ArrivalDate", flightInfoArray[2]);
			
			flightInfo.put("JourneyKey", flightInfoArray[3]);
			flightInfo.put("FareAmount", flightInfoArray[4]);
			flightInfo.put("FareKey", flightInfoArray[5]);
			flightInfo.put("DepartureAirport", outSeatId);
			flightInfo.put("ArrivalAirport", retSeatId);
			
			// A timeToClose of 0 selects the departing leg, and any other value selects the
			// returning leg. Only that one journey key field is overwritten.
			if(timeToClose == 0){
				departJourneyKey = flightInfoArray[3];
			}
			else{
				returnJourneyKey = flightInfoArray[3];
			}
		}
		catch(Exception e){
			Log.e("create flight error",e.toString());
		}


		return flightInfo;

	}


	public HashMap<String, String> createPassengerInfo(String paxType, String count ){
		HashMap<String, String> passengerInfo = new HashMap<String, String>();

		passengerInfo.put("PaxType", paxType);
		passengerInfo.put("PaxCount", count);

		return passengerInfo;
	}
	
	
	/*------------------------------------------------------- AIRFARE DIALOG -------------------------------- */
	
	public void showAirFareDialog(int direction){
		
		final Dialog dialogAirfare = new CustomDialog(this);
		dialogAirfare.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAirfare.setContentView(R.layout.dialog_airfare);
		dialogAirfare.setCancelable(true);
		
		Button btnDone = (Button) dialogAirfare.findViewById(R.id.btnDone);
		
		String label = "";
		String label2 = "";
		
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogAirfare.dismiss();
				
			}
		});
		
		float total = 0.0f;
		if(direction == 2){//departure info only
			
			label = getResources().getString(R.string.label_depart);
			
			
			float total1 = Float.parseFloat(pricingInfoAdultDepart.get("FareAmount"));
			
			
			((TextView)dialogAirfare.findViewById(R.id.txtFareAmt1)).setText(numberOfAdultSeats+" x " +SapereUitility.formatFloat(getBaseContext(),total1));

			float totalTax1 = 0.0f;
			
			//Populate taxes and fees
			if(taxesAndFeesAdultDepart.size()>0){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for(Map.Entry<String, String> taxAndFee : taxesAndFeesAdultDepart.entrySet()){
					
					View view = inflater.inflate(R.layout.row_taxes_and_fees, null);
					
					TextView txtLeft = (TextView) view.findViewById(R.id.txtLeft);
					txtLeft.setText(SapereUitility.getResourceValue(this, taxAndFee.getKey()));
					
					TextView txtRight = (TextView) view.findViewById(R.id.txtRight);
					
					// A negative tax is shown as its magnitude in parentheses but is still added
					// with its sign. A value that is not a number throws NumberFormatException,
					// and this method does not catch it.
					if(Float.parseFloat(taxAndFee.getValue())<0){
						txtRight.setText(numberOfAdultSeats+" x ("+ SapereUitility.formatFloat(getBaseContext(),Math.abs(Float.parseFloat(taxAndFee.getValue())))+")");
					}
					else{
						txtRight.setText(numberOfAdultSeats+" x " + SapereUitility.formatFloat(getBaseContext(),Float.parseFloat(taxAndFee.getValue())));
					}
					
					// Adult rows always go into the first detail list and child rows into the
					// second, for both the departing and returning leg.
					LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llTaxesAndFeesDetail1);
					llet.addView(view);

					totalTax1 = totalTax1 + Float.parseFloat(taxAndFee.getValue());
				}
			}
			
			// The map must contain both a Discount key and a FareAmount key, because parseFloat
			// throws on a missing (null) value.
			float discount1 = Float.parseFloat(pricingInfoAdultDepart.get("Discount"));
			
			// The discount rows appear only for a negative discount, which is shown as its
			// magnitude in parentheses. The value is added to the total either way.
			if(discount1 < 0.0f){
				dialogAirfare.findViewById(R.id.txtDiscount1).setVisibility(View.VISIBLE);
				dialogAirfare.findViewById(R.id.txtDiscountAmt1).setVisibility(View.VISIBLE);
				((TextView)dialogAirfare.findViewById(R.id.txtDiscountAmt1)).setText(numberOfAdultSeats+" x (" +SapereUitility.formatFloat(getBaseContext(),Math.abs(discount1*-1f))+")");
			}

			((TextView)dialogAirfare.findViewById(R.id.txtTaxesAmt1)).setText(numberOfAdultSeats+" x " +SapereUitility.formatFloat(getBaseContext(),totalTax1));

			// Each passenger type adds (fare + sum of taxes + discount) * seats. For example, a
			// fare of 1000, taxes of 200 and -50, a discount of -100 and 2 adults give (1000 + 150
			// - 100) * 2 = 2100.
			total = total + ((total1 + totalTax1 + discount1) * numberOfAdultSeats);
			
			// The child section is filled only when child pricing exists. Otherwise its rows and
			// separator are hidden. The map must not be null.
			if(pricingInfoChildDepart.size()>0){
				float total2 = Float.parseFloat(pricingInfoChildDepart.get("FareAmount"));

				((TextView)dialogAirfare.findViewById(R.id.txtFareAmt2)).setText(numberOfChildSeats+" x " +SapereUitility.formatFloat(getBaseContext(),total2));

				float totalTax2 = 0.0f;
				
				//Populate taxes and fees
				if(taxesAndFeesChildDepart.size()>0){
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					for(Map.Entry<String, String> taxAndFee : taxesAndFeesChildDepart.entrySet()){
						
						View view = inflater.inflate(R.layout.row_taxes_and_fees, null);
						
						TextView txtLeft = (TextView) view.findViewById(R.id.txtLeft);
						txtLeft.setText(SapereUitility.getResourceValue(this, taxAndFee.getKey()));
						
						TextView txtRight = (TextView) view.findViewById(R.id.txtRight);
						if(Float.parseFloat(taxAndFee.getValue())<0){
							txtRight.setText(numberOfChildSeats+" x ("+ SapereUitility.formatFloat(getBaseContext(),Math.abs(Float.parseFloat(taxAndFee.getValue()))) +")");
						}
						else{
							txtRight.setText(numberOfChildSeats+" x " + SapereUitility.formatFloat(getBaseContext(),Float.parseFloat(taxAndFee.getValue())));
						}

						
						LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llTaxesAndFeesDetail2);
						llet.addView(view);

						totalTax2 = totalTax2 + Float.parseFloat(taxAndFee.getValue());
						
						if(taxAndFee.getKey().toUpperCase().contains(discountString)){
						}
					}
				}
				
				float discount2 = Float.parseFloat(pricingInfoChildDepart.get("Discount"));
				if(discount2 < 0.0f){
					dialogAirfare.findViewById(R.id.txtDiscount2).setVisibility(View.VISIBLE);
					dialogAirfare.findViewById(R.id.txtDiscountAmt2).setVisibility(View.VISIBLE);
					((TextView)dialogAirfare.findViewById(R.id.txtDiscountAmt2)).setText(numberOfChildSeats+" x (" +SapereUitility.formatFloat(getBaseContext(),Math.abs(discount2*-1f))+")");
				}

				((TextView)dialogAirfare.findViewById(R.id.txtTaxesAmt2)).setText(numberOfChildSeats+" x " +SapereUitility.formatFloat(getBaseContext(),totalTax2));


				total = total + ((total2 + totalTax2 + discount2) * numberOfChildSeats) ;
			}
			else{
				((RelativeLayout) dialogAirfare.findViewById(R.id.rlSub2)).setVisibility(View.GONE);
				((TextView) dialogAirfare.findViewById(R.id.txtSub2Head)).setVisibility(View.GONE);
				((LinearLayout) dialogAirfare.findViewById(R.id.llLine1)).setVisibility(View.GONE);

			}
			
			((TextView) dialogAirfare.findViewById(R.id.txtHeader)).setVisibility(View.GONE);
			((LinearLayout) dialogAirfare.findViewById(R.id.llLine2)).setVisibility(View.GONE);
			((LinearLayout) dialogAirfare.findViewById(R.id.llSub3)).setVisibility(View.GONE);
			
			
			
		}

		if(direction == 3){ //return Arrival info
			
			label = getResources().getString(R.string.label_return);
			
			float total3 = Float.parseFloat(pricingInfoAdultArrival.get("FareAmount"));

			((TextView)dialogAirfare.findViewById(R.id.txtFareAmt1)).setText(numberOfAdultSeats+" x " +SapereUitility.formatFloat(getBaseContext(),total3));
			
			float totalTax3 = 0.0f;
			
			//Populate taxes and fees
			if(taxesAndFeesAdultArrival.size()>0){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for(Map.Entry<String, String> taxAndFee : taxesAndFeesAdultArrival.entrySet()){
					
					View view = inflater.inflate(R.layout.row_taxes_and_fees, null);
					
					TextView txtLeft = (TextView) view.findViewById(R.id.txtLeft);
					txtLeft.setText(SapereUitility.getResourceValue(this, taxAndFee.getKey()));
					
					TextView txtRight = (TextView) view.findViewById(R.id.txtRight);
					
					if(Float.parseFloat(taxAndFee.getValue())<0){
						txtRight.setText(numberOfAdultSeats+" x ("+ SapereUitility.formatFloat(getBaseContext(),Math.abs(Float.parseFloat(taxAndFee.getValue()))) +")");
					}
					else{
						txtRight.setText(numberOfAdultSeats+" x " + SapereUitility.formatFloat(getBaseContext(),Float.parseFloat(taxAndFee.getValue())));
					}

					
					LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llTaxesAndFeesDetail1);
					llet.addView(view);

					totalTax3 = totalTax3 + Float.parseFloat(taxAndFee.getValue());
				}
			}
			
			float discount3 = Float.parseFloat(pricingInfoAdultArrival.get("Discount"));
			
			if(discount3 < 0.0f){
				dialogAirfare.findViewById(R.id.txtDiscount1).setVisibility(View.VISIBLE);
				dialogAirfare.findViewById(R.id.txtDiscountAmt1).setVisibility(View.VISIBLE);
				((TextView)dialogAirfare.findViewById(R.id.txtDiscountAmt1)).setText(numberOfAdultSeats+" x (" +SapereUitility.formatFloat(getBaseContext(),Math.abs(discount3*-1f))+")");
			}

			((TextView)dialogAirfare.findViewById(R.id.txtTaxesAmt1)).setText(numberOfAdultSeats+" x " +SapereUitility.formatFloat(getBaseContext(),totalTax3));
			
			total = total + ((total3 + totalTax3 + discount3)*numberOfAdultSeats);
			
			if(pricingInfoChildArrival.size()>0){
				
				float total4 = Float.parseFloat(pricingInfoChildArrival.get("FareAmount"));

				((TextView)dialogAirfare.findViewById(R.id.txtFareAmt2)).setText(numberOfChildSeats+" x " +SapereUitility.formatFloat(getBaseContext(),total4));

				float totalTax4 = 0.0f;
				
				//Populate taxes and fees
				if(taxesAndFeesChildArrival.size()>0){
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					for(Map.Entry<String, String> taxAndFee : taxesAndFeesChildArrival.entrySet()){
						
						View view = inflater.inflate(R.layout.row_taxes_and_fees, null);
						
						TextView txtLeft = (TextView) view.findViewById(R.id.txtLeft);
						txtLeft.setText(SapereUitility.getResourceValue(this, taxAndFee.getKey()));
						
						TextView txtRight = (TextView) view.findViewById(R.id.txtRight);
						
						if(Float.parseFloat(taxAndFee.getValue())<0){
							txtRight.setText(numberOfChildSeats+" x ("+ SapereUitility.formatFloat(getBaseContext(),Math.abs(Float.parseFloat(taxAndFee.getValue()))) +")");
						}
						else{
							txtRight.setText(numberOfChildSeats+" x " + SapereUitility.formatFloat(getBaseContext(),Float.parseFloat(taxAndFee.getValue())));
						}

						
						LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llTaxesAndFeesDetail2);
						llet.addView(view);

						totalTax4 = totalTax4 + Float.parseFloat(taxAndFee.getValue());
					}
				}
				
				float discount4 = Float.parseFloat(pricingInfoChildArrival.get("Discount"));
				if(discount4 < 0.0f){
					dialogAirfare.findViewById(R.id.txtDiscount2).setVisibility(View.VISIBLE);
					dialogAirfare.findViewById(R.id.txtDiscountAmt2).setVisibility(View.VISIBLE);
					((TextView)dialogAirfare.findViewById(R.id.txtDiscountAmt2)).setText(numberOfChildSeats+" x ("+SapereUitility.formatFloat(getBaseContext(),Math.abs(discount4*-1f))+")");
				}

				((TextView)dialogAirfare.findViewById(R.id.txtTaxesAmt2)).setText(numberOfChildSeats+" x " +SapereUitility.formatFloat(getBaseContext(),totalTax4));


				total = total + ((total4 + totalTax4 + discount4)*numberOfChildSeats);
			}
			else{
				((RelativeLayout) dialogAirfare.findViewById(R.id.rlSub2)).setVisibility(View.GONE);
				((TextView) dialogAirfare.findViewById(R.id.txtSub2Head)).setVisibility(View.GONE);
				((LinearLayout) dialogAirfare.findViewById(R.id.llLine1)).setVisibility(View.GONE);

			}
			
			((TextView) dialogAirfare.findViewById(R.id.txtHeader)).setVisibility(View.GONE);
			((LinearLayout) dialogAirfare.findViewById(R.id.llLine2)).setVisibility(View.GONE);
			((LinearLayout) dialogAirfare.findViewById(R.id.llSub3)).setVisibility(View.GONE);

		}

		// In trip-total mode the total starts at zero and collects only baggage and NokSure
		// amounts. For any direction other than 1, 2 or 3, the labels stay empty and the total
		// shows 0.
		if(direction == 1){ //trip total
			
			label = getResources().getString(R.string.label_trip_total);
			label2 = getResources().getString(R.string.label_trip_total);
			
			// A roundTripFlag of 0 hides the second sub-section.
			if(roundTripFlag==0){
				((RelativeLayout) dialogAirfare.findViewById(R.id.rlSub2)).setVisibility(View.GONE);
				((LinearLayout) dialogAirfare.findViewById(R.id.llLine1)).setVisibility(View.GONE);
				
			}
			
			// The NokSure text is set only for a nonzero count. The fee product is still added
			// below, where it contributes 0 when the count is 0.
			if(nokSureCount!=0){
				((TextView) dialogAirfare.findViewById(R.id.txtNokSureAmt)).setText(nokSureCount+" x " + SapereUitility.formatFloat(getBaseContext(),nokSureFee));
			}
			// An empty baggage list still gets one placeholder row showing "-". The list must not
			// be null.
			if(baggageSaleList.size() == 0){
				
				View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);
				
				((TextView) view.findViewById(R.id.txtNokBaggage)).setText("");
				((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText("-");
				
				LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llNokBaggage);
				llet.addView(view);
				
				
			}
			else{
				
				for(int i = 0;i < baggageSaleList.size();i++){
					View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);
					
					((TextView) view.findViewById(R.id.txtNokBaggage)).setText(baggageSaleList.get(i).get("FeeDescription").toString());
					
					// The count covers both legs, and the per-piece price includes tax. For
					// example, 1 departing bag, 1 returning bag, Amount 300 and Tax 21 give "2 x
					// 321" and add 642.
					int baggageCount = Integer.parseInt((baggageSaleList.get(i).get("NOBAGGAGEDEPART").toString())) + Integer.parseInt((baggageSaleList.get(i).get("NOBAGGAGERETURN").toString()));
					float baggageAmount = Float.parseFloat((baggageSaleList.get(i).get("Amount").toString())) + Float.parseFloat((baggageSaleList.get(i).get("Tax").toString()));
					((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(baggageCount+" x " + SapereUitility.formatFloat(getBaseContext(),baggageAmount));
					
					total = total + (baggageCount*baggageAmount);
					
					LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llNokBaggage);
					llet.addView(view);
					
					
				}				
			}
			
			
			
			total = total + 0.0f + 0.0f + (nokSureCount*nokSureFee);
			
			
			
		}
		
		
		((TextView) dialogAirfare.findViewById(R.id.txtAirfareHeader)).setText(label);
		((TextView) dialogAirfare.findViewById(R.id.txtHeader)).setText(label2);
		
		
		((TextView) dialogAirfare.findViewById(R.id.txtTotalAirfare)).setText(AppPreference.getCurrency(this)+ " " +SapereUitility.formatFloat(getBaseContext(),total));
		dialogAirfare.show();
		
	}

    /**
     * Builds a fresh fare summary dialog on each call, so rows added below never pile up across
     * calls. It shows two figures: the fare total over all legs and passenger types, and an extras
     * total, then sums them for the grand total. Every public pricing field must be filled before
     * the call. A missing key or a non-numeric string in any map read here throws, and the dialog
     * is never shown.
     */
    public void showAirFareSummaryDialog() {

        final Dialog dialog = new CustomDialog(BookFlightHolderActivity.this);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_airfare_summary);

        // Only the value "false" (trimmed, any case) hides llSub3. Any other value, empty
        // included, shows it. Seat and refund rows are still added to llSub3 further down, so they
        // are hidden along with it.
        if (dbAdapter.getEnvironmentValue("ALLOW_EXPAND_ADDITIONAL_SERVICES").trim().equalsIgnoreCase("false")) {
            dialog.findViewById(R.id.llSub3).setVisibility(View.GONE);
            dialog.findViewById(R.id.llSub4).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.llSub3).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.llSub4).setVisibility(View.GONE);
        }

        ((TextView) dialog.findViewById(R.id.txtNokSure)).setText(labelIns);
        ((TextView) dialog.findViewById(R.id.txtNokMeal)).setText(labelMeal);
        ((TextView) dialog.findViewById(R.id.txtNokFlexi)).setText(labelFlex);
        ((TextView) dialog.findViewById(R.id.txtNokInfant)).setText(labelInfant);

        dialog.setCancelable(true);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Both FareAmount and Discount must be numeric strings. Float.parseFloat throws
        // NullPointerException on a missing key and NumberFormatException on text.
        Float FareDepartAdult = Float.parseFloat(pricingInfoAdultDepart.get("FareAmount"));
        ((TextView) dialog.findViewById(R.id.txtFareAmt1)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), FareDepartAdult));

        float taxesAndFeesAdultDepartTotal = 0;
        if (taxesAndFeesAdultDepart.size() > 0) {// Adult Tax Depart
            LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (Map.Entry<String, String> taxCode : taxesAndFeesAdultDepart.entrySet()) {
                View taxPriceView = localLayoutInflater.inflate(R.layout.row_taxes_and_fees, null);
                ((TextView) taxPriceView.findViewById(R.id.txtLeft)).setText(SapereUitility.getResourceValue(this, taxCode.getKey()));
                // A negative tax is shown as its absolute value in parentheses. The signed value
                // is still summed, so it lowers the total.
                if (Float.parseFloat(taxCode.getValue()) < 0) {
                    ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfAdultSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(taxCode.getValue()))) + ")");
                } else {
                    ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), Float.parseFloat(taxCode.getValue())));
                }

                ((LinearLayout) dialog.findViewById(R.id.llTaxesAndFeesDetail1)).addView(taxPriceView);
                taxesAndFeesAdultDepartTotal += Float.parseFloat(taxCode.getValue());
            }
        }
        // Discount is added to the fare, not subtracted, so a reduction arrives as a negative
        // number. The label shows its absolute value in parentheses.
        if(Float.parseFloat(pricingInfoAdultDepart.get("Discount")) != 0){
            dialog.findViewById(R.id.txtDiscount1).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.txtDiscountAmt1).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txtDiscountAmt1)).setText(numberOfAdultSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(pricingInfoAdultDepart.get("Discount")) * -1)) + ")");
        }
        ((TextView) dialog.findViewById(R.id.txtTaxesAmt1)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), taxesAndFeesAdultDepartTotal));

        // Example: fare 1000, taxes 200, Discount -100, 2 adults gives (1000 + 200 - 100) * 2 =
        // 2200.
        float departAdultAmt = (FareDepartAdult + taxesAndFeesAdultDepartTotal + Float.parseFloat(pricingInfoAdultDepart.get("Discount"))) * numberOfAdultSeats;
        float departChildAmt = 0;
        // An empty child map means no children on this leg. The child block is hidden and adds 0.
        if (pricingInfoChildDepart.size() > 0) {
            Float FareDepartChild = Float.parseFloat(pricingInfoChildDepart.get("FareAmount"));
            ((TextView) dialog.findViewById(R.id.txtFareAmt2)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), FareDepartChild));

            float taxesAndFeesChildDepartTotal = 0;
            if (taxesAndFeesChildDepart.size() > 0) {// Child Tax Depart
                LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (Map.Entry<String, String> taxCode : taxesAndFeesChildDepart.entrySet()) {
                    View taxPriceView = localLayoutInflater.inflate(R.layout.row_taxes_and_fees, null);
                    ((TextView) taxPriceView.findViewById(R.id.txtLeft)).setText(SapereUitility.getResourceValue(this, taxCode.getKey()));
                    if (Float.parseFloat(taxCode.getValue()) < 0) {
                        ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfChildSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(taxCode.getValue()))) + ")");
                    } else {
                        ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), Float.parseFloat(taxCode.getValue())));
                    }
                    ((LinearLayout) dialog.findViewById(R.id.llTaxesAndFeesDetail2)).addView(taxPriceView);
                    taxesAndFeesChildDepartTotal += Float.parseFloat(taxCode.getValue());

                    taxCode.getKey().toUpperCase().contains(discountString);
                }
            }
            if(Float.parseFloat(pricingInfoChildDepart.get("Discount")) != 0){
                dialog.findViewById(R.id.txtDiscount2).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.txtDiscountAmt2).setVisibility(View.VISIBLE);
                ((TextView) dialog.findViewById(R.id.txtDiscountAmt2)).setText(numberOfChildSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(pricingInfoChildDepart.get("Discount")) * -1)) + ")");
            }
            ((TextView) dialog.findViewById(R.id.txtTaxesAmt2)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), taxesAndFeesChildDepartTotal));

            departChildAmt = (FareDepartChild + taxesAndFeesChildDepartTotal + Float.parseFloat(pricingInfoChildDepart.get("Discount"))) * numberOfChildSeats;
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlSub2)).setVisibility(View.GONE);
        }
        float totalAmt = departAdultAmt + departChildAmt;

        // 0 means one way. Any other value reads the arrival maps, which must then hold FareAmount
        // and Discount.
        if (roundTripFlag == 0) {
            ((LinearLayout) dialog.findViewById(R.id.llLine2)).setVisibility(View.GONE);
            ((RelativeLayout) dialog.findViewById(R.id.rlSub3)).setVisibility(View.GONE);
            ((RelativeLayout) dialog.findViewById(R.id.rlSub4)).setVisibility(View.GONE);
        } else {
            Float FareArrivalAdult = Float.parseFloat(pricingInfoAdultArrival.get("FareAmount"));
            ((TextView) dialog.findViewById(R.id.txtFareAmt3)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), FareArrivalAdult));

            float taxesAndFeesAdultArrivalTotal = 0;
            if (taxesAndFeesAdultArrival.size() > 0) {// Adult Tax Arrival
                LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (Map.Entry<String, String> taxCode : taxesAndFeesAdultArrival.entrySet()) {
                    View taxPriceView = localLayoutInflater.inflate(R.layout.row_taxes_and_fees, null);
                    ((TextView) taxPriceView.findViewById(R.id.txtLeft)).setText(SapereUitility.getResourceValue(this, taxCode.getKey()));
                    if (Float.parseFloat(taxCode.getValue()) < 0) {
                        ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfAdultSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(taxCode.getValue()))) + ")");
                    } else {
                        ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), Float.parseFloat(taxCode.getValue())));
                    }
                    ((LinearLayout) dialog.findViewById(R.id.llTaxesAndFeesDetail3)).addView(taxPriceView);
                    taxesAndFeesAdultArrivalTotal += Float.parseFloat(taxCode.getValue());

                    taxCode.getKey().toUpperCase().contains(discountString);
                }
            }
            if(Float.parseFloat(pricingInfoAdultArrival.get("Discount")) != 0){
                dialog.findViewById(R.id.txtDiscount3).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.txtDiscountAmt3).setVisibility(View.VISIBLE);
                ((TextView) dialog.findViewById(R.id.txtDiscountAmt3)).setText(numberOfAdultSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(pricingInfoAdultArrival.get("Discount")) * -1)) + ")");
            }
            ((TextView) dialog.findViewById(R.id.txtTaxesAmt3)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), taxesAndFeesAdultArrivalTotal));

            float arrivalAdultAmt = (FareArrivalAdult + taxesAndFeesAdultArrivalTotal + Float.parseFloat(pricingInfoAdultArrival.get("Discount"))) * numberOfAdultSeats;
            float arrivalChildAmt = 0;
            if (pricingInfoChildArrival.size() > 0) {
                Float FareArrivalChild = Float.parseFloat(pricingInfoChildArrival.get("FareAmount"));
                ((TextView) dialog.findViewById(R.id.txtFareAmt4)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), FareArrivalChild));

                float taxesAndFeesChildArrivalTotal = 0;
                if (taxesAndFeesChildArrival.size() > 0) {// Child Tax Arrival
                    LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    for (Map.Entry<String, String> taxCode : taxesAndFeesChildArrival.entrySet()) {
                        View taxPriceView = localLayoutInflater.inflate(R.layout.row_taxes_and_fees, null);
                        ((TextView) taxPriceView.findViewById(R.id.txtLeft)).setText(SapereUitility.getResourceValue(this, taxCode.getKey()));
                        if (Float.parseFloat(taxCode.getValue()) < 0) {
                            ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfChildSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(taxCode.getValue()))) + ")");
                        } else {
                            ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), Float.parseFloat(taxCode.getValue())));
                        }
                        ((LinearLayout) dialog.findViewById(R.id.llTaxesAndFeesDetail4)).addView(taxPriceView);
                        taxesAndFeesChildArrivalTotal += Float.parseFloat(taxCode.getValue());

                        taxCode.getKey().toUpperCase().contains(discountString);
                    }
                }
                if(Float.parseFloat(pricingInfoChildArrival.get("Discount")) != 0){
                    dialog.findViewById(R.id.txtDiscount4).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.txtDiscountAmt4).setVisibility(View.VISIBLE);
                    ((TextView) dialog.findViewById(R.id.txtDiscountAmt4)).setText(numberOfChildSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(pricingInfoChildArrival.get("Discount")) * -1)) + ")");
                }

                ((TextView) dialog.findViewById(R.id.txtTaxesAmt4)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), taxesAndFeesChildArrivalTotal));

                arrivalChildAmt = (FareArrivalChild + taxesAndFeesChildArrivalTotal + Float.parseFloat(pricingInfoChildArrival.get("Discount"))) * numberOfChildSeats;
            } else {
                ((RelativeLayout) dialog.findViewById(R.id.rlSub4)).setVisibility(View.GONE);
            }

            // totalAmt now covers both legs for adults and children. Extras are kept apart in
            // totalExtra.
            totalAmt = arrivalChildAmt + (totalAmt + arrivalAdultAmt);
            Log.e("showapecial", "fare arrivalAdultAmt + arrivalChildAmt :" + totalAmt);
        }

        // Every extra service below adds into this one sum, shown on its own line and added to
        // totalAmt at the end.
        double totalExtra = 0f;

        // NOK SURE
        if (nokSureCount == 0) {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokSure)).setVisibility(View.GONE);
        } else {
            // nokSureFee is rebuilt on each call from the insurance lists. When the return list is
            // null, or roundTripFlag is neither 0 nor 1, the value left in the field is used
            // unchanged.
            if (roundTripFlag == 0) {
                float fee = 0;
                for (int i = 0; i < insureTypeListDepart.size(); i++) {
                    fee = fee + Float.parseFloat(insureTypeListDepart.get(i).get("Amount")) + Float.parseFloat(insureTypeListDepart.get(i).get("Vat"));
                }
                nokSureFee = fee;
            } else if (roundTripFlag == 1) {
                if(insureTypeListArrive != null){
                    float fee = 0;
                    for (int i = 0; i < insureTypeListDepart.size(); i++) {
                        fee = fee + Float.parseFloat(insureTypeListDepart.get(i).get("Amount")) + Float.parseFloat(insureTypeListDepart.get(i).get("Vat"));
                    }
                    for (int i = 0; i < insureTypeListArrive.size(); i++) {
                        fee = fee + Float.parseFloat(insureTypeListArrive.get(i).get("Amount")) + Float.parseFloat(insureTypeListArrive.get(i).get("Vat"));
                    }
                    nokSureFee = fee;
                }
            }

            ((TextView) dialog.findViewById(R.id.txtNokSureAmt)).setText(nokSureCount + " x " + SapereUitility.formatFloat(getBaseContext(), nokSureFee));
            // Each list entry adds Amount + Vat to the fee, and the summed fee is then multiplied
            // by nokSureCount. Example: two entries of 100 + 7 give fee 214, and nokSureCount 2
            // gives 428.
            totalExtra += (nokSureCount * nokSureFee);
        }
        // PremiumSeatReserved
        HashMap<String, String> sortHashMap = new HashMap<String, String>();
        // Groups identical seat type, member type and price into one row with a count, stored as a
        // string. Two NOK_HAPPY_SEAT entries at price 300 with the same member type become one row
        // "2 x 300". These rows are display only; the seat charge reaches totalExtra through
        // getTotalPremiumSeatPrice().
        for (int i = 0; i < premiumSeatReserved.size(); i++) {
            String key = premiumSeatReserved.get(i).get("seatTypeBook") + "-" + premiumSeatReserved.get(i).get("memberType") + "-" + premiumSeatReserved.get(i).get("seatPrice");
            if (sortHashMap.get(key) == null) {
                sortHashMap.put(key, "1");
            } else {
                sortHashMap.put(key, Integer.toString(Integer.parseInt(sortHashMap.get(key)) + 1));
            }
        }

        for (String Key : sortHashMap.keySet()) {
            // The key is split on "-", so none of the three parts may contain a hyphen. A negative
            // price or a hyphenated type would shift the fields.
            String[] seatType = Key.split("-");
            View view = getLayoutInflater().inflate(R.layout.row_nok_premium_seat_price, null);
            String seatTypeName = "";
            // Any seat type other than premium or happy is labelled as a super seat.
            if (seatType[0].equalsIgnoreCase("NOK_PREMIUM_SEAT")) {
                seatTypeName = labelNokPremiumSeat;
            } else if (seatType[0].equalsIgnoreCase("NOK_HAPPY_SEAT")) {
                seatTypeName = labelNokHappySeat;
            } else {
                seatTypeName = labelNokSuperSeat;
            }

            ((TextView) view.findViewById(R.id.txtNokSeatType)).setText(seatTypeName);
            String fixDigitAmt = SapereUitility.formatDoubleWithDigit(Double.parseDouble(seatType[2]));
            ((TextView) view.findViewById(R.id.txtNokSeatTypePrice)).setText(sortHashMap.get(Key) + " x " + fixDigitAmt);
            ((LinearLayout) dialog.findViewById(R.id.llSub3)).addView(view);
        }

        // REFUND FLIGHT
        int[] refundCount = {0, 0};
        // Index 0 is the departing leg and index 1 the return leg. refundCount has only two slots,
        // so a third refundSSR entry throws. refundAmt, refundVat and refundSSRInfo must be at
        // least as long as refundSSR.
        for (int i = 0; i < refundSSR.length; i++) {
            for (String Key : refundSSR[i].keySet()) {
                // Unboxing a null Boolean here throws NullPointerException.
                if (refundSSR[i].get(Key) == true) {
                    refundCount[i] = refundCount[i] + 1;
                }
            }

            if (refundCount[i] > 0) {
                View view = getLayoutInflater().inflate(R.layout.row_nok_premium_seat_price, null);
                String label = dbAdapter.getResourceValue(refundSSRInfo[i].get("Code"));
                if (i == 0) {
                    label = label + " " + getResources().getString(R.string.label_depart_baggage);
                }else {
                    label = label + " " + getResources().getString(R.string.label_return_baggage);
                }
                ((TextView) view.findViewById(R.id.txtNokSeatType)).setText(label);
                double amountEach = refundAmt[i] + refundVat[i];
                // finalAmount is already the total for all selected passengers, and the row shows
                // it after the count. Example: 3 selected at 50 + 3.5 gives 160.5, shown as "3 x "
                // followed by 160.5 formatted.
                Double finalAmount = refundCount[i] * amountEach;
                totalExtra += finalAmount;
                String fixDigitAmt = SapereUitility.formatDoubleWithDigit(finalAmount);
                ((TextView) view.findViewById(R.id.txtNokSeatTypePrice)).setText(refundCount[i] + " x " + fixDigitAmt);
                ((LinearLayout) dialog.findViewById(R.id.llSub3)).addView(view);
            }
        }

        // PREMIUM SEAT
        totalExtra += getTotalPremiumSeatPrice();
        //BUY BAGGAGE
        ArrayList<HashMap<String, String>> testBaggageList = new ArrayList<>();
        // processBaggageData receives a new list, so structural changes it makes do not touch
        // baggageSaleList. The maps inside are still the same objects.
        testBaggageList.addAll(baggageSaleList);
        ArrayList<HashMap<String, String>> new_baggageList = processBaggageData(testBaggageList);
        // Only entries of Type Depart or Return are shown and totalled. Any other type is skipped
        // and adds nothing.
        if (new_baggageList.size() != 0) {
            for (int i = 0; i < new_baggageList.size(); i++) {
                // PassCount must be an integer string, or Integer.parseInt throws.
                double total = (Float.parseFloat(new_baggageList.get(i).get("Amount")) + Float.parseFloat(new_baggageList.get(i).get("Vat")))
                        * Integer.parseInt(new_baggageList.get(i).get("PassCount"));

                if((new_baggageList.get(i).get("Type")).equalsIgnoreCase("Depart")){
                    totalExtra += total;
                    (dialog.findViewById(R.id.llNokBaggageDepart)).setVisibility(View.VISIBLE);
                    View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);
                    ((TextView) view.findViewById(R.id.txtNokBaggage)).setText(String.format(getResources().getString(R.string.display_baggage_airfare_summary),
                            new_baggageList.get(i).get("Weight")));

                    String passCount = new_baggageList.get(i).get("PassCount");
                    float amt = Float.parseFloat(new_baggageList.get(i).get("Amount")) + Float.parseFloat(new_baggageList.get(i).get("Vat"));
                    ((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(passCount + " x " + SapereUitility.formatFloat(getBaseContext(), amt));

                    ((LinearLayout) dialog.findViewById(R.id.llNokBaggageDepart)).addView(view);
                }else if ((new_baggageList.get(i).get("Type")).equalsIgnoreCase("Return")){
                    totalExtra += total;

                    (dialog.findViewById(R.id.llNokBaggageReturn)).setVisibility(View.VISIBLE);

                    View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);
                    ((TextView) view.findViewById(R.id.txtNokBaggage)).setText(String.format(getResources().getString(R.string.display_baggage_airfare_summary),
                            new_baggageList.get(i).get("Weight")));

                    String passCount = new_baggageList.get(i).get("PassCount");
                    float amt = Float.parseFloat(new_baggageList.get(i).get("Amount")) + Float.parseFloat(new_baggageList.get(i).get("Vat"));
                    ((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(passCount + " x " + SapereUitility.formatFloat(getBaseContext(), amt));

                    ((LinearLayout) dialog.findViewById(R.id.llNokBaggageReturn)).addView(view);
                }
            }
        }

        // Special baggage is parsed as double, not float. Any Type other than Depart lands in the
        // return section.
        if (specialbaggageSaleList.size() > 0){
            for(int i = 0; i < specialbaggageSaleList.size();i++) {
                Log.e("showapecial", specialbaggageSaleList.get(i).toString());
                double amount = Double.parseDouble(specialbaggageSaleList.get(i).get("Amount"));
                double vat = Double.parseDouble(specialbaggageSaleList.get(i).get("Vat"));
                double totalPrice = (amount + vat) * Integer.parseInt(specialbaggageSaleList.get(i).get("PassCount"));
                Log.e("showapecial", "total Price:" + totalPrice);
                // The row shows PassCount and the unit price Amount + Vat, while totalExtra gets
                // the unit price times PassCount. Example: 2 x (400 + 28) adds 856.
                if(specialbaggageSaleList.get(i).get("Type").equalsIgnoreCase("Depart")){

                    (dialog.findViewById(R.id.llNokSpecialBaggageDepart)).setVisibility(View.VISIBLE);

                    View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);


                    ((TextView)view.findViewById(R.id.txtNokBaggage)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.txtNokBaggageTitle)).setText(specialbaggageSaleList.get(i).get("Desc"));

                    String passCount = specialbaggageSaleList.get(i).get("PassCount");
                    double total = Double.parseDouble(specialbaggageSaleList.get(i).get("Amount")) + Double.parseDouble(specialbaggageSaleList.get(i).get("Vat"));
                    ((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(passCount + " x " + SapereUitility.formatDouble(getBaseContext(), total));
                    totalExtra += totalPrice;
                    ((LinearLayout) dialog.findViewById(R.id.llNokSpecialBaggageDepart)).addView(view);
                }else{
                    (dialog.findViewById(R.id.llNokSpecialBaggageReturn)).setVisibility(View.VISIBLE);
                    View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);

                    ((TextView)view.findViewById(R.id.txtNokBaggage)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.txtNokBaggageTitle)).setText(specialbaggageSaleList.get(i).get("Desc"));

                    String passCount = specialbaggageSaleList.get(i).get("PassCount");
                    double total = Double.parseDouble(specialbaggageSaleList.get(i).get("Amount")) + Double.parseDouble(specialbaggageSaleList.get(i).get("Vat"));
                    ((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(passCount + " x " + SapereUitility.formatDouble(getBaseContext(), total));
                    totalExtra += totalPrice;
                    ((LinearLayout) dialog.findViewById(R.id.llNokSpecialBaggageReturn)).addView(view);
                }
            }
        }

        // mealPrice is taken as one total for the booking, not multiplied by any passenger count.
        if (mealPrice > 0) {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokMeal)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txtNokMealAmt)).setText(SapereUitility.formatFloat(getBaseContext(), mealPrice));
            totalExtra += mealPrice;
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokMeal)).setVisibility(View.GONE);
        }

        float flexiAmount = 0;
        // Flexi fees are charged per adult and child seat; infants are not counted. Example:
        // depart 150 and return 150 with 2 adults and 1 child gives 450 + 450 = 900.
        if (flexiDepartFee > 0) {
            flexiAmount = flexiAmount + (flexiDepartFee * (numberOfAdultSeats + numberOfChildSeats));
            totalExtra += (flexiDepartFee * (numberOfAdultSeats + numberOfChildSeats));
        }
        if (flexiReturnFee > 0) {
            flexiAmount = flexiAmount + (flexiReturnFee * (numberOfAdultSeats + numberOfChildSeats));
            totalExtra += (flexiReturnFee * (numberOfAdultSeats + numberOfChildSeats));
        }
        if (flexiAmount > 0) {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokFlexi)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txtNokFlexiAmt)).setText(SapereUitility.formatFloat(getBaseContext(), flexiAmount));
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokFlexi)).setVisibility(View.GONE);
        }

        // INFANT
        if (numberOFInfantSeat > 0) {
            float infantDepartFee = 0, infantReturnFee = 0;
            // Element 0 of the relevant infant list must exist, or get(0) throws. On the
            // round-trip path, an empty element 0 of infantReturnHashList leaves both fees at 0,
            // but the infant row is still shown.
            if (roundTripFlag == 0 && infantDepartHashList.get(0).size() > 0) {
                int infantDepartCount = 0;
                // The count of infants flagged Depart "Y" is repeated once per entry in
                // infantDepartHashList, and the price always comes from element 0. With one entry
                // and two flagged infants at 500 + 35, the fee is 1070.
                for (int j = 0; j < infantDepartHashList.size(); j++) {
                    for (int k = 0; k < infantPassengers.size(); k++) {
                        if (infantPassengers.get(k).get("Depart").equalsIgnoreCase("Y")) {
                            infantDepartCount = infantDepartCount + 1;
                        }
                    }
                }
                infantDepartFee = infantDepartFee + ((Float.parseFloat(infantDepartHashList.get(0).get("Amount")) + Float.parseFloat(infantDepartHashList.get(0).get("Vat"))) * infantDepartCount);

            } else if (infantReturnHashList.get(0).size() > 0) {
                int infantDepartCount = 0;
                for (int j = 0; j < infantDepartHashList.size(); j++) {
                    for (int k = 0; k < infantPassengers.size(); k++) {
                        if (infantPassengers.get(k).get("Depart").equalsIgnoreCase("Y")) {
                            infantDepartCount = infantDepartCount + 1;
                        }
                    }
                }
                infantDepartFee = infantDepartFee + ((Float.parseFloat(infantDepartHashList.get(0).get("Amount")) + Float.parseFloat(infantDepartHashList.get(0).get("Vat"))) * infantDepartCount);
                int infantReturnCount = 0;
                // The Return flag is counted the same way, once per entry in infantReturnHashList,
                // and priced from element 0.
                for (int j = 0; j < infantReturnHashList.size(); j++) {
                    for (int k = 0; k < infantPassengers.size(); k++) {
                        if (infantPassengers.get(k).get("Return").equalsIgnoreCase("Y")) {
                            infantReturnCount = infantReturnCount + 1;
                        }
                    }
                }
                infantReturnFee = infantReturnFee + ((Float.parseFloat(infantReturnHashList.get(0).get("Amount")) + Float.parseFloat(infantReturnHashList.get(0).get("Vat"))) * infantReturnCount);
            }
            ((RelativeLayout) dialog.findViewById(R.id.rlNokInfant)).setVisibility(View.VISIBLE);
            float infantAmt = infantDepartFee + infantReturnFee;
            ((TextView) dialog.findViewById(R.id.txtNokInfantAmt)).setText(SapereUitility.formatFloat(getBaseContext(), infantAmt));
            totalExtra += (infantAmt);
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokInfant)).setVisibility(View.GONE);
        }

        // TRANSFER
        float transferAmt = 0;
        // PassNo is a "/"-separated list, and the number of parts is the number of people. "1/2/3"
        // at 200 + 14 gives 642. A missing or empty PassNo adds nothing. String.split drops
        // trailing empty parts, so "1/2/" counts as 2.
        if (transferDepartHash.get("PassNo") != null && transferDepartHash.get("PassNo").length() > 0) {
            int totalTransferDepartPerson = transferDepartHash.get("PassNo").split("/").length;
            transferAmt = (Float.parseFloat(transferDepartHash.get("Amount")) + Float.parseFloat(transferDepartHash.get("Vat"))) * totalTransferDepartPerson;
        }
        if (transferReturnHash.get("PassNo") != null && transferReturnHash.get("PassNo").length() > 0) {
            int totalTransferReturnPerson = transferReturnHash.get("PassNo").split("/").length;
            transferAmt = transferAmt + (Float.parseFloat(transferReturnHash.get("Amount")) + Float.parseFloat(transferReturnHash.get("Vat"))) * totalTransferReturnPerson;
        }
        if (transferAmt > 0) {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokTransfer)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txtNokTransferAmt)).setText(SapereUitility.formatFloat(getBaseContext(), transferAmt));
            totalExtra += transferAmt;
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokTransfer)).setVisibility(View.GONE);
        }

        // NOK FIRST
        ((TextView) dialog.findViewById(R.id.txtNokFirst)).setText(labelNokFirst);
        ((TextView) dialog.findViewById(R.id.txtNokFirstNoPaid)).setText(labelNokFirst);

        // A zero paid price hides both NOK First rows. The check at the NOPAID step runs
        // afterwards and sets the no-paid row again, so that check decides its final visibility.
        float nokFirstPrice = getTotalPriceNokFirst();
        if (nokFirstPrice == 0) {
            (dialog.findViewById(R.id.rlNokFirst)).setVisibility(View.GONE);
            (dialog.findViewById(R.id.rlNokFirstNoPaid)).setVisibility(View.GONE);
        } else {
            (dialog.findViewById(R.id.rlNokFirst)).setVisibility(View.VISIBLE);

            String value = getDisplayPriceNokFirst("PAID");
            ((TextView) dialog.findViewById(R.id.txtNokFirstAmt)).setText(value);
        }

        String NoPaidAmt = getDisplayPriceNokFirst("NOPAID");
        // Only an empty string or exactly "0" hides the no-paid row. A formatted zero such as
        // "0.00" still shows it.
        if (NoPaidAmt.length() == 0 || NoPaidAmt.equalsIgnoreCase("") || NoPaidAmt.equalsIgnoreCase("0")) {
            (dialog.findViewById(R.id.rlNokFirstNoPaid)).setVisibility(View.GONE);
        } else {
            (dialog.findViewById(R.id.rlNokFirstNoPaid)).setVisibility(View.VISIBLE);
        }
        ((TextView) dialog.findViewById(R.id.txtNokFirstAmtNoPaid)).setText(NoPaidAmt);
        // The paid NOK First price is added here whether or not its row was shown; it is 0 when
        // the row is hidden.
        totalExtra += nokFirstPrice;

        ((TextView) dialog.findViewById(R.id.txtExtraServiceSumAmt)).setText(AppPreference.getCurrency(this) + " " + SapereUitility.formatDouble(getBaseContext(), totalExtra));
        ((TextView) dialog.findViewById(R.id.txtTotalAirfare)).setText(AppPreference.getCurrency(this) + " " + SapereUitility.formatDouble(getBaseContext(), totalAmt + totalExtra));

        dialog.show();
    }


    private ArrayList<HashMap<String, String>> processBaggageData(final ArrayList<HashMap<String, String>> baggageList) {
        final ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
        tempList.addAll(baggageList);

        // Merging runs only when the first two entries share SSRCode and Type. Otherwise the copy
        // is returned unmerged, even if later neighbours match.
        if ((tempList.size() > 1) && (tempList.get(0).get("SSRCode").equalsIgnoreCase(tempList.get(1).get("SSRCode")))
                && tempList.get(0).get("Type").equalsIgnoreCase(tempList.get(1).get("Type"))) {

            final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> item = new HashMap<String, String>();
            item.putAll(tempList.get(0));
            String oldBagCode = item.get("SSRCode").toString();
            String oldType = item.get("Type").toString();
            float totalAmount = 0;
            float totalVat = 0;
            // Only consecutive runs with the same SSRCode and Type are merged, and their Amount
            // and Vat are summed. For example, A/x 100+7, A/x 100+7, B/y 50+3.5 becomes A/x
            // 200.0+14.0, B/y 50.0+3.5.
            for (int i = 0; i < tempList.size(); i++) {

                if (tempList.get(i).get("SSRCode").equalsIgnoreCase(oldBagCode)
                        && tempList.get(i).get("Type").equalsIgnoreCase(oldType)) {
                    totalAmount += Float.parseFloat(tempList.get(i).get("Amount"));
                    totalVat += Float.parseFloat(tempList.get(i).get("Vat"));
                } else {
                    item.put("Amount", Float.toString(totalAmount));
                    item.put("Vat", Float.toString(totalVat));
                    list.add(item);

                    item = new HashMap<String, String>();
                    item.putAll(tempList.get(i));
                    oldBagCode = item.get("SSRCode").toString();
                    oldType = item.get("Type").toString();
                    totalAmount = Float.parseFloat(tempList.get(i).get("Amount"));
                    totalVat = Float.parseFloat(tempList.get(i).get("Vat"));
                }
                // The last element never reaches the else branch, so the open run is flushed here.
                // Without this the final group would be dropped.
                if (i == (tempList.size() - 1)) {
                    item.put("Amount", Float.toString(totalAmount));
                    item.put("Vat", Float.toString(totalVat));
                    list.add(item);
                }
            }
            return list;
        } else {
            return tempList;
        }
    }

    /**
     * Every branch sets fromBack, except stepping the passenger fragment back to its first page.
     */
    private void backToPrevious() {

        // From either payment fragment, all fragments are cleared rather than popping one.
        if (activeFragment.equals("CSPAYMENT") || activeFragment.equals("CCPAYMENT")) {
            clearAllFragment();
            fromBack = true;
        } else if (activeFragment.equals("BOOKFLIGHTPASSENGER")) {
            final BookFlightPassengersFragment fragment = (BookFlightPassengersFragment) getSupportFragmentManager()
                    .findFragmentByTag("BOOKFLIGHTPASSENGER");
            // On the passenger fragment's first page, back clears the session and leaves. On later
            // pages it returns to page 0.
            if (fragment.getPageDisplayNo() == 0) {
                ClearSession();
                finishFragmentOrActivity();
                fromBack = true;
            } else {
                fragment.showPageNo(0);
            }

        } else if (activeFragment.equals("BOOKFLIGHTTERM") || activeFragment.equals("BOOKFLIGHTCONFIRMATION")) {

            try {
                // Leaving the terms or confirmation screen removes the fragment immediately and
                // shows Continue again. Out-of-memory and other errors are printed, and fromBack
                // is still set.
                System.gc();
                finishFragmentOrActivityImmediate();
                ((Button) findViewById(R.id.btnContinue)).setVisibility(View.VISIBLE);

            } catch (final OutOfMemoryError e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            fromBack = true;
        } else {
            finishFragmentOrActivity();
            fromBack = true;
        }

    }

    public void showContinue() {
        findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        if (!inProcess) {
            if (activeFragment.equals("QRPAYMENT")) {
                this.finish();
            } else if (activeFragment.equals("BOOKFLIGHTTERM")) {
                // backFromTerm is set before the premium seat release runs, so later code can tell
                // this path apart.
                backFromTerm = true;
                new UnReserveSeat(SellKey, premiumSeatReserved)
                        .execute();
            } else if (activeFragment.equals("BOOKFLIGHTPASSENGER")) {
                final BookFlightPassengersFragment fragment = (BookFlightPassengersFragment) getSupportFragmentManager()
                        .findFragmentByTag("BOOKFLIGHTPASSENGER");
                if (fragment.getPageDisplayNo() == 0) {
                    backToPrevious();
                } else {
                    fragment.showPageNo(0);
                }

            } else if (activeFragment.equals("BOOKFLIGHTPAYMENTMETHOD")) {
                // Back from the payment method screen pops two steps, or three on a round trip.
                backToPrevious();
                backToPrevious();
                if (roundTripFlag == 1) {
                    backToPrevious();
                }
            } else if (activeFragment.equals("BOOKFLIGHTCREDITCARD")) {

            } else {
                // Other fragments step back through a Runnable posted to the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        backToPrevious();

                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public ArrayList<HashMap<String, String>> getMealList(final BookFlightPassengersFragment fragment) {
        // mealPrice is rebuilt from zero on every call, so repeated calls do not double-count.
        mealPrice = 0;
        final ArrayList<HashMap<String, String>> mealFinalList = new ArrayList<HashMap<String, String>>();

//	    _______________ Process Dep Meal _____________________
        ArrayList<HashMap<String, String>> tempFlightList = new ArrayList<HashMap<String, String>>();
        if (flightDepartList != null) {
            tempFlightList.addAll(flightDepartList);
        }

        // -99 marks "no journey matched". The range check below then skips meal collection,
        // leaving the result empty for this direction. If several flights match, the last one
        // wins.
        int departIndex = -99;

        for (int i = 0; i < tempFlightList.size(); i++) {
            if (tempFlightList.get(i).get("JourneyKey").equalsIgnoreCase(departJourneyKey)) {
                departIndex = i;
            }
        }
        final ArrayList<ArrayList<HashMap<String, String>>> tempMealByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
        ArrayList<HashMap<String, String>> list0 = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
        int carrierIndex = 0;
        // Legs with equipment type COA, CAT, FER or CAF get no meals and do not advance
        // carrierIndex.
        if ((departIndex <= travelInfoDepartListByFlight.size()) && (departIndex >= 0)) {
            for (int i = 0; i < travelInfoDepartListByFlight.get(departIndex).size(); i++) {
                /* Skip COA, CAT, FER and CAF flights */

                if (!travelInfoDepartListByFlight.get(departIndex).get(i).get("EquipmentType")
                        .equalsIgnoreCase("COA")
                        && !travelInfoDepartListByFlight.get(departIndex).get(i).get("EquipmentType")
                        .equalsIgnoreCase("CAT")
                        && !travelInfoDepartListByFlight.get(departIndex).get(i).get("EquipmentType")
                        .equalsIgnoreCase("FER") && !travelInfoDepartListByFlight.get(departIndex)
                        .get(i).get("EquipmentType").equalsIgnoreCase("CAF")) {
                    for (int j = 0; j < mealTypeListDepart.size(); j++) {
                        for (int k = 0; k < mealTypeListDepart.get(j).size(); k++) {
                            final HashMap<String, String> item = mealTypeListDepart.get(j).get(k);

                            final String flightNumber = item.get("Carrier") + item.get("FlightNo");
                            if (flightNumber.equalsIgnoreCase(travelInfoDepartListByFlight.get(departIndex)
                                    .get(i).get("FlightNumber"))) {
                                // The first non-skipped leg's meal list goes to list0. Every later
                                // leg overwrites list1, so at most two legs are kept.
                                if (carrierIndex == 0) {
                                    list0 = mealTypeListDepart.get(j);
                                } else {
                                    list1 = mealTypeListDepart.get(j);
                                }
                            }
                        }
                    }
                    carrierIndex++;
                }
            }

            // When a journey is found, both slots are always added, even if empty. The slot
            // position i becomes the leg suffix in the view tags.
            tempMealByFlight.add(list0);
            tempMealByFlight.add(list1);
        }
//		___________________ Generate Final Meal Array				
        for (int i = 0; i < tempMealByFlight.size(); i++) {
            final ArrayList<HashMap<String, String>> items = (ArrayList<HashMap<String, String>>) tempMealByFlight
                    .get(i);
            if (tempMealByFlight.get(i) != null) {
                for (int ssr = 0; ssr < items.size(); ssr++) {
                    final HashMap<String, String> hash = new HashMap<String, String>();
                    hash.putAll(items.get(ssr));

                    int totalMeal = 0;
                    String passNo = "";
                    boolean isFirst = false;

                    int adultCount = 0;
                    int childCount = 0;
                    for (int j = 1; j < (numberOfAdultSeats + numberOfChildSeats) + 1; j++) {
                        if (j > 1) {
                            final String checkFirstObjectName = "rdoAsFirst" + Integer.toString(j);
                            isFirst = ((ToggleButton) fragment.getView().findViewWithTag(checkFirstObjectName))
                                    .isChecked();
                        }

                        String DisplayObjectName = "";
                        if (isFirst) {
                            // The tag is the prefix, then the 1-based passenger number, then the
                            // zero-padded leg slot. For passenger 2 on the second leg this gives
                            // "txtbtnMealDep012001". Passengers flagged by rdoAsFirst read
                            // passenger 1's field instead.
                            DisplayObjectName = "txtbtnMealDep011" + String.format("%03d", i);
                        } else {
                            DisplayObjectName = "txtbtnMealDep01" + j + String.format("%03d", i);
                        }
                        try {
                            if (fragment.getView().findViewWithTag(DisplayObjectName) != null) {
                                final String getTag = ((TextView) fragment.getView().findViewWithTag(
                                        DisplayObjectName)).getText().toString();
                                // The view text holds comma-separated SSR codes. Each matching
                                // occurrence counts as one meal and adds Vat plus Amount to
                                // mealPrice.
                                final String[] tempCode = getTag.split(",");

                                for (int MealCode = 0; MealCode < tempCode.length; MealCode++) {
                                    if ((items.get(ssr).get("SSRCode")).equalsIgnoreCase(tempCode[MealCode])) {
                                        if (totalMeal == 0) {
                                            // PassNo is zero-based (j - 1) and slash-joined. For
                                            // example, passengers 1 and 3 give "0/2".
                                            passNo = Integer.toString(j - 1);
                                        } else {
                                            passNo += "/" + Integer.toString(j - 1);
                                        }
                                        this.mealPrice += Float.parseFloat((String) items.get(ssr).get("Vat"))
                                                + Float.parseFloat((String) items.get(ssr).get("Amount"));
                                        totalMeal++;
                                        // This assumes passengers is ordered like the on-screen
                                        // passenger numbers and holds at least numberOfAdultSeats
                                        // + numberOfChildSeats entries.
                                        if (passengers.get(j - 1).get("passcode").equalsIgnoreCase("ADULT")) {
                                            adultCount++;
                                        } else {
                                            childCount++;
                                        }
                                    }
                                }
                            }

                        } catch (final Exception e2) {
                            Log.e("error", e2.toString());
                        }
                    }

                    // A meal item is emitted only if at least one passenger chose it.
                    if (totalMeal > 0) {
                        hash.put("PassNo", passNo);
                        hash.put("AdultCount", Integer.toString(adultCount));
                        hash.put("ChildCount", Integer.toString(childCount));
                        mealFinalList.add(hash);
                    }
                }
            }
        }

        // This runs after the departure meals are read and before the return meals.
        generateSpecialBaggage(fragment);

//	    _______________ Process Return Meal _____________________
        if (roundTripFlag == 1) {
            tempFlightList = new ArrayList<HashMap<String, String>>();

            if (flightArrivalList != null) {
                tempFlightList.addAll(flightArrivalList);
            }
            int returnIndex = -99;

            for (int i = 0; i < tempFlightList.size(); i++) {

                if (tempFlightList.get(i).get("JourneyKey").equalsIgnoreCase(returnJourneyKey)) {
                    returnIndex = i;
                }
            }

            final ArrayList<ArrayList<HashMap<String, String>>> returnMealByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
            list0 = new ArrayList<HashMap<String, String>>();
            list1 = new ArrayList<HashMap<String, String>>();
            carrierIndex = 0;

            // The return direction mirrors the departure logic, using the "Ret02" tag prefix and
            // the arrival lists.
            if ((returnIndex <= this.travelInfoArrivalListByFlight.size()) && (returnIndex >= 0)) {
                for (int i = 0; i < this.travelInfoArrivalListByFlight.get(returnIndex).size(); i++) {
					/* Skip COA, CAT, FER and CAF flights */
                    if (!travelInfoArrivalListByFlight.get(returnIndex).get(i).get("EquipmentType")
                            .equalsIgnoreCase("COA")
                            && !travelInfoArrivalListByFlight.get(returnIndex).get(i).get("EquipmentType")
                            .equalsIgnoreCase("CAT")
                            && !travelInfoArrivalListByFlight.get(returnIndex).get(i).get("EquipmentType")
                            .equalsIgnoreCase("FER")
                            && !travelInfoArrivalListByFlight.get(returnIndex).get(i).get("EquipmentType")
                            .equalsIgnoreCase("CAF")) {
                        for (int j = 0; j < mealTypeListArrive.size(); j++) {
                            for (int k = 0; k < mealTypeListArrive.get(j).size(); k++) {
                                final HashMap<String, String> item = mealTypeListArrive.get(j).get(k);

                                final String flightNumber = item.get("Carrier") + item.get("FlightNo");
                                if (flightNumber.equalsIgnoreCase(travelInfoArrivalListByFlight.get(returnIndex)
                                        .get(i).get("FlightNumber"))) {
                                    if (carrierIndex == 0) {
                                        list0 = mealTypeListArrive.get(j);
                                    } else {
                                        list1 = mealTypeListArrive.get(j);
                                    }
                                }
                            }

                        }
                        carrierIndex++;
                    }
                }

                returnMealByFlight.add(list0);
                returnMealByFlight.add(list1);
            }
            //___________________ Generate Final Meal Array				
            int adultCount = 0;
            int childCount = 0;

            for (int i = 0; i < returnMealByFlight.size(); i++) {
                final ArrayList<HashMap<String, String>> items = returnMealByFlight.get(i);

                if (returnMealByFlight.get(i) != null) {
                    for (int ssr = 0; ssr < items.size(); ssr++) {
                        final HashMap<String, String> hash = new HashMap<String, String>();
                        hash.putAll(items.get(ssr));
                        int totalMeal = 0;
                        String passNo = "";
                        boolean isFirst = false;
                        for (int j = 1; j < (numberOfAdultSeats + numberOfChildSeats) + 1; j++) {
                            // Passenger 1 never reads a rdoAsFirst toggle, because of the j > 1
                            // guard.
                            final String checkFirstObjectName = "rdoAsFirst" + Integer.toString(j);
                            isFirst = j > 1 && ((ToggleButton) fragment.getView().findViewWithTag(checkFirstObjectName))
                                    .isChecked();

                            String DisplayObjectName = "";
                            if (isFirst) {
                                DisplayObjectName = "txtbtnMealRet021" + String.format("%03d", i);
                            } else {
                                DisplayObjectName = "txtbtnMealRet02" + j + String.format("%03d", i);
                            }
                            if (fragment.getView().findViewWithTag(DisplayObjectName) != null) {
                                final String getTag = ((TextView) fragment.getView().findViewWithTag(
                                        DisplayObjectName)).getText().toString();
                                final String[] tempCode = getTag.split(",");
                                for (int MealCode = 0; MealCode < tempCode.length; MealCode++) {
                                    if ((items.get(ssr).get("SSRCode")).equalsIgnoreCase(tempCode[MealCode])) {
                                        if (totalMeal == 0) {
                                            passNo = Integer.toString(j - 1);
                                        } else {
                                            passNo += "/" + Integer.toString(j - 1);
                                        }
                                        if (passengers.get(j - 1).get("passcode").equalsIgnoreCase("ADULT")) {

                                            adultCount++;
                                        } else {
                                            childCount++;
                                        }

                                        this.mealPrice += Float.parseFloat((String) items.get(ssr).get("Vat"))
                                                + Float.parseFloat((String) items.get(ssr).get("Amount"));
                                        totalMeal++;
                                    }
                                }
                            }
                        }

                        if (totalMeal > 0) {
                            hash.put("PassNo", passNo);
                            hash.put("AdultCount", Integer.toString(adultCount));
                            hash.put("ChildCount", Integer.toString(childCount));
                            mealFinalList.add(hash);
                        }
                    }
                }
            }

        }

        return mealFinalList;
    }

    public ArrayList<HashMap<String, String>> getNokFirstData() {
        ArrayList<HashMap<String, String>> returnList = new ArrayList<>();
        String passengerDepNo = "";
        String passengerRetNo = "";
        int adultDepCount = 0;
        int adultRetCount = 0;
        int childDepCount = 0;
        int childRetCount = 0;

        // Every passenger must carry NOKFIRSTDEPART and NOKFIRSTRETURN values, because both are
        // compared without a null check.
        for (int icount = 0; icount < passengers.size(); icount++) {
            String depStatus = passengers.get(icount).get(
                    "NOKFIRSTDEPART");
            if (depStatus.equalsIgnoreCase("Y")) {
                if (passengerDepNo.length() == 0) {
                    passengerDepNo = passengers.get(icount).get(
                            "PaxNo");
                } else {
                    passengerDepNo = passengerDepNo
                            + "/"
                            + passengers.get(icount).get(
                            "PaxNo");
                }
                if (passengers.get(icount).get("passcode")
                        .equalsIgnoreCase("ADULT")) {
                    adultDepCount++;
                } else {
                    childDepCount++;
                }
            }
            depStatus = passengers.get(icount).get("NOKFIRSTRETURN");
            if (depStatus.equalsIgnoreCase("Y")) {
                if (passengerRetNo.length() == 0) {
                    passengerRetNo = passengers.get(icount).get(
                            "PaxNo");
                } else {
                    passengerRetNo = passengerRetNo
                            + "/"
                            + passengers.get(icount).get(
                            "PaxNo");
                }
                if (passengers.get(icount).get("passcode")
                        .equalsIgnoreCase("ADULT")) {
                    adultRetCount++;
                } else {
                    childRetCount++;
                }
            }
        }
        // Each direction's entries are added only if at least one passenger opted in. They are the
        // stored maps themselves, tagged in place with PassNo (slash-joined PaxNo values) and the
        // adult and child counts.
        if (passengerDepNo.length() > 0) {

            for (int i = 0; i < nokFirstDepartHashList.size(); i++) {
                nokFirstDepartHashList.get(i).put("PassNo",
                        passengerDepNo);
                nokFirstDepartHashList.get(i).put("AdultCount",
                        Integer.toString(adultDepCount));
                nokFirstDepartHashList.get(i).put("ChildCount",
                        Integer.toString(childDepCount));
                returnList.add(nokFirstDepartHashList.get(i));
            }
        }

        // The return entries are not gated on roundTripFlag here. They depend only on the
        // passengers' NOKFIRSTRETURN values and the contents of the return list.
        if (passengerRetNo.length() > 0) {
            for (int i = 0; i < nokFirstReturnHashList.size(); i++) {
                nokFirstReturnHashList.get(i).put("PassNo",
                        passengerRetNo);
                nokFirstReturnHashList.get(i).put("AdultCount",
                        Integer.toString(adultRetCount));
                nokFirstReturnHashList.get(i).put("ChildCount",
                        Integer.toString(childRetCount));
                returnList.add(nokFirstReturnHashList.get(i));
            }
        }
        return returnList;
    }

    public ArrayList<HashMap<String, String>> getRefundList() {
        final ArrayList<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
        String passengerDepNo = "";
        String passengerRetNo = "";
        int adultDepCount = 0;
        int adultRetCount = 0;
        int childDepCount = 0;
        int childRetCount = 0;


        for (int icount = 0; icount < passengers.size(); icount++) {
            // refundSSR[0] covers departure and refundSSR[1] covers return. Both are keyed by the
            // 1-based passenger number as a string. A missing key means no refund for that
            // passenger.
            if ((refundSSR[0].get(
                    Integer.toString(icount + 1)) != null) && (refundSSR[0].get(
                    Integer.toString(icount + 1))).booleanValue()) {
                if (passengerDepNo.length() == 0) {
                    passengerDepNo = passengers.get(icount).get(
                            "PaxNo");
                } else {
                    passengerDepNo = passengerDepNo
                            + "/"
                            + passengers.get(icount).get(
                            "PaxNo");
                }
                if (passengers.get(icount).get("passcode")
                        .equalsIgnoreCase("ADULT")) {

                    adultDepCount++;

                } else {
                    childDepCount++;
                }
            }
            // refundSSR[1] is read only on a round trip.
            if (roundTripFlag == 1) {
                if ((refundSSR[1].get(
                        Integer.toString(icount + 1)) != null) && (refundSSR[1].get(
                        Integer.toString(icount + 1))).booleanValue()) {

                    if (passengerRetNo.length() == 0) {
                        passengerRetNo = passengers.get(icount).get(
                                "PaxNo");
                    } else {
                        passengerRetNo = passengerRetNo
                                + "/"
                                + passengers.get(icount).get(
                                "PaxNo");
                    }
                    if (passengers.get(icount).get("passcode")
                            .equalsIgnoreCase("ADULT")) {
                        adultRetCount++;

                    } else {
                        childRetCount++;
                    }
                }
            }
        }
        if (passengerDepNo.length() > 0) {
            // The shared refundSSRInfo maps are updated in place, and those same maps are
            // returned.
            refundSSRInfo[0].put("PassNo", passengerDepNo);
            refundSSRInfo[0].put("AdultCount",
                    Integer.toString(adultDepCount));
            refundSSRInfo[0].put("ChildCount",
                    Integer.toString(childDepCount));
            returnList.add(refundSSRInfo[0]);
        }
        if (passengerRetNo.length() > 0) {
            refundSSRInfo[1].put("PassNo", passengerRetNo);
            refundSSRInfo[1].put("AdultCount", Integer.toString(adultRetCount));
            refundSSRInfo[1].put("ChildCount", Integer.toString(childRetCount));
            returnList.add(refundSSRInfo[1]);
        }

        Log.e("SHOWPASSENGER ", "Refund Result "
                + returnList.toString());
        return returnList;
    }

    public float getTotalPriceNokFirst() {
        double depAmount = 0;
        double returnAmount = 0;
        int numberAdultDepNokFirstSeat = 0, numberAdultReturnNokFirstSeat = 0;

        for (int i = 0; i < nokFirstDepartHashList.size(); i++) {
            depAmount += Double.parseDouble(nokFirstDepartHashList
                    .get(i).get("Amount"))
                    + Double.parseDouble(nokFirstDepartHashList.get(i)
                    .get("Vat"));
        }
        for (int i = 0; i < nokFirstReturnHashList.size(); i++) {
            returnAmount += Double.parseDouble(nokFirstReturnHashList
                    .get(i).get("Amount"))
                    + Double.parseDouble(nokFirstReturnHashList.get(i)
                    .get("Vat"));
        }

        for (int icount = 0; icount < passengers.size(); icount++) {

            final String smileMember = NokSmilePlusList.get(passengers.get(icount)
                    .get("MemberCode"));
            // Passengers whose MemberCode appears in NokSmilePlusList are not charged.
            if (smileMember == null) {
                if (passengers.get(icount).get("NOKFIRSTDEPART")
                        .equalsIgnoreCase("Y")) {
                    numberAdultDepNokFirstSeat++;
                }
                // Return seats count only on a round trip.
                if (roundTripFlag == 1) {
                    if (passengers.get(icount).get("NOKFIRSTRETURN")
                            .equalsIgnoreCase("Y")) {
                        numberAdultReturnNokFirstSeat++;
                    }
                }
            }
        }

        // Each direction's price is the sum of Amount plus Vat over all its entries, multiplied by
        // the opted-in passengers who are not in NokSmilePlusList. For example, 500 + 35 with two
        // such passengers gives 1070. The sum is done in double and narrowed to float only here.
        return (float) ((depAmount * numberAdultDepNokFirstSeat) + (returnAmount * numberAdultReturnNokFirstSeat));
    }

	public String getDisplayPriceNokFirst(String paxStatus){

		int x;
		double DepartTotalPrice = 0;
		double ReturnTotalPrice = 0;

		for (x=0;x<nokFirstDepartHashList.size();x++) {
			// Each departure entry adds Amount plus Vat. For example, Amount "500" and Vat "35"
			// add 535. A missing or non-numeric value throws.
			DepartTotalPrice = DepartTotalPrice + Double.parseDouble(nokFirstDepartHashList.get(x).get("Amount")) +Double.parseDouble(nokFirstDepartHashList.get(x).get("Vat"));
		}

		for (x=0;x<nokFirstReturnHashList.size();x++) {
			ReturnTotalPrice = ReturnTotalPrice + Double.parseDouble(nokFirstReturnHashList.get(x).get("Amount")) + Double.parseDouble(nokFirstReturnHashList.get(x).get("Vat"));
		}

		int DepartPaid = 0;
		int ReturnPaid = 0;
		int DepartNotPaid= 0;
		int ReturnNotPaid = 0;

		String returnString="";
		for(int i=0;i<passengers.size();i++){
			// A passenger whose MemberCode has no entry in NokSmilePlusList counts as paying. A
			// passenger with an entry counts toward the free "x 0.00" line.
			if(NokSmilePlusList.get(passengers.get(i).get("MemberCode"))==null){
				if(passengers.get(i).get("NOKFIRSTDEPART").equalsIgnoreCase("Y"))DepartPaid++;
				if(roundTripFlag==1&&passengers.get(i).get("NOKFIRSTRETURN").equalsIgnoreCase("Y"))ReturnPaid++;
			}
			else {
				if(passengers.get(i).get("NOKFIRSTDEPART").equalsIgnoreCase("Y"))DepartNotPaid++;
				if(roundTripFlag==1&&passengers.get(i).get("NOKFIRSTRETURN").equalsIgnoreCase("Y"))ReturnNotPaid++;
			}
		}

		// The PAID label multiplies the paid departure and return passenger count by the departure
		// total only. For example, 2 departure and 1 return passengers with a departure total of
		// 535 give "3 x " followed by 535 as formatted by SapereUitility.
		if(paxStatus.equalsIgnoreCase("PAID"))returnString = DepartPaid+ReturnPaid+" x "+SapereUitility.formatFloat(getBaseContext(), (float)DepartTotalPrice);
		else{
			// If no passenger has a member entry, the method returns an empty string rather than
			// "0 x 0.00".
			if(DepartNotPaid+ReturnNotPaid>0) returnString = DepartNotPaid+ReturnNotPaid+" x 0.00";
		}

		return returnString;
	}

	public ArrayList<HashMap<String,String>> getTransfer(BookFlightPassengersFragment frg){

		// The loops read passengers by index up to countPax, so passengers must hold at least
		// numberOfAdultSeats + numberOfChildSeats entries.
		int countPax = numberOfAdultSeats + numberOfChildSeats;
		int adultIdx = 0;
		int childIdx = 0;
		ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
		String paxDeparts ="";
		String noteDeparts=  "";
		if(transferDepartHash.size()>0){
			paxDeparts ="";
			noteDeparts=  "";
			adultIdx = 0;
			childIdx = 0;
			int i = 0;
			for(i =0;i<countPax;i++){
				// View tags are numbered from 1 while passenger indexes start at 0, so passenger i
				// uses the tags ending in i+1.
				String strasfirst = "rdoAsFirst"+Integer.toString(i+1);
				String strcb = "tgtTransferDepart"+Integer.toString(i+1);
				String strtxt = "edtTransfer"+Integer.toString(i+1);
				
				
				// When a later passenger's rdoAsFirst toggle is checked, that passenger copies the
				// first passenger's transfer toggle and note instead of their own.
				if(i>0){		
					ToggleButton asFirst = (ToggleButton) frg.getView().findViewWithTag(strasfirst);
					if(asFirst.isChecked()==true){
						strcb = "tgtTransferDepart1";
						strtxt = "edtTransfer1";
					}	
				}
				ToggleButton tcb = (ToggleButton) frg.getView().findViewWithTag(strcb);
				
				if(tcb!=null){
					if(tcb.isChecked()){
						if(passengers.get(i).get("passcode").equalsIgnoreCase("ADULT"))adultIdx++;
						else childIdx++;
						// PassNo lists zero-based passenger indexes joined by "/", for example
						// "0/2". NoteMemo keeps only the note of the last checked passenger.
						if(i==0||paxDeparts.length()==0){
							paxDeparts = Integer.toString(i);
							noteDeparts=  ((TextView)frg.getView().findViewWithTag(strtxt)).getText().toString();
						}else {
							paxDeparts += "/"+Integer.toString(i);
							noteDeparts =  ((TextView)frg.getView().findViewWithTag(strtxt)).getText().toString();
						}
					}
				}
			}
			// The departure hash is filled in place and added only when at least one passenger
			// chose the transfer. Otherwise the result has no departure entry.
			if(paxDeparts.length()>0){
				transferDepartHash.put("PassNo", paxDeparts);
				transferDepartHash.put("NoteMemo", noteDeparts);
				transferDepartHash.put("AdultCount", Integer.toString(adultIdx));
				transferDepartHash.put("ChildCount", Integer.toString(childIdx));
				data.add(transferDepartHash);
			}
		}

		// The return leg is only considered when roundTripFlag is 1, and it uses its own
		// tgtTransferReturn toggles.
		if(roundTripFlag == 1){
			if(transferReturnHash.size()>0){
				paxDeparts ="";
				noteDeparts=  "";
				adultIdx = 0;
				childIdx = 0;
				for(int i =0;i<countPax;i++){
					String strasfirst = "rdoAsFirst"+Integer.toString(i+1);
					String strcb = "tgtTransferReturn"+Integer.toString(i+1);
					String strtxt = "edtTransfer"+Integer.toString(i+1);
					
					if(i>0){		
						ToggleButton asFirst = (ToggleButton) frg.getView().findViewWithTag(strasfirst);
						if(asFirst.isChecked()){
							strcb = "tgtTransferReturn1";
							strtxt = "edtTransfer1";	
						}	
					}
					
					ToggleButton tcb = (ToggleButton) frg.getView().findViewWithTag(strcb);
					if(tcb!=null && tcb.isChecked()){
						if(passengers.get(i).get("passcode").equalsIgnoreCase("ADULT"))adultIdx++;
						else childIdx++;
						if(i==0||paxDeparts.length()==0) {
							paxDeparts = Integer.toString(i);
							noteDeparts=  ((TextView)frg.getView().findViewWithTag(strtxt)).getText().toString();
						}else {
							paxDeparts += "/"+Integer.toString(i);
							noteDeparts =  ((TextView)frg.getView().findViewWithTag(strtxt)).getText().toString();
						}
					}
					else Log.e("btntagtran","passenger return > not found");
				}
				if(paxDeparts.length()>0){
					transferReturnHash.put("PassNo", paxDeparts);
					transferReturnHash.put("NoteMemo", noteDeparts);
					transferReturnHash.put("AdultCount", Integer.toString(adultIdx));
					transferReturnHash.put("ChildCount", Integer.toString(childIdx));
					data.add(transferReturnHash);
				}
			}
		}
		return data;
	}

	public ArrayList<HashMap<String, String>> getInsuranceSaleList(){
		int i=0,maxi;
		int paxOffset = 0;
		int adtIdx = 0;
		int chdIdx = 0;
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// A null passengers list leaves the loop bound at 0, so no insured passenger is found.
		if(passengers!=null)
			paxOffset = passengers.size();
		maxi = paxOffset;
		String paxNo = "";
		
		for(int j=0;j<maxi;j++){
			// A passenger is insured when NOKSURE is present and is anything other than "N". A
			// missing key counts as not insured.
			if(passengers.get(j).containsKey("NOKSURE") && !passengers.get(j).get("NOKSURE").equals("N")){
				if(i==0||paxNo.length()==0){
					paxNo = Integer.toString(j);
				}
				else paxNo +="/"+Integer.toString(j);
				i++;
				if(passengers.get(j).get("passcode").equalsIgnoreCase("ADULT"))adtIdx++;
				else chdIdx++;
			}
		}

		// With no insured passenger, an empty list is returned. Otherwise every insurance type map
		// for the leg is tagged with the same PassNo and counts.
		if(i!=0){
			if(insureTypeListDepart.size()!=0){
				for(i=0;i<insureTypeListDepart.size();i++){
					// The map is the list's own instance, so PassNo and the counts stay written
					// into insureTypeListDepart after this call.
					HashMap<String, String> map = insureTypeListDepart.get(i);
					map.put("ArrivalStation", insureTypeListDepart.get(i).get("ArrivalStation"));
					map.put("BoardDate", insureTypeListDepart.get(i).get("BoardDate"));
					map.put("Carrier", insureTypeListDepart.get(i).get("Carrier"));
					map.put("DepartureStation", insureTypeListDepart.get(i).get("DepartureStation"));
					map.put("FlightNo", insureTypeListDepart.get(i).get("FlightNo"));
					map.put("PassNo", paxNo);
					map.put("AdultCount", Integer.toString(adtIdx));
					map.put("ChildCount", Integer.toString(chdIdx));
					data.add(map);
				}
			}
			if(roundTripFlag == 1){
				if(insureTypeListArrive.size()!=0){
					for(i=0;i<insureTypeListArrive.size();i++){
						HashMap<String, String> map = insureTypeListArrive.get(i);
						map.put("ArrivalStation", insureTypeListArrive.get(i).get("ArrivalStation"));
						map.put("BoardDate", insureTypeListArrive.get(i).get("BoardDate"));
						map.put("Carrier", insureTypeListArrive.get(i).get("Carrier"));
						map.put("DepartureStation", insureTypeListArrive.get(i).get("DepartureStation"));
						map.put("FlightNo", insureTypeListArrive.get(i).get("FlightNo"));
						map.put("PassNo", paxNo);
						map.put("AdultCount", Integer.toString(adtIdx));
						map.put("ChildCount", Integer.toString(chdIdx));
						data.add(map);
					}
				}
			}
		}
		return data;
	}

	public void callCalendarDialog(Intent intent,int dialogid){
		startActivityForResult(intent, dialogid);
	}

	public void ClearSession(){
		// The session is cleared only when a SellKey exists. The request runs on its own thread so
		// it does not block the caller.
		if(!SellKey.equalsIgnoreCase("")) {
			new Thread() {
				@Override
				public void run() {
					RestFulConnector rfc = new RestFulConnector();
					rfc.ClearSession(BookFlightHolderActivity.this, SellKey);
				}
			}.start();
		}
	}
	public void CreditCardBrowser(final String PaymentURL ){

		// The dialog and WebView are built on the UI thread, so this method can be called from a
		// worker thread.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(BookFlightHolderActivity.this);
				builder.setCustomTitle(null);

				final WebView wv = new WebView(BookFlightHolderActivity.this);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.freeMemory();
				wv.setNetworkAvailable(true);
				wv.stopLoading();

				wv.setWebViewClient(new WebViewClient(){
					// Every link is loaded inside the same WebView, so the payment flow stays in
					// the dialog.
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						view.loadUrl(url);
						return true;
					}
				});
				// Posting queues the page load on the view's message queue instead of loading the
				// URL right away.
				wv.post(new Runnable() {
					public void run() {
						wv.loadUrl(PaymentURL);
			        	
					}
				});
					
				builder.setView(wv);
				builder.setCancelable(true);

				builder.show();							
			}
		});
		
	}

	public void CurrencyChange(){

		// Search fragments only relabel the currency. Later steps go back one screen and request
		// fresh data, with fromBack cleared first.
		if(activeFragment.equals("BOOKFLIGHT")){
			BookFlightSearchFragment frg = (BookFlightSearchFragment)getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
			frg.btnCurrency.setText(AppPreference.getCurrency(this));
			frg.btnCurrencySign.setText(SapereUitility.getCurrencySymbol(AppPreference.getCurrency(this)));
		}else if(activeFragment.equals("LOWFARE")){
			LowFareSearchFragment frg = (LowFareSearchFragment)getSupportFragmentManager().findFragmentByTag("LOWFARE");
			frg.btnCurrency.setText(AppPreference.getCurrency(this));
			frg.btnCurrencySign.setText(SapereUitility.getCurrencySymbol(AppPreference.getCurrency(this)));
		}else if(activeFragment.equals("BOOKFLIGHTSELECTTICKET")){
			 backToPrevious();
			 fromBack = false;
			 getAvailability("BOOKFLIGHTSELECTTICKET");
		}else if(activeFragment.equals("BOOKFLIGHTPAYMENTMETHOD")){
			backToPrevious();
			fromBack=false;
			// The payment step resets paymentType to "CS" before pricing is requested again.
			paymentType = "CS";
			getPricingAndFees(true);
		}else if(activeFragment.equals("LOWFARESELECTTICKET")){
			backToPrevious();
			fromBack=false;
			getLowFareAvailability();
		}
	}



	public void getMemberByCode(final String membercode){
        // The handler is bound to the thread that calls this method, so the reply is handled on
        // that thread's looper.
        final Handler Handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                if(msg.what==0){
                    String MemberType = "";
                    int feereturn =msg.getData().getInt("SUCCESSID");
                    // The member class is kept only for an active member. Otherwise MemberType
                    // stays empty in flightInfo.
                    if(feereturn==0){
                        firstPassengerMemberType = SapereUitility.convertEmptyData(msg.getData().getString("MEMBERCLASS"));
                        if(!firstPassengerMemberType.contentEquals("")){
                            MemberType= firstPassengerMemberType;
                        }
                    }
                    String flightInfo = "";

                    try{
                        String baggage = "";
                        if(((String)passengers.get(0).get("NOKBAGGAGE")).toString()!=null)
                            baggage = ((String)passengers.get(0).get("NOKBAGGAGE")).toString();
                        String nokSure ="";
                        if(((String)passengers.get(0).get("NOKSURE")).toString()!=null)
                            nokSure =((String)passengers.get(0).get("NOKSURE")).toString();

                        // flightInfo joins fields with "_". A one-way trip leaves the return class
                        // empty, giving "A__B_C__D" when the member type is empty.
                        if(roundTripFlag ==1)
                            flightInfo = ticketClassDepart+"_"+ticketClassReturn+"_"+ baggage+"_"+ nokSure+"_"+ MemberType+"_"+ paymentType;
                        else
                            flightInfo = ticketClassDepart+"__"+ baggage+"_"+ nokSure+"_"+ MemberType+"_"+ paymentType;
                    }catch(Exception e){
                        Log.e("error build flightInfo", e.toString());
                    }
                    // flightInfo is saved even when building it failed, and in that case it is an
                    // empty string.
                    AppPreference.setPreviousFlightData(getBaseContext(), flightInfo);
                    AppPreference.setBookViaApp(BookFlightHolderActivity.this,true);

                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
				// SUCCESSID stays -1 for an empty code, a missing result, a non-"00" code or an
				// error. It is 0 for an ACTIVE member and 99 for any other status.
				int feereturn = -1;
               String MemberType = "";
                RestFulConnector rfc = new RestFulConnector();
                JSONObject result = null;
				JSONObject destJson = null;
                try {
                    if(!membercode.trim().contentEquals(""))
                        result = rfc.GetMemberInfo(BookFlightHolderActivity.this, membercode);
                    if (result != null) {
                        if (result.getString("Code").equalsIgnoreCase("00")) {
							destJson  = result.getJSONObject("Member");
							MemberType=destJson.getString("MemberTypeDesc");
							feereturn = (destJson.getString("MemberStatus").equalsIgnoreCase("ACTIVE"))?0:99;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("ErrorGetMemberInfo ", ex.toString());
                }

                Message msg = Handler.obtainMessage(0);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID", feereturn);
                b.putString("MEMBERCLASS", MemberType);
                msg.setData(b);
                msg.sendToTarget();

            }
        }).start();
    }

	public void prepareSeatData(JSONObject response){
		// Both collections are replaced on every call. An exception stops parsing, and only the
		// rows closed before the error remain.
		exitRowList = new HashMap<String, String>();
		seatList = new ArrayList<ArrayList<HashMap<String, String>>>();
		try {
			JSONObject SedMapObj = response.getJSONObject("SeatMapDetail");
			JSONArray compartaryArr = SedMapObj.getJSONArray("Compartments");

			// SeatGroupFee may hold JSON null, which getString returns as the text "null". That
			// case skips the price list.
			if(response.getJSONObject("SeatMapDetail").has("SeatGroupFee") && !response.getJSONObject("SeatMapDetail").getString("SeatGroupFee").equalsIgnoreCase("null")){
				getPriceList(response.getJSONObject("SeatMapDetail").getJSONArray("SeatGroupFee"));
			}

			for (int cIdx = 0; cIdx < compartaryArr.length(); cIdx++) {
				JSONArray seatArray = compartaryArr.getJSONObject(cIdx).getJSONArray("Seats");
				ArrayList<HashMap<String, String>> srow = new ArrayList<HashMap<String, String>>();

				JSONArray sortedJsonArray = sortJsonARRAY(seatArray);
				Boolean frmfirst = true;
				for (int i = 0; i < sortedJsonArray.length(); i++) {
					JSONObject rArr = sortedJsonArray.getJSONObject(i);

					// Only seats of Type "NS" are placed in the map. Other entries are skipped.
					if (rArr.getString("Type").equalsIgnoreCase("NS")) {

						// The last character of Designator is the seat letter and the rest is the
						// row. For example, "12C" gives row "12" and letter "C".
						String seatrow = rArr.getString("Designator").substring(0, rArr.getString("Designator").length() - 1);
						String seatAlp = rArr.getString("Designator").substring(rArr.getString("Designator").length() - 1, rArr.getString("Designator").length());
						Boolean aisle = true;

						// The very first seat always opens a row with a wing or exit marker. Later
						// rows are opened only when their seat letter is A.
						if (frmfirst) {
							srow.add(checkWingandExist(rArr.getJSONArray("Properties"), seatrow));
							// a first row starting at seat C gets placeholders for the missing A and B seats
							if (seatAlp.equalsIgnoreCase("C")) {
								for (int c = 0; c < 2; c++) srow.add(setNoSeat(seatrow));
								srow.add(setAisle(seatrow));
								aisle = false;
							}
						} else {
							if (seatAlp.equalsIgnoreCase("A"))
								srow.add(checkWingandExist(rArr.getJSONArray("Properties"), seatrow));
						}

						String premSeat = "";
						for (int ix = 0; ix < rArr.getJSONArray("Properties").length(); ix++) {
							JSONObject prop = rArr.getJSONArray("Properties").getJSONObject(ix);
							if (prop.getString("Code").equalsIgnoreCase("SEAT_LABEL")) {
								premSeat = prop.getString("Value");
							}
						}
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("No", rArr.getString("Designator"));
							map.put("Status", rArr.getString("Status"));
							map.put("Type", rArr.getString("Type"));
							map.put("SeatZone", rArr.getString("Group"));
							map.put("SeatRow", seatrow);
							map.put("SeatAlphabet", seatAlp);
							map.put("Gender", "");
							map.put("PremiumSeat", premSeat);
							map.put("COLOR", getSeatColor(rArr.getJSONArray("Properties")));
							srow.add(map);

						// An aisle placeholder goes after this seat when checkAisle reports a gap
						// before the next seat. This is skipped when a C-start row already
						// inserted its aisle.
						if (i + 1 < sortedJsonArray.length() && aisle) {
							if(checkAisle(rArr.getJSONArray("Properties"), sortedJsonArray.getJSONObject(i + 1).getJSONArray("Properties"))){
								srow.add(setAisle(seatrow));
							}
						}

						// close the row when the next seat belongs to another row or this is the last seat
						if (i + 1 < sortedJsonArray.length() && !seatrow.equalsIgnoreCase(sortedJsonArray.getJSONObject(i + 1).getString("Designator").substring(0, sortedJsonArray.getJSONObject(i + 1).getString("Designator").length() - 1))) {
							srow.add(checkWingandExist(rArr.getJSONArray("Properties"), seatrow));
							seatList.add(srow);
							srow = new ArrayList<HashMap<String, String>>();
						} else if (i + 1 == sortedJsonArray.length()) {
							srow.add(checkWingandExist(rArr.getJSONArray("Properties"), seatrow));
							seatList.add(srow);
							srow = new ArrayList<HashMap<String, String>>();
						}
						frmfirst = false;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("seaterror", ex.toString());
		}
	}

	@SuppressWarnings("unchecked")
    private JSONArray sortJsonARRAY(JSONArray inputJsonArray)
    {
        JSONArray outputJsonArray = new JSONArray();
        try
        {
            List<JSONObject> jsonList = new ArrayList();
            for (int i = 0; i < inputJsonArray.length(); i++)
            {
                jsonList.add(inputJsonArray.getJSONObject(i));
            }
            Collections.sort(jsonList,
                    new Comparator<JSONObject>() {
                        private static final String KEY_NAME = "Designator";
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            String valA = new String();
                            String valB = new String();
                            try
                            {
                                // If a Designator is missing, its value stays empty and sorts
                                // before every real seat.
                                valA = (String) a.get(KEY_NAME);
                                valB = (String) b.get(KEY_NAME);
                            }
                            catch (JSONException e)
                            {
                            }

                            // pad single-digit rows so that designators sort by row number
                            if(valA.length()==2)valA = "0" + valA;
                            if(valB.length()==2)valB = "0" + valB;

                            // The order is plain string order on the padded designators. For
                            // example, "09A" sorts before "10A".
                            return valA.compareTo(valB);
                        }
                    });
           for (int i = 0; i < inputJsonArray.length(); i++)
            {
                outputJsonArray.put(jsonList.get(i));
            }
        }
        catch (Exception e)
        {
            Log.e("jsonsort", e.toString());
        }
        return outputJsonArray;
    }


	private void getPriceList(JSONArray seatpriceJsonArr){
		int i=0;
		seatGroupPriceList = new HashMap<String, String>();
		try{
			for(i=0;i<seatpriceJsonArr.length();i++) {
				// Each entry maps SeatGroup to "FeeAmount_TaxAmount", for example "150_10.5". A
				// repeated SeatGroup keeps the later value.
				String val = seatpriceJsonArr.getJSONObject(i).getString("FeeAmount")+"_"+seatpriceJsonArr.getJSONObject(i).getString("TaxAmount");
				seatGroupPriceList.put(seatpriceJsonArr.getJSONObject(i).getString("SeatGroup"),val);
			}
		} catch (Exception ex) {}
	}

//    This will check whether the row is an EXIT row or a WING row and build the matching row marker
    public HashMap<String, String> checkWingandExist(JSONArray premiumSeatAvailabilityData,
                                                      String seatRow) {

        HashMap<String, String> processedSeat = new HashMap<>();

            Boolean wingFound = false, exitFound = false;
            for (int index = 0; index < premiumSeatAvailabilityData.length(); index++)
            {
                try
                {
                    // Each entry needs "Code" and "Value". An entry that fails to read is logged
                    // and skipped, so the rest of the row is still checked.
                    if (premiumSeatAvailabilityData.getJSONObject(index).getString("Code").equalsIgnoreCase("WING") &&
                            premiumSeatAvailabilityData.getJSONObject(index).getString("Value").equalsIgnoreCase("True"))
                    {
                        wingFound = true;
                    }
                    else if (premiumSeatAvailabilityData.getJSONObject(index).getString("Code").equalsIgnoreCase("EXITROW") &&
                            premiumSeatAvailabilityData.getJSONObject(index).getString("Value").equalsIgnoreCase("True"))
                    {
                        exitFound = true;
                    }

                }
                catch (Exception ex)
                {
                    Log.e("setwingexist error",ex.toString() );
                }
            }


            if(exitFound)
            {
                // Only EXIT rows are recorded in exitRowList, so exitRowList must be created
                // before this is called. EXIT wins over WING when a row carries both flags.
                exitRowList.put(seatRow, "EXIT");
                processedSeat = setWingAndExit("EXIT", seatRow);
            }
            else if (wingFound)
            {
                processedSeat = setWingAndExit("WING", seatRow);
            }
            else
            {
                processedSeat = setWingAndExit("NONE", seatRow);
            }


        return processedSeat;
    }

    public String getSeatColor(JSONArray premiumSeatAvailabilityData) {
        String seatColor = "";
        // If several SEAT_COLOR_CODE entries exist, the last one wins. If there are none, the
        // result is an empty string.
        for (int index = 0; index < premiumSeatAvailabilityData.length(); index++) {
            try {
                if (premiumSeatAvailabilityData.getJSONObject(index).getString("Code").equalsIgnoreCase("SEAT_COLOR_CODE")) {
                    seatColor = premiumSeatAvailabilityData.getJSONObject(index).getString("Value");
                }
            } catch (Exception ex) {
                Log.e("setwingexist error",ex.toString() );
            }
        }
        return seatColor;
    }

    /**
     * Builds a marker entry with the same keys as a seat entry, so the seat grid can treat it like
     * a seat. "No" carries the marker name and PremiumSeat is "N".
     */
    private HashMap<String, String> setWingAndExit(String No, String row) {
        HashMap<String, String> processedSeat = new HashMap<>();
        processedSeat.put("No", No);
        processedSeat.put("Status", "");
        processedSeat.put("Type", "");
        processedSeat.put("SeatZone", "");
        processedSeat.put("SeatRow", row);
        processedSeat.put("SeatAlphabet", "");
        processedSeat.put("Gender", "");
        processedSeat.put("PremiumSeat", "N");
        return processedSeat;
    }

//    This method will check whether both seat data sets are marked as AISLE
    private Boolean checkAisle(JSONArray premiumSeatAvailabilityData, JSONArray otherPremiumSeatAvailabilityData){

        // Returns true only when both arrays have an AISLE entry set to "True". Any read error
        // makes the result false.
        try {
            for (int index = 0; index < premiumSeatAvailabilityData.length(); index++) {
                if (premiumSeatAvailabilityData.getJSONObject(index).getString("Code").equalsIgnoreCase("AISLE") &&
                        premiumSeatAvailabilityData.getJSONObject(index).getString("Value").equalsIgnoreCase("True")) {

                    for (int index2 = 0; index2 < otherPremiumSeatAvailabilityData.length(); index2++) {
                        if (otherPremiumSeatAvailabilityData.getJSONObject(index2).getString("Code").equalsIgnoreCase("AISLE") &&
                                otherPremiumSeatAvailabilityData.getJSONObject(index2).getString("Value").equalsIgnoreCase("True")) {
                            return true;
                        }

                    }
                }
            }
        } catch (Exception ex) {
        }

        return  false;
    }

    private HashMap<String, String> setAisle(String row) {

        HashMap<String, String> processedSeat = new HashMap<>();
        processedSeat.put("No", "AISLE");
        processedSeat.put("Status", "");
        processedSeat.put("Type", "");
        processedSeat.put("SeatZone", "");
        processedSeat.put("SeatRow", row);
        processedSeat.put("SeatAlphabet", "");
        processedSeat.put("Gender", "");
        processedSeat.put("PremiumSeat", "N");
        return processedSeat;

    }

    private HashMap<String, String> setNoSeat(String row) {

        HashMap<String, String> processedSeat = new HashMap<>();
        processedSeat.put("No", "NOSEAT");
        processedSeat.put("Status", "");
        processedSeat.put("Type", "");
        processedSeat.put("SeatZone", "");
        processedSeat.put("SeatRow", row);
        processedSeat.put("SeatAlphabet", "");
        processedSeat.put("Gender", "");
        processedSeat.put("PremiumSeat", "N");
        return processedSeat;

    }

    public void setSelectedSeat(String seatNo){
        this.selectedSeat = seatNo;
    }

    public void setIdNoPremiumSeatBtn(int idNoPremium) {
        this.idBtnPremium = idNoPremium;
    }

    private void showTermAndCondition(){

               premiumSeatReserved = getReservedSeatData();

               // When seats are reserved, the reservation runs in the background with a progress
               // indicator. With no reserved seats, the premium price is reset to zero and the
               // terms screen opens directly.
               if(premiumSeatReserved.size() > 0){
                   new ReserveSeat(SellKey, premiumSeatReserved).execute();
                   showProgress();
               }
               else if (!newSeatScreen && premiumSeatReserved.size() > 0)
               {
                   new ReserveSeat(SellKey, premiumSeatReserved).execute();
                   showProgress();
               }
               else
               {
                   setPremiumSeatPrice(0.0f);
                   createNewFragment(new BookFlightTermConditions(), "BOOKFLIGHTTERM", false);
               }

    }

    /*
    Store premium seat price in this var (premiumSeatPrice).
     */

    public void setPremiumSeatPrice(float value){
        premiumSeatPrice = value;
    }

    /**
     * This sum comes from seatsPrice, not from premiumSeatPrice. Each value is parsed from its
     * text before the first '-'. For example, "150-x" and "200-y" give 350. An empty map gives 0.
     * A non-numeric prefix throws NumberFormatException.
     */
    public float getPremiumSeatPrice(){

        float total=0.0f;
        String value;

        for(String f : seatsPrice.keySet()){
            value=seatsPrice.get(f);
            total+= Float.parseFloat(value.split("-")[0]);
        }
        return total;
    }

    /**
     * Same sum as getPremiumSeatPrice, but in double precision, and each raw value is logged.
     */
    public double getTotalPremiumSeatPrice(){

        double total=0.0;
        double value = 0.0;

        for(String f : seatsPrice.keySet()){
            Log.e("showprice",seatsPrice.get(f));
            value=Double.parseDouble((seatsPrice.get(f)).split("-")[0]);

            total+=value;
        }
        return total;
    }


    /**
     * Sends the selected flights to Sell, then fills SellKey, TotalCost, the payment fee fields
     * and the per-direction SSR lists from a reply whose Code is "00".
     */
    public void SellReprocess2017() {
        RestFulConnector restFulConnector = new RestFulConnector();
        // Reset before the call, so a null reply, a non-"00" code or an exception leaves it false;
        // only a SEAT product in the reply sets it to true.
        sellPremiumEnable = false;

        try {
            returnTag.split("_");
            ArrayList<HashMap<String, String>> listFlightInfo = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> flightInfoDepart = createFlightInfo(departTag, departAiport, arrivalAirport, 0);
            listFlightInfo.add(flightInfoDepart);
            // The return leg swaps origin and destination and is added only when roundTripFlag is
            // exactly 1.
            if (roundTripFlag == 1) {
                HashMap<String, String> flightInfoReturn = createFlightInfo(returnTag, arrivalAirport, departAiport, 1);
                listFlightInfo.add(flightInfoReturn);
            }

            //------------------------------------------Call Sell--------------------------------------------------
            JSONObject jsonObj = restFulConnector.Sell(this, Promotioncode, numberOfAdultSeats, numberOfChildSeats, AppPreference.getCurrency(this),
                 0, listFlightInfo);

            // A null reply returns before any field except sellPremiumEnable is touched.
            if (jsonObj == null) return;

            // Recreated as soon as any reply arrives, so a reply whose Code is not "00" leaves it
            // empty rather than holding the previous flights.
            flightSoldPremiumSeat = new HashMap<String, String>();


            // A missing Code key throws and lands in the outer catch. Only "00", in any letter
            // case, is handled.
            String code = jsonObj.getString("Code");
            if (code.equalsIgnoreCase("00")) {

                Float.parseFloat(jsonObj.getString("BalanceDue"));
                SellKey = jsonObj.getString("SellKey");
                TotalCost = Float.parseFloat(jsonObj.getString("TotalCost"));

                // One flat list of benefits across all segments, with no leg marker.
                BenefitArrayList = new ArrayList<HashMap<String, String>>();

                // one SSR list per flight segment
                ArrayList<ArrayList<HashMap<String, String>>> SSROptActivityList = new ArrayList<ArrayList<HashMap<String, String>>>();
                // This has its own catch, so a malformed OptionalService block keeps the lists
                // already built and processing still continues with PaymentFees.
                // SSROptActivityList gets one inner list per SegmentSSRs entry, in reply order,
                // and that position is later used as the leg index.
                try {
                    JSONArray jsonAyaySSROptService = jsonObj.getJSONArray("OptionalService");
                    for (int pq = 0; pq < jsonAyaySSROptService.length(); pq++) {
                        JSONObject jsonSSROpService = jsonAyaySSROptService.getJSONObject(pq);

                        JSONArray jsonSSREOpServiceSSRsArray = jsonSSROpService.getJSONArray("SegmentSSRs");
                        for (int sj = 0; sj < jsonSSREOpServiceSSRsArray.length(); sj++) {
                            JSONObject segO = jsonSSREOpServiceSSRsArray.getJSONObject(sj);
                            JSONArray jArray2 = segO.getJSONArray("Benefits");
                            for (int l = 0; l < jArray2.length(); l++) {
                                HashMap<String, String> hashMapBenefit = new HashMap<String, String>();
                                JSONObject jBenefits = jArray2.getJSONObject(l);
                                Log.e("SELSSOPTIONAL", "\u0e3aBenefits2 " + jBenefits.toString());
                                hashMapBenefit.put("Code", jBenefits.getString("Code"));
                                hashMapBenefit.put("CustomerType", jBenefits.getString("CustomerType"));
                                hashMapBenefit.put("Description", jBenefits.getString("Description"));
                                hashMapBenefit.put("FlightNo", jBenefits.getString("FlightNo"));
                                hashMapBenefit.put("Carrier", jBenefits.getString("Carrier"));
                                hashMapBenefit.put("Weight", jBenefits.getString("Weight"));
                                BenefitArrayList.add(hashMapBenefit);
                            }

                            JSONArray jsonAyaySSRInoService = segO.getJSONArray("SSRs");
                            ArrayList<HashMap<String, String>> SSROpsList = new ArrayList<HashMap<String, String>>();
                            for (int lk = 0; lk < jsonAyaySSRInoService.length(); lk++) {
                                HashMap<String, String> hashMapSSROpdetail = new HashMap<String, String>();

                                JSONObject jsonSSROpDetail = jsonAyaySSRInoService.getJSONObject(lk);
                                hashMapSSROpdetail.put("AvailableCount", jsonSSROpDetail.getString("AvailableCount"));
                                hashMapSSROpdetail.put("Default", jsonSSROpDetail.getString("Default"));
                                hashMapSSROpdetail.put("Note", jsonSSROpDetail.getString("Note"));
                                hashMapSSROpdetail.put("ProductCode", jsonSSROpDetail.getString("ProductCode"));
                                hashMapSSROpdetail.put("SSRCode", jsonSSROpDetail.getString("SSRCode"));
                                hashMapSSROpdetail.put("RequireNote", jsonSSROpDetail.getString("RequireNote"));
                                if (jsonSSROpDetail.getString("ProductCode").equalsIgnoreCase("SEAT")) {

                                    sellPremiumEnable = true;
                                    // Key is Carrier followed by FlightNo, for example "XX" and
                                    // "100" give "XX100". One SEAT product is enough to mark that
                                    // flight.
                                    String ss = segO.getString("Carrier") + segO.getString("FlightNo");
                                    flightSoldPremiumSeat.put(ss, "Y");
                                }
                                // Amount and Vat exist only when SSRFee is present. BAGG and FLEX
                                // entries parse both later, so such an entry without SSRFee throws
                                // there and the outer catch stops the rest of the processing.
                                if (!jsonSSROpDetail.isNull("SSRFee")) {
                                    JSONObject jsonSSRFee = jsonSSROpDetail.getJSONObject("SSRFee");
                                    hashMapSSROpdetail.put("Amount", jsonSSRFee.getString("Amount"));
                                    hashMapSSROpdetail.put("Code", jsonSSRFee.getString("Code"));
                                    hashMapSSROpdetail.put("FlightReference", jsonSSRFee.getString("FlightReference"));
                                    hashMapSSROpdetail.put("Name", jsonSSRFee.getString("Name"));
                                    hashMapSSROpdetail.put("PaxNo", jsonSSRFee.getString("PaxNo"));
                                    hashMapSSROpdetail.put("Vat", jsonSSRFee.getString("Vat"));

                                }
                                if (!jsonSSROpDetail.isNull("Specifications")) {
                                    hashMapSSROpdetail.put("Specifications", jsonSSROpDetail.getString("Specifications"));
                                }
                                // Segment fields are copied into every SSR entry so each one
                                // identifies its flight without its parent list.
                                hashMapSSROpdetail.put("ArrivalStation", segO.getString("ArrivalStation"));
                                hashMapSSROpdetail.put("BoardDate", segO.getString("BoardDate"));
                                hashMapSSROpdetail.put("Carrier", segO.getString("Carrier"));
                                hashMapSSROpdetail.put("DepartureStation", segO.getString("DepartureStation"));
                                hashMapSSROpdetail.put("FlightNo", segO.getString("FlightNo"));

                                SSROpsList.add(hashMapSSROpdetail);

                            }
                            SSROptActivityList.add(SSROpsList);
                        }
                    }
                } catch (Exception e) {
                    Log.e("SELSSOPTIONAL", e.toString());
                }
                // Kept separate so a bad payment fee does not discard the SSR data. A fee code
                // missing from the reply leaves its fields at their earlier values, or 0 if never
                // set.
                try {
                    JSONArray jsonPay = jsonObj.getJSONArray("PaymentFees");
                    if (jsonPay != null) {
                        for (int j = 0; j < jsonPay.length(); j++) {
                            JSONObject jPay = jsonPay.getJSONObject(j);
                            Log.e("PaymentCode", "PaymentCode 3>" + jPay.toString());
                            String PFcode = jPay.getString("Code");
                            if (PFcode.equalsIgnoreCase("CC")) {
                                CDFee = Float.parseFloat(jPay.getString("Amount"));
                                CDTax = Float.parseFloat(jPay.getString("Tax"));
                                Log.i("CDFee", CDFee + " , " + CDTax);
                                CDFeeDesc = jPay.getString("Description");
                            }
                            if (PFcode.equalsIgnoreCase("AT")) {
                                ATMFee = Float.parseFloat(jPay.getString("Amount"));
                                ATMTax = Float.parseFloat(jPay.getString("Tax"));
                            }
                            if (PFcode.equalsIgnoreCase("711")) {
                                CSFee = Float.parseFloat(jPay.getString("Amount"));
                                CSTax = Float.parseFloat(jPay.getString("Tax"));
                            } else if (PFcode.equalsIgnoreCase("IM")) {
                                installFee = Float.parseFloat(jPay.getString("Amount"));
                                installTax = Float.parseFloat(jPay.getString("Tax"));
                                // MinimumAmount is read only for the IM and I6 codes. If it is
                                // missing there, the remaining entries are skipped.
                                installMinimum = Float.parseFloat(jPay.getString("MinimumAmount"));
                            } else if (PFcode.equalsIgnoreCase("I6")) {
                                installFee6m = Float.parseFloat(jPay.getString("Amount"));
                                installTax6m = Float.parseFloat(jPay.getString("Tax"));
                                installMinimum6M = Float.parseFloat(jPay.getString("MinimumAmount"));
                            }
                        }
                    }
                } catch (Exception er) {
                    Log.e("payment error", er.toString());
                }
                // Every output list is rebuilt on each successful Sell so results from an earlier
                // call are not mixed in.
                baggageTypeListDepart = new ArrayList<HashMap<String, String>>();
                baggageTypeListArrive = new ArrayList<HashMap<String, String>>();

                mealTypeListDepart = new ArrayList<ArrayList<HashMap<String, String>>>();
                mealTypeListArrive = new ArrayList<ArrayList<HashMap<String, String>>>();
                spcBagListDepart = new ArrayList<ArrayList<HashMap<String, String>>>();
                spcBagListReturn = new ArrayList<ArrayList<HashMap<String, String>>>();

                insureTypeListDepart = new ArrayList<HashMap<String, String>>();
                insureTypeListArrive = new ArrayList<HashMap<String, String>>();
                flexDepartFee = 0;
                flexReturnFee = 0;

                //start adding baggage

                HashMap<String, String> baggageItem = new HashMap<String, String>();

                // Placeholder "no extra baggage" entry, with Weight "0", is added first to both
                // directions. The same map instance sits in both lists.
                baggageItem.put("Default", "false");
                baggageItem.put("Code", "99");
                baggageItem.put("SSRCode", "BT99");
                baggageItem.put("Desc", getString(R.string.display_default_baggage));
                baggageItem.put("Weight", "0");

                baggageTypeListDepart.add(baggageItem);
                baggageTypeListArrive.add(baggageItem);

                flexiDepartHashList = new ArrayList<HashMap<String, String>>();
                flexiReturnHashList = new ArrayList<HashMap<String, String>>();

                infantDepartHashList = new ArrayList<HashMap<String, String>>();
                infantReturnHashList = new ArrayList<HashMap<String, String>>();

                transferDepartHash = new HashMap<String, String>();
                transferReturnHash = new HashMap<String, String>();

                nokFirstDepartHashList = new ArrayList<HashMap<String, String>>();
                nokFirstReturnHashList = new ArrayList<HashMap<String, String>>();

                int countRoute = 0;
                // A reply with exactly four segment lists sends indices 0 and 1 to the departure
                // lists and 2 and 3 to the return lists. With any other count, index 0 is
                // departure, and index 1 too on a one-way trip, as in SellProcess. For example, a
                // round trip with three lists sends 1 and 2 to the return lists.
                for (int i = 0; i < SSROptActivityList.size(); i++) {
                    // with four segments the first two belong to the departure, otherwise the first, and
                    // the second on a one-way trip
                    if (SSROptActivityList.size() == 4)
                        if (i == 0 || i == 1) {
                            countRoute = 1;
                        } else {
                            countRoute = 0;
                        }
                    else {
                        if (i == 0) {
                            countRoute = 1;
                        } else if (i == 1 && roundTripFlag == 0) {
                            countRoute = 1;
                        } else {
                            countRoute = 0;
                        }
                    }

                    if (countRoute == 1) {
                        ArrayList<HashMap<String, String>> mealDepartList = new ArrayList<HashMap<String, String>>();
                        ArrayList<HashMap<String, String>> spcBagDepartList = new ArrayList<HashMap<String, String>>();
                        for (int m = 0; m < SSROptActivityList.get(i).size(); m++) {
                            HashMap<String, String> hashMap = SSROptActivityList.get(i).get(m);
                            String productCode = hashMap.get("ProductCode");
                            if (productCode.equalsIgnoreCase("BAGG")) {
                                // The price shown is fee plus VAT, for example Amount 300 and Vat
                                // 21 give 321.
                                float amount = Float.parseFloat(hashMap.get("Amount")) +
                                        Float.parseFloat(hashMap.get("Vat"));
                                String desc = "";
                                // Thai language with THB uses the Thai format, which takes no
                                // currency argument. Every other combination passes the currency
                                // code to the English format.
                                if (AppPreference.getDefaultLanguage(getApplicationContext()).equals("th")) {
                                    if (AppPreference.getCurrency(this).equalsIgnoreCase("THB")) {
                                        // Weight is the last two characters of the fee Code read
                                        // as an int, so "XX20" gives 20. A Code shorter than two
                                        // characters, or one whose last two characters are not
                                        // digits, throws, and the outer catch ends the whole
                                        // method.
                                        desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_th), Integer.parseInt(hashMap.get("Code").substring(hashMap.get("Code").length() - 2, hashMap.get("Code").length())), SapereUitility.formatFloat(getBaseContext(), amount));
                                    } else {
                                        desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
                                                Integer.parseInt(hashMap.get("Code")
                                                        .substring(
                                                                hashMap.get("Code").length() - 2,
                                                                hashMap.get("Code")
                                                                        .length())),
                                                SapereUitility.formatFloat(getBaseContext(), amount),
                                                AppPreference.getCurrency(this));
                                    }
                                } else {
                                    desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
                                            Integer.parseInt(hashMap.get("Code")
                                                    .substring(
                                                            hashMap.get("Code").length() - 2,
                                                            hashMap.get("Code")
                                                                    .length())),
                                            SapereUitility.formatFloat(getBaseContext(), amount),
                                            AppPreference.getCurrency(this));
                                }
                                // These maps are changed in place inside SSROptActivityList, and
                                // the same map lands in the baggage list. FLEXI, INFANT and
                                // NOKFIRST entries are copied instead.
                                hashMap.put("Desc", desc);
                                hashMap.put("Weight", Integer.toString(Integer.parseInt(hashMap.get("Code")
                                        .substring(
                                                hashMap.get("Code").length() - 2,
                                                hashMap.get("Code").length()))));

                                // Leg is the SSR list index, so with four segments departure
                                // baggage carries leg "0" or "1" and return baggage carries "2" or
                                // "3".
                                hashMap.put("Leg", Integer.toString(i));
                                baggageTypeListDepart.add(hashMap);


                            } else if (productCode.equalsIgnoreCase("INSURE")) {
                                insureTypeListDepart.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("MEAL")) {
                                hashMap.put("Desc", dbAdapter.getResourceValue(hashMap.get("SSRCode")));
                                hashMap.put("DescCode", hashMap.get("SSRCode"));
                                mealDepartList.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("FLEXI") || productCode.equalsIgnoreCase("FLEX")) {
                                // Sums fee plus VAT over every FLEXI or FLEX entry in all
                                // departure segments. It was reset to 0 above so a repeated Sell
                                // does not add to the old total.
                                flexDepartFee = flexDepartFee + Float.parseFloat(hashMap.get("Amount")) +
                                        Float.parseFloat(hashMap.get("Vat"));

                                HashMap<String, String> hashMapFlexi = new HashMap<String, String>();
                                hashMapFlexi.putAll(hashMap);
                                flexiDepartHashList.add(hashMapFlexi);

                            } else if (productCode.equalsIgnoreCase("INFANT")) {
                                HashMap<String, String> hashMapInfant = new HashMap<String, String>();
                                hashMapInfant.putAll(hashMap);
                                infantDepartHashList.add(hashMapInfant);
                            } else if (productCode.equalsIgnoreCase("NOKTRNS")) {

                                // Only one transfer map exists per direction. With several NOKTRNS
                                // entries, later values overwrite earlier ones key by key.
                                transferDepartHash.putAll(hashMap);

                            } else if (productCode.equalsIgnoreCase("NOKFIRST")) {
                                HashMap<String, String> hashMapNokFirst = new HashMap<String, String>();
                                hashMapNokFirst.putAll(hashMap);
                                nokFirstDepartHashList.add(hashMapNokFirst);

                            } else if (productCode.equalsIgnoreCase("SPBAGG")) {
                                hashMap.put("Desc", dbAdapter.getResourceValue(hashMap.get("SSRCode")));
                                hashMap.put("DescCode", hashMap.get("SSRCode"));
                                spcBagDepartList.add(hashMap);
                            }
                        }
                        // Added only when non-empty, so positions in mealTypeListDepart need not
                        // match segment indices when a segment offers no meals.
                        if (mealDepartList.size() > 0) {
                            mealTypeListDepart.add(mealDepartList);
                        }
                        if (spcBagDepartList.size() > 0) {
                            spcBagListDepart.add(spcBagDepartList);
                        }

                        // Runs once per departure segment, so with four segments it is set twice.
                        AppPreference.setSSRDepartDefault(this, 0);

                        // Sorting compares Code as a plain String, so the placeholder "99" lands
                        // before any code starting with a letter, because '9' sorts below 'A' and
                        // 'a'.
                        Collections.sort(baggageTypeListDepart, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                                return lhs.get("Code").compareTo(rhs.get("Code"));
                            }
                        });

                    } else if (countRoute == 0) {
                        ArrayList<HashMap<String, String>> mealArriveList = new ArrayList<HashMap<String, String>>();
                        ArrayList<HashMap<String, String>> spcBagReturnList = new ArrayList<HashMap<String, String>>();
                        for (int m = 0; m < SSROptActivityList.get(i).size(); m++) {
                            HashMap<String, String> hashMap = SSROptActivityList.get(i).get(m);
                            String productCode = hashMap.get("ProductCode");
                            if (productCode.equalsIgnoreCase("BAGG")) {
                                float amount = Float.parseFloat(hashMap.get("Amount")) +
                                        Float.parseFloat(hashMap.get("Vat"));
                                String desc = "";
                                if (AppPreference.getDefaultLanguage(getApplicationContext()).equals("th")) {
                                    if (AppPreference.getCurrency(this).equalsIgnoreCase("THB")) {
                                        desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_th), Integer.parseInt(hashMap.get("Code").substring(hashMap.get("Code").length() - 2, hashMap.get("Code").length())), SapereUitility.formatFloat(getBaseContext(), amount));
                                    } else {
                                        desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
                                                Integer.parseInt(hashMap.get("Code")
                                                        .substring(
                                                                hashMap.get("Code").length() - 2,
                                                                hashMap.get("Code")
                                                                        .length())),
                                                SapereUitility.formatFloat(getBaseContext(), amount),
                                                AppPreference.getCurrency(this));
                                    }
                                } else {
                                    desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
                                            Integer.parseInt(hashMap.get("Code")
                                                    .substring(
                                                            hashMap.get("Code").length() - 2,
                                                            hashMap.get("Code")
                                                                    .length())),
                                            SapereUitility.formatFloat(getBaseContext(), amount),
                                            AppPreference.getCurrency(this));
                                }
                                hashMap.put("Desc", desc);
                                hashMap.put("Weight", Integer.toString(Integer.parseInt(hashMap.get("Code")
                                        .substring(
                                                hashMap.get("Code").length() - 2,
                                                hashMap.get("Code").length()))));

                                hashMap.put("Leg", Integer.toString(i));
                                baggageTypeListArrive.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("INSURE")) {
                                insureTypeListArrive.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("MEAL")) {
                                hashMap.put("Desc", dbAdapter.getResourceValue(hashMap.get("SSRCode")));
                                hashMap.put("DescCode", hashMap.get("SSRCode"));
                                mealArriveList.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("FLEXI") || productCode.equalsIgnoreCase("FLEX")) {
                                flexReturnFee = flexReturnFee + Float.parseFloat(hashMap.get("Amount")) +
                                        Float.parseFloat(hashMap.get("Vat"));

                                HashMap<String, String> hashMapFlexi = new HashMap<String, String>();
                                hashMapFlexi.putAll(hashMap);
                                flexiReturnHashList.add(hashMapFlexi);

                            } else if (productCode.equalsIgnoreCase("INFANT")) {
                                HashMap<String, String> hashMapInfant = new HashMap<String, String>();
                                hashMapInfant.putAll(hashMap);
                                infantReturnHashList.add(hashMapInfant);
                            } else if (productCode.equalsIgnoreCase("NOKTRNS")) {
                                transferReturnHash.putAll(hashMap);

                            } else if (productCode.equalsIgnoreCase("NOKFIRST")) {
                                HashMap<String, String> hashMapNokFirst = new HashMap<String, String>();
                                hashMapNokFirst.putAll(hashMap);
                                nokFirstReturnHashList.add(hashMapNokFirst);

                            } else if (productCode.equalsIgnoreCase("SPBAGG")) {
                                hashMap.put("Desc", dbAdapter.getResourceValue(hashMap.get("SSRCode")));
                                hashMap.put("DescCode", hashMap.get("SSRCode"));
                                spcBagReturnList.add(hashMap);
                            }
                        }
                        if (mealArriveList.size() > 0) {
                            mealTypeListArrive.add(mealArriveList);
                        }
                        if (spcBagReturnList.size() > 0) {
                            spcBagListReturn.add(spcBagReturnList);
                        }
                        AppPreference.setSSRArriveDefault(this, 0);
                        Collections.sort(baggageTypeListArrive, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs,
                                               HashMap<String, String> rhs) {
                                return lhs.get("Code").compareTo(rhs.get("Code"));
                            }
                        });
                    }


                    if (baggageTypeListDepart != null && baggageTypeListDepart.size() > 0) {
                        Collections.sort(baggageTypeListDepart, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                                return lhs.get("Code").compareTo(rhs.get("Code"));
                            }
                        });
                    }
                    if (baggageTypeListArrive != null && baggageTypeListArrive.size() > 0) {

                        Collections.sort(baggageTypeListArrive, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                                return lhs.get("Code").compareTo(rhs.get("Code"));
                            }
                        });
                    }
                }
            }//end code=00
        } catch (Exception e) {
        // Any exception not caught inside ends the method. Fields already assigned keep their new
        // values, and the rest keep whatever they held before.
        Log.e("Error Sellat2017",e.toString());
        }

    }
    /**
     * Returns the seat's summed zone price with the currency in front, or "" when no seat has this
     * number. Seat numbers are matched ignoring case.
     */
    public String getPrice(String seatNo)
    {
        String price = "";
        for(int i = 0; i < seatList.size(); i++)
        {
            ArrayList<HashMap<String, String>> seatRow = seatList.get(i);

            for(int j = 0; j < seatRow.size(); j++)
            {
                HashMap<String, String> seat = seatRow.get(j);

                String zone = seat.get("SeatZone");

                // Entries without "No" cannot match a seat number, so they are skipped.
                if(seat.get("No") != null)
                {
                    String no = seat.get("No");

                    if(no.equalsIgnoreCase(seatNo))
                    {
                        // The matched seat's zone must have an entry in seatGroupPriceList, or the
                        // split below has nothing to work on. A value of "100_7" gives 107.
                        price = seatGroupPriceList.get(zone);
                        String[] holder = price.split("_");
                        float sub = Float.parseFloat(holder[0]) + Float.parseFloat(holder[1]);

                        // Pushing both indexes to their limits ends both loops after the first
                        // match, so the price comes from the first seat with this number.
                        i = seatList.size();
                        j = seatRow.size();

                        price = AppPreference.getCurrency(this) + " " + SapereUitility.formatFloat(getBaseContext(), sub);
                        // The premium seat price is set only on a match; a miss leaves it
                        // unchanged.
                        setPremiumSeatPrice(sub);
                    }
                }
            }
        }
        return price;
    }
    /**
     * Same lookup as getPrice but returns only the number, and 0 when no seat matches.
     */
    public float getPriceOnly(String seatNo)
    {
        float sub = 0.0f;
        for(int i = 0; i < seatList.size(); i++)
        {
            ArrayList<HashMap<String, String>> seatRow = seatList.get(i);

            for(int j = 0; j < seatRow.size(); j++)
            {
                HashMap<String, String> seat = seatRow.get(j);

                String zone = seat.get("SeatZone");

                if(seat.get("No") != null)
                {
                    String no = seat.get("No");

                    if(no.equalsIgnoreCase(seatNo))
                    {
                        String price = seatGroupPriceList.get(zone);
                        String[] holder = price.split("_");
                        sub = Float.parseFloat(holder[0]) + Float.parseFloat(holder[1]);

                        i = seatList.size();
                        j = seatRow.size();
                    }
                }
            }
        }
        return sub;
    }
    /**
     * Returns 0 for "NON" or when every comma-separated entry is "NO" (ignoring case), and 1
     * otherwise. "NO,NO" gives 0 and "NO,X" gives 1.
     */
    private int countMealInTag(String boughtMealTag)
    {
        int mealCount = (int) 0;
        int count = 0;

        if (boughtMealTag.equalsIgnoreCase("NON")) {
            //"No Meal"
        }
        else {
            String[] meals = boughtMealTag.split(",");

            for (int i = 0; i < meals.length; i++) {
                if (meals[i].equalsIgnoreCase("NO")) {
                    count++;
                }

                // This is decided again on every pass, so only the last pass counts. count equals
                // the length there only if every entry was "NO".
                if (meals.length == count)
                    mealCount = 0;
                else
                    mealCount = 1;
            }
        }
        return mealCount;
    }
    /**
     * Counts the entries in seatsPrice that have exactly this price and seat type, then shows
     * "count x price" in the matching view. Prices are compared with exact double equality, so
     * 150.0 matches "150" but 150.01 does not.
     */
    private void setPremiumSeat(RelativeLayout layout, double price, String seatType)
    {
        Set<String> keys = seatsPrice.keySet();
        int count = 0;

        for(String key : keys)
        {
            String[] holder = seatsPrice.get(key).split("-");
            if(price == (Double.parseDouble(holder[0])) && seatType.equalsIgnoreCase(holder[1]))
            {
                count++;
            }
        }
        // For happy seats the layout is never hidden; it is made visible only when count is above
        // zero. Any price other than 0 and 90 goes to the third view.
        if (seatType.equalsIgnoreCase("NOK_HAPPY_SEAT")) {
            if (price == 0) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtSix);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatDouble(price));
                    layout.setVisibility(View.VISIBLE);
                }
            } else if (price == 90) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtSixTwo);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatDouble(price));
                    layout.setVisibility(View.VISIBLE);
                }
            } else {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtSeven);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatDouble(price));
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }else if (seatType.equalsIgnoreCase("NOK_SUPER_SEAT")) {
            if (price == 1500) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtEight);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 1500.00f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 1600) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtNine);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 1600.00f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 2000) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtTen);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 2000.00f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        } else {
            if (price == 0) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtNokSmile);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 0.0f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 150) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmt);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 150.00f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 300) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtThree);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 300f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 500) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtfive);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 500f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Logs a generic track_event and then a SELECT_CONTENT with the flight items. It also sends
     * two Insider events.
     */
    private void sendBookFlight()
    {
        String category = "booking_flight", action, label;
        int valueAdult, valueChild;
        // Both branches take the same seat counts; only the action and the label prefix differ.
        if (roundTripFlag == 0) {
            action = "One Way";
            label = "OW:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        } else {
            action = "Round Trip";
            label = "RT:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        }
        String tag = "book_flight";
        String filter = "n/a", isInProgramOwner = "n/a", mealCode = "n/a", SSR = "n/a";
        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", category);
        bundle.putString("eventAction", tag);
        // The label looks like "RT:Depart:" followed by depart airport, "-", and arrival airport.
        bundle.putString("eventLabel", label + "Depart:" + departAiport + "-" + arrivalAirport);

        // Without Google Play services the same event goes to Huawei analytics, so
        // mHuaweiAnalytics must be set on such devices.
        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent("track_event", bundle);
        else
            sendHuaweiAnalytic("track_event", bundle);
        ArrayList<Bundle> bundle1 = new ArrayList<Bundle>();
        // The first argument is the leg: 0 for depart, 1 for return. No pricing map is passed at
        // this step.
        Bundle adultFullPrice = getProduct(0, label, action, departTag, filter, isInProgramOwner, mealCode, SSR, valueAdult, null);
        bundle1.add(adultFullPrice);

        // Without children the adult item is listed a second time
        if (valueChild > 0) {
            Bundle childFullPrice = getProduct(0, label, action, departTag, filter, isInProgramOwner, mealCode, SSR, valueChild, null);
            bundle1.add(childFullPrice);
        } else {
            bundle1.add(adultFullPrice);
        }

        // A round trip with 2 adults and 1 child gives four items: depart adult, depart child,
        // return adult, return child.
        if (roundTripFlag == 1) {
            Bundle product6 = getProduct(1, label, action, returnTag, filter, isInProgramOwner, mealCode, SSR, valueAdult, null);
            bundle1.add(product6);

            if (valueChild > 0) {
                Bundle product7 = getProduct(1, label, action, returnTag, filter, isInProgramOwner, mealCode, SSR, valueChild, null);
                bundle1.add(product7);
            }
        }

        bundle = new Bundle();
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundle1);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        else
            sendHuaweiAnalytic(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        sendEventToInsider("search_flight");
        sendEventToInsider("booking_started");
    }
    /**
     * Same item layout as sendBookFlight, but with the per-leg pricing maps, and logged as
     * VIEW_ITEM. No duplicate adult item is added when there are no children.
     */
    private void sendFlightSelection()
    {
        String category = "booking_flight", action, label;
        int valueAdult, valueChild;
        if (roundTripFlag == 0) {
            action = "One Way";
            label = "OW:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        } else {
            action = "Round Trip";
            label = "RT:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        }
        String tag = "flight_selection";
        String filter = "n/a", isInProgramOwner = "n/a", mealCode = "n/a", SSR = "n/a";
        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", category);
        bundle.putString("eventAction", tag);
        bundle.putString("eventLabel", label + "Depart:" + departAiport + "-" + arrivalAirport);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent("track_event", bundle);
        else
            sendHuaweiAnalytic("track_event", bundle);
        ArrayList<Bundle> bundle1 = new ArrayList<Bundle>();
        Bundle adultFullPrice = getProduct(0, label, action, departTag, filter, isInProgramOwner, mealCode, SSR, valueAdult, pricingInfoAdultDepart);
        bundle1.add(adultFullPrice);

        if (valueChild > 0) {
            Bundle childFullPrice = getProduct(0, label, action, departTag, filter, isInProgramOwner, mealCode, SSR, valueChild, pricingInfoChildDepart);
            bundle1.add(childFullPrice);
        }

        if (roundTripFlag == 1) {
            Bundle product6 = getProduct(1, label, action, returnTag, filter, isInProgramOwner, mealCode, SSR, valueAdult, pricingInfoAdultArrival);
            bundle1.add(product6);

            if (valueChild > 0) {
                Bundle product7 = getProduct(1, label, action, returnTag, filter, isInProgramOwner, mealCode, SSR, valueChild, pricingInfoChildArrival);
                bundle1.add(product7);
            }
        }

        bundle = new Bundle();
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundle1);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        else
            sendHuaweiAnalytic(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    }
    /**
     * Insider gets the payment event before the analytics events. lowFareProcess picks which of
     * the two names is used.
     */
    private void sendPayment()
    {
        if(lowFareProcess)
            sendEventToInsider("low_fare_payment");
        else
            sendEventToInsider("payment");

        String category = "booking_flight", action, label;
        int valueAdult, valueChild;
        if (roundTripFlag == 0) {
            action = "One Way";
            label = "OW:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        } else {
            action = "Round Trip";
            label = "RT:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        }
        String tag = "check_out";
        String filter = "n/a", mealCode = "n/a", SSR = "n/a";

        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", category);
        bundle.putString("eventAction", tag);
        bundle.putString("eventLabel", label + "Depart:" + departAiport + "-" + arrivalAirport);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent("track_event", bundle);
        else
            sendHuaweiAnalytic("track_event", bundle);
        ArrayList<Bundle> item = new ArrayList<Bundle>();
        // paymentType fills the slot that the earlier steps fill with "n/a".
        Bundle adultFullPrice = getProduct(0, label, action, departTag, filter, paymentType, mealCode, SSR, valueAdult, pricingInfoAdultDepart);
        item.add(adultFullPrice);

        if (valueChild > 0) {
            Bundle childFullPrice = getProduct(0, label, action, departTag, filter, paymentType, mealCode, SSR, valueChild, pricingInfoChildDepart);
            item.add(childFullPrice);
        }

        if (roundTripFlag == 1) {
            Bundle product6 = getProduct(1, label, action, returnTag, filter, paymentType, mealCode, SSR, valueAdult, pricingInfoAdultArrival);
            item.add(product6);

            if (valueChild > 0) {
                Bundle product7 = getProduct(1, label, action, returnTag, filter, paymentType, mealCode, SSR, valueChild, pricingInfoChildArrival);
                item.add(product7);
            }
        }

        bundle = new Bundle();
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, item);
        // Marks this BEGIN_CHECKOUT as step 1.
        bundle.putLong("checkout_step", 1);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
        else
            sendHuaweiAnalytic(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
    }
    public void sendHuaweiAnalytic(String event, Bundle bundle) {
        mHuaweiAnalytics.onEvent(event, bundle);
    }

    /*
     * 发送上报当前页面信息
     */
    public void sendHuaweiAnalyticCurrent(String activity) {
        // Manually report the current screen.
        mHuaweiAnalytics.setCurrentActivity(BookFlightHolderActivity.this, activity, null);
    }

    /**
     * Sends a track_event, then the given event with the flight items followed by the option
     * items. event must not be null, because it is compared by calling a method on it.
     */
    private void sendPassengerConfirm(String action, String opCode, int labelAux, String event, Boolean isAddOn, String filter, String code)
    {
        String category = "booking_flight", label, tripType;
        // Integer here, unboxed when passed on as the item count.
        Integer valueAdult, valueChild;
        if (roundTripFlag == 0) {
            tripType = "One Way";
            label = "OW:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        } else {
            tripType = "Round Trip";
            label = "RT:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        }
        String SSR = "n/a";
        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", category);
        bundle.putString("eventAction", action);
        bundle.putString("eventLabel", label + "Depart:" + departAiport + "-" + arrivalAirport);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent("track_event", bundle);
        else
            sendHuaweiAnalytic("track_event", bundle);
        ArrayList<Bundle> item = new ArrayList<Bundle>();
        Bundle adultFullPrice = getProduct(0, label, tripType, departTag, filter, paymentType, code, SSR, valueAdult, pricingInfoAdultDepart);
        item.add(adultFullPrice);

        if (valueChild > 0) {
            Bundle childFullPrice = getProduct(0, label, tripType, departTag, filter, paymentType, code, SSR, valueChild, pricingInfoChildDepart);
            item.add(childFullPrice);
        }

        if (roundTripFlag == 1) {
            Bundle product6 = getProduct(1, label, tripType, returnTag, filter, paymentType, code, SSR, valueAdult, pricingInfoAdultArrival);
            item.add(product6);

            if (valueChild > 0) {
                Bundle product7 = getProduct(1, label, tripType, returnTag, filter, paymentType, code, SSR, valueChild, pricingInfoChildArrival);

                item.add(product7);
            }
        }

        // Append the option items after the flight items
        ArrayList<Bundle> opt = getOption(isAddOn, filter, code);
        for (int i = 0; i < opt.size(); i ++) {
            item.add(opt.get(i));
        }
        bundle = new Bundle();
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, item);

        // labelAux is stored under opCode only when a key is given; otherwise it is dropped.
        if (opCode != null)
        {
            bundle.putLong(opCode, labelAux);
        }
        // Purchase fields are added only for this event name, matched ignoring case. netRevenue
        // and netTax are unboxed here, so both must be non-null before a purchase is reported.
        if (event.equalsIgnoreCase("ecommerce_purchase")) {
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, this.ExternalLocator);
            bundle.putString(FirebaseAnalytics.Param.AFFILIATION, "Dorlefen Mobile");
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, this.netRevenue);
            bundle.putDouble(FirebaseAnalytics.Param.TAX, this.netTax);
            // Shipping is always reported as 0.
            bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, 0);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, AppPreference.getCurrency(this));
            bundle.putString(FirebaseAnalytics.Param.COUPON, this.Promotioncode);
        }

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent(event, bundle);
        else
            sendHuaweiAnalytic(event, bundle);
    }

    /**
     * Collects add-on Bundles in a fixed order: Baggage, Insurance, Meal, Infant, Nok First,
     * Premium Seat, Transfer, and Flexible only when barcode is true. Each category yields at
     * least its placeholder rows. premiumSeatReserved must be non-null because it is iterated
     * without a check.
     */
    private ArrayList getOption(Boolean barcode,String insurance,String baggage_insurance){
        ArrayList arrOfBundle = new ArrayList();

        arrOfBundle.addAll(addAddOn(baggageSaleList,"Baggage",insurance,baggage_insurance));
        arrOfBundle.addAll(addAddOn(getInsuranceSaleList(),"Insurance",insurance,baggage_insurance));


        // add all meal
        if(mealSSrsList != null){
            HashMap<String,String> depart_meal = new HashMap<String, String>();
            HashMap<String,String> return_meal = new HashMap<String, String>();
            ArrayList<HashMap<String, String>> meal_bundle = new ArrayList<HashMap<String, String>>();
            int depart_adult = 0;
            int depart_child = 0;
            int return_adult = 0;
            int return_child = 0;

            // Adult and child counts are running totals per segment. They are written back into
            // the most recently seen row of that segment, which changes the caller's maps.
            for(int meal_count = 0 ; meal_count < mealSSrsList.size() ; meal_count++){
                if(mealSSrsList.get(meal_count).get("DepartureStation").equalsIgnoreCase(departAiport)){
                    depart_meal = mealSSrsList.get(meal_count);
                    depart_adult += Integer.parseInt(mealSSrsList.get(meal_count).get("AdultCount"));
                    depart_child += Integer.parseInt(mealSSrsList.get(meal_count).get("ChildCount"));
                }else{
                    return_meal = mealSSrsList.get(meal_count);
                    return_adult += Integer.parseInt(mealSSrsList.get(meal_count).get("AdultCount"));
                    return_child += Integer.parseInt(mealSSrsList.get(meal_count).get("ChildCount"));
                }
                if(depart_meal != null && depart_meal.size() > 0){
                    depart_meal.put("AdultCount",Integer.toString(depart_adult));
                    depart_meal.put("ChildCount",Integer.toString(depart_child));
                    meal_bundle.add(depart_meal);
                }
                if(roundTripFlag == 1){
                    if(return_meal != null && return_meal.size() > 0){
                        return_meal.put("AdultCount",Integer.toString(return_adult));
                        return_meal.put("ChildCount",Integer.toString(return_child));
                        meal_bundle.add(return_meal);
                    }
                }

            }
            arrOfBundle.addAll(addAddOn(meal_bundle,"Meal",insurance,baggage_insurance));
        }else{
            // A null meal list still goes through addAddOn so the "Meal None" placeholders are
            // emitted.
            arrOfBundle.addAll(addAddOn(null,"Meal",insurance,baggage_insurance));
        }

        // count passengers with an IPaxNo on each segment
        ArrayList<HashMap<String,String>> passengerList = getPassengerArrayList();
        int departIndex = 0;
        int returnIndex = 0;

        for (int i = 0; i < passengerList.size(); i++) {
            HashMap<String, String> passengerMap = passengerList.get(i);

            // Only passengers with an IPaxNo are counted. One passenger counts toward both
            // segments when Depart and Return are both "Y".
            if (passengerMap.get("IPaxNo") != null){
                if(passengerMap.get("Depart").equalsIgnoreCase("Y")){
                    departIndex++;
                }
                if(passengerMap.get("Return").equalsIgnoreCase("Y")){
                    returnIndex++;
                }
            }
        }

        //add all infant
        ArrayList<HashMap<String, String>> infantList = getInfantData();
        ArrayList<HashMap<String, String>> infantBundle = new ArrayList<HashMap<String, String>>();
        if (infantList != null) {
            for (int a = 0; a < infantList.size(); a++) {
                // Each infant row is overwritten in place with that segment's passenger count as
                // AdultCount and zero children. Rows for a segment with no counted passengers are
                // dropped.
                if(infantList.get(a).get("DepartureStation").equalsIgnoreCase(departAiport)){
                    infantList.get(a).put("AdultCount",Integer.toString(departIndex));
                    infantList.get(a).put("ChildCount","0");
                    if(departIndex>0) {
                        infantBundle.add(infantList.get(a));
                    }
                }else{
                    infantList.get(a).put("AdultCount",Integer.toString(returnIndex));
                    infantList.get(a).put("ChildCount","0");
                    if(returnIndex>0) {
                        infantBundle.add(infantList.get(a));
                    }
                }
            }

        }


        arrOfBundle.addAll(addAddOn(infantBundle,"Infant",insurance,baggage_insurance));

        // add all NokFirst
        arrOfBundle.addAll(addAddOn(getNokFirstData(),"Nok First",insurance,baggage_insurance));

        // add all premium seat
        String premium_seat_origin_depart = "";
        String premium_seat_origin_return = "";
        String premium_seat_depart_date_depart = "";
        String premium_seat_depart_date_return = "";

        int premiumAdultDepart = 0;
        int premiumAdultReturn = 0;
        int premiumChildDepart = 0;
        int premiumChildReturn = 0;
        HashMap<String,String> premiumSeatMap;
        // Reserved premium seats are folded into at most one row per segment. Any PassType other
        // than "ADULT" counts as a child, and an Origin other than departAiport counts as return.
        for(int x = 0 ; x < premiumSeatReserved.size() ; x++){
            premiumSeatMap = premiumSeatReserved.get(x);
            if(premiumSeatMap.get("Origin").equalsIgnoreCase(departAiport)){

                if (premiumSeatMap.get("PassType").equalsIgnoreCase("ADULT")) {
                    premiumAdultDepart++;
                }else{
                    premiumChildDepart++;
                }

                // Station and date come from the first seat seen on each segment. Later seats only
                // add to the counts.
                if(premium_seat_origin_depart.trim().equalsIgnoreCase("")){
                    premium_seat_origin_depart = premiumSeatMap.get("Origin");
                    premium_seat_depart_date_depart = premiumSeatMap.get("DepartureDate");
                }
            }else {

                if (premiumSeatMap.get("PassType").equalsIgnoreCase("ADULT")) {
                    premiumAdultReturn++;
                }else{
                    premiumChildReturn++;
                }

                if(premium_seat_origin_return.trim().equalsIgnoreCase("")){
                    premium_seat_origin_return = premiumSeatMap.get("Origin");
                    premium_seat_depart_date_return = premiumSeatMap.get("DepartureDate");
                }
            }
        }

        ArrayList<HashMap<String,String>> premiumPassengerList = new ArrayList<HashMap<String,String>>();
        if(!premium_seat_origin_depart.trim().equalsIgnoreCase("")) {
            premiumSeatMap = new HashMap<String,String>();
            premiumSeatMap.put("DepartureStation",premium_seat_origin_depart);
            premiumSeatMap.put("BoardDate",premium_seat_depart_date_depart);
            // Amount and Vat are fixed at zero, so premium seats report counts but no revenue
            // here.
            premiumSeatMap.put("Amount", "0");
            premiumSeatMap.put("Vat", "0");
            premiumSeatMap.put("AdultCount", Integer.toString(premiumAdultDepart));
            premiumSeatMap.put("ChildCount", Integer.toString(premiumChildDepart));
            premiumPassengerList.add(premiumSeatMap);
        }
        if(!premium_seat_origin_return.trim().equalsIgnoreCase("")) {
            premiumSeatMap = new HashMap<String,String>();
            premiumSeatMap.put("DepartureStation",premium_seat_origin_return);
            premiumSeatMap.put("BoardDate",premium_seat_depart_date_return);
            premiumSeatMap.put("Amount", "0");
            premiumSeatMap.put("Vat", "0");
            premiumSeatMap.put("AdultCount", Integer.toString(premiumAdultReturn));
            premiumSeatMap.put("ChildCount", Integer.toString(premiumChildReturn));
            premiumPassengerList.add(premiumSeatMap);
        }

        arrOfBundle.addAll(addAddOn(premiumPassengerList,"Premium Seat",insurance,baggage_insurance));


        // add all transfer
        arrOfBundle.addAll(addAddOn(transferSaleList,"Transfer",insurance,baggage_insurance));

        // add all flexi
        if(barcode){
            arrOfBundle.addAll(addAddOn(getFlexiData(),"Flexible",insurance,baggage_insurance));
        }

        // The Insider event is sent once per call, after the bundle list is built, and is chosen
        // by lowFareProcess.
        if (lowFareProcess) {
            sendEventToInsider("low_fare_passenger_info_completed");
        } else {
            sendEventToInsider("passenger_info_completed");
        }

        return arrOfBundle;
    }

    /**
     * "00" pads to at least two digits, so 5 becomes "05". Values of 100 or more keep all their
     * digits.
     */
    private String formatTime(double time){
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(time);
    }

    /**
     * Builds one analytics Bundle per row of data under product category prodCat. Every segment
     * that has no matching row gets a zeroed "None" placeholder: depart always, return only when
     * roundTripFlag is 1. Rows need DepartureStation, BoardDate (first 10 chars are the date),
     * Amount and Vat. AdultCount and ChildCount are optional and default to 0.
     */
    private ArrayList addAddOn(ArrayList<HashMap<String,String>> data , String prodCat , String insurance ,String bagInsurance){

        String itemId;
        String itemName;
        String itemCategory;
        String itemVariant;

        String depart_day;
        String return_day;
        String item_duration;
        String travel_duration;
        String return_travel_duration;
        String paymentMethod;
        String promotionCode;
        String days_until_departure;
        String days_until_return;
        String days_between_travel;

        String fare_type = "";
        String return_fare_type;

        String trip_type;

        // Any value other than 0 labels the trip "RT:", but return-segment data is built only when
        // the flag is exactly 1.
        if(roundTripFlag == 0){
            trip_type = "OW:";
        }else{
            trip_type = "RT:";
        }
        // Tag segments are split on "_": index 1 is departure and index 2 is arrival, both as
        // "MM/dd/yyyy HH:mm", and index 7 is the fare name, so the tag needs at least 8 segments
        // or this throws.
        String[] depart_segments = departTag.split("_");
        String fare_item = depart_segments[7];

        // Only the four names listed map to "Fly" or "Fly+Bag". Any other fare name, including
        // unknown ones, falls through to "Fly+Bag+Meal".
        if(fare_item.equalsIgnoreCase("FlyFare") || fare_item.equalsIgnoreCase("EconomyFare")){
            fare_type = "Fly";
        }else if(fare_item.equalsIgnoreCase("FlyBagFare") || fare_item.equalsIgnoreCase("FlexiFare")){
            fare_type = "Fly+Bag";
        }else{
            fare_type = "Fly+Bag+Meal";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        //================= START Calculate travel duration ===========================
        try {
            Date d1 = dateFormat.parse(depart_segments[1]);
            Date d2 = dateFormat.parse(depart_segments[2]);

            // Worked example: 08:00 to 09:25 gives 5100000 ms, then 5100 s, then 85 min, which is
            // 1 h with 25 min left, giving "01:25:00".
            long diff = d2.getTime() - d1.getTime();

            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            minutes = minutes % 60;


            // format HH:MM:SS
            travel_duration = formatTime(hours) + ":" + formatTime(minutes) + ":00";

        } catch (ParseException e) {
            e.printStackTrace();
            travel_duration = "n/a";
        }
        //================= END Calculate travel duration ===========================

        if(roundTripFlag == 1){
            String[] return_segments = returnTag.split("_");

            // check fare type

            fare_item = return_segments[7];

            if(fare_item.equalsIgnoreCase("FlyFare") || fare_item.equalsIgnoreCase("EconomyFare")){
                return_fare_type = "Fly";
            }else if(fare_item.equalsIgnoreCase("FlyBagFare") || fare_item.equalsIgnoreCase("FlexiFare")){
                return_fare_type = "Fly+Bag";
            }else{
                return_fare_type = "Fly+Bag+Meal";
            }


            SimpleDateFormat dateFormatRoundTrip = new SimpleDateFormat("MM/dd/yyyy");
            //================= START Calculate travel duration ===========================
            try {
                Date d1 = dateFormat.parse(return_segments[1]);
                Date d2 = dateFormat.parse(return_segments[2]);

                long diff = d2.getTime() - d1.getTime();

                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                minutes = minutes % 60;

                // format HH:MM:SS
                return_travel_duration = formatTime(hours) + ":" + formatTime(minutes) + ":00";

            } catch (ParseException e) {
                e.printStackTrace();
                return_travel_duration = "n/a";
            }
            //================= END Calculate travel duration ===========================
        }else{
            return_fare_type = "n/a";
            return_travel_duration = "n/a";
        }


        //============= LOOP AND CREATE PASSENGER DATA =========================
        ArrayList passengerBundle = new ArrayList();
        Boolean department_have_add_on = false;
        Boolean return_have_add_on = false;

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, String> passengerMap = data.get(i);

                Bundle passengerData = new Bundle();

                int depart_adult = 0;
                int depart_child = 0;

                if (passengerMap.containsKey("AdultCount")) {
                    depart_adult = Integer.parseInt(passengerMap.get("AdultCount"));
                }
                if (passengerMap.containsKey("ChildCount")) {
                    depart_child = Integer.parseInt(passengerMap.get("ChildCount"));
                }

                // set value for depart segment
                if (passengerMap.get("DepartureStation").equalsIgnoreCase(departAiport)) {
                    department_have_add_on = true;
                    itemId = trip_type + "Depart:" + departAiport + ":" + arrivalAirport;
                    itemVariant = fare_type;
                    itemCategory = trip_type + "Depart:";
                    depart_day = passengerMap.get("BoardDate").substring(0, 10);
                    return_day = "n/a";
                    item_duration = travel_duration;
                } else { // return value
                    return_have_add_on = true;
                    itemId = trip_type + "Return:" + arrivalAirport + ":" + departAiport;
                    itemVariant = return_fare_type;
                    itemCategory = trip_type + "Return:";
                    return_day = passengerMap.get("BoardDate").substring(0, 10);
                    depart_day = "n/a";
                    item_duration = return_travel_duration;
                }

                // A blank promotion code is reported as "no_code" rather than an empty string.
                if (!Promotioncode.trim().equalsIgnoreCase("")) {
                    promotionCode = Promotioncode;
                } else {
                    promotionCode = "no_code";
                }

                // 7 EVENT PARAMETERS

                itemName = prodCat;
                // Baggage rows carry their weight in the name, e.g. "Baggage 20kg" when
                // Specifications is "20".
                if(prodCat.trim().equalsIgnoreCase("Baggage")){
                    itemName += " " + passengerMap.get("Specifications") + "kg";
                }
                passengerData.putString("item_id", itemId);
                passengerData.putString("item_name", itemName);
                passengerData.putString("item_category", "Add-On/" + prodCat);
                passengerData.putString("item_variant", itemVariant);
                // Amount must parse as a double. A missing or non-numeric value throws here.
                passengerData.putDouble("price", Double.parseDouble(passengerMap.get("Amount")));
                passengerData.putString("currency", AppPreference.getCurrency(this));
                passengerData.putLong("quantity", (depart_adult + depart_child));

                // 16 CUSTOM DIMENSION
                passengerData.putString("dimension1", Integer.toString(depart_adult));
                passengerData.putString("dimension2", Integer.toString(depart_child));
                passengerData.putString("dimension3", depart_day);
                passengerData.putString("dimension4", return_day);
                passengerData.putString("dimension5", item_duration);
                passengerData.putString("dimension6", promotionCode);

                // paymentType must be non-null. Codes are matched case-insensitively, and unknown
                // codes become "n/a".
                if(paymentType.equalsIgnoreCase("CC")){
                    paymentMethod = "Credit card / Debit card";
                }else if(paymentType.equalsIgnoreCase("CS")){
                    paymentMethod = "Counter Service and ATM";
                }else if(paymentType.equalsIgnoreCase("QR")){
                    paymentMethod = "QR Code";
                }else if(paymentType.equalsIgnoreCase("IB")){
                    paymentMethod = "Internet banking (Direct Debit)";
                }else{
                    paymentMethod = "n/a";
                }

                passengerData.putString("dimension7", paymentMethod);
                passengerData.putString("dimension8", insurance);
                passengerData.putString("dimension9", bagInsurance);

                // contactID must be non-null. A blank or whitespace ID is reported as "n/a".
                if (contactID.trim().equalsIgnoreCase("")) {
                    passengerData.putString("dimension10", "n/a");
                } else {
                    passengerData.putString("dimension10", contactID);
                }

                passengerData.putString("dimension11", contactEmail);

                String[] depart_segments_final = departTag.split("_");
                String[] return_segments_final = returnTag.split("_");
                days_until_departure = "n/a";
                days_until_return = "n/a";
                days_between_travel = "n/a";

                // Day counts stay "n/a" unless the tag has more than 7 segments. A parse failure
                // keeps whatever was already set.
                if (depart_segments_final.length > 7) {
                    //============= Calculate days until departure, days until return and days between travel =========================

                    SimpleDateFormat dateInfantBundle = new SimpleDateFormat("MM/dd/yyyy");
                    try {

                        Date departure_date = dateInfantBundle.parse(depart_segments_final[1]);
                        Date today_date = new Date();

                        String today_date_string = dateInfantBundle.format(today_date);

                        // Today is formatted and parsed again to cut it to midnight, so the
                        // difference counts whole calendar days. A flight three days ahead gives
                        // 259200000 / 86400000 = 3. Parsing with "MM/dd/yyyy" reads only the date
                        // prefix of a "MM/dd/yyyy HH:mm" segment.
                        long diff = departure_date.getTime() - dateInfantBundle.parse(today_date_string).getTime();
                        days_until_departure = Long.toString((diff / (1000 * 60 * 60 * 24)));

                        // the return dates are only evaluated once the departure date has been parsed
                        if (return_segments_final.length > 7) {
                            // Return day counts are set only when the return tag also has more
                            // than 7 segments. Days between travel is return date minus departure
                            // date, truncated to whole days.
                            Date departure_date_return = dateInfantBundle.parse(return_segments_final[1]);

                            today_date_string = dateInfantBundle.format(today_date);

                            long diff_return = departure_date_return.getTime() - dateInfantBundle.parse(today_date_string).getTime();
                            days_until_return = Long.toString((diff_return / (1000 * 60 * 60 * 24)));

                            long diff_between_travel = departure_date_return.getTime() - departure_date.getTime();
                            days_between_travel = Long.toString((diff_between_travel / (1000 * 60 * 60 * 24)));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                passengerData.putString("dimension12", days_until_departure);
                passengerData.putString("dimension13", days_until_return);
                passengerData.putString("dimension14", days_between_travel);

                passengerData.putString("dimension15", passengerMap.get("Amount"));

                passengerData.putString("dimension16", itemCategory + itemName);

                // set metric value
                passengerData.putLong("metric1", depart_adult + depart_child);
                // metric2 is gross price, e.g. Amount 200.5 plus Vat 14.035 gives 214.535. metric4
                // is Vat rounded to the nearest whole number, giving 14.
                passengerData.putDouble("metric2", (Double.parseDouble(passengerMap.get("Amount")) + Double.parseDouble(passengerMap.get("Vat"))));
                passengerData.putLong("metric3", depart_adult + depart_child);
                passengerData.putDouble("metric4", Math.round(Double.parseDouble(passengerMap.get("Vat"))));

                Log.e("GOOGLETAG", "addon data" +
                        "\nITEM_ID:" + passengerData.getString("item_id") +
                        "\nITEM_NAME = " + passengerData.getString("item_name") +
                        "\nITEM_CATEGORY = " + passengerData.getString("item_category") +
                        "\nITEM_VARIANT = " + passengerData.getString("item_variant") +
                        "\nPRICE = " + passengerData.getDouble("price") +
                        "\nCURRENCY = " + passengerData.getString("currency") +
                        "\nQUANTITY = " + passengerData.getLong("quantity") +
                        "\ndimension1 = " + passengerData.getString("dimension1") +
                        "\ndimension2 = " + passengerData.getString("dimension2") +
                        "\ndimension3 = " + passengerData.getString("dimension3") +
                        "\ndimension4 = " + passengerData.getString("dimension4") +
                        "\ndimension5 = " + passengerData.getString("dimension5") +
                        "\ndimension6 = " + passengerData.getString("dimension6") +
                        "\ndimension7 = " + passengerData.getString("dimension7") +
                        "\ndimension8 = " + passengerData.getString("dimension8") +
                        "\ndimension9 = " + passengerData.getString("dimension9") +
                        "\ndimension10 = " + passengerData.getString("dimension10") +
                        "\ndimension11 = " + passengerData.getString("dimension11") +
                        "\ndimension12 = " + passengerData.getString("dimension12") +
                        "\ndimension13 = " + passengerData.getString("dimension13") +
                        "\ndimension14 = " + passengerData.getString("dimension14") +
                        "\ndimension15 = " + passengerData.getString("dimension15") +
                        "\ndimension16 = " + passengerData.getString("dimension16") +
                        "\nmetric1 = " + passengerData.getLong("metric1") +
                        "\nmetric2 = " + passengerData.getDouble("metric2") +
                        "\nmetric3 = " + passengerData.getLong("metric3") +
                        "\nmetric4 = " + passengerData.getDouble("metric4") +
                        "\n");

                passengerBundle.add(passengerData);

            }
        }

        // Placeholder rows use names like "Meal None", so reports can tell "no purchase" apart
        // from a missing category.
        String itemCat = prodCat + " None";

        // A segment counts as covered once any row matched it, so a category with rows only on
        // return still gets a depart placeholder.
        if (!department_have_add_on) {
            Bundle passengerData = noAddOn(trip_type + "Depart:" + departAiport + ":" + arrivalAirport, itemCat, "Add-On/" + prodCat, fare_type);
            passengerBundle.add(passengerData);
        }

        if (roundTripFlag == 1) {
            if (!return_have_add_on) {
                Bundle returnPassengerData = noAddOn(trip_type + "Return:" + arrivalAirport + ":" + departAiport, itemCat, "Add-On/" + prodCat, return_fare_type);
                passengerBundle.add(returnPassengerData);
            }
        }
        //============= LOOP AND CREATE PASSENGER DATA =========================
        return passengerBundle;
    }

    /**
     * Returns a zero-quantity, zero-price Bundle with the same keys as a real add-on row. All
     * dimensions are "n/a" or "0", so each segment reports every category with one shape.
     */
    private Bundle noAddOn(String trip_flight_string , String prodCat, String wording_depart ,String variant){
        Bundle returnNone = new Bundle();
        // 7 EVENT PARAMETERS
        returnNone.putString("item_id", trip_flight_string);
        returnNone.putString("item_name", prodCat);
        returnNone.putString("item_category", wording_depart);
        returnNone.putString("item_variant", variant);
        returnNone.putDouble("price", 0.0);
        returnNone.putString("currency", AppPreference.getCurrency(this));
        returnNone.putLong("quantity", 0);

        // 16 CUSTOM DIMENSION
        returnNone.putString("dimension1", "0");
        returnNone.putString("dimension2", "0");
        returnNone.putString("dimension3", "n/a");
        returnNone.putString("dimension4", "n/a");
        returnNone.putString("dimension5", "n/a");
        returnNone.putString("dimension6", "n/a");
        returnNone.putString("dimension7", "n/a");
        returnNone.putString("dimension8", "n/a");
        returnNone.putString("dimension9", "n/a");
        returnNone.putString("dimension10", "n/a");
        returnNone.putString("dimension11", "n/a");
        returnNone.putString("dimension12", "n/a");
        returnNone.putString("dimension13", "n/a");
        returnNone.putString("dimension14", "n/a");
        returnNone.putString("dimension15", "n/a");
        returnNone.putString("dimension16", "n/a");

        // set metric value
        returnNone.putLong("metric1", 0);
        returnNone.putDouble("metric2", 0.0);
        returnNone.putLong("metric3", 0);
        returnNone.putDouble("metric4", 0);
        return returnNone;
    }


    /**
     * Builds one analytics item bundle for a flight leg. Type 0 is the depart leg and any other
     * value is the return leg.
     */
    private Bundle getProduct(int type,  String depShort,  String token,   String tag,String paxcat, String mc,  String dob, String flightDate, Integer paxCount, HashMap<String,String> pricingClass) {

        String id = "n/a";
        String category;
        String itemName;
        String seatClass = "n/a";
        Double Price = 0.0;
        Double tax=0.0;
        String leadTime = "n/a";
        String departDate = "n/a";
        String returnDate = "n/a";


        // The tag is split on "_": index 0 is the flight id, 1 and 2 are the "MM/dd/yyyy HH:mm"
        // start and end times, 4 is the fare and 7 is the fare name. With eight or fewer parts,
        // id, class and lead time stay "n/a" and the price stays 0.
        String arr[] = tag.split("_");

        if (type == 0) {
            itemName = depShort + "Depart:"+ departAiport + "-" +arrivalAirport;
            category = "Flight/"+token + "/Depart";
            departDate = SapereUitility.formatDate(BookFlightHolderActivity.this, selectedDepartureDate, 7);
        }
        else {
            itemName = depShort + "Return:"+ arrivalAirport+"-" + departAiport;
            category = "Flight/"+token + "/Return";
            returnDate = SapereUitility.formatDate(BookFlightHolderActivity.this, selectedReturnDate, 7);

        }




        if (arr.length > 7) {
            id = arr[0];
            // Any fare name not listed here falls through to "Fly+Bag+Meal".
            seatClass = (arr[7].equalsIgnoreCase("FlyFare") || arr[7].equalsIgnoreCase("EconomyFare")) ? "Fly"
                    : (arr[7].equalsIgnoreCase("FlyBagFare") || arr[7].equalsIgnoreCase("FlexiFare")) ? "Fly+Bag" : "Fly+Bag+Meal";
            // SimpleDateFormat parses in the device's default time zone and locale.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            try {
                Date d1 = format.parse(arr[1]);
                Date d2 = format.parse(arr[2]);
                // Elapsed time is split into whole hours and leftover minutes. For example, 08:00
                // to 09:25 is 85 minutes, so formatTime gets 1 and 25.
                long diff = d2.getTime() - d1.getTime();
                long diffSeconds = diff / 1000;
                long diffMinutes = diffSeconds / 60;
                long diffHours = diffMinutes / 60;
                diffMinutes = diffMinutes % 60;
                leadTime = formatTime(diffHours) + ":" + formatTime(diffMinutes);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            try{
                // A non-empty pricing map overrides the fare from the tag and adds tax. If parsing
                // fails after Price is set, tax stays 0.0. If Price itself fails, it stays 0.0.
                if(pricingClass!=null&&pricingClass.size()!=0){
                    Price = Double.parseDouble(pricingClass.get("FareAmount"));
                    tax = Double.parseDouble(pricingClass.get("Tax"));
                }
                else Price = Double.parseDouble(arr[4]);


            }
            catch(Exception ex){
                Log.e("error","build products:"+ex.toString());
            }

        }

        // Promotioncode must be non-null. An empty or blank value is reported as "no_code".
        String promoCode = Promotioncode.trim().equalsIgnoreCase("") ? "no_code" : Promotioncode;

        String payment = "n/a";

        // mc must be non-null. Codes other than these four leave the payment as "n/a".
        if(mc.equalsIgnoreCase("CC")) payment = "Credit card / Debit card";
        else if(mc.equalsIgnoreCase("CS")) payment = "Counter Service and ATM";
        else if(mc.equalsIgnoreCase("QR")) payment = "QR Code";
        else if(mc.equalsIgnoreCase("IB")) payment = "Internet banking (Direct Debit)";


        // departTag and returnTag must be non-null even for one-way trips. The return lead time
        // and the depart-to-return gap are only filled when returnTag has more than seven parts.
        String bookingDepArr[] = departTag.split("_");
        String bookingRetArr[] = returnTag.split("_");

        String leadTimeDeparture = "n/a";
        String leadTimeArrival = "n/a";
        String gapBettenDepArr = "n/a";

        if (bookingDepArr.length > 7) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            try {
                Date d1 = format.parse(bookingDepArr[1]);

                Date d2 = new Date();

                String todayStr=format.format(d2);

                // Formatting today with the date-only pattern and parsing it back drops the time
                // of day, so the gap counts calendar days from midnight. For example, a depart
                // date of 03/10 with today as 03/08 gives 2.
                d2=format.parse(todayStr);

                long diff = d1.getTime() - d2.getTime();
                long diffSeconds = diff / 1000;
                long diffMinutes = diffSeconds / 60;
                long diffHours = diffMinutes / 60;
                long diffDays = diffHours / 24;
                leadTimeDeparture = Long.toString(diffDays);

                if(bookingRetArr.length>7){
                    Date d3 = format.parse(bookingRetArr[1]);
                    todayStr=format.format(d2);
                    d2=format.parse(todayStr);
                    diff = d3.getTime() - d2.getTime();
                    diffSeconds = diff / 1000;
                    diffMinutes = diffSeconds / 60;
                    diffHours = diffMinutes / 60;
                    diffDays = diffHours / 24;
                    leadTimeArrival = Long.toString(diffDays);

                    // Days between the depart and return dates. For example, 03/10 to 03/15 gives
                    // 5.
                    diff = d3.getTime() - d1.getTime();
                    diffSeconds = diff / 1000;
                    diffMinutes = diffSeconds / 60;
                    diffHours = diffMinutes / 60;
                    diffDays = diffHours / 24;
                    gapBettenDepArr = Long.toString(diffDays);
                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }


        Bundle products = new Bundle();
        products.putString("item_id", id);    //Flight code
        products.putString("item_name", itemName);
        products.putString("item_category", category);    //Flight/"+token + "/"+(Depart or Return)
        products.putString("item_variant", seatClass);    //fare class
        products.putDouble("price", Price);
        products.putString("currency", AppPreference.getCurrency(BookFlightHolderActivity.this));

        products.putLong("quantity", paxCount);   //number of pax
        // A pax count equal to the adult seat total is reported as adults and any other count as
        // children, so each bundle carries only one of the two dimensions.
        if (paxCount == numberOfAdultSeats) {
            products.putString("dimension1", numberOfAdultSeats + "");  //number of adult in passenger screen
            products.putString("dimension2", "0");         //number of child in passenger screen
        } else {
            products.putString("dimension1", "0");  //number of adult in passenger screen
            products.putString("dimension2", numberOfChildSeats + "");
        }
        products.putString("dimension3", departDate);  //Select dates
        products.putString("dimension4", returnDate);
        products.putString("dimension5", leadTime); //Flight time duration
        products.putString("dimension6", promoCode);    //Promotion code
        products.putString("dimension7", payment);  //Payment type
        products.putString("dimension8", paxcat);
        products.putString("dimension9", dob);
        // contactID and contactEmail must be non-null. Blank values are sent as "n/a".
        if (contactID.trim().equalsIgnoreCase("")) {
            products.putString("dimension10", "n/a");
        } else {
            products.putString("dimension10", contactID);
        }
        if (contactEmail.trim().equalsIgnoreCase("")) {
            products.putString("dimension11", "n/a");
        } else {
            products.putString("dimension11", contactEmail);
        }

        products.putString("dimension12", leadTimeDeparture);   //ld_depart
        products.putString("dimension13", leadTimeArrival); //ld_arrival
        products.putString("dimension14", gapBettenDepArr); //days between depart and return
        products.putString("dimension15", Double.toString(Price));
        products.putString("dimension16", itemName);

        products.putLong("metric1", paxCount);
        // Fare plus tax for one passenger. For example, Price 1000 and tax 70 give 1070.
        products.putDouble("metric2", Price + tax);
        products.putLong("metric3", paxCount);
        products.putDouble("metric4", tax);

        return products;
    }

    /**
     * Only tagEvent sits outside the try. Any later exception logs and skips everything after it,
     * including build() and the user attribute updates.
     */
    private void sendEventToInsider(String event){
        InsiderEvent insiderEvent = Insider.Instance.tagEvent(event);
        try{


            if(event.equalsIgnoreCase("search_flight")||event.equals("passenger_info_completed")||event.equals("low_fare_search_flight")||event.equals("low_fare_passenger_info_completed")){
                insiderEvent.addParameterWithString("from",departAiportName);     //Departure airport
                insiderEvent.addParameterWithString("to",arrivalAirportName);   //Arrival airport
                insiderEvent.addParameterWithString("depart",selectedDepartureDate.replaceAll("/","."));  //Departure date
                // The return date is only sent when roundTripFlag is 1. Otherwise an empty string
                // is sent so the parameter is always present.
                if(roundTripFlag==1)insiderEvent.addParameterWithString("return",selectedReturnDate.replaceAll("/","."));    //Return date
                else insiderEvent.addParameterWithString("return","");
                insiderEvent.addParameterWithInt("adult_count",numberOfAdultSeats); //Adult pax count
                insiderEvent.addParameterWithInt("child_count",numberOfChildSeats); //child pax count
                insiderEvent.addParameterWithInt("infant_count",numberOFInfantSeat);//infant count
                insiderEvent.addParameterWithBoolean("used_promotion_code",!Promotioncode.trim().equalsIgnoreCase(""));     //promotion code used true else false
                insiderEvent.addParameterWithString("currency",AppPreference.getCurrency(BookFlightHolderActivity.this));
            }

            if(event.equals("passenger_info_completed")||event.equals("low_fare_passenger_info_completed")){
                if(getInsuranceSaleList().size()>0){
                    insiderEvent.addParameterWithString("nok_sure","TRUE");
                }
                else insiderEvent.addParameterWithString("nok_sure","FALSE");  //if nok sure show true else false

                insiderEvent.addParameterWithString("depart_priority_boarding","FALSE");
                insiderEvent.addParameterWithString("return_priority_boarding","FALSE");
                // Both pricing maps need a "Discount" entry, and "0" means no promotion. A missing
                // entry throws, the outer catch logs it, and the event is never built.
                if((pricingInfoAdultDepart.get("Discount")).equalsIgnoreCase("0")){
                    insiderEvent.addParameterWithString("depart_promotion","FALSE");
                }
                else insiderEvent.addParameterWithString("depart_promotion","TRUE");

                if((pricingInfoAdultArrival.get("Discount")).equalsIgnoreCase("0")){
                    insiderEvent.addParameterWithString("return_promotion","FALSE");
                }
                else insiderEvent.addParameterWithString("return_promotion","TRUE");
                String bookingDepArr[];
                String bookingRetArr[];
                bookingDepArr = departTag.split("_");
                bookingRetArr = returnTag.split("_");

                String departbaggage = "";
                String returnbaggage = "";

                // The first list entry whose flight number matches a leg sets that leg's value.
                // Later matches are ignored.
                for(int i=0;i<baggageSaleList.size();i++){
                    Log.e("showinsider","baggage loop>"+departTag.split("_")[0]+"<>"+baggageSaleList.get(i).get("FlightNo"));
                    if(departTag.split("_")[0].indexOf(baggageSaleList.get(i).get("FlightNo"))>0){
                        if(departbaggage.equalsIgnoreCase("")){ //not set the value of baggage depart
                            departbaggage = baggageSaleList.get(i).get("Weight")+"kg";
                        }
                    }
                    if(returnTag.split("_")[0].indexOf(baggageSaleList.get(i).get("FlightNo"))>0){
                        if(returnbaggage.equalsIgnoreCase("")){ //not set the value of baggage return
                            returnbaggage = baggageSaleList.get(i).get("Weight")+"kg";
                        }
                    }
                }

                String departmeal = "";
                String returnmeal = "";

                for(int i=0;i<mealSSrsList.size();i++){
                    if(departTag.split("_")[0].indexOf(mealSSrsList.get(i).get("FlightNo"))>0){
                        if(departmeal.equalsIgnoreCase("")){ //not set the value of meal depart
                            departmeal = mealSSrsList.get(i).get("DescCode");
                        }
                    }
                    if(returnTag.split("_")[0].indexOf(mealSSrsList.get(i).get("FlightNo"))>0){
                        if(returnmeal.equalsIgnoreCase("")){ //not set the value of meal return
                            returnmeal = mealSSrsList.get(i).get("DescCode");
                        }
                    }

                }


                insiderEvent.addParameterWithString("depart_baggage",departbaggage);
                insiderEvent.addParameterWithString("return_baggage",returnbaggage);
                insiderEvent.addParameterWithString("depart_meal",departmeal);
                insiderEvent.addParameterWithString("return_meal",returnmeal);

                // Index 7 is read without a length check. A tag with fewer than eight parts throws
                // here, and the event is dropped by the outer catch.
                String departClass = (bookingDepArr[7].equalsIgnoreCase("FlyFare") || bookingDepArr[7].equalsIgnoreCase("EconomyFare")) ? "Fly"
                        : (bookingDepArr[7].equalsIgnoreCase("FlyBagFare") || bookingDepArr[7].equalsIgnoreCase("FlexiFare")) ? "Fly+Bag" : "Fly+Bag+Meal";
                String returnClass = (bookingRetArr[7].equalsIgnoreCase("FlyFare") || bookingRetArr[7].equalsIgnoreCase("EconomyFare")) ? "Fly"
                        : (bookingRetArr[7].equalsIgnoreCase("FlyBagFare") || bookingRetArr[7].equalsIgnoreCase("FlexiFare")) ? "Fly+Bag" : "Fly+Bag+Meal";

                insiderEvent.addParameterWithString("depart_class",departClass);
                insiderEvent.addParameterWithString("return_class",returnClass);

                // "0" or a missing key means no seat. Otherwise the value must contain "-": the
                // text after the first dash is sent with underscores turned into spaces, so
                // "A-B_C" becomes "B C".
                if (seatsPrice.get("btnPremiumDep011000") != null&&!seatsPrice.get("btnPremiumDep011000").equalsIgnoreCase("0")) {
                    String depSeat = seatsPrice.get("btnPremiumDep011000").split("-")[1].replaceAll("_", " ");
                    insiderEvent.addParameterWithString("depart_seat",depSeat);
                }
                else {  //set the value of text
                    insiderEvent.addParameterWithString("depart_seat","");

                }
                if (seatsPrice.get("btnPremiumRet011000") != null&&!seatsPrice.get("btnPremiumRet011000").equalsIgnoreCase("0")) {
                    String retSeat = seatsPrice.get("btnPremiumRet011000").split("-")[1].replaceAll("_", " ");
                    insiderEvent.addParameterWithString("return_seat",retSeat);
                }
                else {  //set the value of text
                    insiderEvent.addParameterWithString("return_seat","");

                }




            }


            if(event.equals("payment")||event.equals("low_fare_payment")){
                insiderEvent.addParameterWithString("payment_type",paymentType);    //payment type
                insiderEvent.addParameterWithDouble("price",totalAmount); //total amount charged to customer
            }



            // The event is built before the user identifiers and attributes below are set.
            insiderEvent.build();

            InsiderUser insiderUser = Insider.Instance.getCurrentUser();
            InsiderIdentifiers identifiers = new InsiderIdentifiers();
            if(AppPreference.getEmail(BookFlightHolderActivity.this)!=null)identifiers.addEmail(AppPreference.getEmail(BookFlightHolderActivity.this));
            if(AppPreference.getMobile(BookFlightHolderActivity.this)!=null)identifiers.addPhoneNumber(AppPreference.getMobile(BookFlightHolderActivity.this));
            String contact=AppPreference.getContact(BookFlightHolderActivity.this);
            if(contact!=null){
                // The stored contact is split on "_": index 1 is the first name and index 2 is the
                // surname. Both are set only when there are at least three parts.
                String arr[]=contact.split("_");
                if(arr.length>2){
                    insiderUser.setName(arr[1]);
                    insiderUser.setSurname(arr[2]);
                }

            }
            if(AppPreference.getDefaultLanguage(BookFlightHolderActivity.this)!=null)insiderUser.setLanguage(AppPreference.getDefaultLanguage(BookFlightHolderActivity.this));


            insiderUser.setCustomAttributeWithBoolean("sync_with_calendar",AppPreference.getSyncCalendarFlag(BookFlightHolderActivity.this)); //if sync calendar set to true else false
            insiderUser.setCustomAttributeWithBoolean("send_notification",AppPreference.getReminderFlag(BookFlightHolderActivity.this));
            insiderUser.setCustomAttributeWithBoolean("save_last_passenger",false);
            String appVersion="";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            insiderUser.setCustomAttributeWithString("app_version",appVersion);

        }
        catch(Exception ex){
            Log.e("error","send insider data>"+ex.toString());
        }
    }

    /**
     * Sums (Amount + Vat) * PassCount over every row, for both directions. For example, Amount
     * 500, Vat 35 and PassCount 2 add 1070. An empty list returns 0, and non-numeric fields throw
     * to the caller.
     */
    public float getSpecialBaggageFee(){
        float specialFee=0;

        if(specialbaggageSaleList.size()>0){
        int paxCount=0;


        for(int j=0;j<specialbaggageSaleList.size();j++)
        {
            Log.e("showapecial",specialbaggageSaleList.get(j).toString());
        float price=0;
        price = (Float.parseFloat(specialbaggageSaleList.get(j).get("Amount"))+Float.parseFloat(specialbaggageSaleList.get(j).get("Vat")));
        paxCount = Integer.parseInt(specialbaggageSaleList.get(j).get("PassCount"));

        Log.e("showapecial","total Price:"+(price*paxCount));

        String type = specialbaggageSaleList.get(j).get("Type");
        if (type.equalsIgnoreCase("Depart"))
            specialFee+= (price * paxCount);
        else {
            specialFee+= (price * paxCount);

        }

        }
        }

        return  specialFee;
    }


    /**
     * refundSSR[0] holds the depart flags and refundSSR[1] the return flags. Each leg adds
     * (refundAmt + refundVat) times its number of true flags. For example, 100 + 7 with 3 flags
     * gives 321. refundAmt and refundVat need at least as many entries as refundSSR.
     */
    public double getRefundFee(){  //calculate the refund fee for depart and return
        double refundFee=0;int loopCount=0;
        int countYesDep=0,countYesRet=0;

        HashMap<String,Boolean> checkListRef = null;
        for(int k=0;k<refundSSR.length;k++,loopCount++){

            checkListRef = refundSSR[k];    //get the refund list depart and return
            for (String key : checkListRef.keySet()) {

                if(checkListRef.get(key)){ //if true
                    if(k==0)countYesDep++;
                    else if(k==1)countYesRet++;
                }
            }
    }
        for(int i=0;i<loopCount;i++){
            if(i==0){
                if(countYesDep>0) {
                    View b = getLayoutInflater().inflate(R.layout.row_nok_premium_seat_price, null);
                    TextView sltSeat = ((TextView) b.findViewById(R.id.txtNokSeatType));
                    sltSeat.setText("Refund");
                    refundFee += (((Double.valueOf(refundAmt[i]+refundVat[i]))* countYesDep));
                }
            }
            else{
                if(countYesRet>0) {
                    View b = getLayoutInflater().inflate(R.layout.row_nok_premium_seat_price, null);
                    TextView sltSeat = ((TextView) b.findViewById(R.id.txtNokSeatType));
                    sltSeat.setText("Refund");
                    refundFee += ((Double.valueOf(refundAmt[i]+refundVat[i]) * countYesRet));
                }
            }
        }


        return refundFee;
    }

    /**
     * Each map key is a DescCode that maps to per-passenger "YES" flags. The count of YES flags
     * multiplies (Amount + Vat) for every list entry with that DescCode. A code found in several
     * inner lists is added once per entry. For example, 2 passengers at 300 + 21 give 642.
     */
    public float calcualteSpecialBagggaeFee(){
        float totalFee=0;
        int count=0;

        for(String key:specialBaggageBookDepart.keySet()){
            count=0;
            for(String key1:specialBaggageBookDepart.get(key).keySet()){
                if(specialBaggageBookDepart.get(key).get(key1).equalsIgnoreCase("YES")){
                    count++;    //increase the paxcount who booked the baggage
                }
            }
            if(count>0){
                for(int i=0;i<spcBagListDepart.size();i++){
                    for(int j=0;j<spcBagListDepart.get(i).size();j++){
                        if(spcBagListDepart.get(i).get(j).get("DescCode").equalsIgnoreCase(key)){
                            totalFee += (((Float.parseFloat(spcBagListDepart.get(i).get(j).get("Amount")))+(Float.parseFloat(spcBagListDepart.get(i).get(j).get("Vat"))))*count);

                        }
                    }
                }
            }
        }
        // Return special baggage is only added when roundTripFlag is 1.
        if(roundTripFlag==1){   //return trip booking
            for(String key:specialBaggageBookReturn.keySet()){
                count=0;
                for(String key1:specialBaggageBookReturn.get(key).keySet()){
                    if(specialBaggageBookReturn.get(key).get(key1).equalsIgnoreCase("YES")){
                        count++;    //increase the paxcount who booked the baggage
                    }
                }
                if(count>0){
                    for(int i=0;i<spcBagListReturn.size();i++){
                        for(int j=0;j<spcBagListReturn.get(i).size();j++){
                            if(spcBagListReturn.get(i).get(j).get("DescCode").equalsIgnoreCase(key)){
                                totalFee += (((Float.parseFloat(spcBagListReturn.get(i).get(j).get("Amount")))+(Float.parseFloat(spcBagListReturn.get(i).get(j).get("Vat"))))*count);

                            }
                        }
                    }
                }
            }

        }



        return totalFee;
    }

    /**
     * Rebuilds specialbaggageSaleList from scratch on each call: one entry per baggage item that
     * at least one passenger answered YES to, departure items first, then return items only when
     * roundTripFlag is 1.
     */
    private void generateSpecialBaggage(BookFlightPassengersFragment bookFlightPassengersFragment) {
        specialbaggageSaleList = new ArrayList<>();

        Boolean defAsfirst = false;
        String passNO = "";
        int passCount = 0;
        HashMap<String, String> specialBaggageSale = null, hsBook = null;

        // depart first
        for (int i = 0; i < spcBagListDepart.size(); i++) {
            for (int j = 0; j < spcBagListDepart.get(i).size(); j++) {

                // hsBook maps a one-based passenger number string to that passenger's answer. A
                // DescCode with no booking entry leaves hsBook null, so every passenger counts as
                // no for that item.
                hsBook = specialBaggageBookDepart.get(spcBagListDepart.get(i).get(j).get("DescCode"));

                passNO = "";
                passCount = 0;
                // The fragment's view must hold a ToggleButton tagged "rdoAsFirst2", "rdoAsFirst3"
                // and so on for every passenger after the first. Otherwise the cast gives null and
                // isChecked throws.
                for (int k = 0; k < passengers.size(); k++) {
                    String passOrder = "";

                    // the first passenger never copies from another passenger
                    if (k > 0)
                        defAsfirst = ((ToggleButton) bookFlightPassengersFragment.getView().findViewWithTag("rdoAsFirst" + (k + 1))).isChecked();
                    else
                        defAsfirst = false;

                    // With the toggle on, this passenger takes passenger "1"'s answer instead of
                    // their own.
                    if (defAsfirst && hsBook!=null) {
                        passOrder = hsBook.get("1");
                    }
                    else {
                        if(hsBook!=null)
                            passOrder = hsBook.get(Integer.toString((k + 1)));
                        else
                            passOrder = "";
                    }

                    if (passOrder != null)
                        if (!passOrder.equalsIgnoreCase(""))
                            if (passOrder.equalsIgnoreCase("YES")) {
                                // PassNo lists the passengers by zero-based index joined with "/",
                                // while hsBook keys and toggle tags are one-based. For example,
                                // YES for passengers "1" and "3" gives PassNo "0/2" and PassCount
                                // 2.
                                passNO = (passNO.equalsIgnoreCase("")) ? Integer.toString(k) : passNO + "/" + Integer.toString(k);
                                passCount++;
                            }
                }
                if (passCount != 0) {
                    // The entry added is the same map held in spcBagListDepart, not a copy. The
                    // PassCount, PassNo and Type keys written below therefore also appear in that
                    // source list, and a later call overwrites them.
                    specialBaggageSale = spcBagListDepart.get(i).get(j);
                    specialBaggageSale.put("ArrivalStation", spcBagListDepart.get(i).get(j).get("ArrivalStation"));
                    specialBaggageSale.put("BoardDate", spcBagListDepart.get(i).get(j).get("BoardDate"));
                    specialBaggageSale.put("Carrier", spcBagListDepart.get(i).get(j).get("Carrier"));
                    specialBaggageSale.put("DepartureStation", spcBagListDepart.get(i).get(j).get("DepartureStation"));
                    specialBaggageSale.put("FlightNo", spcBagListDepart.get(i).get(j).get("FlightNo"));
                    specialBaggageSale.put("PassCount", Integer.toString(passCount));
                    specialBaggageSale.put("PassNo", passNO);
                    specialBaggageSale.put("Type", "Depart");
                    // Adult and child counts are always sent as zero; only PassCount carries the
                    // number of passengers.
                    specialBaggageSale.put("AdultCount", Integer.toString(0));
                    specialBaggageSale.put("ChildCount", Integer.toString(0));

                    specialbaggageSaleList.add(specialBaggageSale);
                }
            }
        }

        // return second
        if (roundTripFlag == 1) {
            for (int i = 0; i < spcBagListReturn.size(); i++) {
                for (int j = 0; j < spcBagListReturn.get(i).size(); j++) {

                    // Same rules as the depart pass, read from the return maps and tagged
                    // "Return".
                    hsBook = specialBaggageBookReturn.get(spcBagListReturn.get(i).get(j).get("DescCode"));

                    passNO = "";
                    passCount = 0;

                    for (int k = 0; k < passengers.size(); k++) {
                        String passOrder = "";

                        if (k > 0)
                            defAsfirst = ((ToggleButton) bookFlightPassengersFragment.getView().findViewWithTag("rdoAsFirst" + (k + 1))).isChecked();
                        else
                            defAsfirst = false;

                        if (defAsfirst && hsBook!=null) {
                            passOrder = hsBook.get("1");
                        } else {
                            if(hsBook!=null)
                                passOrder = hsBook.get(Integer.toString((k + 1)));
                            else
                                passOrder = "";
                        }

                        // A null or empty answer fails the YES test here, so blanks are never
                        // counted.
                        if (passOrder != null)
                            if (passOrder.equalsIgnoreCase("YES")) {
                                passNO = (passNO.equalsIgnoreCase("")) ? Integer.toString(k) : passNO + "/" + Integer.toString(k);
                                passCount++;
                            }
                    }
                    if (passCount != 0) {
                        specialBaggageSale = spcBagListReturn.get(i).get(j);
                        specialBaggageSale.put("ArrivalStation", spcBagListReturn.get(i).get(j).get("ArrivalStation"));
                        specialBaggageSale.put("BoardDate", spcBagListReturn.get(i).get(j).get("BoardDate"));
                        specialBaggageSale.put("Carrier", spcBagListReturn.get(i).get(j).get("Carrier"));
                        specialBaggageSale.put("DepartureStation", spcBagListReturn.get(i).get(j).get("DepartureStation"));
                        specialBaggageSale.put("FlightNo", spcBagListReturn.get(i).get(j).get("FlightNo"));
                        specialBaggageSale.put("PassCount", Integer.toString(passCount));
                        specialBaggageSale.put("PassNo", passNO);
                        specialBaggageSale.put("Type", "Return");
                        specialBaggageSale.put("AdultCount", Integer.toString(0));
                        specialBaggageSale.put("ChildCount", Integer.toString(0));

                        specialbaggageSaleList.add(specialBaggageSale);
                    }
                }
            }
        }
    }

    public void specialBaggageInfoDialog() {
        final Dialog dialog = new CustomDialog(BookFlightHolderActivity.this);

        dialog.setContentView(R.layout.dialog_message);
        // Not cancelable, so the back key and outside touches do nothing; the OK button is the
        // only way to close.
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtTitle.setText(textHead);

        TextView txtContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
        txtContent.setText(textInfo);

        View btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void refundInfoDialog() {
        final Dialog dialog = new CustomDialog(BookFlightHolderActivity.this);
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtTitle.setText(getResources().getString(R.string.label_nok_refund));

        TextView txtContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
        txtContent.setText(textRefundInfo);

        View btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds one row per passenger per flight segment that holds a real seat. The depart journey
     * comes first, and the return journey only when roundTripFlag is 1.
     */
    public ArrayList<HashMap<String, String>> getReservedSeatData() {
        ArrayList<HashMap<String, String>> details = new ArrayList<>();

        HashMap<String, String> details_child;
        String passengerName = "";
        HashMap<String,String> currentJourney;

        // -99 means no journey matched, since any real index is 0 or more. If several entries
        // share the key, the last one wins because the loop does not stop.
        int currIdxJourneyFound = -99;

        for (int i = 0; i < flightDepartList.size(); i++) {

            if(flightDepartList.get(i).get("JourneyKey").equalsIgnoreCase(departJourneyKey))
                currIdxJourneyFound = i;

        }

        if(currIdxJourneyFound>-99)
        {
            List<HashMap<String, String>> passenger = getPassengerArrayList();

            for (int i = 0; i < flightSeatDepartSelections.length; i++) {
                // Slot i of the selection array pairs with segment i of the journey's travel info.
                // A null slot, or a segment the journey lacks, is skipped.
                if(flightSeatDepartSelections[i] !=null && travelInfoDepartListByFlight.get(currIdxJourneyFound).size()>i) {
                    for (int j = 0; j < flightSeatDepartSelections[i].getFlightSeatPassengerList().size(); j++) {
                        details_child = new HashMap<>();

                        currentJourney = travelInfoDepartListByFlight.get(currIdxJourneyFound).get(i);
                        // The row starts as a copy of all journey fields; the keys put below
                        // override any of the same name.
                        details_child.putAll(currentJourney);
                        details_child.put("Destination", currentJourney.get("ArrivalAirportCode"));
                        // Seat passenger j is matched by position to passenger j of
                        // getPassengerArrayList. Both lists must be in the same order, and the
                        // passenger list at least as long. PassengerNumber is that zero-based
                        // position.
                        HashMap<String, String> passengerData = passenger.get(j);
                        passengerName = SapereUitility.getPassengerTitleName(passengerData.get("title")) + " " + passengerData.get("firstname") + " " + passengerData.get("lastname");
                        details_child.put("Origin", currentJourney.get("DepartureAirportCode"));
                        details_child.put("Passenger", passengerName);
                        details_child.put("PassengerNumber", Integer.toString(j));
                        details_child.put("Premium", "true");
                        details_child.put("SeatNumber", ((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo());

                        details_child.put("seatTypeBook", ((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatTypeBook());
                        details_child.put("seatPrice", Double.toString(((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatPrice()));
                        details_child.put("memberType", ((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getMemberType());
                        // Title codes "20" and "25" are sent as CHILD, every other title as ADULT.
                        details_child.put("PassType", (passengerData.get("title").equalsIgnoreCase("20") || passengerData.get("title").equalsIgnoreCase("25")) ? "CHILD" : "ADULT");

                        // The row is kept only when the seat number is non-null and, once trimmed,
                        // neither blank nor "NO" in any case. Rows for passengers without a seat
                        // are built and then dropped.
                        if (((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo() != null) {
                            if (!((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo().trim().equalsIgnoreCase("") && !((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo().trim().equalsIgnoreCase("NO"))
                                details.add(details_child);
                        }
                    }
                }
            }
        }

        if (roundTripFlag == 1) {
            // The sentinel is reset so that a depart match cannot stand in for a missing return
            // match.
            currIdxJourneyFound = -99;
            for (int i = 0; i < flightArrivalList.size(); i++) {
                if(flightArrivalList.get(i).get("JourneyKey").equalsIgnoreCase(returnJourneyKey))
                    currIdxJourneyFound = i;
            }

            if(currIdxJourneyFound>-99) {
                List<HashMap<String, String>> passenger = getPassengerArrayList();
                for (int i = 0; i < flightSeatArrivalSelections.length; i++) {
                    if(flightSeatArrivalSelections[i] !=null && travelInfoArrivalListByFlight.get(currIdxJourneyFound).size()>i) {
                        for (int j = 0; j < flightSeatArrivalSelections[i].getFlightSeatPassengerList().size(); j++) {
                            details_child = new HashMap<String, String>();

                            currentJourney = travelInfoArrivalListByFlight.get(currIdxJourneyFound).get(i);
                            details_child.putAll(currentJourney);
                            details_child.put("Destination", currentJourney.get("ArrivalAirportCode"));
                            HashMap<String, String> passengerData = passenger.get(j);
                            passengerName = SapereUitility.getPassengerTitleName(passengerData.get("title")) + " " + passengerData.get("firstname") + " " + passengerData.get("lastname");
                            details_child.put("Origin", currentJourney.get("DepartureAirportCode"));
                            details_child.put("Passenger", passengerName);
                            details_child.put("PassengerNumber", Integer.toString(j));
                            details_child.put("Premium", "true");
                            details_child.put("SeatNumber", ((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo());

                            details_child.put("seatTypeBook", ((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatTypeBook());
                            details_child.put("seatPrice", Double.toString(((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatPrice()));
                            details_child.put("memberType", ((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getMemberType());

                            details_child.put("PassType", (passengerData.get("title").equalsIgnoreCase("20") || passengerData.get("title").equalsIgnoreCase("25")) ? "CHILD" : "ADULT");

                            if (((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo() != null) {
                                if (!((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo().trim().equalsIgnoreCase("") && !((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo().trim().equalsIgnoreCase("NO"))
                                    details.add(details_child);
                            }
                        }
                    }
                }
            }
        }
        return details;
    }

    public String getTransitDescription(String transitCode){
        String transit="";
        try {
            transit = dbAdapter.getResourceValue(transitCode);
        }
        catch (Exception ex){
            // no description found: keep the empty text
        }
        return transit;
    }

    public void showTransitInfoForNonFlight(View view, String prevFlight, String currFlight){
        try {
            ((LinearLayout) view.findViewById(R.id.llLayover)).setVisibility(View.VISIBLE);
            // The row is made visible before the text is built. If the time difference throws, the
            // row shows with its previous text. A failed description lookup gives "()".
            String showSelfTransit = "("+ getTransitDescription("SELFCONN") + ")";
            String layover = SapereUitility.calculateDiffInHourAndMinute(this, prevFlight, currFlight) + " " + showSelfTransit;
            ((TextView) view.findViewById(R.id.txtLayover)).setText(layover);
        }
        catch (Exception ex){
            Log.e("errosshowflynride","showtransit>"+ex.toString());
        }
    }

    public void showTransit(View view, HashMap<String,String> journey, HashMap<String,String> enhancedTransit) {
        try {
            // TransitInfos holds a JSON array as text, or the literal text "null" when there are
            // no transits. Only JSONException is caught, so a journey without TransitInfos, or an
            // enhancedTransit without TripType, throws out of this method.
            if (!journey.get("TransitInfos").toString().equalsIgnoreCase("null")) {

                JSONArray Transits = new JSONArray(journey.get("TransitInfos"));
                for (int j = 0; j < Transits.length(); j++) {
                    JSONObject transitDetails = Transits.getJSONObject(j);
                    // Only TripType "4" shows the layover row. Every transit writes the same
                    // txtLayover, so with several transits only the last one's text remains.
                    if(enhancedTransit.get("TripType").equalsIgnoreCase("4")) {
                        ((LinearLayout) view.findViewById(R.id.llLayover)).setVisibility(View.VISIBLE);
                        String showTransit = "("+ getTransitDescription(transitDetails.getString("CheckInType")) + ")";
                        String layover = getString(R.string.label_layover_format_in_hr,transitDetails.getString("Hour"),transitDetails.getString("Minute")) + " " + showTransit;

                        ((TextView) view.findViewById(R.id.txtLayover)).setText(layover);
                    }
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public Spanned tranformToHTML(String toHTML) {
        Log.e("noteHTML",toHTML);

        Spanned htmlSpan;
        // From Android N on, these flags end each block element with one line break instead of the
        // legacy blank line. Older versions keep the legacy spacing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlSpan = Html.fromHtml(toHTML, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV|Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
            |Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST|Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING |Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE
            |Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING|Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH);
        } else {
            htmlSpan = Html.fromHtml(toHTML);
        }

        return htmlSpan;
    }

    public class CustomDialogFullScreen extends Dialog {
        public CustomDialogFullScreen(Context context) {
            super(context,R.style.full_screen_dialog);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
            // Showing this dialog also refreshes the activity's isGoogle flag.
            isGoogle = SapereUitility.isGmsAvailable(this.getContext());
        }
    }

    private class ReserveSeat extends AsyncTask<String, Void, String> {
        private ArrayList<HashMap<String,String>> reserveSeat = new ArrayList<>();
        private String sellKeyToSubmit;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes that write visible to
         * the main thread.
         */
        private JSONObject response;

        public ReserveSeat(String sellKey, ArrayList<HashMap<String,String>> reservedSeat) {
            // The list is copied, so later changes to the caller's list do not alter the request;
            // the maps inside are shared.
            this.reserveSeat.addAll(reservedSeat);
            sellKeyToSubmit = sellKey;
        }

        @Override
        protected String doInBackground(String... urls) {
            String result="";
            RestFulConnector webTask = new RestFulConnector();
            response = webTask.ReserveSeat(sellKeyToSubmit,reserveSeat,BookFlightHolderActivity.this);
            try {
                // Code "00" is the only value onPostExecute treats as success. Otherwise the
                // server's Description, or "Cannot Processed" on unreadable JSON, becomes the
                // alert text.
                if (response.getString("Code").equalsIgnoreCase("00")) {
                    result = response.getString("Code");
                } else {
                    result = response.getString("Description");
                }
            }
            catch (JSONException je){
                je.printStackTrace();
                result = "Cannot Processed";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("00")) {

                //goto next
                try {
                    // A missing BalanceDue leaves TotalCost unchanged, and the flow still moves on
                    // to the terms screen.
                    String BalanceDue = response.getString("BalanceDue");
                    TotalCost = Float.parseFloat(BalanceDue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createNewFragment(new BookFlightTermConditions(), "BOOKFLIGHTTERM", false);
                dismissProgress();
            } else {
                dismissProgress();
                showAlertBox(result, false,false);
            }
        }
    }

    private class UnReserveSeat extends AsyncTask<String, Void, String> {
        private ArrayList<HashMap<String,String>> reserveSeat = new ArrayList<>();
        private String sellKeyToSubmit;
        private JSONObject response;

        public UnReserveSeat(String sellKey, ArrayList<HashMap<String,String>> reservedSeat) {
            this.reserveSeat.addAll(reservedSeat);
            sellKeyToSubmit = sellKey;
            // Shows progress from the constructor, so the task must be created on the main thread.
            showProgress();
        }

        @Override
        protected String doInBackground(String... urls) {
            String result="";
            RestFulConnector webTask = new RestFulConnector();
            response = webTask.UnReserveSeat(sellKeyToSubmit,reserveSeat,BookFlightHolderActivity.this);
            try {
                if (response.getString("Code").equalsIgnoreCase("00")) {
                    // On success the session is cleared and SellReprocess2017 runs here, on the
                    // background thread, before the result is returned.
                    webTask.ClearSession(BookFlightHolderActivity.this,sellKeyToSubmit);
                    SellReprocess2017();
                    result = response.getString("Code");
                } else {
                    result = response.getString("Description");
                }
            }
            catch (JSONException je){
                je.printStackTrace();
                result = "Cannot Processed";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Goes back whatever the result; a failure is not shown to the user.
            backToPrevious();
            dismissProgress();
        }
    }
}
